package com.dalvirio.gamesdk.entity;

/**
 * 游戏中心推荐广告实体类
 *
 */
public class Advertisement {
	public String alias; // 游戏别名（服务器字段game）
	public String image; // 广告图片地址
	public String type; // 类型，"2"打开链接，其他打开游戏详情
	public String link; // 链接地址
}
