/*
 * Sizes the customer-service panel and its rows against the screen, and exposes the four contact
 * text views and the back button. The panel is widthPixels * 490 / ViewSize.W wide, and its height
 * follows the width in the fixed 524:490 ratio, so the design aspect holds on any screen. The
 * title, the rows and the back button go through ScreenUtils.reset with the 490 by 524 design
 * canvas; the four texts get only text sizes. The context must be a BaseActivity whose layout has
 * these ids.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenUtils;

/**
 * 客服中心
 */
public class CustomerServiceLayoutModel extends ViewModel{
	// TextView
	public TextView tv_customer_talk_to;
	public TextView tv_customer_email;
	public TextView tv_customer_visit_web;
	public TextView tv_customer_number;
	
	
	public Button btn_customer_back;

	public CustomerServiceLayoutModel(Context context,
			RelativeLayout rl_customer_service_center, DisplayMetrics dm) {
		// 异方屏幕比例
		BaseActivity ba = (BaseActivity) context;
		float cgWidth = 490;
		float cgHeight = 524;
		float bl_width = cgWidth / ViewSize.W;
		float bl_height = cgHeight / ViewSize.H;
		ScreenUtils sutils = new ScreenUtils();
		// 设置 rl_customer_service_center 的宽度
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) rl_customer_service_center
				.getLayoutParams();
		llp.width = (int) (dm.widthPixels * bl_width);
		// Height comes from the width rather than the screen height. For example, a 490-pixel-wide
		// panel is int(490 * 524 / 490) = 524 pixels high.
		llp.height = (int) (llp.width * (524F / 490F));
		int rl_customer_service_center_width = llp.width;
		int rl_customer_service_center_height = llp.height;

		ImageView iv_customer_title = (ImageView) ba
				.findViewByName("iv_customer_title");
		sutils.reset(dm, iv_customer_title, 228, 58, rl_customer_service_center_width,
				rl_customer_service_center_height, 139, 42, cgWidth, cgHeight);

		// The rows share x 35 and the values 475 and 100, stepping down 50 units each time (130,
		// 180, 230, 280).
		LinearLayout ll_customer_talk_to = (LinearLayout) ba.findViewById(RHelper.getIdResIDByName(context, "ll_customer_talk_to"));
				
		sutils.reset(dm, ll_customer_talk_to, 475, 100, rl_customer_service_center_width,
				rl_customer_service_center_height, 35, 130, cgWidth, cgHeight);
		
		LinearLayout ll_customer_email = (LinearLayout) ba.findViewById(RHelper.getIdResIDByName(context, "ll_customer_email"));
		sutils.reset(dm, ll_customer_email, 475, 100, rl_customer_service_center_width,
				rl_customer_service_center_height, 35, 180, cgWidth, cgHeight);
		
		LinearLayout ll_customer_visit_web = (LinearLayout) ba.findViewById(RHelper.getIdResIDByName(context, "ll_customer_visit_web"));
		sutils.reset(dm, ll_customer_visit_web, 475, 100, rl_customer_service_center_width,
				rl_customer_service_center_height, 35, 230, cgWidth, cgHeight);
		
		LinearLayout ll_customer_number = (LinearLayout) ba.findViewById(RHelper.getIdResIDByName(context, "ll_customer_number"));
		sutils.reset(dm, ll_customer_number, 475, 100, rl_customer_service_center_width,
				rl_customer_service_center_height, 35, 280, cgWidth, cgHeight);
		
		
		// The text views get only a design text size of 24; reset is not called on them.
		tv_customer_talk_to = (TextView) ba.findViewById(RHelper.getIdResIDByName(context, "tv_customer_talk_to"));
		sutils.resetTextSize(context, dm, tv_customer_talk_to, 24);
		
		tv_customer_email = (TextView) ba.findViewById(RHelper.getIdResIDByName(context, "tv_customer_email"));
		sutils.resetTextSize(context, dm, tv_customer_email, 24);
		
		tv_customer_visit_web = (TextView) ba.findViewById(RHelper.getIdResIDByName(context, "tv_customer_visit_web"));
		sutils.resetTextSize(context, dm, tv_customer_visit_web, 24);
		
		tv_customer_number = (TextView) ba.findViewById(RHelper.getIdResIDByName(context, "tv_customer_number"));
		sutils.resetTextSize(context, dm, tv_customer_number, 24);

		
		// At 324, 454 with 125 by 45, the button's far corner reaches 449, 499, inside the 490 by
		// 524 canvas.
		btn_customer_back = (Button) ba.findViewById(RHelper.getIdResIDByName(context, "btn_customer_back"));
		sutils.reset(dm, btn_customer_back, 125, 45, rl_customer_service_center_width, rl_customer_service_center_height, 324, 454, cgWidth, cgHeight);
		sutils.resetTextSize(context, dm, btn_customer_back, 22);
		
		
		
	}
}
