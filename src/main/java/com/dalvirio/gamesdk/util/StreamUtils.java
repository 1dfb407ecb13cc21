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
			try {
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
			} finally {
				input.close();
			}
			// Closing the ByteArrayOutputStream does not stop toByteArray from working.
			output.close();
			String body = new String(output.toByteArray());
			// This logs only the body's length: the body may carry tokens.
			Print.out("str===" + body.length());
			return body;
		}

		return null;
	}
}
