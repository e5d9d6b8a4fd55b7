package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the older WeChat SDK's web page share object (package openapi): holds the link.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
