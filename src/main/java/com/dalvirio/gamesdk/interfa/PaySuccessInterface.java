package com.dalvirio.gamesdk.interfa;

/**
 * 应用支付成功后反馈给应用支付结果
 * 
 */
public interface PaySuccessInterface {
	/**
	 * 支付完成后的回调函数
	 */
	public void PaySuccessCallBack();
}
