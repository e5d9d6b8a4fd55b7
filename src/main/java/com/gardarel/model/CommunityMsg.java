/*
 * Pairs a familyUuid and an allname string with an int memberCount, which reads 0 when it was
 * never set. Getters only.
 */
package com.gardarel.model;

/**
 * 家庭（住址）及其成员数
 */
public class CommunityMsg {
	private String familyUuid;
	private String allname;
	private int memberCount;

	public String getFamilyUuid() {
		return familyUuid;
	}

	public String getAllname() {
		return allname;
	}

	public int getMemberCount() {
		return memberCount;
	}
}
