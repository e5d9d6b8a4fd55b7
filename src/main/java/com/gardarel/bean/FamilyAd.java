/*
 * Plain mutable holder for one ad entry: each getter and setter reads or replaces its private
 * field directly, with no checks, copying or defaults, so every field stays null until set.
 */
package com.gardarel.bean;

public class FamilyAd {
	private String ad_val;
	private String ad_attach;
	/**
	 * Boxed Integer, so an unset id reads back as null rather than 0, and code that unboxes it
	 * must check for null first.
	 */
	private Integer ad_id;//id
	private String imageUrl;
	private String ad_title;
	private String ad_dt;
	/**
	 * Kept as text rather than a boolean, so what it means depends on the string the caller
	 * stores.
	 */
	private String is_link;
	/**
	 * Holds the reference it is given, not a copy, so a change made through either reference shows
	 * through the other.
	 */
	private CommunityNotice notice;

	public CommunityNotice getNotice() {
		return notice;
	}
	public void setNotice(CommunityNotice notice) {
		this.notice = notice;
	}
	public String getIs_link() {
		return is_link;
	}
	public void setIs_link(String is_link) {
		this.is_link = is_link;
	}
	public String getAd_dt() {
		return ad_dt;
	}
	public void setAd_dt(String ad_dt) {
		this.ad_dt = ad_dt;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getAd_val() {
		return ad_val;
	}
	public void setAd_val(String ad_val) {
		this.ad_val = ad_val;
	}
	public Integer getAd_id() {
		return ad_id;
	}
	public void setAd_id(Integer ad_id) {
		this.ad_id = ad_id;
	}
	public String getAd_title() {
		return ad_title;
	}
	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}
	public String getAd_attach() {
		return ad_attach;
	}
	public void setAd_attach(String ad_attach) {
		this.ad_attach = ad_attach;
	}
	
}
