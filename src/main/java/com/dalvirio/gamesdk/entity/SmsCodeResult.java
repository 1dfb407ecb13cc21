/*
 * Reads code and message from an SMS verification-code reply, then reads veriCode and veriMsg from
 * inside its data field.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机短信验证码的请求结果解析结果提取
 *
 */
public class SmsCodeResult {
	String code;

	public SmsCodeResult(JSONObject json) {
		if(json!=null&&!"".equals(json)){
			this.setCode(json.optString("code"));
			this.setMessage(json.optString("message"));
			try {
				// data is turned into text and parsed again, so it may arrive as a nested object
				// or as a JSON string. When data is absent it becomes empty text, parsing throws,
				// and veriCode and veriMsg stay null.
				JSONObject dataJson = new JSONObject(json.optString("data"));
				this.setVeriCode(dataJson.optString("veriCode", ""));
				this.setVeriMsg(dataJson.optString("veriMsg", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getVeriCode() {
		return veriCode;
	}

	public String getVeriMsg() {
		return veriMsg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setVeriCode(String veriCode) {
		this.veriCode = veriCode;
	}

	public void setVeriMsg(String veriMsg) {
		this.veriMsg = veriMsg;
	}

	String message;
	String veriCode;
	String veriMsg;
}
