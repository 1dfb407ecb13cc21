// A plain stand-in for the UnionPay payment plug-in (not the real SDK): only what the project calls.
// startPay opens it for request 10 when the app declares it; it answers at once with "pay_result":
// "cancel" (no one can pay here) unless a test sets paid, or "fail" for an empty transaction number.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** Set by tests only: the player pays. */
	public static volatile boolean paid;

	/** Returns 0 when the payment started, -1 when the plug-in can't run here (not declared). */
	public static int startPay(Activity activity, String tn, String mode) {
		Intent intent = new Intent(activity, PayActivity.class).putExtra("tn", tn).putExtra("mode", mode);
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			return -1;
		}
		activity.startActivityForResult(intent, 10);
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		String result = tn == null || tn.equals("") ? "fail" : paid ? "success" : "cancel";
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
