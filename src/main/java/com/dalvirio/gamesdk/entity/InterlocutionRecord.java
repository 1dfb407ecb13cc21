/*
 * Holds one customer-service question and its answer. The values are read from the question,
 * question_time, answer and answer_time keys of a JSON object and exposed through getters.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONObject;

/**
 * 客服问答记录实体类
 *
 */
public class InterlocutionRecord {
	private String question = ""; // 问题
	private String qTime = ""; // 提问时间
	private String answer = ""; // 回复
	private String aTime = ""; // 回复时间

	/**
	 * 构造方法初始化解析Json数据
	 *
	 * @param jo
	 */
	public InterlocutionRecord(JSONObject jo) {
		// With a null object or a missing key the value stays an empty string, so the getters
		// never return null.
		if (jo != null) {
			question = jo.optString("question", "");
			qTime = jo.optString("question_time", "");
			answer = jo.optString("answer", "");
			aTime = jo.optString("answer_time", "");
		}
	}

	public String getQuestion() {
		return question;
	}

	public String getqTime() {
		return qTime;
	}

	public String getAnswer() {
		return answer;
	}

	public String getaTime() {
		return aTime;
	}

	@Override
	public String toString() {
		return "InterlocutionRecord [question=" + question + ", qTime=" + qTime
				+ ", answer=" + answer + ", aTime=" + aTime + "]";
	}
}
