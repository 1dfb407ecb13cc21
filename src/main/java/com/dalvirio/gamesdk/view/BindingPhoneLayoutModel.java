/*
 * Sizes the phone-binding panel and its children against the screen, using a 490 by 524 design
 * canvas. The constructor sets the panel's layout params from the display metrics. It then finds
 * each child by name through BaseActivity.findViewByName and passes it to ScreenUtils.reset, and
 * text views also to resetTextSize. The phone and SMS inputs and the icon, send, bind and later
 * buttons are kept in public fields for use after construction. The context must be a
 * BaseActivity, or the cast throws ClassCastException.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

/**
 * 绑定手机
 *
 */
public class BindingPhoneLayoutModel {

	public Button btn_binding_phone_icon;
	public EditText et_binding_phone_input_phone;
	public Button btn_binding_phone_sms_icon;
	public EditText et_binding_phone_input_sms;
	public Button btn_binding_phone_send_sms;
	public Button btn_binding_phone_binding;
	public Button btn_binding_phone_latter;
	
	public BindingPhoneLayoutModel(Context context, RelativeLayout rl_binding_phone, DisplayMetrics dm){
		// 异方屏幕比例
		BaseActivity ba = (BaseActivity) context;
		float cgWidth = 490;
		float cgHeight = 524;
		float bl_width = cgWidth / ViewSize.W;
		float bl_height = cgHeight / ViewSize.H;
		ScreenUtils sutils = new ScreenUtils();
		
		// 设置 rl_binding_phone 的宽度
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) rl_binding_phone.getLayoutParams();
		llp.width = (int) (dm.widthPixels * bl_width);
		llp.height = (int) (dm.heightPixels * bl_height);
		int rl_binding_phone_width = llp.width;
		int rl_binding_phone_height = llp.height;
		
		// 顶部 绑定
		ImageView iv_binding_phone_title = (ImageView) ba
				.findViewByName("iv_binding_phone_title");
		// The numbers are in the canvas units of cgWidth and cgHeight. The phone row background
		// (408 by 59 at 41, 200) holds the icon at 62, 218 and the input at 82, 200, and 41 + 408
		// = 449 stays inside 490.
		sutils.reset(dm, iv_binding_phone_title, 228, 58, rl_binding_phone_width, rl_binding_phone_height, 139, 42, cgWidth, cgHeight);
		
		
		TextView text_binding_phone_title = (TextView) ba
				.findViewByName("text_binding_phone_title");
		sutils.reset(dm, text_binding_phone_title, 406, 57, rl_binding_phone_width, rl_binding_phone_height, 44, 108, cgWidth, cgHeight);
		// Design text sizes are 26 here, 20 for the step labels and the send button, 24 for the
		// inputs and 28 for the bind and later buttons.
		sutils.resetTextSize(context, dm, text_binding_phone_title, 26);
		
		// 微信服务号 关注
		View view_binding_phone_right_one = ba
				.findViewByName("view_binding_phone_right_one");
		// Both step markers sit at y 158, at x 44 and x 260, each with its label 32 units to the
		// right.
		sutils.reset(dm, view_binding_phone_right_one, 26, 26, rl_binding_phone_width, rl_binding_phone_height, 44, 158, cgWidth, cgHeight);
		
		TextView view_binding_phone_right_one_text = (TextView) ba
				.findViewByName("view_binding_phone_right_one_text");
		sutils.reset(dm, view_binding_phone_right_one_text, 176, 30, rl_binding_phone_width, rl_binding_phone_height, 76, 156, cgWidth, cgHeight);
		sutils.resetTextSize(context, dm, view_binding_phone_right_one_text, 20);
		
		// 手机绑定
		View view_binding_phone_right_two = ba
				.findViewByName("view_binding_phone_right_two");
		sutils.reset(dm, view_binding_phone_right_two, 26, 26, rl_binding_phone_width, rl_binding_phone_height, 260, 158, cgWidth, cgHeight);
		
