// A plain stand-in for the QQ SDK's Tencent (not the real SDK). The QQ app is not installed here,
// so no session is ever valid and every login or share ends at once (on the calling thread) in
// the listener's onError, if there is one. The login screen passes none, so a QQ sign-in ends
// here and the player sees only that screen's "qq 登录" toast. The params of the last share are
// kept in lastShareParams, the app id of the last login in lastLoginAppId, for tests; only tests
// set shareCompletes, which makes a share end in onComplete as if QQ had sent it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;

import org.json.JSONObject;

public class Tencent {
	/** 最后一次 shareToQQ / shareToQzone 的参数（测试用） */
	public static volatile Bundle lastShareParams;
	/** 最后一次 login 的 appId（测试用） */
	public static volatile String lastLoginAppId;
	/** 为 true 时分享以 onComplete 结束（只由测试设置） */
	public static volatile boolean shareCompletes;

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
		shared(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastShareParams = params;
		shared(listener);
	}

	/** 没有 QQ 的返回结果可处理 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private void shared(IUiListener listener) {
		if (!shareCompletes) {
			notInstalled(listener);
		} else if (listener != null) {
			listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
		}
	}

	private void notInstalled(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ is not installed", "appId=" + appId));
		}
	}
}
