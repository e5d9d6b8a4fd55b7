/*
 * Mutable holder of eight string fields for one shared post, each read and written through a plain
 * getter and setter with no checks, so every field is null until set.
 */
package com.gardarel.bean;

public class ShareBean {
	private String share_id;
	private String user_nickname;
	/**
	 * share_attach and imageUrl are separate fields; nothing here derives one from the other.
	 */
	private String share_attach;
	/**
	 * user_tel is kept as given, with no format check.
	 */
	private String user_tel;
	private String share_desc;
	/**
	 * share_dt is stored as given, with no parsing or formatting done here.
	 */
	private String share_dt;
	private String imageUrl;
	/**
	 * is_top is text, not a boolean, so callers decide which strings count as set.
	 */
	private String is_top;
	public String getIs_top() {
		return is_top;
	}
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
	public String getShare_id() {
		return share_id;
	}
	public void setShare_id(String share_id) {
		this.share_id = share_id;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getShare_attach() {
		return share_attach;
	}
	public void setShare_attach(String share_attach) {
		this.share_attach = share_attach;
	}
	public String getUser_tel() {
		return user_tel;
	}
	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}
	public String getShare_desc() {
		return share_desc;
	}
	public void setShare_desc(String share_desc) {
		this.share_desc = share_desc;
	}
	public String getShare_dt() {
		return share_dt;
	}
	public void setShare_dt(String share_dt) {
		this.share_dt = share_dt;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
