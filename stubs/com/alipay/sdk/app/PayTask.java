// A plain stand-in for Alipay's PayTask (not the real SDK): only the call the project makes. No one
// can pay here, so an order is answered unpaid (resultStatus 6001, cancelled) unless a test sets
// paid; a paid order sends the order string's notify_url notice, as Alipay's server would.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	/** Set by tests only: the player pays. */
	public static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Blocks while it pays; call it off the main thread. Returns resultStatus 9000 when paid. */
	public String pay(String orderInfo) {
		Matcher notify = Pattern.compile("notify_url=\"([^\"]*)\"").matcher(orderInfo == null ? "" : orderInfo);
		if (!notify.find()) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(notify.group(1)).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			in.close();
			conn.disconnect();
			if (!"success".equals(body.toString("UTF-8").trim())) {
				return "resultStatus={4000};memo={订单支付失败};result={}";
			}
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
