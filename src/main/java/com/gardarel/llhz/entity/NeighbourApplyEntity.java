/*
 * Serializable record of one application against a neighbour posting, with the same field names
 * and types as LlhzMemoEntity but as a separate class. It has only plain getters and setters, with
 * no checks, so unset strings stay null and unset numbers stay zero.
 */
package com.gardarel.llhz.entity;

import java.io.Serializable;

public class NeighbourApplyEntity implements Serializable{
	/**
	 * The fixed id differs from LlhzMemoEntity's, and the two classes are distinct types, so one
	 * cannot be read back as the other.
	 */
	private static final long serialVersionUID = 6961891775827497148L;
	private String neighbourUuid;
	private String applyUuid;
	private String applyMemberUuid;
	private String applyMemberName;
	private String applyMemberPhone;
	private String name;
	private String useTime;
	private long applyTime;
	private int end;
	private String note;

	public String getNeighbourUuid() {
		return neighbourUuid;
	}

	public void setNeighbourUuid(String neighbourUuid) {
		this.neighbourUuid = neighbourUuid;
	}

	public String getApplyUuid() {
		return applyUuid;
	}

	public void setApplyUuid(String applyUuid) {
		this.applyUuid = applyUuid;
	}

	public String getApplyMemberUuid() {
		return applyMemberUuid;
	}

	public void setApplyMemberUuid(String applyMemberUuid) {
		this.applyMemberUuid = applyMemberUuid;
	}

	public String getApplyMemberName() {
		return applyMemberName;
	}

	public void setApplyMemberName(String applyMemberName) {
		this.applyMemberName = applyMemberName;
	}

	public String getApplyMemberPhone() {
		return applyMemberPhone;
	}

	public void setApplyMemberPhone(String applyMemberPhone) {
		this.applyMemberPhone = applyMemberPhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
