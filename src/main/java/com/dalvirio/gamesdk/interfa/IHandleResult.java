package com.dalvirio.gamesdk.interfa;

import android.os.Message;

/**
 * 浮窗子页面把处理结果交给宿主Activity
 * 
 */
public interface IHandleResult {
	/**
	 * @param msg what为结果码
	 */
	public void postResult(Message msg);
}
