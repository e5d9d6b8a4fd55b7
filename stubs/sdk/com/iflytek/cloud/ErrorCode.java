package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's error codes: success, and the code the stand-in
 * recognizer reports because it has no recognition engine.
 */
public class ErrorCode {

	public static final int SUCCESS = 0;

	/** No recognition engine is available in this build. */
	public static final int ERROR_ENGINE_NOT_SUPPORTED = 20010;
}
