/*
 * Takes data and data.content out of a billing response. Both stay empty strings when the input is
 * null, empty or cannot be parsed.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 储值请求返回结果，服务器返回 {"code":..,"message":..,"data":{..}}
 *
 */
public class BillingResult {
	private String data = ""; // data的Json文本
	private String content = ""; // data.content的文本

	/**
	 * 解析储值接口返回的数据，无法解析时data与content均为空字符串
	 *
	 * @param backData
	 */
	public BillingResult(String backData) {
		if (backData == null || "".equals(backData)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(backData);
			// For {"data":{"content":"abc"}}, data becomes the object's JSON text and content
			// becomes abc. When data is a plain string, content stays empty.
			data = json.optString("data", "");
			JSONObject dataJson = json.optJSONObject("data");
			if (dataJson != null) {
				content = dataJson.optString("content", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getData() {
		return data;
	}

	public String getContent() {
		return content;
	}
}
