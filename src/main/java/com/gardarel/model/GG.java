/*
 * Holds one notice or topic: uuid, type, title, content, time and headShot, fields prefixed pm and
 * pmFm, nine picture fields, readed, commentsCount and collected. readed is the only field with a
 * setter. photoList starts as an empty list rather than null.
 */
package com.gardarel.model;

import java.util.ArrayList;

/**
 * 公告或话题
 */
public class GG {
	private String uuid;
	private String type;
	private String title;
	private String content;
	private String time;
	private String headShot;
	private String pmUuid;
	private String pmName;
	private String pmFmUuid;
	private String pmFmName;
	/**
	 * The pictures sit in nine numbered fields, picUrl then picUrl2 to picUrl9, apart from
	 * photoList. Nothing here copies from one to the other.
	 */
	private String picUrl;
	private String picUrl2;
	private String picUrl3;
	private String picUrl4;
	private String picUrl5;
	private String picUrl6;
	private String picUrl7;
	private String picUrl8;
	private String picUrl9;
	/**
	 * An int code, and the one value in this class that can be changed after creation, through
	 * setReaded.
	 */
	private int readed;
	private int commentsCount;
	private boolean collected;
	/**
	 * Returned by reference: a caller that adds to the list changes this object's photo list.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();

	public String getUuid() {
		return uuid;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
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

	public String getPmUuid() {
		return pmUuid;
	}

	public String getPmName() {
		return pmName;
	}

	public String getPmFmUuid() {
		return pmFmUuid;
	}

	public String getPmFmName() {
		return pmFmName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPicUrl2() {
		return picUrl2;
	}

	public String getPicUrl3() {
		return picUrl3;
	}

	public String getPicUrl4() {
		return picUrl4;
	}

	public String getPicUrl5() {
		return picUrl5;
	}

	public String getPicUrl6() {
		return picUrl6;
	}

	public String getPicUrl7() {
		return picUrl7;
	}

	public String getPicUrl8() {
		return picUrl8;
	}

	public String getPicUrl9() {
		return picUrl9;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public boolean isCollected() {
		return collected;
	}

	public ArrayList<String> getPhotoList() {
		return photoList;
	}
}
