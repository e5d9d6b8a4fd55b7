/*
 * Holds an advert's uuid, link, picUrl and status. Each has a getter and a setter, and the setters
 * do no checks.
 */
package com.gardarel.model;

/**
 * 广告
 */
public class AdvertModel {
	private String uuid;
	private String link;
	private String picUrl;
	/**
	 * An int code that reads 0 when it was never set.
	 */
	private int status;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
