package com.dalvirio.gamesdk.entity;

/**
 * 定时提醒，time为"时:分"，拆成hour与monute
 *
 */
public class Notices {
	public String time; // 提醒时间，如"8:30"
	public int hour; // 时
	public int monute; // 分
}
