// A plain stand-in for the Umeng push SDK's IUmengRegisterCallback (not the real SDK).
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
