/*
 * Carries one ad record as nine string fields with plain getters and setters. No setter checks or
 * converts its value, so every field, including those holding ids, positions and times, stays text
 * and reads null until set.
 */
package com.gardarel.bean;

public class AdList {
	private String ad_id;//广告id
	private String ad_type;//广告类型
	private String ad_val;//广告内容
	private String ad_title;//广告标题
	private String ad_attach;//广告附加属性
	private String ad_idx;//广告展示位置
	private String ad_state;//广告状态
	/**
	 * ad_dt keeps the time as text; nothing in this class parses or orders it.
	 */
	private String ad_dt;//广告创建时间
	/**
	 * link_type is likewise a plain string with no fixed set of values checked here.
	 */
	private String link_type;
	public String getAd_id() {
		return ad_id;
	}
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}
	public String getAd_val() {
		return ad_val;
	}
	public void setAd_val(String ad_val) {
		this.ad_val = ad_val;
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
	public String getAd_idx() {
		return ad_idx;
	}
	public void setAd_idx(String ad_idx) {
		this.ad_idx = ad_idx;
	}
	public String getAd_state() {
		return ad_state;
	}
	public void setAd_state(String ad_state) {
		this.ad_state = ad_state;
	}
	public String getAd_dt() {
		return ad_dt;
	}
	public void setAd_dt(String ad_dt) {
		this.ad_dt = ad_dt;
	}
	public String getLink_type() {
		return link_type;
	}
	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}
}
