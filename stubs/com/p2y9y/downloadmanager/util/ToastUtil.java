// A plain stand-in for the maker's download manager's ToastUtil (not the real library).
package com.p2y9y.downloadmanager.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
