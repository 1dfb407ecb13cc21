package com.dalvirio.gamesdk.interfa;

/**
 * 退出游戏事件回调
 * 
 */
public interface IExitEventsListener {
	/**
	 * 用户确认退出时回调
	 */
	public void onExitEventDispatch();
}
