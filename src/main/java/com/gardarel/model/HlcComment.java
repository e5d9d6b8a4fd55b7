/*
 * Holds a comment's nickname, headShot, comment text and time as read-only strings. Unlike Reply
 * it carries no source uuid.
 */
package com.gardarel.model;

/**
 * 社区新闻的一条评论
 */
public class HlcComment {
	private String nickname;
	private String headShot;
	private String comment;
	private String time;

	public String getNickname() {
		return nickname;
	}

	public String getHeadShot() {
		return headShot;
	}

	public String getComment() {
		return comment;
	}

	public String getTime() {
		return time;
	}
}
