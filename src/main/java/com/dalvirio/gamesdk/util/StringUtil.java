package com.dalvirio.gamesdk.util;

import org.json.JSONObject;

public class StringUtil {

	/**
	 * null 或空串时返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null 或没有任何键的 JSON 对象时返回 true
	 */
	public static boolean isEmpty(JSONObject json) {
		return json == null || json.length() == 0;
	}
}