		TextView view_binding_phone_right_two_text = (TextView) ba
				.findViewByName("view_binding_phone_right_two_text");
		sutils.reset(dm, view_binding_phone_right_two_text, 176, 30, rl_binding_phone_width, rl_binding_phone_height, 292, 156, cgWidth, cgHeight);
		sutils.resetTextSize(context, dm, view_binding_phone_right_two_text, 20);
		
		// 输入绑定手机
		View v_binding_phone_input_username_background = ba
				.findViewByName("v_binding_phone_input_username_background");
		sutils.reset(dm, v_binding_phone_input_username_background, 408, 59, rl_binding_phone_width,
				rl_binding_phone_height, 41, 200, cgWidth, cgHeight);

		btn_binding_phone_icon = (Button) ba
				.findViewByName("btn_binding_phone_icon");
		sutils.reset(dm, btn_binding_phone_icon, 16, 23, rl_binding_phone_width, rl_binding_phone_height, 62, 218, cgWidth, cgHeight);

		et_binding_phone_input_phone = (EditText) ba
				.findViewByName("et_binding_phone_input_phone");
		sutils.reset(dm, et_binding_phone_input_phone, 300, 59, rl_binding_phone_width, rl_binding_phone_height,
				82, 200, cgWidth, cgHeight);
		sutils.resetTextSize(context, dm, et_binding_phone_input_phone, 24);
		
		// 输入短信验证码
		View v_binding_phone_input_sms_background = ba
				.findViewByName("v_binding_phone_input_sms_background");
		sutils.reset(dm, v_binding_phone_input_sms_background, 408, 59, rl_binding_phone_width, rl_binding_phone_height, 41, 273, cgWidth, cgHeight);

		btn_binding_phone_sms_icon = (Button) ba
				.findViewByName("btn_binding_phone_sms_icon");
		sutils.reset(dm, btn_binding_phone_sms_icon, 21, 15, rl_binding_phone_width, rl_binding_phone_height, 64, 296, cgWidth, cgHeight);

		et_binding_phone_input_sms = (EditText) ba
				.findViewByName("et_binding_phone_input_sms");
		sutils.reset(dm, et_binding_phone_input_sms, 200, 59, rl_binding_phone_width, rl_binding_phone_height,
				82, 273, cgWidth, cgHeight);
		sutils.resetTextSize(context, dm, et_binding_phone_input_sms, 24);
		
		// 发送短信
		btn_binding_phone_send_sms = (Button) ba
				.findViewByName("btn_binding_phone_send_sms");
		// The send button (123 wide at x 312) comes after the 200-wide SMS input, which ends at
		// 282. It ends at 435, inside the row's 449 edge.
		sutils.reset(dm, btn_binding_phone_send_sms, 123, 39, rl_binding_phone_width, rl_binding_phone_height,
				312, 283, cgWidth, cgHeight);
		sutils.resetTextSize(context, dm, btn_binding_phone_send_sms, 20);
		
		// 绑定
		btn_binding_phone_binding = (Button) ba
				.findViewByName("btn_binding_phone_binding");
		sutils.reset(dm, btn_binding_phone_binding, 406, 57, rl_binding_phone_width, rl_binding_phone_height,
				44, 355, cgWidth, cgHeight);
		sutils.resetTextSize(context, dm, btn_binding_phone_binding, 28);
		
		// 稍后绑定
		btn_binding_phone_latter = (Button) ba
				.findViewByName("btn_binding_phone_latter");
		// Same size and x as the bind button, 75 units lower; 430 + 57 = 487 stays within the
		// 524-unit canvas height.
		sutils.reset(dm, btn_binding_phone_latter, 406, 57, rl_binding_phone_width, rl_binding_phone_height,
				44, 430, cgWidth, cgHeight);
		sutils.resetTextSize(context, dm, btn_binding_phone_latter, 28);
	}
}
