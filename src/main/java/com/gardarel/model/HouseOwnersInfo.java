/*
 * Describes one room by its uuid, the names of its community, segment, building, unit and room,
 * nc_house_id, a totalprice string and a list of Member objects. Serializing it also serializes
 * each Member in that list, since Member is Serializable.
 */
package com.gardarel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房屋及其业主
 */
public class HouseOwnersInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String roomUuid;
	private String communityName;
	private String segmentName;
	private String buildingName;
	private String unitName;
	private String roomName;
	private String nc_house_id;
	/**
	 * totalprice is a String, so it must be parsed before any arithmetic.
	 */
	private String totalprice;
	/**
	 * May be null. getMembers returns this same list, so changes made through it alter this
	 * object.
	 */
	private ArrayList<Member> members;

	public String getRoomUuid() {
		return roomUuid;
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

	public String getNc_house_id() {
		return nc_house_id;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public ArrayList<Member> getMembers() {
		return members;
	}
}
