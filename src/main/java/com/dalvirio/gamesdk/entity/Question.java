/*
 * Pairs a question-type id with the text of a question, and both values are fixed at construction.
 */
package com.dalvirio.gamesdk.entity;

/**
 * 提交给客服的问题实体类
 *
 */
public class Question {
	private int tid; // 问题类型ID
	private String content; // 问题内容

	public Question(int tid, String content) {
		this.tid = tid;
		this.content = content;
	}

	public int getTid() {
		return tid;
	}

	public String getContent() {
		return content;
	}
}
