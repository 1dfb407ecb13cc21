/*
 * Sizes the registration panel's root from the screen width, then finds each registration widget
 * by name through the activity and places and sizes it with ScreenUtils. The panel is given a
 * width of 490/ViewSize.W of the screen and a height that keeps the 490 by 524 ratio inherited
 * from ViewModel. Every widget's numbers are given on that same 490 by 524 grid. The resolved
 * widgets are kept in public fields so other code can attach listeners and read input.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class RegisterLayoutModel extends ViewModel {

	public Button btn_register;
	public EditText et_binding_input_pass;
	public EditText et_binding_input_username;
	public EditText et_registerbp_input_pass;
	public TextView tv_binding_title;

	/**
	 * 注册控件
	 */
	public Button view_register_user_icon;
	public EditText et_register_input_username;
	public Button view_register_password_icon;
	public EditText et_register_input_pass;
	public TextView p2y9y_sdk_agree_protocol;
	public Button btn_register_back;
	public TextView text_back2login;
	public Button btn_register_confirm;
	public CheckBox cb_register_agreement;
	public Button btn_register_by_phone;
	
	/**
	 * The context must be a BaseActivity, because the cast fails otherwise and the widget lookups
	 * go through it.
	 */
	public RegisterLayoutModel(Context context, ViewGroup root, DisplayMetrics dm) {
		BaseActivity activity = (BaseActivity) context;
		
		// For example, with a ViewSize.W of 980 scalex is 0.5, so on a screen 1080 px wide the
		// panel becomes 540 px wide.
		float scalex = 490f / ViewSize.W; // 保持长宽比进行缩放
		float scaley = 524f / ViewSize.H;

		ViewGroup.LayoutParams p;
		// The cast chosen depends on whether root itself is a LinearLayout. The cast throws if the
		// parameters root actually holds are of the other type.
		if(root instanceof LinearLayout) {
			p =(LinearLayout.LayoutParams) root.getLayoutParams();
		}else {
			p = (RelativeLayout.LayoutParams) root.getLayoutParams();
		}
		p.width = (int) (dm.widthPixels * scalex);
		// Height follows width through scale (524/490), so a panel 540 px wide gets 577 px tall
		// whatever the screen height.
		p.height = (int) (p.width * scale);

		int Lw;
		int Lh;
		// Lw and Lh are the panel's pixel size. Every reset call below receives them with the same
		// 490, 524 pair, so widget numbers scale with the panel.
		Lw = p.width;
		Lh = p.height;

		ScreenUtils screenUtil = new ScreenUtils();

		// 标题图标
		ImageView iv_register_title = (ImageView) activity.findViewByName("iv_register_title");
		screenUtil.reset(dm, iv_register_title, 228, 58, Lw, Lh, 139, 42, 490, 524);

		// 背景（无实际意义，只为计算位置）
		View v_register_input_username_background = activity.findViewByName("v_register_input_username_background");
		screenUtil.reset(dm, v_register_input_username_background, 408, 59, Lw, Lh, 41, 126, 490, 524);

		// 用户名图标
		view_register_user_icon = (Button) activity.findViewByName("view_register_user_icon");
		screenUtil.reset(dm, view_register_user_icon, 16, 23, Lw, Lh, 62, 144, 490, 524);

		// 注册用用户名输入框
		et_register_input_username = (EditText) activity.findViewByName("et_register_input_username");
		// The field shares the background's top (126) and height (59) and starts at x 82, just
		// right of the icon at x 62 with width 16.
		screenUtil.reset(dm, et_register_input_username, 300, 59, Lw, Lh, 82, 126, 490, 524);
		screenUtil.resetTextSize(context, dm, et_register_input_username, 24);

		// 密码输入框背景（无实际意义，只为计算位置）
		View v_register_input_pass_background = activity.findViewByName("v_register_input_pass_background");
		screenUtil.reset(dm, v_register_input_pass_background, 408, 59, Lw, Lh, 41, 207, 490, 524);

		// 密码图标
		view_register_password_icon = (Button) activity.findViewByName("view_register_password_icon");
		screenUtil.reset(dm, view_register_password_icon, 16, 20, Lw, Lh, 64, 226, 490, 524);

		// 注册用密码输入框
		et_register_input_pass = (EditText) activity.findViewByName("et_register_input_pass");
		// This mirrors the username row, moved down to the password background's top at 207.
		screenUtil.reset(dm, et_register_input_pass, 300, 59, Lw, Lh, 82, 207, 490, 524);
		screenUtil.resetTextSize(context, dm, et_register_input_pass, 24);

		// 协议链接
		p2y9y_sdk_agree_protocol = (TextView) activity.findViewByName("p2y9y_sdk_agree_protocol");
		screenUtil.reset(dm, p2y9y_sdk_agree_protocol, 408, 39, Lw, Lh, 41, 276, 490, 524);
		screenUtil.resetTextSize(context, dm, p2y9y_sdk_agree_protocol, 22);

		// 注册页面的返回按钮
		btn_register_back = (Button) activity.findViewByName("btn_register_back");
		screenUtil.reset(dm, btn_register_back, 32, 34.22041f, Lw, Lh, 41, 406, 490, 524);
		screenUtil.resetTextSize(context, dm, btn_register_back, 38);

		// 注册页面的返回按钮文本
		text_back2login = (TextView) activity.findViewByName("text_back2login");
		// The text begins at x 80, right of the back button's span from 41 to 73, on the same row
		// at y 406.
		screenUtil.reset(dm, text_back2login, 152, 32, Lw, Lh, 80, 406, 490, 524);
		screenUtil.resetTextSize(context, dm, text_back2login, 22);

		// 注册界面确认按钮
		btn_register_confirm = (Button) activity.findViewByName("btn_register_confirm");
		// The button sits at y 320, below the agreement row that ends at 276 + 39 = 315.
		screenUtil.reset(dm, btn_register_confirm, 406, 57, Lw, Lh, 44, 320, 490, 524);
		screenUtil.resetTextSize(context, dm, btn_register_confirm, 28);

		// 注册界面协议勾选框
		cb_register_agreement = (CheckBox) activity.findViewByName("cb_register_agreement");
		// This shares row 276 with the protocol text but starts further left, at x 29.
		screenUtil.reset(dm, cb_register_agreement, 360, 39.6f, Lw, Lh, 29, 276, 490, 524);
		screenUtil.resetTextSize(context, dm, cb_register_agreement, 22);
		
		//手机号注册按钮
		btn_register_by_phone = (Button) activity.findViewByName("btn_register_by_phone");
		// Its right edge, 324 + 125 = 449, lines up with the input backgrounds' right edge, 41 +
		// 408.
		screenUtil.reset(dm, btn_register_by_phone, 125, 45, Lw, Lh, 324, 400, 490, 524);
		screenUtil.resetTextSize(context, dm, btn_register_by_phone, 22);
	}
	
}
