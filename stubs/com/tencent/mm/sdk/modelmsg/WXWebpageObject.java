// A plain stand-in for the WeChat SDK's WXWebpageObject (not the real SDK): the shared page's url.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
