/*
 * Thin wrappers over RHelper, plus two readers. getStringFromResoure turns a name into its string,
 * or null when the id is 0. getViewSizeFromResoure parses that string as a float on the design
 * grid and returns 0 when the string is missing or not a number, which is the value applySize in
 * LayoutUtil skips.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

import com.dalvirio.gamesdk.log.Print;

/**
 * 按名字取资源（与 RHelper 相同，只是另一套名字）。
 * 尺寸是字符串资源，内容是设计稿（ViewSize 网格）上的数字，例如 &lt;string name="CTF_BUTTON_H"&gt;60&lt;/string&gt;。
 */
public class ResoureUtils {

	public static int getLayoutFromResoure(Context context, String name) {
		return RHelper.getLayoutResIDByName(context, name);
	}

	public static int getStringIdFromResoure(Context context, String name) {
		return RHelper.getStringResIDByName(context, name);
	}

	/**
	 * 名字对应的字符串内容，找不到时返回 null
	 */
	public static String getStringFromResoure(Context context, String name) {
		int id = RHelper.getStringResIDByName(context, name);
		// Checking for 0 first keeps getString from throwing on a missing name.
		if (id == 0) {
			return null;
		}
		return context.getString(id);
	}

	public static int getViewIdFromResoure(Context context, String name) {
		return RHelper.getIdResIDByName(context, name);
	}

	public static int getDrawableIdFromResoure(Context context, String name) {
		return RHelper.getDrawableResIDByName(context, name);
	}

	/**
	 * 读取设计稿尺寸。找不到或不是数字时返回 0（0 表示保持布局原来的尺寸）。
	 */
	public static float getViewSizeFromResoure(Context context, String name) {
		String value = getStringFromResoure(context, name);
		if (value == null) {
			Print.out("尺寸资源不存在：" + name);
			return 0;
		}
		try {
			// trim lets surrounding whitespace pass, so " 60 " parses to 60.0; a value such as
			// "60dp" falls through to the catch.
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			Print.out("尺寸资源不是数字：" + name + "=" + value);
			return 0;
		}
	}
}
