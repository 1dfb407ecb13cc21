// A plain stand-in for the QQ SDK's Tencent (not the real SDK). The QQ app is not installed here,
// so no session is ever valid and every login or share ends at once (on the calling thread) in
// the listener's onError. The params of the last share are kept in lastShareParams, the app id of
// the last login in lastLoginAppId, for tests.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	/** 最后一次 shareToQQ / shareToQzone 的参数（测试用） */
	public static volatile Bundle lastShareParams;
	/** 最后一次 login 的 appId（测试用） */
	public static volatile String lastLoginAppId;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		lastLoginAppId = appId;
		notInstalled(listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShareParams = params;
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastShareParams = params;
		notInstalled(listener);
	}

	/** 没有 QQ 的返回结果可处理 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private void notInstalled(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ is not installed", "appId=" + appId));
		}
	}
}
