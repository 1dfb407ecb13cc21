/*
 * Encodes a bitmap as PNG bytes. When needRecycle is true the bitmap is recycled right after
 * compress, so the caller must not use it again.
 */
package com.dalvirio.gamesdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/**
	 * 把图片压成 PNG 字节数组（微信分享的缩略图）。needRecycle 为 true 时压缩后回收原图。
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so Bitmap.compress ignores the quality of 100 here.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
