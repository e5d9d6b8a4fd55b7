/*
 * Wraps a list of HomePageCommentTakeList entries with comment_dt and finish strings. getList
 * returns the stored list itself and setList keeps the caller's list, so changes made through
 * either reference are shared.
 */
package com.gardarel.bean;

import java.util.List;

public class CommentTake {
	private String comment_dt;
	private String finish;
	private List<HomePageCommentTakeList> list;

	public List<HomePageCommentTakeList> getList() {
		return list;
	}

	public void setList(List<HomePageCommentTakeList> list) {
		this.list = list;
	}

	public String getComment_dt() {
		return comment_dt;
	}

	public void setComment_dt(String comment_dt) {
		this.comment_dt = comment_dt;
	}

	public String getFinish() {
		return finish;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}
}
