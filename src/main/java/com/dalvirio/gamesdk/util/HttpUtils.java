/*
 * Both public calls go through request. It URL-encodes the params, then either appends them to the
 * URL for GET or writes them as a fixed-length UTF-8 form body for POST. readResponse copies a 200
 * body into memory. An exception is logged with code -1 and any other status with its HTTP code;
 * both are written through saveError under DB_LOCK, and the caller gets null. The connection is
 * always disconnected in finally, which is why the body must already be copied when request
 * returns.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;

import com.dalvirio.gamesdk.db.DBManager_NetworkError;
import com.dalvirio.gamesdk.entity.NetworkError;
import com.dalvirio.gamesdk.log.Print;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求。成功（HTTP 200）时返回响应体的输入流；失败（异常或非 200）时把这次错误
 * 记入本地 networkerror 表（由 HeartManager 随心跳上报），并返回 null。
 */
public class HttpUtils {

	/**
	 * Both timeouts are in milliseconds, so 15 seconds each.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 15000;

	/** 多个线程同时记录错误时排队写库 */
	private static final Object DB_LOCK = new Object();

	/**
	 * 以表单（application/x-www-form-urlencoded，UTF-8）POST 参数
	 *
	 * @param action 请求动作名，失败时记入错误表
	 */
	public static InputStream postByHttpClient(Context context, String action, String url,
			HashMap<String, Object> params) {
		return request(context, action, url, "POST", params);
	}

	/**
	 * GET 请求，参数经 URL 编码后拼在网址后面
	 */
	public static InputStream get(Context context, String action, String url,
			HashMap<String, Object> params) {
		return request(context, action, url, "GET", params);
	}

	private static InputStream request(Context context, String action, String url, String method,
			HashMap<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			String query = encodeParams(params);
			boolean post = "POST".equals(method);
			// A GET with no params leaves the URL as it is. For example, "/a?x=1" with the query
			// "k=v" becomes "/a?x=1&k=v", and "/a" becomes "/a?k=v".
			if (!post && query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			if (post) {
				byte[] body = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The length is the byte count of the UTF-8 body, not its character count, so
				// values with multi-byte characters are sized correctly.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// The body must be read in full here, before finally calls disconnect.
			return readResponse(context, action, conn);
		} catch (Exception e) {
			e.printStackTrace();
			// toString gives the exception class and message, and these are stored as the status.
			saveError(context, action, "-1", e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 200 时把响应体整个读进内存返回（连接随后就能断开），否则记错误并返回 null
	 */
	private static InputStream readResponse(Context context, String action, HttpURLConnection conn)
			throws Exception {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			Print.out("请求失败 " + action + " code=" + code);
			// The code is stored as a string, for example "404", with the server's reason phrase
			// as the status.
			saveError(context, action, String.valueOf(code), conn.getResponseMessage());
			return null;
		}
		// The whole body is held in memory, so large responses cost their full size in heap.
		return new ByteArrayInputStream(WebUtil.readToByte(conn.getInputStream()));
	}

	/**
	 * HashMap iteration order decides the order of the pairs. A null value becomes "key=", and a
	 * null or empty map gives "", so a GET URL is left unchanged.
	 */
	private static String encodeParams(HashMap<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				Object value = entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				sb.append("=");
				sb.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * 记一条网络错误：时间（秒级时间戳）、动作、错误码（HTTP 状态码，异常时为 -1）、状态描述
	 */
	private static void saveError(Context context, String action, String code, String status) {
		// With no context the error is not recorded at all.
		if (context == null) {
			return;
		}
		NetworkError error = new NetworkError();
		// Whole seconds since the epoch; milliseconds are truncated.
		error.ntime = String.valueOf(System.currentTimeMillis() / 1000);
		error.naction = action;
		error.ncode = code;
		error.nstatus = status;
		// Opening, adding and closing are serialized across threads. The database is closed in
		// finally even if add throws, and the error is then lost apart from the printed stack
		// trace.
		synchronized (DB_LOCK) {
			DBManager_NetworkError db = null;
			try {
				db = new DBManager_NetworkError(context);
				db.add(error);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.closeDB();
				}
			}
		}
	}
}
