/*
 * Holds a reply's sourceUuid, sourceName, headShot, content and time as read-only strings. These
 * are ChatRecordMessage's sender fields, without its picture, read status or setters.
 */
package com.gardarel.model;

/**
 * 求助的一条回复
 */
public class Reply {
	private String sourceUuid;
	private String sourceName;
	private String headShot;
	private String content;
	private String time;

	public String getSourceUuid() {
		return sourceUuid;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getHeadShot() {
		return headShot;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
