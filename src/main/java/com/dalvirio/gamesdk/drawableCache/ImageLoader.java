/*
 * Loads images by URL into ImageViews through three layers: a memory map held by each instance, a
 * shared file directory keyed by the URL's hash, and an HTTP download on a static pool of three
 * threads. DisplayImage records which URL each view currently wants, and a finished download sets
 * its bitmap only if that record still matches. Downloads go into a temporary file for each thread
 * and are then renamed into place, so a cache file of nonzero length is treated as complete.
 * isBitmapExit fills the file cache without decoding the image.
 */
package com.dalvirio.gamesdk.drawableCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dalvirio.gamesdk.log.Print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：先查内存缓存，再查文件缓存（应用缓存目录下的 p2y9y_images），都没有时在工作线程下载，
 * 下载后写入文件缓存，再回到主线程设置到 ImageView 上。
 * 内存缓存属于每个 ImageLoader 实例，文件缓存所有实例共用。
 */
public class ImageLoader {

	private static final String CACHE_DIR = "p2y9y_images";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** 下载线程共用，最多同时下载 3 张 */
	private static ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** 每个 ImageView 当前要显示的地址：列表复用控件时，旧的下载结果不再设置上去 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File cacheDir;
	/**
	 * Results are posted back to the main thread so that setImageBitmap runs there.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), CACHE_DIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 在 imageView 上显示 url 的图片。须在主线程调用。url 为空时不做任何事。
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		if (imageView == null || url == null || url.length() == 0) {
			return;
		}
		// The URL is recorded before any cache check, so a later call for the same view with
		// another URL overrides a download still in flight.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// 复用的控件先清掉上一张图
		imageView.setImageDrawable(null);
		sExecutor.submit(new Runnable() {
			@Override
			public void run() {
				// getBitmap may block on the network, so it runs on a pool thread.
				final Bitmap bmp = getBitmap(url);
				// If the download fails or the file does not decode, the view stays cleared.
				if (bmp == null) {
					return;
				}
				// The bitmap is cached even if the view has moved on to another URL, so the next
				// request for this URL is served from memory.
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This comparison runs on the main thread. If the view was given another
						// URL meanwhile, the result is dropped.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/**
	 * 图片是否已在文件缓存中；不在时就在当前线程下载并缓存。须在工作线程调用。
	 *
	 * @return 调用结束时图片是否已在文件缓存中
	 */
	public boolean isBitmapExit(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		File file = getCacheFile(url);
		// A zero-length file is treated as absent and is downloaded again.
		if (file.exists() && file.length() > 0) {
			return true;
		}
		return download(url, file);
	}

	/**
	 * 清空这个实例的内存缓存
	 */
	public void clearCache() {
		memoryCache.clear();
	}

	/**
	 * 先读文件缓存，没有再下载
	 */
	private Bitmap getBitmap(String url) {
		File file = getCacheFile(url);
		if (!(file.exists() && file.length() > 0)) {
			if (!download(url, file)) {
				return null;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// 缓存的不是图片，删掉以便下次重新下载
			file.delete();
		}
		return bitmap;
	}

	private File getCacheFile(String url) {
		// The file name is the decimal hashCode, which can be negative; for example, a hash of -12
		// gives the file -12 in cacheDir.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * 下载到临时文件，完整下载后再改名为缓存文件，避免留下半张图
	 */
	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		// The thread id in the name keeps two pool threads that fetch the same URL from writing
		// into one temporary file.
		File tmp = new File(cacheDir, file.getName() + ".tmp" + Thread.currentThread().getId());
		try {
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Print.out("图片下载失败 code=" + conn.getResponseCode() + " " + url);
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// Only a complete copy is renamed, and a failed rename returns false.
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// After a successful rename tmp no longer exists, so this deletes only what a failed
			// attempt left behind.
			if (tmp.exists()) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
