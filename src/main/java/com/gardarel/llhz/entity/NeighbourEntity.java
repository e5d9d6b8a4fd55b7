/*
 * Carries one listed item: its ids and text, category, condition, owner fields, borrow date and
 * time, counters and a list of attachments. Only isCollect, isCommend and commendNum have setters;
 * every other field is read through getters. Java serialization writes the whole graph, including
 * every NeighbourAttachEntity in attach.
 */
package com.gardarel.llhz.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联联互助物品（可借物品或求借）
 */
public class NeighbourEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String name;
	private String content;
	private String categoryUuid;
	private String categoryName;
	private String newOld;
	private String useTime;
	private String time;
	/**
	 * state, isOnline, isCollect and isCommend are stored as ints rather than booleans, so callers
	 * compare them against numeric codes.
	 */
	private int state;
	private int isOnline;
	private int isCollect;
	private int isCommend;
	/**
	 * setCommendNum and setIsCommend are separate calls, and nothing here keeps the count and the
	 * flag in step.
	 */
	private long commendNum;
	private long commentNum;
	private String fmUuid;
	private String fmName;
	private String headShot;
	private String borrowDate;
	private String borrowTime;
	/**
	 * May be null when never set. getAttach returns this same list, not a copy, so changes made
	 * through it alter the entity.
	 */
	private ArrayList<NeighbourAttachEntity> attach;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getCategoryUuid() {
		return categoryUuid;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getNewOld() {
		return newOld;
	}

	public String getUseTime() {
		return useTime;
	}

	public String getTime() {
		return time;
	}

	public int getState() {
		return state;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getIsCommend() {
		return isCommend;
	}

	public void setIsCommend(int isCommend) {
		this.isCommend = isCommend;
	}

	public long getCommendNum() {
		return commendNum;
	}

	public void setCommendNum(long commendNum) {
		this.commendNum = commendNum;
	}

	public long getCommentNum() {
		return commentNum;
	}

	public String getFmUuid() {
		return fmUuid;
	}

	public String getFmName() {
		return fmName;
	}

	public String getHeadShot() {
		return headShot;
	}

	public String getBorrowDate() {
		return borrowDate;
	}

	public String getBorrowTime() {
		return borrowTime;
	}

	public ArrayList<NeighbourAttachEntity> getAttach() {
		return attach;
	}
}
