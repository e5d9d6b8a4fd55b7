/*
 * Holds the logged-in user as a Serializable record, readable only through getters: ids and login
 * token, the voice and image servers, profile text, the home area and community, and counters. It
 * also holds the user's addresses. Until they are filled, the int fields stay 0 and the references
 * stay null.
 */
package com.gardarel.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 登录用户及其住址
 */
public class User implements Serializable {
	/**
	 * Fixed so that a serialized User stays readable after fields are added, as long as the class
	 * keeps this value.
	 */
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String uid;
	private String wifiId;
	private String authtoken;
	private String sip;
	private String imageServer;
	private String name;
	private String nickname;
	private String picurl;
	private int sex;
	private String signature;
	private String province;
	private String city;
	private String area;
	private String communityName;
	private String job;
	private String duty;
	private int totalStar;
	private int complainCount;
	/**
	 * This and the three int fields after it are numeric flags. What their values mean is decided
	 * by the code that reads them.
	 */
	private int isOwner;
	private int isShowAlias;
	private int isHasSecurityAnswer;
	private int recFmMsg;
	/**
	 * getAddresses returns this list itself rather than a copy, so a caller that adds or removes
	 * addresses changes this user. The list is null when none was set.
	 */
	private LinkedList<Address> addresses;

	public String getUuid() {
		return uuid;
	}

	public String getUid() {
		return uid;
	}

	public String getWifiId() {
		return wifiId;
	}

	public String getAuthtoken() {
		return authtoken;
	}

	public String getSip() {
		return sip;
	}

	public String getImageServer() {
		return imageServer;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPicurl() {
		return picurl;
	}

	public int getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getJob() {
		return job;
	}

	public String getDuty() {
		return duty;
	}

	public int getTotalStar() {
		return totalStar;
	}

	public int getComplainCount() {
		return complainCount;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public int getIsShowAlias() {
		return isShowAlias;
	}

	public int getIsHasSecurityAnswer() {
		return isHasSecurityAnswer;
	}

	public int getRecFmMsg() {
		return recFmMsg;
	}

	public LinkedList<Address> getAddresses() {
		return addresses;
	}
}
