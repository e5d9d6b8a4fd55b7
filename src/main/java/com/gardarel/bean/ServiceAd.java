/*
 * Serializable holder for one ad record of eight string fields and two int fields, each with a
 * plain getter and setter and no validation.
 */
package com.gardarel.bean;

import java.io.Serializable;

public class ServiceAd implements Serializable {
	/**
	 * The id is explicit, so adding or removing fields does not change it by itself; when an older
	 * stream is read, fields it lacks get their default values.
	 */
	private static final long serialVersionUID = 3887872290209303922L;
	/**
	 * ad_id is a String here, unlike the Integer id in FamilyAd, so the two can't be compared
	 * without converting one of them.
	 */
	private String ad_id;
	private String ad_type;
	private String ad_val;
	private String ad_title;
	private String ad_attach;
	/**
	 * ad_idx is held as text, so if it is sorted as strings, 10 comes before 9 unless the caller
	 * parses it.
	 */
	private String ad_idx;
	private String ad_state;
	private String ad_dt;
	/**
	 * link_type and location_id are ints that read 0 until set, which can't be told apart from a
	 * stored 0.
	 */
	private int link_type;
	private int location_id;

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

	public int getLink_type() {
		return link_type;
	}

	public void setLink_type(int link_type) {
		this.link_type = link_type;
	}

	public int getLocation_id() {
		return location_id;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

}
