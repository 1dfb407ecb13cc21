/*
 * Device and network helpers: a stored time lag, device identifiers, the build model and release,
 * stream readers, a query-string joiner and loaders for properties files in assets.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalvirio.gamesdk.log.Print;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class WebUtil {
	Properties prop = new Properties();

	/**
	 * Returns the value stored under "lag" in the "cof" preferences, or 0 when none has been
	 * saved.
	 */
	public static long getAPISystemTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("cof",Context.MODE_PRIVATE);
		long lag = sp.getLong("lag", 0);
		Print.out("获取时差："+lag);
		return lag;
	}

	/**
	 * 得到mac地址 根据wifi的方案
	 */
	public static String getMacByWifi(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		return wm.getConnectionInfo().getMacAddress();
	}

	/**
	 * 得到手机的IMEI
	 */
	public static String getPhoneId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return null;
		}
		return telephonyManager.getDeviceId();
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getSystemNum() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 将输入流转换成字串
	 */
	public static String read(InputStream input) throws Exception {
		// Read errors are caught and printed, which leaves null. The bytes are decoded with the
		// platform default charset.
		try {
			if (input != null) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				input.close();
				output.close();
				return output.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将输入流转换成字节数组
	 */
	public static byte[] readToByte(InputStream input) throws Exception {
		if (input != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			input.close();
			output.close();
			return output.toByteArray();
		}
		return null;
	}

	/**
	 * Appends each map entry as "&key=value" in the map's iteration order. No "?" is added and
	 * values are not encoded: for base "u?a=1" and {b=2} the result is "u?a=1&b=2". Values are
	 * cast to String, so any other value type throws ClassCastException.
	 */
	public String connectUrl(String baseUrl, HashMap<String, Object> map) {

		String url = baseUrl;

		if (map != null) {
			Set<Entry<String, Object>> set = map.entrySet();
			Iterator<Entry<String, Object>> iterator = set.iterator();
			StringBuffer buffer = new StringBuffer(url);

			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator
						.next();
				buffer.append("&");
				buffer.append(entry.getKey() + "=");
				buffer.append((String) entry.getValue());
			}
			url = buffer.toString();
		}
		return url;
	}

	/**
	 * Loads p2y9ysdk_conf.properties from assets into a new Properties. A missing file or a load
	 * error is printed, and an empty set is returned.
	 */
	public Properties getProperties(Context context) throws Exception {
		Properties properties = new Properties();
		InputStream inStream;
		try {
			inStream = context.getAssets().open("p2y9ysdk_conf.properties");
			properties.load(inStream);
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * 读取assets 文件夹下的properties 文件
	 * 
	 */
	public Properties getPropertiesbyAssets(Context context, String fileName)
			throws Exception {
		// Unlike getProperties, this reuses the instance field prop. Keys from every loaded file
		// accumulate, and later files overwrite equal keys; errors opening the file propagate to
		// the caller.
		if (prop == null) {
			prop = new Properties();
		}

		InputStream in = context.getResources().getAssets().open(fileName);

		prop.load(in);
		in.close();

		return prop;
	}
}
