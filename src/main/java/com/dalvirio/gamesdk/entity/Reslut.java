/*
 * Carries a status code and message from a server reply, either given directly or read from a JSON
 * object; BindingAccount sends one to its Handler after a bind attempt.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONObject;

/**
 * 服务器返回的Json对象解析过后生成的实体类，包含code与message
 *
 */
public class Reslut {
	private String code;
	private String message;

	public Reslut(String code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	/**
	 * A null object leaves both fields null; missing keys become empty strings.
	 */
	public Reslut(JSONObject json) {
		if (json != null) {
			String code = json.optString("code", "");
			if (code != null) {
				this.code = code;
			}
			String message = json.optString("message", "");
			if (message != null) {
				this.message = message;
			}
		}
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
