/*
 * Holds the five name levels of an address, community to room, plus an alias. Unlike Address it
 * keeps names only, with no uuid for any level, and it has getters only.
 */
package com.gardarel.model;

/**
 * 门牌别名
 */
public class DoorplateAlias {
	private String communityName;
	private String segmentName;
	private String buildingName;
	private String unitName;
	private String roomName;
	private String alias;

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

	public String getAlias() {
		return alias;
	}
}
