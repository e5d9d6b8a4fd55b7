/*
 * Extends the bean MemberInfo with private uuid, name and phone fields, each read through its own
 * getter.
 */
package com.gardarel.model;

/**
 * 家庭成员，在 bean.my.MemberInfo 之上加成员的 uuid
 */
public class MemberInfo extends com.gardarel.bean.my.MemberInfo {
	/**
	 * A serialVersionUID declared for this subclass's serialized form, separate from any the
	 * parent declares.
	 */
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String name;
	private String phone;

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
