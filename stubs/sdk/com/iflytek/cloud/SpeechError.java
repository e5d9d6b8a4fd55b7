package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's error: a code and a description.
 */
public class SpeechError extends Exception {

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}

	/**
	 * With withCode the code follows the text, as "描述.(错误码:20010)".
	 */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + ".(错误码:" + errorCode + ")" : description;
	}
}
