/*
 * A lazily created singleton that holds a map from names to Activities, which callers add to.
 */
package com.dalvirio.gamesdk.util;

import android.app.Activity;

import java.util.HashMap;

/**
 * 按名字记录打开的 Activity（例如第三方回调时需要找回发起分享/登录的界面）
 */
public class ActivityUtil {

	private static ActivityUtil instance;

	private HashMap<String, Activity> activities = new HashMap<String, Activity>();

	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized ActivityUtil getInstance() {
		if (instance == null) {
			instance = new ActivityUtil();
		}
		return instance;
	}

	/**
	 * 同名的记录会被新的 Activity 替换
	 */
	public void addActivity(String name, Activity activity) {
		activities.put(name, activity);
	}
}
