package com.dalvirio.gamesdk.entity;

/**
 * 本地保存的网络错误记录，对应networkerror表的一行
 *
 */
public class NetworkError {
	public String nid; // 记录ID
	public String ntime; // 发生时间
	public String naction; // 请求动作
	public String ncode; // 错误码
	public String nstatus; // 状态
}
