/*
 * Holds one month's property payment for an account: its pay status and three amounts (receivable,
 * received and unpaid). All of them are kept as strings exactly as returned.
 */
package com.gardarel.property.entity;

/**
 * 一个月的缴费
 */
public class PaymentInfo {
	private String account;
	private String paystatus;
	private String amountreceive;
	private String amountreceived;
	private String amountunpay;

	public String getAccount() {
		return account;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public String getAmountreceive() {
		return amountreceive;
	}

	public String getAmountreceived() {
		return amountreceived;
	}

	public String getAmountunpay() {
		return amountunpay;
	}
}
