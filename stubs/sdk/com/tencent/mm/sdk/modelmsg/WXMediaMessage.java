package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the WeChat SDK's share message: holds the web page, title and description. The
 * thumbnail is not kept, as the stand-in WeChat shows no share.
 */
public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject object) {
		this.mediaObject = object;
	}

	public final void setThumbImage(Bitmap bitmap) {
	}
}
