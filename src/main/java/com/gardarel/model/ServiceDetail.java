/*
 * Serializable detail record for one service booking: the service's name, content and uuid, the
 * serving person's avatar, uuid, name and account, a time and weekday string, and a contact phone
 * and address. Every field is a String passed through a plain getter and setter with no
 * validation, so format rules such as phone or time layout rest with whatever fills the object.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 为您服务详情实体类
 *
 */
public class ServiceDetail implements Serializable {
	private static final long serialVersionUID = -1612110609984789179L;
	private String serviceContent;// 服务内容
	private String serviceName;// 服务名称
	private String userFace;// 家政服务人你的头像地址
	/**
	 * Separate from the account field below, so code looking up the server must pick the right
	 * identifier.
	 */
	private String serverUserId;// 家政服务人uuid
	private String serverUserName;// 家政服务人员姓名
	/**
	 * Kept as free text beside serverWeek; the two are never combined or checked against each
	 * other here.
	 */
	private String serverTime;// 服务时间
	private String service_uuid;// 服务的uuid
	private String phone;// 联系电话
	private String address;// 联系地址
	private String id;// 家政服务人员账号

	/**
	 * Stored as a String like serverTime, so any weekday logic has to parse it outside this class.
	 */
	private String serverWeek;// 服务周
	public String getServerUserName() {
		return serverUserName;
	}

	public void setServerUserName(String serverUserName) {
		this.serverUserName = serverUserName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getServerWeek() {
		return serverWeek;
	}

	public void setServerWeek(String serverWeek) {
		this.serverWeek = serverWeek;
	}

	public String getServerUserId() {
		return serverUserId;
	}

	public void setServerUserId(String serverUserId) {
		this.serverUserId = serverUserId;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getService_uuid() {
		return service_uuid;
	}

	public void setService_uuid(String service_uuid) {
		this.service_uuid = service_uuid;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
