/*
 * One record: a deviceName string, an int deviceType code and createdTime as a long. Getters only.
 */
package com.gardarel.model;

/**
 * 登录记录
 */
public class LoginData {
	private String deviceName;
	private int deviceType;
	private long createdTime;

	public String getDeviceName() {
		return deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public long getCreatedTime() {
		return createdTime;
	}
}
