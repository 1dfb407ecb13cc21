/*
 * Reports whether external storage is mounted for reading and writing, and returns its root path,
 * or null for the path when it is not mounted.
 */
package com.dalvirio.gamesdk.util;

import android.os.Environment;

public class FileUtils {

	/**
	 * SD 卡（外部存储）是否已挂载可读写
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD 卡根目录，未挂载时返回 null
	 */
	public static String getSDCardPath() {
		if (!checkSDCard()) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
