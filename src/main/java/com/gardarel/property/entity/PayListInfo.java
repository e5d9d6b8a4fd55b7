/*
 * Holds one page of payment records as returned: a state code, the balance as text, and that
 * page's monthly payments.
 */
package com.gardarel.property.entity;

import java.util.List;

/**
 * 缴费记录一页
 */
public class PayListInfo {
	private int state;
	private String balance;
	private List<PaymentInfo> data;

	public int getState() {
		return state;
	}

	public String getBalance() {
		return balance;
	}

	public List<PaymentInfo> getData() {
		return data;
	}
}
