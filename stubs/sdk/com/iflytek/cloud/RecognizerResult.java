package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's recognition result: the result text (JSON when the
 * result type is "json"). The stand-in recognizer never produces one.
 */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
