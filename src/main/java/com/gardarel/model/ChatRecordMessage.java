/*
 * Carries one private message as strings: sender uuid, name and headShot, content, picUrl,
 * createdTime, time and readStatus.
 */
package com.gardarel.model;

/**
 * 私信消息
 */
public class ChatRecordMessage {
	private String sourceUuid;
	private String sourceName;
	private String headShot;
	private String content;
	/**
	 * picUrl is the only field with no setter. Every other field here can be replaced through its
	 * setter.
	 */
	private String picUrl;
	/**
	 * createdTime and time are separate strings, and nothing in this class derives one from the
	 * other.
	 */
	private String createdTime;
	private String time;
	/**
	 * Unlike the int readStatus in ApplymsgInfo, this one is a String, so checks on it need string
	 * equality.
	 */
	private String readStatus;

	public String getSourceUuid() {
		return sourceUuid;
	}

	public void setSourceUuid(String sourceUuid) {
		this.sourceUuid = sourceUuid;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getHeadShot() {
		return headShot;
	}

	public void setHeadShot(String headShot) {
		this.headShot = headShot;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}
}
