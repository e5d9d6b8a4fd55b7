/*
 * Holds uuid, name and allinfo strings with getters only; nothing here assigns them.
 */
package com.gardarel.model;

/**
 * 可加入的小区
 */
public class CommunityInfo {
	private String uuid;
	private String name;
	private String allinfo;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getAllinfo() {
		return allinfo;
	}
}
