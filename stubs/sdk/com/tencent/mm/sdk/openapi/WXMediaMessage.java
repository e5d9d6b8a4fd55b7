package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the older WeChat SDK's share message (package openapi): the web page, title and
 * description.
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject object) {
		this.mediaObject = object;
	}
}
