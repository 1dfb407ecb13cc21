// A plain stand-in for the WeChat SDK's WXAPIFactory (not the real SDK): hands out the stand-in api.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn();
	}
}
