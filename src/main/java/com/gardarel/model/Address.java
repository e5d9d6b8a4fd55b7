/*
 * Models one residence level by level: community, segment, building, unit and room, each with a
 * uuid and a name, plus an alias. Three parallel groups, prefixed s_, b_ and u_, each hold a sip
 * string, a doorControl int and a doorControlType int. Only open has a setter; every other field
 * is read through getters. A fixed serialVersionUID keeps serialized forms loadable while the
 * fields change compatibly.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 用户的一处住址（小区、分区、楼栋、单元、房间）及各级门禁
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fmUuid;
	private String communityUuid;
	private String communityName;
	private String segmentUuid;
	private String segmentName;
	private String buildingUuid;
	private String buildingName;
	private String unitUuid;
	private String unitName;
	private String roomUuid;
	private String roomName;
	private String alias;
	/**
	 * The s_, b_ and u_ prefixes line up across the sip, doorControl and doorControlType fields.
	 * Code must keep one prefix within a group when reading them.
	 */
	private String s_sip;
	private String b_sip;
	private String u_sip;
	/**
	 * The door-control values are plain ints and read 0 when they were never set.
	 */
	private int s_doorControl;
	private int s_doorControlType;
	private int b_doorControl;
	private int b_doorControlType;
	private int u_doorControl;
	private int u_doorControlType;
	private String m;
	private String b;
	private String f;
	private String r;
	private String d;
	private String n;
	private int time;
	/**
	 * The only mutable field. It starts false and changes only through setOpen.
	 */
	private boolean open;

	public String getFmUuid() {
		return fmUuid;
	}

	public String getCommunityUuid() {
		return communityUuid;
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

	public String getAlias() {
		return alias;
	}

	public String getS_sip() {
		return s_sip;
	}

	public String getB_sip() {
		return b_sip;
	}

	public String getU_sip() {
		return u_sip;
	}

	public int getS_doorControl() {
		return s_doorControl;
	}

	public int getS_doorControlType() {
		return s_doorControlType;
	}

	public int getB_doorControl() {
		return b_doorControl;
	}

	public int getB_doorControlType() {
		return b_doorControlType;
	}

	public int getU_doorControl() {
		return u_doorControl;
	}

	public int getU_doorControlType() {
		return u_doorControlType;
	}

	public String getM() {
		return m;
	}

	public String getB() {
		return b;
	}

	public String getF() {
		return f;
	}

	public String getR() {
		return r;
	}

	public String getD() {
		return d;
	}

	public String getN() {
		return n;
	}

	public int getTime() {
		return time;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
