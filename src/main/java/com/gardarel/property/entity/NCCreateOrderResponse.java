/*
 * Serializable holder for three string values: alipay_account, the order number docno and the
 * notify_url, each with a plain getter and setter.
 */
package com.gardarel.property.entity;

import java.io.Serializable;

public class NCCreateOrderResponse implements Serializable {
	
	/**
	 * Fixed so that serialized instances still match this class when its members change
	 * compatibly.
	 */
	private static final long serialVersionUID = -5035909389409963019L;
	private String alipay_account;
    // 订单编号
	private String docno;
    // 异步通知地址
	private String notify_url;

	public String getAlipay_account() {
		return alipay_account;
	}


	public void setAlipay_account(String alipay_account) {
		this.alipay_account = alipay_account;
	}


	public String getDocno() {
		return docno;
	}


	public void setDocno(String docno) {
		this.docno = docno;
	}


	public String getNotify_url() {
		return notify_url;
	}


	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
 
	
}
