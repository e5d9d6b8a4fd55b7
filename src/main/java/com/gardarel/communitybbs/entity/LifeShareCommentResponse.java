/*
 * Serializable, read-only reply to a post: id, author id and name, text, time and nine picture
 * paths in separate fields. With no setters or constructor, values arrive only through means that
 * write private fields directly, such as deserialization.
 */
package com.gardarel.communitybbs.entity;

import java.io.Serializable;

/**
 * 生活分享帖子的一条回复
 */
public class LifeShareCommentResponse implements Serializable {
	/**
	 * Kept fixed so replies serialized inside a post's reply list still read back after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String pmFmUuid;
	private String pmFmName;
	private String content;
	private String time;
	private String picUrl;
	private String picUrl2;
	private String picUrl3;
	private String picUrl4;
	private String picUrl5;
	private String picUrl6;
	private String picUrl7;
	private String picUrl8;
	private String picUrl9;

	public String getUuid() {
		return uuid;
	}

	public String getPmFmUuid() {
		return pmFmUuid;
	}

	public String getPmFmName() {
		return pmFmName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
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
}
