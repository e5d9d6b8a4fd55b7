package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun VoIP SDK's error: a code and a message.
 */
public class ECError {

	/** No VoIP server can be reached: the stand-in has none. */
	public static final int ERROR_NO_SERVER = 171503;

	public final int errorCode;
	public final String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
