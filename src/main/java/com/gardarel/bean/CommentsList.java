/*
 * One page of notice comments. It carries a finish flag and a comment_dt time beside the list, and
 * the list is held exactly as passed.
 */
package com.gardarel.bean;

import java.util.List;

/**
 * 一页通知评论
 */
public class CommentsList {
	/**
	 * An int that defaults to 0 until setFinish is called.
	 */
	private int finish;
	private String comment_dt;
	private List<Comments> list;

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public String getComment_dt() {
		return comment_dt;
	}

	public void setComment_dt(String comment_dt) {
		this.comment_dt = comment_dt;
	}

	public List<Comments> getList() {
		return list;
	}

	public void setList(List<Comments> list) {
		this.list = list;
	}
}
