package com.dalvirio.gamesdk.deposit.zhifubao;

import android.app.Activity;

import com.dalvirio.gamesdk.interfa.PaySuccessInterface;

/**
 * 支付宝支付：把服务器下发的订单串交给支付宝SDK，支付成功后回调PaySuccessInterface
 */
public class Zhifubao {
	private Activity mActivity;
	private PaySuccessInterface mPaySuccessInterface;

	public Zhifubao(Activity activity, PaySuccessInterface paySuccessInterface) {
		this.mActivity = activity;
		this.mPaySuccessInterface = paySuccessInterface;
	}

	/**
	 * @param order 服务器返回的data.content订单串
	 */
	public void pay(String order) {
	}
}
