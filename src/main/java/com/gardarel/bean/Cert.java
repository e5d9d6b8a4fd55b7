/*
 * Serializable holder of a start time and an end time as longs, plus isUsed and house_id as ints,
 * with plain accessors. No check ties endTime to startTime.
 */
package com.gardarel.bean;

import java.io.Serializable;

public class Cert implements Serializable{
	private long startTime;//开启时间
	private long endTime;//结束时间
	private int isUsed;//是否占用
	private int 	house_id;
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public int getIsUsed() {
		return isUsed;
	}
	
	public int getHouse_id() {
		return house_id;
	}
	public void setHouse_id(int house_id) {
		this.house_id = house_id;
	}
	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	
}
