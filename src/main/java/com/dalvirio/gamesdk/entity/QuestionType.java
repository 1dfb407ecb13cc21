/*
 * Reads one question type from JSON, taking id into typeId and title into title.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONObject;

/**
 * 客服问题类型实体类
 *
 */
public class QuestionType {
	public int typeId = -1; // 类型ID，提交问题时作为tid
	public String title = ""; // 类型名称

	/**
	 * 构造方法初始化解析Json数据
	 *
	 * @param jo
	 */
	public QuestionType(JSONObject jo) {
		if (jo != null) {
			// typeId stays -1 when the object is null or id is missing or not a number.
			typeId = jo.optInt("id", -1);
			title = jo.optString("title", "");
		}
	}

	@Override
	public String toString() {
		return "QuestionType [typeId=" + typeId + ", title=" + title + "]";
	}
}
