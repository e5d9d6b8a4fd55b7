/*
 * Holds uuid, title and des strings. Each has a plain getter and setter pair with no checks.
 */
package com.gardarel.model;

/**
 * 生活分享话题分类
 */
public class LifeShareTalk {
	private String uuid;
	private String title;
	private String des;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
