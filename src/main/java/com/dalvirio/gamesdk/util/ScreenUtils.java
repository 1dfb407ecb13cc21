/*
 * Static helpers convert between dp and pixels and set up a WebView, while the instance reset
 * methods size and place a view inside a RelativeLayout by scaling against ViewSize.W and
 * ViewSize.H.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.view.ViewSize;

public class ScreenUtils {

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results; at density 2.0, 10.3dp gives 21.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenOrientation(Context context) {
		int screenOrientation;

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			// Any orientation other than portrait, such as undefined, is reported as landscape.
			screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		return screenOrientation;
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static void setWebViewAttribute(WebView mWebView) {
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
		mWebSettings.setJavaScriptEnabled(true);//开启JavaScript支持
		mWebSettings.setLoadWithOverviewMode(true);
	}

	public void reset(DisplayMetrics dm, View view,float deviceW,float deviceH,int parentW,int parentH,int sourceX,int sourceY,float sourceWP,float sourceHP) {
		
		// Width is the screen width times deviceW/ViewSize.W, so 360/720 of a 1080-pixel width
		// gives 540. The margin puts the view at the same fraction of parentW that sourceX is of
		// sourceWP. The view must already have RelativeLayout params, or the cast throws.
		float standardScaleWP = deviceW/ViewSize.W;
		float standardScaleHP = deviceH/ViewSize.H;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.width = (int) (dm.widthPixels*standardScaleWP);
		params.height = (int) (dm.heightPixels*standardScaleHP);
		int _x = (int)(sourceX/sourceWP*parentW);
		int _y = (int)(sourceY/sourceHP*parentH);
		params.setMargins(_x, _y, 0, 0);
	}
	
	
	public void reset(DisplayMetrics dm, View view, int deviceW,int deviceH,int _x,float sourceH,int y) {
		float standardScaleWP = deviceW/ViewSize.W;
		float standardScaleHP = deviceH/ViewSize.H;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.width = (int) (dm.widthPixels*standardScaleWP);
		params.height = (int) (dm.heightPixels*standardScaleHP);
		// The top margin is _x/sourceH of y, and the view is centred horizontally, so no left
		// margin is set.
		params.topMargin = (int) (_x/sourceH*y);
	}
	
	public void resetTextSize(Context context,DisplayMetrics dm,TextView textView, float textSize) {
		// Scales the size by the screen width over ViewSize.W, then converts pixels to sp, because
		// setTextSize(float) takes sp.
		textSize = textSize/ViewSize.W*dm.widthPixels;
		textSize = ViewSize.px2sp(context, textSize);
		textView.setTextSize(textSize);
	}
}
