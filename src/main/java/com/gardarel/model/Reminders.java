/*
 * Holds uuid, phone and alert strings, each with a setter.
 */
package com.gardarel.model;

/**
 * 推送提醒
 */
public class Reminders {
	private String uuid;
	private String phone;
	/**
	 * alert has no getter in this class, so it is only ever written, through setAlert.
	 */
	private String alert;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}
}
