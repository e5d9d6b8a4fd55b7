/*
 * A uuid and name pair, read through getters only.
 */
package com.gardarel.model;

/**
 * 家庭成员身份
 */
public class Identity {
	private String uuid;
	private String name;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}
}
