/*
 * Two int counts, likeNum and addNum, each 0 when never set. Getters only.
 */
package com.gardarel.model;

/**
 * 社区活动的感兴趣人数和报名人数
 */
public class HlcActivityIntrested {
	private int likeNum;
	private int addNum;

	public int getLikeNum() {
		return likeNum;
	}

	public int getAddNum() {
		return addNum;
	}
}
