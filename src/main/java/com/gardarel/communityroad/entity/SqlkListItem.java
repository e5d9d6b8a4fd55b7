/*
 * Serializable road-condition snapshot of a name, a picture address and a time; only the time can
 * be changed afterwards.
 */
package com.gardarel.communityroad.entity;

import java.io.Serializable;

/**
 * 社区路况（监控截图）
 */
public class SqlkListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String pic_url;
	private String time;

	public String getName() {
		return name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
