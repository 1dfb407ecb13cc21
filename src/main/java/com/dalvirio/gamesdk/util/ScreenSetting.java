/*
 * Swaps ViewSize.W and ViewSize.H to match the current orientation: when they hold 720 and 1280 in
 * either order, W ends at 720 in portrait and at 1280 in landscape, and other orientations change
 * nothing.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;

import com.dalvirio.gamesdk.view.ViewSize;

public class ScreenSetting {	
	public static void init(Context context) {
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(ViewSize.W != 720) {
				float temp = ViewSize.W;
				ViewSize.W = ViewSize.H;
				ViewSize.H = temp;
			}
		} else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(ViewSize.W != 1280) {
				float temp = ViewSize.W;
				ViewSize.W = ViewSize.H;
				ViewSize.H = temp;
			}
		}
	}
}
