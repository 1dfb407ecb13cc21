package com.dalvirio.gamesdk.util;

public class HTMLUtil {

	/**
	 * 用 font 标签给文字着色，供 Html.fromHtml 使用。例如 fontColor("#CA814C", "移动") 得到
	 * &lt;font color="#CA814C"&gt;移动&lt;/font&gt;
	 */
	public static String fontColor(String color, String text) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}
}
