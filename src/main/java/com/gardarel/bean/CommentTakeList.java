/*
 * Holds scmt_id, pscmt_id, user_id, author_id and admin_id as strings, the comment text with its
 * state and time, two nickname fields, and an int share_id. Each field has a plain getter and
 * setter, and none is validated.
 */
package com.gardarel.bean;

public class CommentTakeList {
	private String scmt_id;
	private String pscmt_id;
	private String user_id;
	/**
	 * The comment text is stored as given, with no trimming or length limit.
	 */
	private String comment;
	private String author_id;
	private String admin_id;
	private String comment_state;
	/**
	 * comment_dt is kept as text, not as a parsed time.
	 */
	private String comment_dt;
	/**
	 * share_id is the only numeric field, so an unset value reads 0 instead of null, unlike every
	 * other field here.
	 */
	private int share_id;//分享id
	private String user_nickname;//用户昵称
	private String author_nickname;//作者昵称
	public String getScmt_id() {
		return scmt_id;
	}
	public void setScmt_id(String scmt_id) {
		this.scmt_id = scmt_id;
	}
	public String getPscmt_id() {
		return pscmt_id;
	}
	public void setPscmt_id(String pscmt_id) {
		this.pscmt_id = pscmt_id;
	}
	public String getUser_id() {
		return user_id;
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
	public String getAuthor_id() {
		return author_id;
	}
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public String getAdmin_id() {
		return admin_id;
	}
	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}
	public String getComment_state() {
		return comment_state;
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
	public int getShare_id() {
		return share_id;
	}
	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getAuthor_nickname() {
		return author_nickname;
	}
	public void setAuthor_nickname(String author_nickname) {
		this.author_nickname = author_nickname;
	}
	
}
