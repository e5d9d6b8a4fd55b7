/*
 * Holds one reply under a share. It has two parallel sets of person fields: id, name, avatar and
 * "from" under the user_ prefix, and the same under the author_ prefix. Every value is a string
 * except share_id, and the record is filled field by field.
 */
package com.gardarel.bean;

import java.util.List;

/**
 * 分享下的一条评论（回复），由 SLDataUtils 逐字段解析
 */
public class HomePageCommentTakeList {
	/**
	 * Reply ids are strings, so compare them with equals, not ==.
	 */
	private String scmt_id;
	/**
	 * An int, matching the type of share_id in CommunityShareList.
	 */
	private int share_id;
	private String pscmt_id;
	private String user_id;
	private String comment;
	private String author_id;
	/**
	 * The two "from" fields are strings, and their meaning is not set by this class.
	 */
	private String user_from;
	private String author_from;
	private String admin_id;
	private String comment_state;
	/**
	 * A time kept as text.
	 */
	private String comment_dt;
	private String user_name;
	private String user_avatar_url;
	private String author_name;
	private String author_avatar_url;
	/**
	 * Despite its name, it holds ReplyPicture records, not a url. The list is the type
	 * MyGridPrictureAdapter takes, and it is null until set.
	 */
	private List<ReplyPicture> imageUrl;

	public String getScmt_id() {
		return scmt_id;
	}

	public void setScmt_id(String scmt_id) {
		this.scmt_id = scmt_id;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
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

	public String getUser_from() {
		return user_from;
	}

	public void setUser_from(String user_from) {
		this.user_from = user_from;
	}

	public String getAuthor_from() {
		return author_from;
	}

	public void setAuthor_from(String author_from) {
		this.author_from = author_from;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar_url() {
		return user_avatar_url;
	}

	public void setUser_avatar_url(String user_avatar_url) {
		this.user_avatar_url = user_avatar_url;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public void setAuthor_avatar_url(String author_avatar_url) {
		this.author_avatar_url = author_avatar_url;
	}

	/**
	 * Returns the same list object, so changes made through it change this reply.
	 */
	public List<ReplyPicture> getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(List<ReplyPicture> imageUrl) {
		this.imageUrl = imageUrl;
	}
}
