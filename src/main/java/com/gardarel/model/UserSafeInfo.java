/*
 * Holds a user's account security details: the account uuid, a lock flag as an int, the last
 * device's id and name, and the last time as a long.
 */
package com.gardarel.model;

/**
 * 账号安全信息
 */
public class UserSafeInfo {
	private String uuid;
	private int isLocked;
	private String lastDevice;
	private String deviceName;
	private long lastTime;

	public String getUuid() {
		return uuid;
	}

	public int getIsLocked() {
		return isLocked;
	}

	public String getLastDevice() {
		return lastDevice;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public long getLastTime() {
		return lastTime;
	}
}
