/*
 * Ad picture record: link and picture are read-write, status is write-only and adType is
 * read-only, reading 0 when unset.
 */
package com.gardarel.homepage.entity;

/**
 * 首页广告图
 */
public class HomePageAdPicEntity {
	private String link;
	private String picUrl;
	private int status;
	private int adType;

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

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAdType() {
		return adType;
	}
}
