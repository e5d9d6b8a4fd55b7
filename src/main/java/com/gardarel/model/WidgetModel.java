/*
 * Serializable cache entry for a home-screen widget: a code string, community and door names, an
 * index position and an alias. Serializable lets it be stored and restored as a whole.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 小部件本地缓存实体类
 */
public class WidgetModel implements Serializable {
	private static final long serialVersionUID = 3436168351790096252L;
	/**
	 * Stored as an opaque string; this class neither builds nor checks it.
	 */
	private String qrcodeStr;// 方案6编号
	private String commName;// 小区名称
	private String doorName;// 门名称
	/**
	 * Defaults to 0 when never set, which cannot be told apart from a real first position.
	 */
	private int position;// 索引位置
	private String aliasName;// 别名

	public String getQrcodeStr() {
		return qrcodeStr;
	}

	public void setQrcodeStr(String qrcodeStr) {
		this.qrcodeStr = qrcodeStr;
	}

	public String getCommName() {
		return commName;
	}

	public void setCommName(String commName) {
		this.commName = commName;
	}

	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

}
