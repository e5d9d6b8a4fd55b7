/*
 * Plain mutable holder for one service address: an id, the address text, a contact nickname and
 * phone, and a selection flag, all strings with no checks.
 */
package com.gardarel.bean;

/**
 * 服务地址
 */
public class ServiceAddrInfo {
	private String addr_id;
	private String user_address;
	private String user_nickname;
	private String user_phone;
	/**
	 * The selection state is a String, not a boolean, so callers compare its text; nothing here
	 * limits its values.
	 */
	private String isSelect;

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
