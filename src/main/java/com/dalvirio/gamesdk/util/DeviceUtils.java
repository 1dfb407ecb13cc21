/*
 * Supplies a device id, falling back from IMEI to ANDROID_ID and then to a generated UUID saved in
 * preferences. Also opens web addresses in the system browser.
 */
package com.dalvirio.gamesdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.dalvirio.gamesdk.log.Print;

import java.util.UUID;

public class DeviceUtils {

	/**
	 * 设备标识（公共参数 phoneid）。依次取 IMEI、ANDROID_ID，都取不到时用首次生成并保存的 UUID，
	 * 所以不会返回 null（签名时每个参数都要 toString）。
	 */
	public static String getPhoneId(Context context) {
		String phoneId = null;
		try {
			phoneId = WebUtil.getPhoneId(context);
		} catch (Exception e) {
			// 新系统上没有权限读取 IMEI
			Print.out("读取IMEI失败：" + e.getMessage());
		}
		if (isEmpty(phoneId)) {
			try {
				phoneId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isEmpty(phoneId)) {
			SharedPreferences sp = context.getSharedPreferences("p2y9y_device", Context.MODE_PRIVATE);
			phoneId = sp.getString("phoneid", null);
			if (isEmpty(phoneId)) {
				// A random UUID with the dashes removed, 32 hex characters, is committed at once
				// so later calls on this install return the same id.
				phoneId = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("phoneid", phoneId).commit();
			}
		}
		return phoneId;
	}

	/**
	 * 用系统浏览器打开网址，网址为空时不做任何事
	 */
	public static void openUrlByBrowser(Context context, String url) {
		if (isEmpty(url)) {
			return;
		}
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// If no app can open the link, the exception is printed and nothing else happens.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
