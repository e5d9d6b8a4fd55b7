/*
 * Pairs a familyMembersUuid with a name, both read through getters only.
 */
package com.gardarel.model;

/**
 * 接听呼叫的家庭成员
 */
public class MemAnswerEntity {
	private String familyMembersUuid;
	private String name;

	public String getFamilyMembersUuid() {
		return familyMembersUuid;
	}

	public String getName() {
		return name;
	}
}
