/*
 * An info text and a score, both strings, read through getters only.
 */
package com.gardarel.model;

/**
 * 积分规则
 */
public class Jfgz {
	private String info;
	private String score;

	public String getInfo() {
		return info;
	}

	public String getScore() {
		return score;
	}
}
