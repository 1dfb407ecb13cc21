/*
 * Lays out the login panel for the current screen width. The constructor derives the panel width
 * from the display width and the height from that width at 524:490, and writes both to the root.
 * It then places each child through ScreenUtils.reset against the same 490 by 524 frame. These are
 * the username and password rows, the account-list toggle and list, the login, register,
 * find-password and customer buttons, and the two oauth buttons with their label and line views.
 * Views the activity needs for input and clicks are kept in public fields. isLandscape is a
 * separate query on the current configuration and does not touch the layout.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class LoginLayoutModel extends ViewModel {

	public LoginLayoutModel(Context context,RelativeLayout root,DisplayMetrics dm) {
		float scale_w, scale_h;
		int w, h;
		RelativeLayout.LayoutParams params;
		// The context must be a BaseActivity for the by-name lookups below; otherwise this cast
		// throws ClassCastException.
		BaseActivity activity = (BaseActivity) context;

		scale_w = 490f / ViewSize.W; // 原图大小, 转 图像宽度倍数
		scale_h = 524f / ViewSize.H; // 原图大小, 转 图像高度倍数
		ScreenUtils utils = new ScreenUtils();
		// The root's parent must be a RelativeLayout for this cast to succeed; its width and
		// height are replaced below.
		params = (RelativeLayout.LayoutParams) root.getLayoutParams();
		w = (int) (dm.widthPixels * scale_w);
		// The height comes from the width, not from the display height: w = 100 gives h = (int)
		// 106.94 = 106.
		h = (int) (w * 1.0693878f); // 524f/490f
		params.width = w;
		params.height = h;

		utils.reset(dm,activity.findViewByName("iv_login_title"), 228f, 58f,w,h,139,42,490.0f,524.0f);

		utils.reset(dm,activity.findViewByName("v_login_input_username_background"), 408f, 59f,w,h,41,126 ,490.0f,524.0f);
		btn_login_user_icon = (Button) activity.findViewByName("btn_login_user_icon");
		utils.reset(dm,btn_login_user_icon, 16f, 23f,w,h,62,144,490.0f,524.0f);
		et_login_input_username = (EditText) activity.findViewByName("et_login_input_username");
		utils.reset(dm,et_login_input_username, 300f, 59f,w,h,82,126,490.0f,524.0f);
		utils.resetTextSize(context,dm,et_login_input_username,24);

		btn_login_showList = (Button) activity.findViewByName("btn_login_showList");
		utils.reset(dm,btn_login_showList, 22f, 14f,w,h,404,150,490.0f,524.0f);
		// This background and lv_userlist below get identical size and offsets (408 by 160 at 41,
		// 186), so the list lines up exactly with its background; any change must be made to both.
		v_user_list_input_username_background = activity.findViewByName("v_user_list_input_username_background");
		utils.reset(dm,v_user_list_input_username_background, 408f, 160f,w,h,41,186,490.0f,524.0f);
		btn_login_showList_click = (Button) activity.findViewByName("btn_login_showList_click");
		utils.reset(dm,btn_login_showList_click, 38f, 38f,w,h,390,138,490.0f,524.0f);

		// The password row repeats the username row's pattern (background 408 by 59 at first
		// offset 41, field 300 wide at 82) and only moves the second offset from 126 to 207.
		utils.reset(dm,activity.findViewByName("v_login_input_pass_background"), 408f, 59f,w,h,41,207 ,490.0f,524.0f);
		btn_login_password_icon = (Button) activity.findViewByName("btn_login_password_icon");
		utils.reset(dm,btn_login_password_icon, 16f, 20f,w,h,64,226,490.0f,524.0f);
		et_login_input_pass = (EditText) activity.findViewByName("et_login_input_pass");
		utils.reset(dm,et_login_input_pass, 300f, 59f,w,h,82,207,490.0f,524.0f);
		utils.resetTextSize(context,dm,et_login_input_pass,24);

		btn_login_losspassword = (Button) activity.findViewByName("btn_login_losspassword");
		utils.reset(dm,btn_login_losspassword, 13f, 18f,w,h,408,227,490.0f,524.0f);
		btn_login_losspassword_click = (Button)activity.findViewByName("btn_login_losspassword_click");
		utils.reset(dm,btn_login_losspassword_click, 152f, 48f,w,h,298,272,490.0f,524.0f);
		utils.resetTextSize(context,dm,btn_login_losspassword_click,16);
		btn_to_register = (Button) activity.findViewByName("btn_to_register");
		utils.reset(dm,btn_to_register, 125f, 45f,w,h,324,436,490.0f,524.0f);
		utils.resetTextSize(context,dm,btn_to_register,20);

		btn_login = (Button) activity.findViewByName("btn_login");
		utils.reset(dm,btn_login, 406f, 57f,w,h,44,320,490.0f,524.0f);
		utils.resetTextSize(context,dm,btn_login,28);

		// The two line views are kept as plain View because only their size is set; each is 125 by
		// 1 at second offset 400, with first offsets 44 and 321.
		p2y9y_sdk_login_line_left = activity.findViewByName("p2y9y_sdk_login_line_left");
		utils.reset(dm,p2y9y_sdk_login_line_left, 125f, 1f,w,h,44,400,490.0f,524.0f);
		p2y9y_sdk_login_line_right = activity.findViewByName("p2y9y_sdk_login_line_right");
		utils.reset(dm,p2y9y_sdk_login_line_right, 125f, 1f,w,h,321,400,490.0f,524.0f);

		p2y9y_sdk_login_used_ouath =  (TextView) activity.findViewByName("p2y9y_sdk_login_used_ouath");
		utils.reset(dm,p2y9y_sdk_login_used_ouath, 150f, 30f,w,h,170,385,490.0f,524.0f);
		utils.resetTextSize(context,dm,p2y9y_sdk_login_used_ouath,16);

		p2y9y_sdk_oauth_wechat_button = (Button)activity.findViewByName("p2y9y_sdk_oauth_wechat_button");
		utils.reset(dm,p2y9y_sdk_oauth_wechat_button, 44f, 44f,w,h,44,436,490.0f,524.0f);
		p2y9y_sdk_oauth_qq_button = (Button)activity.findViewByName("p2y9y_sdk_oauth_qq_button");
		utils.reset(dm,p2y9y_sdk_oauth_qq_button, 45f, 45f,w,h,100,436,490.0f,524.0f);

		// The customer and find-password buttons share width 125 and second offset 454; they
		// differ in first offset (324 against 3) and by one unit of height.
		btn_login_customer = (Button) activity.findViewByName("btn_login_customer");
		utils.reset(dm,btn_login_customer, 125f, 45f,w,h,324,454,490.0f,524.0f);
		utils.resetTextSize(context,dm,btn_login_customer,22);

		btn_login_findpass = (Button) activity.findViewByName("btn_login_findpass");
		utils.reset(dm,btn_login_findpass, 125f, 46f,w,h,3,454,490.0f,524.0f);
		utils.resetTextSize(context,dm,btn_login_findpass,22);

		// The cast accepts any ListView subclass, so the layout may use ImproveListView here.
		lv_userlist = (ListView) activity.findViewByName("lv_userlist");
		utils.reset(dm,lv_userlist, 408f, 160f,w,h,41,186,490.0f,524.0f);
	}

	/** 判断是否为横屏 */
	public boolean isLandscape(Context context) {
		// Only ORIENTATION_LANDSCAPE yields true; portrait and any other value, including
		// undefined, fall through to false.
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			return true;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			return false;
		}
		return false;
	}

	public EditText et_login_input_username;

	public EditText et_login_input_pass;

	//切换账号
	public Button btn_login_showList;

	//透明按钮
	public Button btn_login_showList_click;

	//显示用户账号列表
	public ListView lv_userlist;

	public View v_user_list_input_username_background;

	//登录按钮
	public Button btn_login;

	//去注册
	public Button btn_to_register;

	//usericon
	public Button btn_login_user_icon;

	public Button btn_login_password_icon;

	public TextView tv_to_findpass;

	public Button btn_login_losspassword;

	public Button btn_login_losspassword_click;

	public CheckBox cb_remember_password;

	public TextView p2y9y_sdk_login_used_ouath;

	public Button p2y9y_sdk_oauth_wechat_button;

	public Button p2y9y_sdk_oauth_qq_button;

	public View p2y9y_sdk_login_line_left;

	public View p2y9y_sdk_login_line_right;

	//客服
	public Button btn_login_customer;

	//找回密码
	public Button btn_login_findpass;
}
