/*
 * Holds one comment on a notice. Every value is a string as received; times stay text and ids are
 * not numbers. The setters fill it field by field, and the getters expose the text, time, avatar,
 * nickname and phone for display.
 */
package com.gardarel.bean;

/**
 * 通知评论，由 SLDataUtils 逐字段解析
 */
public class Comments {
	private String notice_id;
	private String user_id;
	private String comment;
	private String op_id;
	private String comment_state;
	/**
	 * A time kept as text. Sorting or comparing it needs parsing first.
	 */
	private String comment_dt;
	private String avatar_url;
	private String user_nickname;
	/**
	 * Has a getter but no setter here, so it stays null unless it is set some other way.
	 */
	private String phone;

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setOp_id(String op_id) {
		this.op_id = op_id;
	}

	public void setComment_state(String comment_state) {
		this.comment_state = comment_state;
	}

	public String getComment_dt() {
		return comment_dt;
	}

	public void setComment_dt(String comment_dt) {
		this.comment_dt = comment_dt;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getPhone() {
		return phone;
	}
}
