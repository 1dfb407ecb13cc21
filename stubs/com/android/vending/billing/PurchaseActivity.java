// A plain stand-in for Google Play's in-app billing purchase screen (not the real service): only
// what the project calls. It answers at once: RESPONSE_CODE 1 (cancelled, no one can pay here)
// unless a test sets paid; then RESPONSE_CODE 0 with the purchase (INAPP_PURCHASE_DATA, a JSON
// text) and its signature (INAPP_DATA_SIGNATURE, a SHA-256 digest of the data, Base64).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

public class PurchaseActivity extends Activity {
	/** Set by tests only: the player pays. */
	public static volatile boolean paid;

	/** The intent that buys one sku; start it for a result. */
	public static Intent buyIntent(Context context, String sku, String developerPayload) {
		return new Intent(context, PurchaseActivity.class).putExtra("sku", sku).putExtra("developerPayload",
				developerPayload);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent().putExtra("RESPONSE_CODE", 1);
		if (paid) {
			try {
				String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
						.put("packageName", getPackageName()).put("productId", getIntent().getStringExtra("sku"))
						.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", getIntent().getStringExtra("developerPayload"))
						.put("purchaseToken", UUID.randomUUID().toString()).toString();
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
				result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
						.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(digest, Base64.NO_WRAP));
			} catch (Exception e) {
				result.putExtra("RESPONSE_CODE", 6);
			}
		}
		setResult(paid ? RESULT_OK : RESULT_CANCELED, result);
		finish();
	}
}
