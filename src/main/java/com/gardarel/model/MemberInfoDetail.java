/*
 * Gathers name, phone, idCard, province, city and area, the five address name levels from
 * community to room, and an identity name. All of them are read-only strings.
 */
package com.gardarel.model;

/**
 * 家庭成员详情
 */
public class MemberInfoDetail {
	private String name;
	private String phone;
	private String idCard;
	private String province;
	private String city;
	private String area;
	private String communityName;
	private String segmentName;
	private String buildingName;
	private String unitName;
	private String roomName;
	/**
	 * The getter keeps the field's mixed underscore spelling, getFamily_members_identity_Name, so
	 * callers must use exactly that name.
	 */
	private String family_members_identity_Name;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getIdCard() {
		return idCard;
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

	public String getSegmentName() {
		return segmentName;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getFamily_members_identity_Name() {
		return family_members_identity_Name;
	}
}
