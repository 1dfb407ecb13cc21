/*
 * Holds the mutable design grid that LayoutUtil divides screen pixels by. px2sp divides by
 * scaledDensity, so 30px at a scale of 1.5 gives 20sp.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;

/**
 * 设计稿尺寸（横屏 1280x720）。所有布局尺寸都以这个网格为准，再按屏幕缩放。
 * W 和 H 不是常量：竖屏时调用方会把两者对调。
 */
public class ViewSize {

	public static float W = 1280;
	public static float H = 720;

	/**
	 * 像素转 sp（按字体缩放密度换算）
	 */
	public static float px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return pxValue / fontScale;
	}
}
