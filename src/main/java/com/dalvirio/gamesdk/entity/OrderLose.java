package com.dalvirio.gamesdk.entity;

/**
 * 本地保存的未完成订单，对应order表的一行
 *
 */
public class OrderLose {
	public String id; // 记录ID
	public String order; // 订单内容
}
