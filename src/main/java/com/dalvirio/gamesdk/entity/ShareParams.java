/*
 * Holds a title, content and link for a share. They are set once in the constructor and read
 * through getters, and null values are kept as given.
 */
package com.dalvirio.gamesdk.entity;

/**
 * 分享内容：标题、内容、链接
 *
 */
public class ShareParams {
	private String title; // 标题
	private String content; // 内容
	private String url; // 链接

	public ShareParams(String title, String content, String url) {
		this.title = title;
		this.content = content;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
