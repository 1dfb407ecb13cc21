// A plain stand-in for the WeChat SDK's api object (not the real SDK). The WeChat app is not
// installed here, so nothing can be registered with it or sent to it: registerApp and sendReq
// return false. The last request handed to sendReq is kept in lastRequest for tests.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXApiStandIn implements IWXAPI {
	/** 最后一次 sendReq 收到的请求（测试用） */
	public static volatile BaseReq lastRequest;

	@Override
	public boolean registerApp(String appId) {
		return false;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastRequest = req;
		return false;
	}
}
