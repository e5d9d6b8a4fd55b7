/*
 * Pair of strings naming one step of an address choice: its id and which level it is.
 */
package com.gardarel.bean;

/**
 * 选择住址时的一级（小区、区、栋、单元或房）
 */
public class UserAddressInfo {
	private String id;
	private String level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
