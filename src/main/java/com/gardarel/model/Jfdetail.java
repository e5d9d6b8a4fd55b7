/*
 * One entry as info, score and createDate strings. score must be parsed before any arithmetic.
 */
package com.gardarel.model;

/**
 * 积分明细
 */
public class Jfdetail {
	private String info;
	private String score;
	private String createDate;

	public String getInfo() {
		return info;
	}

	public String getScore() {
		return score;
	}

	public String getCreateDate() {
		return createDate;
	}
}
