/*
 * Computes MD5 hex digests. MD5 hashes a string and is used by SDCardUtil to name its data file.
 * parse signs a parameter map the same way as SignUtils.getSign, but takes its token from the
 * meta-data bundle returned by ApplicationHelper.getAppInfo and hashes with this class's MD5.
 */
package com.dalvirio.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class Signature {
	public static String MD5(String input) { 
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'A', 'B', 'C', 'D', 'E', 'F' }; 
		String md5Hash = null;
		try { 
		    // getBytes uses the platform default charset, and any exception, including a null
		    // input, is logged and gives null.
		    byte[] btInput = input.getBytes(); 
		    MessageDigest digist=MessageDigest.getInstance("MD5");             
		    //使用指定的 byte 数组更新摘要。 
		    digist.update(btInput);    
		    //通过执行诸如填充之类的最终操作完成哈希计算。  调用此方法一次后此摘要将重置。 
		    byte[] btResult = digist.digest();
		    int nOffset = 0;
		    char[] cHash = new char[btResult.length*2]; 
		    for (int i = 0; i < btResult.length; i++) { 
		        int val = (btResult[i]) & 0xff;
		        // Each byte gives its high nibble, then its low nibble, so 0x3C yields 3C,
		        // lowercased to 3c; the 16 digest bytes give 32 characters.
		        cHash[nOffset++] = hexDigits[val>>>4 &(0xf)]; //先取高4位
		        cHash[nOffset++] = hexDigits[val&0xf ]; //再取低4位
		    } 
		    md5Hash = new String(cHash).toLowerCase();
		} 
		catch (Exception e) { 
		   e.printStackTrace();
		} 
		return md5Hash; 
	}

	public static String parse(Context context,HashMap<String, Object> map) {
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
			app_key = ApplicationHelper.getAppInfo(context).metaData.getString("com_2y9y_sdkProtocolToken");
			return MD5(sb.toString() + app_key);
		} else {
			return null;
		}

	}
}
