/*
 * Signs request parameters: each entry becomes key=value, and the strings are sorted and joined
 * with no separator. A token string resource found by name is appended, and the lowercase MD5 hex
 * is returned, so {b:2, a:1} hashes a=1b=2 plus the token. A null map gives null, and a null value
 * throws.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class SignUtils {
	public static String getSign(Context context, HashMap<String, Object> map) {
		if (map != null) {
			String[] arr = new String[map.size()];
			int i = 0;
			String app_key = "";
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				arr[i] = key + "=" + value;
				i++;
			}

			Arrays.sort(arr);
			StringBuffer sb = new StringBuffer();
			for (int a = 0; a < arr.length; a++) {
				sb.append(arr[a]);
			}
			app_key = context.getString(RHelper.getStringResIDByName(context, "com_7725_sdkProtocolToken"));
			return DigestUtils.md5Hex(sb.toString() + app_key);
		} else {
			return null;
		}

	}
}
