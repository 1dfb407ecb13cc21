/*
 * Starts a Google Play purchase for an order issued by the server and completes it when the result
 * comes back. pay stores the activity, the order text and the listener in fields, and handle reads
 * them, so handle must receive the result on the same instance after pay. A successful result is
 * submitted to the server on a new thread, and the listener then runs on the UI thread.
 */
package com.dalvirio.gamesdk.deposit.google;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PurchaseActivity;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play支付：用服务器下发的订单发起购买，购买结果经handle交回，成功后回调OnGooglePayFinishListener
 */
public class GooglePay {
	public static final int REQUEST_CODE = 10001;

	private Activity mActivity;
	private String mOrder;
	private OnGooglePayFinishListener mListener;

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
		mActivity = activity;
		mOrder = order;
		mListener = listener;
		// If the order text is not valid JSON, sku and oid stay empty and the purchase still
		// starts with those values.
		String sku = "";
		String oid = "";
		try {
			JSONObject json = new JSONObject(order);
			sku = json.optString("sku");
			oid = json.optString("oid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 订单号作为developerPayload随购买返回
		activity.startActivityForResult(PurchaseActivity.buyIntent(activity, sku, oid), REQUEST_CODE);
	}

	/**
	 * 处理购买界面返回的结果（requestCode 10001）
	 */
	public void handle(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// A missing RESPONSE_CODE defaults to 1. A purchase counts only with RESULT_OK, non-null
		// data and an explicit 0.
		if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra("RESPONSE_CODE", 1) != 0) {
			Toasts.makeText(mActivity, mActivity.getString(
					RHelper.getStringResIDByName(mActivity, "p2y9y_unionpay_pay_fail")));
			return;
		}
		final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// 购买数据和签名连同订单提交给服务器（网络请求在工作线程），再回到主线程通知支付成功
		new Thread(new Runnable() {
			@Override
			public void run() {
				BillingManager.submitGoogleOrder(mActivity, signature, purchaseData, mOrder);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListener.onPaySuccess();
					}
				});
			}
		}).start();
	}
}
