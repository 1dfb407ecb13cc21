// A plain stand-in for the WeChat SDK's BaseReq (not the real SDK): the common type of the
// requests that IWXAPI.sendReq takes, with only the field the project sets.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
