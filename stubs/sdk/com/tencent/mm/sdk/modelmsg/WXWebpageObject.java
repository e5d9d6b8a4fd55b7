package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's web page share object: holds the shared link.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
