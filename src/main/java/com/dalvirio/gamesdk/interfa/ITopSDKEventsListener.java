package com.dalvirio.gamesdk.interfa;

import android.content.Intent;

/**
 * SDK事件（登录、切换账号等）回调给游戏
 * 
 */
public interface ITopSDKEventsListener {
	/**
	 * @param resultCode 事件结果码
	 * @param data 事件附带的数据
	 */
	public void onEventDispatch(int resultCode, Intent data);
}
