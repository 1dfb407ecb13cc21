package com.dalvirio.gamesdk.deposit.yinlian;

import android.app.Activity;

import com.dalvirio.gamesdk.util.Toasts;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付：用服务器下发的交易流水号tn调起银联支付控件，结果回到activity的onActivityResult
 */
public class UnionpayUtils {

	/**
	 * @param activity 发起支付的界面
	 * @param tn 交易流水号（data.content）
	 * @param mode "00"正式环境，"01"测试环境
	 */
	public static void pay(Activity activity, String tn, String mode) {
		// 控件以请求码10把结果（pay_result）交回activity；-1表示控件在本机无法运行
		if (PayActivity.startPay(activity, tn, mode) == -1) {
			Toasts.makeText(activity, "银联支付控件无法运行，请选择其他支付方式");
		}
	}
}
