/*
 * Holds an int code and a redirectUrl string, both read-only.
 */
package com.gardarel.model;

/**
 * 农行支付下单结果
 */
public class NongBankModel {
	private int code;
	private String redirectUrl;

	public int getCode() {
		return code;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
