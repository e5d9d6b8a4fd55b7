/*
 * A uuid and name pair, read through getters only.
 */
package com.gardarel.model;

/**
 * 小区的一项
 */
public class CommunityItem {
	private String uuid;
	private String name;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}
}
