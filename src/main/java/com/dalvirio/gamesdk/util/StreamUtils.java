package com.dalvirio.gamesdk.util;

import com.dalvirio.gamesdk.log.Print;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 输入输出流工具类
 */
public class StreamUtils {

	/**
	 * 将输入流转换成字串
	 */
	public static String read(InputStream input) throws Exception {
		// Returns null for a null stream. The whole body is buffered in memory and decoded with
		// the platform default charset.
		if (input != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			// Both streams are closed only after a full read that reaches -1. Closing the
			// ByteArrayOutputStream does not stop toByteArray from working.
			output.close();
			input.close();
			String str = new String(output.toByteArray());
			// This logs the complete response body, including any tokens it carries.
			Print.out("str===" + str);
			return str;
		}

		return null;
	}
}
