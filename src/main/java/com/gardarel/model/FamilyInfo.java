/*
 * Describes a home as a detailInfo string and a community name. Segment, building, unit and room
 * each follow as a uuid and name pair, all read through getters.
 */
package com.gardarel.model;

/**
 * 家庭住址
 */
public class FamilyInfo {
	private String detailInfo;
	/**
	 * The community has a name but no uuid here, while each lower level has both. So the community
	 * can only be matched by name from this object.
	 */
	private String communityName;
	private String segmentUuid;
	private String segmentName;
	private String buildingUuid;
	private String buildingName;
	private String unitUuid;
	private String unitName;
	private String roomUuid;
	private String roomName;

	public String getDetailInfo() {
		return detailInfo;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getSegmentUuid() {
		return segmentUuid;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public String getBuildingUuid() {
		return buildingUuid;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public String getUnitUuid() {
		return unitUuid;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getRoomUuid() {
		return roomUuid;
	}

	public String getRoomName() {
		return roomName;
	}
}
