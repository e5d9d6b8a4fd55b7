package com.gardarel.model;

/**
 * 可视对讲的 SIP 号
 */
public class UsersipInfo {
	private String sip;

	public String getSip() {
		return sip;
	}
}
