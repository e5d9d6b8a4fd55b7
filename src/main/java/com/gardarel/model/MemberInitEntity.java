/*
 * Holds uid and wifiId strings, both read through getters only.
 */
package com.gardarel.model;

/**
 * 会员初始化结果
 */
public class MemberInitEntity {
	private String uid;
	private String wifiId;

	public String getUid() {
		return uid;
	}

	public String getWifiId() {
		return wifiId;
	}
}
