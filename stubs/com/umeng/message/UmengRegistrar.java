// A plain stand-in for the Umeng push SDK's UmengRegistrar (not the real SDK). There is no push
// service here, so the device never gets a registration id: the id is always empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
