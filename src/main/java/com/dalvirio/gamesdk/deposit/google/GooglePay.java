package com.dalvirio.gamesdk.deposit.google;

import android.app.Activity;
import android.content.Intent;

/**
 * Google Play支付：用服务器下发的订单发起购买，购买结果经handle交回，成功后回调OnGooglePayFinishListener
 */
public class GooglePay {

	/**
	 * 支付完成回调
	 */
	public interface OnGooglePayFinishListener {
		public void onPaySuccess();
	}

	/**
	 * @param activity 发起支付的界面
	 * @param order 服务器返回的data文本
	 * @param listener 支付成功回调
	 */
	public void pay(Activity activity, String order, OnGooglePayFinishListener listener) {
	}

	/**
	 * 处理购买界面返回的结果（requestCode 10001）
	 */
	public void handle(int requestCode, int resultCode, Intent data) {
	}
}
