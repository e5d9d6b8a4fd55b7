/*
 * Serializable string holder for one message; each of its eight fields is public and also has a
 * getter and setter, so direct access and the accessors read and write the same value.
 */
package com.gardarel.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and forms serialized earlier then no longer load.
 */
public class MessageInfo implements Serializable {
	/**
	 * Because these fields are public, they can be changed without going through the setters, so
	 * no rule can ever rest on the setters alone.
	 */
	public String sms_content;
	public String sms_id;
	public String notice_id;
	public String sms_dt;
	public String units_id;
	public String sms_type;
	public String sms_title;
	/**
	 * imageUrl, like every other field here, stays null until set.
	 */
	public String imageUrl;
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getSms_id() {
		return sms_id;
	}
	public void setSms_id(String sms_id) {
		this.sms_id = sms_id;
	}
	
	public String getSms_title() {
		return sms_title;
	}
	public void setSms_title(String sms_title) {
		this.sms_title = sms_title;
	}
	public String getSms_content() {
		return sms_content;
	}
	public void setSms_content(String sms_content) {
		this.sms_content = sms_content;
	}
	public String getNotice_id() {
		return notice_id;
	}
	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}
	public String getSms_dt() {
		return sms_dt;
	}
	public void setSms_dt(String sms_dt) {
		this.sms_dt = sms_dt;
	}
	public String getUnits_id() {
		return units_id;
	}
	public void setUnits_id(String units_id) {
		this.units_id = units_id;
	}
	public String getSms_type() {
		return sms_type;
	}
	public void setSms_type(String sms_type) {
		this.sms_type = sms_type;
	}
}
