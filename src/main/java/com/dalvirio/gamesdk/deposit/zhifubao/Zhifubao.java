/*
 * Pays through Alipay. The constructor fixes the activity and the success callback, and pay runs
 * the order string through PayTask on a new thread, then hands the outcome to the UI thread.
 */
package com.dalvirio.gamesdk.deposit.zhifubao;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dalvirio.gamesdk.interfa.PaySuccessInterface;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;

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
	public void pay(final String order) {
		// 支付宝的支付调用会阻塞，放在工作线程；结果回到主线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow ends, which is why it runs off the
				// main thread.
				final String result = new PayTask(mActivity).pay(order);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// resultStatus 9000 才是支付成功
						if (result != null && result.contains("resultStatus={9000}")) {
							mPaySuccessInterface.PaySuccessCallBack();
						} else {
							// A null result or any other status, for example resultStatus={6001},
							// shows the shared payment-failed toast instead.
							Toasts.makeText(mActivity, mActivity.getString(
									RHelper.getStringResIDByName(mActivity, "p2y9y_unionpay_pay_fail")));
						}
					}
				});
			}
		}).start();
	}
}
