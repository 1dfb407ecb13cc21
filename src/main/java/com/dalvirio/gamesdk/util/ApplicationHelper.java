/*
 * Reads string values from the host app's application meta-data, for the QQ app id and the Weibo
 * key. Each lookup asks PackageManager again. A missing package or missing meta-data gives an
 * empty Bundle, so the lookup ends in null instead of throwing.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取宿主应用 AndroidManifest.xml 中 &lt;application&gt; 下的 meta-data
 */
public class ApplicationHelper {

	public static final String META_QQ_APPID = "com_2y9y_qq_appId";
	public static final String META_WEIBO_KEY = "com_2y9y_weibo_key";

	/**
	 * 带 meta-data 的 ApplicationInfo，包找不到时返回 null
	 */
	public static ApplicationInfo getAppInfo(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * application 的 meta-data；没有任何 meta-data 时返回空 Bundle
	 */
	public static Bundle getMetaData(Context context) {
		ApplicationInfo info = getAppInfo(context);
		if (info == null || info.metaData == null) {
			return new Bundle();
		}
		return info.metaData;
	}

	public static String getQQAppId(Context context) {
		return getMetaString(context, META_QQ_APPID);
	}

	public static String getWeiboKey(Context context) {
		return getMetaString(context, META_WEIBO_KEY);
	}

	/**
	 * 纯数字的 meta-data 会被解析成整数，所以这里用 get 再转成字符串
	 */
	private static String getMetaString(Context context, String key) {
		// A numeric entry such as 123456 comes back as an Integer and becomes "123456", and an
		// absent key gives null.
		Object value = getMetaData(context).get(key);
		return value == null ? null : String.valueOf(value);
	}
}
