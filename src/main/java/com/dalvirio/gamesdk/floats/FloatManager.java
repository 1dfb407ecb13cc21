/*
 * Shows one overlay button above other apps' windows and a popup toolbar that opens from it, all
 * held in static fields. init reads a config flag, scales the button and popup from screen metrics
 * and ViewSize, adds the button through WindowManager, then calls initPopup to inflate the menu
 * and wire each toolbar button to launch an activity. A click on the overlay button passes its
 * screen position to showPopup, which shows the left or right toolbar by which half of the screen
 * the button is on. Dismissing the popup resets FloatView's static flags, and onDestroy removes
 * the button so init can build it again.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;
import com.dalvirio.gamesdk.view.ViewSize;

import java.util.ArrayList;
import java.util.List;

public class FloatManager
{
	/**
	 * Holds the overlay button; it is null before init adds the button and again after onDestroy
	 * removes it.
	 */
	static WindowManager windowManager=null;
	static WindowManager.LayoutParams windowManagerParams=null;
	static Context context;
	static FloatView floatView=null;
	/**
	 * Counts successful adds. init builds only while this is 0 and onDestroy sets it back to 0, so
	 * repeated init calls never add a second button.
	 */
	static int mLimit;
	
	/**
	 * Set in init from the display metrics; showPopup compares the button's x position against
	 * half of screenWidth.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * init compares the parsed config value only against VISIBLE, so any other number leaves the
	 * button hidden.
	 */
	public static final String GONE = "0";
	public static final int VISIBLE = 1;
	
	/**
	 * Left-side toolbar buttons, shown when the overlay button sits in the left half of the
	 * screen.
	 */
	static Button p2y9y_sdk_tool_bar_game_center;
	static Button p2y9y_sdk_tool_bar_customer_service;
	static Button p2y9y_sdk_tool_bar_fans;
	static Button p2y9y_sdk_tool_bar_user_center;
	static Button p2y9y_sdk_tool_bar_share;
	static View p2y9y_sdk_tool_bar_left_placeholder;
	static LinearLayout p2y9y_sdk_tool_bar_left_view;
	
	/**
	 * Right-side counterparts of the toolbar buttons above, each wired to the same target as its
	 * left twin.
	 */
	static Button p2y9y_sdk_tool_bar_right_game_center;
	static Button p2y9y_sdk_tool_bar_right_customer_service;
	static Button p2y9y_sdk_tool_bar_right_fans;
	static Button p2y9y_sdk_tool_bar_right_user_center;
	static Button p2y9y_sdk_tool_bar_right_share;
	static View p2y9y_sdk_tool_bar_right_placeholder;
	static LinearLayout p2y9y_sdk_tool_bar_right_view;
	
	/**
	 * Captured in init; getPaddingSize and the button sizing in initPopup read it, so they need
	 * init to have run first.
	 */
	static DisplayMetrics dm;
	
	static FrameLayout ll_root;
	/**
	 * Created at the end of initPopup; every toolbar click listener dismisses it before acting, so
	 * it must exist before any click.
	 */
	private static PopupWindow popup;
	
	/**
	 * absY is the button's initial top offset in pixels; a negative value selects the default of a
	 * quarter of the display height.
	 */
	public static void init(Context context,int absY)
	{
		try{

			FloatManager.context=context;
			
			UserManager um=new UserManager(context,null);
			
			String visibleFloat=um.getConfByKey("visible_float");
			
			Print.out("visibleFloat=="+visibleFloat);
			// The literal-first equals calls return false on null, so the null check is still
			// reached; a non-numeric value makes parseInt throw, which the catch below logs.
			if("".equals(visibleFloat)||"null".equals(visibleFloat)||visibleFloat==null){
				visibleFloat=VISIBLE+"";
			}
			if(Integer.parseInt(visibleFloat)==VISIBLE)
			{
				if(mLimit==0)
				{	
					dm = FloatManager.context.getResources().getDisplayMetrics();
			        // Swaps ViewSize.W and H so W matches the orientation: in portrait the swap
			        // happens unless W is already 720, in landscape unless W is already 1280.
			        // Example: portrait with W=1280, H=720 becomes W=720, H=1280.
			        if (FloatManager.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			        	if(ViewSize.W==720)
			        	{
			        		
			        	}
			        	else
			        	{
			        		float cache = ViewSize.W;
				            ViewSize.W = ViewSize.H;
				            ViewSize.H = cache;
			        	}
			        }
			        else if(FloatManager.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			        {
			        	if(ViewSize.W==1280)
			        	{
			        		
			        	}
			        	else
			        	{
			        		float cache = ViewSize.W;
				            ViewSize.W = ViewSize.H;
				            ViewSize.H = cache;
			        	}
			        }
			        
			        
					screenWidth = FloatManager.context.getResources().getDisplayMetrics().widthPixels;
					screenHeight = FloatManager.context.getResources().getDisplayMetrics().heightPixels;
					// The application context is used for the window service so the overlay is not
					// tied to the passed context's window.
					windowManager = (WindowManager)FloatManager.context.getApplicationContext().getSystemService(Service.WINDOW_SERVICE);
					windowManagerParams = new WindowManager.LayoutParams();
					floatView = new FloatView(FloatManager.context,null,windowManager,windowManagerParams);
					// The click hands the button's on-screen position to showPopup, which picks
					// the toolbar side from the x coordinate.
					floatView.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {
							int location[] = new int[2];
							v.getLocationOnScreen(location);
							
							showPopup(v, location[0], location[1]);
						}
					});
					// With TYPE_SYSTEM_ALERT, the button is drawn above other apps' windows.
					windowManagerParams.type=LayoutParams.TYPE_SYSTEM_ALERT;  //系统提示类型，重要
					windowManagerParams.format=PixelFormat.RGBA_8888;
					// Not focusable, so key input stays with the app beneath; not touch modal, so
					// touches outside the button reach the windows behind it.
					windowManagerParams.flags=LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;//不能抢占聚焦点
					// Top-left gravity makes x and y plain pixel offsets from the screen's
					// top-left corner.
					windowManagerParams.gravity=Gravity.LEFT|Gravity.TOP;
					windowManagerParams.x=0;
					if(absY<0){
						// Example: heightPixels 1920 gives a default y of 480.
						absY=dm.heightPixels*1/4;
					}
					windowManagerParams.y=absY;//悬浮窗口所在位置默认为屏幕高度四分之一
					
					// The button is square: resource size divided by ViewSize.W, scaled by display
					// height. Example: size 96, W 720, heightPixels 1280 gives 96/720*1280 = 170
					// px.
					float widthSize=ResoureUtils.getViewSizeFromResoure(FloatManager.context, "FLOAT_BUTTON_D")/ViewSize.W;
					int realWidth= (int) (dm.heightPixels*widthSize);
					
					windowManagerParams.width=realWidth;
					windowManagerParams.height=realWidth;
					// mLimit is raised only after addView returns, so if addView throws, mLimit
					// stays 0 and a later init tries again.
					windowManager.addView(floatView, windowManagerParams);
					mLimit++;
					
					float popupWidth=ResoureUtils.getViewSizeFromResoure(FloatManager.context, "FLOAT_POPUP_W");
					float popupHeight=ResoureUtils.getViewSizeFromResoure(FloatManager.context, "FLOAT_POPUP_H");
					
					float popupWidthSize=popupWidth/ViewSize.W;
					// Both popup ratios divide by ViewSize.W, but the height ratio scales display
					// height and the width ratio scales display width.
					float popupHeightSize=popupHeight/ViewSize.W;
					
					int realPopupHeight= (int) (dm.heightPixels*popupHeightSize) ;
					int realPopupWidth= (int) (dm.widthPixels*popupWidthSize);
					initPopup(FloatManager.context, floatView, realPopupWidth, realPopupHeight);  
					
				}
				
			}
		}
		catch(Exception e){
			// Any failure is logged and swallowed, leaving whatever static state was set before
			// the throw.
			e.printStackTrace();
			Print.out("FloatManager未知错误！！！");
		}
	}  
	
	
	/**
	 * Converts design units to pixels and returns them as [top, right, bottom, left]: top and
	 * bottom are divided by ViewSize.H before scaling by heightPixels, right and left are
	 * multiplied by heightPixels directly. Example: top 10, H 1280, heightPixels 1920 gives 15.
	 */
	private static List<Integer> getPaddingSize(float top,float right,float bottom,float left){
		
		float top_size = top/ViewSize.H;
		float bottom_size = bottom/ViewSize.H;
		
		int top_real = (int) (dm.heightPixels*top_size);
		int right_real = (int) (dm.heightPixels*right);
		int bottom_real = (int) (dm.heightPixels*bottom_size);
		int left_real = (int) (dm.heightPixels*left);
		List<Integer> datas = new ArrayList<Integer>();
		datas.add(top_real);
		datas.add(right_real);
		datas.add(bottom_real);
		datas.add(left_real);
		return datas;
	}
	/**
	 * Inflates the menu layout, looks up each view by resource name and sizes every button from h.
	 * Example with h 100: the game center button is 50 high and 36*50/37 ≈ 48.6 wide.
	 */
	public static void initPopup(final Context context, View view, int w, int h){
		LayoutInflater inflater = LayoutInflater.from(context);  
		View v = inflater.inflate(RHelper.getLayoutResIDByName(context,"p2y9y_sdk_layout_float_menu"), null);
		ll_root=(FrameLayout) v.findViewById(RHelper.getIdResIDByName(context, "ll_root"));
		p2y9y_sdk_tool_bar_left_view = (LinearLayout) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_left_view"));
		p2y9y_sdk_tool_bar_right_view = (LinearLayout) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_right_view"));
		
		p2y9y_sdk_tool_bar_game_center = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_game_center"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_game_center, context, new Size(36*(h/2f)/37, (h/2f)), 0, dm);
		
		p2y9y_sdk_tool_bar_customer_service = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_customer_service"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_customer_service, context, new Size((34*(h/2f)/35), (h/2f)), 0, dm);
		
		p2y9y_sdk_tool_bar_fans = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_fans"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_fans, context, new Size((33*(h/2f)/31), (h/2f)), 0, dm);
		
		p2y9y_sdk_tool_bar_user_center = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_user_center"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_user_center, context, new Size((h/2f), (h/2f)), 0, dm);
		
		p2y9y_sdk_tool_bar_share = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_share"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_share, context, new Size((35*(h/2f)/29), (h/2f)), 0, dm);
		
		p2y9y_sdk_tool_bar_left_placeholder = v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_left_placeholder"));
		
		p2y9y_sdk_tool_bar_right_placeholder = v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_right_placeholder"));
		
		
		p2y9y_sdk_tool_bar_right_game_center = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_right_game_center"));
		// The right game center button alone uses h/1.8, so with h 100 it is about 55.6 high
		// instead of 50.
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_right_game_center, context, new Size(36*(h/1.8f)/37, (h/1.8f)), 0, dm);
		
		p2y9y_sdk_tool_bar_right_customer_service = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_right_customer_service"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_right_customer_service, context, new Size((34*(h/2f)/35), (h/2f)), 0, dm);
		
		p2y9y_sdk_tool_bar_right_fans = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_right_fans"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_right_fans, context, new Size((33*(h/2f)/31), (h/2f)), 0, dm);
		
		p2y9y_sdk_tool_bar_right_user_center = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_right_user_center"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_right_user_center, context, new Size((h/2f), (h/2f)), 0, dm);
		
		p2y9y_sdk_tool_bar_right_share = (Button) v.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_right_share"));
		LayoutUtil.resetButtonSizeByRelativeParent(p2y9y_sdk_tool_bar_right_share, context, new Size((35*(h/2f)/29), (h/2f)), 0, dm);

		// Game center, customer service, fans and user center all open FloatMenuMainActivity with
		// an "index" extra of 0, 1, 2 and 3. FLAG_ACTIVITY_NEW_TASK is needed because starting an
		// activity from a non-Activity context requires it.
		p2y9y_sdk_tool_bar_game_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
		});
		
		p2y9y_sdk_tool_bar_right_game_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
		});
		
		p2y9y_sdk_tool_bar_customer_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 1);
				context.startActivity(intent);
			}
		});
		p2y9y_sdk_tool_bar_right_customer_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 1);
				context.startActivity(intent);
			}
		});
		
		p2y9y_sdk_tool_bar_fans.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 2);
				context.startActivity(intent);
			}
		});
		p2y9y_sdk_tool_bar_right_fans.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,FloatMenuMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("index", 2);
				context.startActivity(intent);
			}
		});
		
		
		p2y9y_sdk_tool_bar_user_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,FloatMenuMainActivity.class);
				intent.putExtra("index", 3);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		
		
		p2y9y_sdk_tool_bar_right_user_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(context,FloatMenuMainActivity.class);
				intent.putExtra("index", 3);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
			}
		});
		
		
		// Share buttons open ShareBoardActivity instead and pass no index.
		p2y9y_sdk_tool_bar_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				popup.dismiss();
				Intent intent = new Intent(context,ShareBoardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		p2y9y_sdk_tool_bar_right_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				popup.dismiss();
				Intent intent = new Intent(context,ShareBoardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		// The placeholders only close the popup.
		p2y9y_sdk_tool_bar_left_placeholder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				
			}
		});
		
		
		p2y9y_sdk_tool_bar_right_placeholder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				
			}
		});
		
		
		// The popup's content is ll_root sized w by h. A non-null background together with
		// outside-touchable lets taps outside close it, and focusable lets it take the back key.
		popup = new PopupWindow(ll_root, w, h);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
	  
    }


	public static void onDestroy() {
		// Does nothing unless the button was added; afterwards init can build it again, while
		// popup and dm keep their old values.
		if(windowManager!=null&&floatView!=null)
		{
			windowManager.removeView(floatView);
			windowManager = null;
			windowManagerParams = null;
			floatView = null;
			mLimit = 0;
		}
		
	}
	
	public static void onPause(){
		// Hides the button without removing it from the window manager; it does nothing before
		// init.
		if(floatView!=null){
			floatView.setVisibility(View.GONE);
		}
	}
	
	public static void onResume(){
		if(floatView!=null){
			floatView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * floatView is dereferenced directly, so this must only be called after init has created it.
	 */
	public static void setFcousable(boolean fcousable){
		floatView.setFocusable(fcousable);
	}

	public static void showPopup(View v,int x,int y){
		int view_width_padding = 10;
		getPaddingSize(view_width_padding,0,0,0);
		
		// Centers the popup vertically on the button. Example: button 170 high and popup 300 high
		// give an offset of -65.
		int offsetY =(v.getHeight()-popup.getHeight())/2;
		
		// Example: with screenWidth 1080, x 100 falls in the left half and shows the left toolbar,
		// while x 900 shows the right one.
		if(x<screenWidth/2){
			popup.showAtLocation(v,Gravity.NO_GRAVITY, 0,offsetY );
			// The active icon marks the open popup; the dismiss listener below puts the normal
			// icon back.
			v.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon_active"));
			p2y9y_sdk_tool_bar_left_view.setVisibility(View.VISIBLE);
			p2y9y_sdk_tool_bar_right_view.setVisibility(View.GONE);
		}else{
			popup.showAtLocation(v,Gravity.NO_GRAVITY, 0,offsetY );
			v.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon_active"));
			p2y9y_sdk_tool_bar_left_view.setVisibility(View.GONE);
			p2y9y_sdk_tool_bar_right_view.setVisibility(View.VISIBLE);
			getPaddingSize(0,0,view_width_padding,0);
		}
		popup.update();
		// Dismissal restores the icon and resets FloatView.count and isExpand, so isExpand is true
		// only while the popup is showing.
		popup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				floatView.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon"));
				FloatView.count=0;
		    	FloatView.isExpand = false;
			}
		});
		FloatView.isExpand = true;
	}
}
