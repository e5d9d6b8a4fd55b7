/*
 * String holder for one comment entry that records both the commenting user and the user it
 * answers; each field is read and written through a plain getter and setter and is null until set.
 */
package com.gardarel.bean;

public class NoticeEvaluate
{
	private String fmName;//当前用户名称
	private String fmUuid;//当前用户id
	private String pmFmName;//上级用户名称
	private String pmFmUuid;//上级用户id
	private String uuid;//评论id
	/**
	 * headShot is stored as given; nothing here fetches or checks it.
	 */
	private String headShot;
	
	public String getPmFmUuid() {
		return pmFmUuid;
	}

	public void setPmFmUuid(String pmFmUuid) {
		this.pmFmUuid = pmFmUuid;
	}

	public String getPmFmName() {
		return pmFmName;
	}

	public void setPmFmName(String pmFmName) {
		this.pmFmName = pmFmName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFmUuid() {
		return fmUuid;
	}

	public void setFmUuid(String fmUuid) {
		this.fmUuid = fmUuid;
	}

	public String getFmName()
	{
		return fmName;
	}

	public void setFmName(String fmName)
	{
		this.fmName = fmName;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	/**
	 * Declared after the accessors that use them; in Java the order of fields within a class
	 * doesn't affect access, so moving them changes nothing.
	 */
	private String content;
	/**
	 * time is free text, with no parsing done here.
	 */
	private String time;

	public String getHeadShot()
	{
		return headShot;
	}

	public void setHeadShot(String headShot)
	{
		this.headShot = headShot;
	}
}
