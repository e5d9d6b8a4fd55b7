/*
 * Mutable holder of sixteen string fields that describe one news or notice entry, each paired with
 * a getter and setter that pass the reference in or out unchanged; no method validates or parses a
 * field or derives one from another, so every field stays null until set.
 */
package com.gardarel.bean;

public class RelatedNews {
	private String notice_id;
	private String notice_title;
	private String notice_url;
	private String notice_desc;
	/**
	 * notice_attach and imageUrl are independent fields; setting one does not fill the other.
	 */
	private String notice_attach;
	private String imageUrl;
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * notice_dt, and act_eddt below, are held as text; nothing here parses or compares them.
	 */
	private String notice_dt;
	private String area_id;
	private String notice_state;
	private String notice_type;
	/**
	 * reader_num is a String, so counting or sorting by it needs the caller to parse it, and an
	 * unset value reads as null, not 0.
	 */
	private String reader_num;
	private String admin_id;
	private String dept_name;
	/**
	 * key_id and admin_id are opaque strings here, and no lookup is done on them.
	 */
	private String key_id;
	/**
	 * is_func is kept as text rather than a boolean, so callers compare its string value.
	 */
	private String is_func;
	private String act_eddt;
	
	public String getNotice_id() {
		return notice_id;
	}
	
	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public String getNotice_url() {
		return notice_url;
	}

	public void setNotice_url(String notice_url) {
		this.notice_url = notice_url;
	}

	public String getNotice_desc() {
		return notice_desc;
	}

	public void setNotice_desc(String notice_desc) {
		this.notice_desc = notice_desc;
	}

	public String getNotice_attach() {
		return notice_attach;
	}

	public void setNotice_attach(String notice_attach) {
		this.notice_attach = notice_attach;
	}

	public String getNotice_dt() {
		return notice_dt;
	}

	public void setNotice_dt(String notice_dt) {
		this.notice_dt = notice_dt;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getNotice_state() {
		return notice_state;
	}

	public void setNotice_state(String notice_state) {
		this.notice_state = notice_state;
	}

	public String getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(String notice_type) {
		this.notice_type = notice_type;
	}

	public String getReader_num() {
		return reader_num;
	}

	public void setReader_num(String reader_num) {
		this.reader_num = reader_num;
	}

	public String getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public String getIs_func() {
		return is_func;
	}

	public void setIs_func(String is_func) {
		this.is_func = is_func;
	}

	public String getAct_eddt() {
		return act_eddt;
	}

	public void setAct_eddt(String act_eddt) {
		this.act_eddt = act_eddt;
	}
}
