/*
 * Holds three int counters for a notice. Each reads 0 until set, so 0 cannot tell "none" from "not
 * received".
 */
package com.gardarel.bean;

/**
 * 通知的报名数、点赞数、阅读数
 */
public class Num {
	private int act_num;
	private int like_num;
	private int reader_num;

	public void setAct_num(int act_num) {
		this.act_num = act_num;
	}

	public void setLike_num(int like_num) {
		this.like_num = like_num;
	}

	public void setReader_num(int reader_num) {
		this.reader_num = reader_num;
	}

	public int getAct_num() {
		return act_num;
	}

	public int getLike_num() {
		return like_num;
	}

	public int getReader_num() {
		return reader_num;
	}
}
