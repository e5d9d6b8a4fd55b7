/*
 * Holds one comment as four strings: fmName, content, time and headShot. They have getters only;
 * nothing here assigns them.
 */
package com.gardarel.llhz.entity;

/**
 * 联联互助物品的一条评论
 */
public class LlhzGoodsCommentsEntity {
	private String fmName;
	private String content;
	private String time;
	private String headShot;

	public String getFmName() {
		return fmName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getHeadShot() {
		return headShot;
	}
}
