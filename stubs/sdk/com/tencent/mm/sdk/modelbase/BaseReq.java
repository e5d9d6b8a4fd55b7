package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base: the type the stand-in IWXAPI.sendReq accepts.
 */
public abstract class BaseReq {

	/** Identifies one request; the app sets it to the send time. */
	public String transaction;
}
