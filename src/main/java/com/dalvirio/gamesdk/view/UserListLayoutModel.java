/*
 * Lays out the saved-account dropdown: a background area, the indicator button that closes the
 * list, and the ListView. Unlike the register model, the panel's height comes from the screen
 * height rather than a fixed ratio, so its proportions follow the screen. Views are looked up by
 * id name through RHelper.
 */
package com.dalvirio.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class UserListLayoutModel {

	/**列表指示符*/
	public Button btn_login_showList_up;
	/** 用户列表 */
	public ListView lv_userlist;
	
	public UserListLayoutModel(Context context, RelativeLayout root, DisplayMetrics dm){
		Activity activity = (Activity) context;
		
		float scalex = 490f / ViewSize.W;
		float scaley = 524f / ViewSize.H;
		
		ScreenUtils screenUtil = new ScreenUtils();

		// root must sit inside a RelativeLayout, or this cast throws.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) root.getLayoutParams();
		p.width = (int) (dm.widthPixels * scalex);
		// Width and height scale independently here. A tall phone therefore gets a taller panel
		// than the 490 by 524 ratio would give.
		p.height = (int) (dm.heightPixels * scaley);

		int Lw;
		int Lh;
		Lw = p.width;
		Lh = p.height;

		View v_user_list_input_username_background = activity.findViewById(RHelper.getIdResIDByName(context,  
				"v_user_list_input_username_background"));
		// The background uses the same x 41 and y 126 as the register username row, so the list
		// opens where that field sits.
		screenUtil.reset(dm, v_user_list_input_username_background, 408, 160, Lw, Lh, 41, 126, 490, 524);

		// 列表指示符
		btn_login_showList_up = (Button) activity.findViewById(RHelper.getIdResIDByName(context,  "btn_login_showList_up"));
		// The indicator sits inside the background near its right edge at 41 + 408 = 449.
		screenUtil.reset(dm, btn_login_showList_up, 22, 14, Lw, Lh, 404, 150, 490, 524);

		// 用户列表
		lv_userlist = (ListView) activity.findViewById(RHelper.getIdResIDByName(context,  "lv_userlist"));
		// The list reaches y 126 + 276.8 = 402.8, far below the 160-tall background.
		screenUtil.reset(dm, lv_userlist, 412.8f, 276.8f, Lw, Lh, 33, 126, 490, 524);
	}
}
