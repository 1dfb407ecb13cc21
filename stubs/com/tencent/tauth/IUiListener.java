// A plain stand-in for the QQ SDK's IUiListener (not the real SDK): the three answers a request can get.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
