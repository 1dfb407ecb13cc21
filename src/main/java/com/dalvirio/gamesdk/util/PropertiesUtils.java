/*
 * Looks up one key in the Properties returned by WebUtil.getProperties, loading them again on each
 * call and returning null if loading throws.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

import java.util.Properties;

/**
 * 读取 assets 下的 p2y9ysdk_conf.properties（接口地址等配置）
 */
public class PropertiesUtils {

	/**
	 * 返回配置文件中 key 对应的值，没有这个键或文件读不出来时返回 null
	 */
	public String getProerties(Context context, String key) {
		try {
			Properties properties = new WebUtil().getProperties(context);
			return properties.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
