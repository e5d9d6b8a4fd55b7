/*
 * Splits the raw result string on ";" and keeps only the values of resultStatus and result. Other
 * items are ignored, and a null input leaves both fields null.
 */
package com.gardarel.alipay;

/**
 * 支付宝支付结果。PayTask.pay 返回的串形如
 * resultStatus={9000};memo={...};result={...}，这里取出 resultStatus 和 result
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// This test must come first, because "resultStatus" also starts with "result".
			// Otherwise the status value would land in result.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	/** 取 key={value} 中大括号里的值 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Example: for "resultStatus={9000}" the prefix is 14 characters long and the last "}" is
		// at index 18, so the value is "9000". A malformed item gives "".
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
