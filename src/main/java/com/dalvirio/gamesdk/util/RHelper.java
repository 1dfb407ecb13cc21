/*
 * Each typed getter passes a fixed resource type to getResIDByName. That method asks
 * Resources.getIdentifier for the name inside context.getPackageName(), so only resources merged
 * into the running app are found. A missing name gives 0, which callers must check before using
 * the id.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

/**
 * 按名字查找资源 id。SDK 没有自己的 R 类，所有资源都在宿主包名 context.getPackageName() 下按名字查找。
 * 找不到时返回 0。
 */
public class RHelper {

	/**
	 * getIdentifier looks up by name on each call, so callers that look up the same id often pay
	 * that cost every time.
	 */
	private static int getResIDByName(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getColorResIDByName(Context context, String name) {
		return getResIDByName(context, name, "color");
	}

	public static int getArrayResIDByName(Context context, String name) {
		return getResIDByName(context, name, "array");
	}
}
