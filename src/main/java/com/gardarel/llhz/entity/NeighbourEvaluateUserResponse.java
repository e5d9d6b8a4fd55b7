/*
 * Serializable record for one evaluated user: the evaluator's uuid, the publisher's nickname, the
 * item name, the current star rating, the apply and return times, and a list of attachments. It
 * has only plain accessors.
 */
package com.gardarel.llhz.entity;

import java.io.Serializable;
import java.util.List;

public class NeighbourEvaluateUserResponse implements Serializable {

	private static final long serialVersionUID = -3953851678351318521L;
	private String uuid;// 评价用户的uuid
	private String fmName;// 发布方的用户昵称
	private String name;// 申请中的藏品名称
	/**
	 * The star rating is held as a String rather than a number, so any arithmetic on it needs
	 * parsing first.
	 */
	private String totalStar;// 当前评价星级
	private long applyTime;
	private long returnTime;
	/**
	 * Null until setAttach is called; the getter hands back the same list object that was stored.
	 */
	private List<NeighbourAttachEntity> attach;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFmName() {
		return fmName;
	}

	public void setFmName(String fmName) {
		this.fmName = fmName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTotalStar() {
		return totalStar;
	}

	public void setTotalStar(String totalStar) {
		this.totalStar = totalStar;
	}

	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}

	public long getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(long returnTime) {
		this.returnTime = returnTime;
	}

	public List<NeighbourAttachEntity> getAttach() {
		return attach;
	}

	public void setAttach(List<NeighbourAttachEntity> attach) {
		this.attach = attach;
	}
}
