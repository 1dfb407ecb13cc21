package com.dalvirio.gamesdk.deposit.yinlian;

import android.app.Activity;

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
	}
}
