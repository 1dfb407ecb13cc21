/*
 * Calls the WeChat sns OAuth endpoints over HTTP GET. Each method builds a parameter map, fetches
 * it through HttpUtils.get and turns the response into a string with StreamUtils.read. The app id
 * and secret are read lazily from application meta-data and cached in static fields shared by all
 * callers. getAccessToken parses the reply and, when it has no errcode, saves the raw JSON in
 * preferences under the app id; auth reports validity from errcode, while refreshToken and
 * userinfo return the raw body. Exceptions are caught and printed, leaving false or null as the
 * result.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信 帮助类 实现 获取token 刷新 token 获取 用户信息 验证access_token有效性
 * 
 */

public class WeChatUtil {

	/**
	 * Filled from meta-data on first use; a null or empty value triggers another lookup on the
	 * next call.
	 */
	private static String appid;
	private static String appSecret;

	/**
	 * 验证access_token有效性
	 * 
	 * @param access_Token
	 *            access_Token
	 * @param openid
	 *            用户唯一ID
	 * @return true is valid false is invalid
	 */
	public static boolean auth(Context context, String access_Token,
			String openid) {
		boolean valid = false;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_Token);
		map.put("openid", openid);
		InputStream inputStream = null;
		try {
			inputStream = HttpUtils.get(context, "auth",
					"https://api.weixin.qq.com/sns/auth", map);
			String json = StreamUtils.read(inputStream);
			if (json != null && !"".equals(json)) {
				JSONObject jsonObject = new JSONObject(json);
				// Only an errcode that is present and equal to 0 marks the token valid. A missing
				// errcode, a non-numeric one (optInt falls back to -1) or an empty body leaves
				// false.
				if (!jsonObject.isNull("errcode")) {
					int code = jsonObject.optInt("errcode", -1);
					if (code == 0)
						valid = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return valid;
	}

	/**
	 * 获取access_token
	 * 
	 * @return 成功的话返回 一个JSONObject，失败的话打印错误代码并返回null
	 */
	public static JSONObject getAccessToken(Context context, String code) {
		JSONObject jsonObject = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appid", getAppid(context));
		map.put("secret", getAppSecret(context));
		map.put("code", code);
		map.put("grant_type", "authorization_code");
		InputStream inputStream = null;

		try {
			inputStream = HttpUtils.get(context, "",
					"https://api.weixin.qq.com/sns/oauth2/access_token", map);
			String json = StreamUtils.read(inputStream);
			if (json != null && !"".equals(json)) {
				JSONObject result = new JSONObject(json);
				// A present errcode means failure and the method returns null. Otherwise the full
				// reply is saved in the "config" preferences with the app id as key, then
				// returned.
				if (!result.isNull("errcode")) {
					System.out.println("errcode:"
							+ result.getString("errcode"));
				} else {
					SharedPreferencesUtils.saveString(context, "config", getAppid(context), result.toString());
					jsonObject = result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * 获取appsecret
	 */
	public static String getAppSecret(Context context) {
		if (appSecret == null || "".equals(appSecret))
			appSecret = ApplicationHelper.getMetaData(context).getString(
					"com_2y9y_weixin_appSecret");
		return appSecret;
	}

	/**
	 * 获取应用的appid
	 */
	public static String getAppid(Context context) {
		if (appid == null || "".equals(appid))
			appid = ApplicationHelper.getMetaData(context).getString(
					"com_2y9y_weixin_appId");
		return appid;
	}

	/**
	 * 刷新token
	 */
	public static String refreshToken(Context context, String refreshToken) {

		String json = null;

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appid", getAppid(context));
		map.put("grant_type", "refresh_token");
		map.put("refresh_token", refreshToken);

		InputStream inputStream = null;
		try {
			inputStream = HttpUtils.get(context, "refreshToken",
					"https://api.weixin.qq.com/sns/oauth2/refresh_token", map);
			json = StreamUtils.read(inputStream);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the request or read throws; error replies from the service are returned
		// unparsed.
		return json;
	}

	/**
	 * 获取用户信息
	 */
	public static String userinfo(Context context, String access_Token,
			String openid) {
		String json = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("access_token", access_Token);
		map.put("openid", openid);

		InputStream inputStream = null;
		try {
			inputStream = HttpUtils.get(context, "userinfo",
					"https://api.weixin.qq.com/sns/userinfo", map);

			json = StreamUtils.read(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;

	}
}
