/*
 * Records one application message: uuid, source uuid and name, community name, time, and two int
 * codes, status and readStatus.
 */
package com.gardarel.model;

/**
 * 入驻申请消息
 */
public class ApplymsgInfo {
	private String uuid;
	private String sourceUuid;
	private String sourceName;
	private String communitiesName;
	private String time;
	/**
	 * Only status and readStatus have setters, so these two codes can change on a held object
	 * while the ids, names and time stay fixed.
	 */
	private int status;
	private int readStatus;

	public String getUuid() {
		return uuid;
	}

	public String getSourceUuid() {
		return sourceUuid;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getCommunitiesName() {
		return communitiesName;
	}

	public String getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
}
