/*
 * Holds one service's detail record as plain getter and setter fields. It is Serializable so the
 * detail page can keep it in its fragment arguments, and that page reads its id, phone, week, time
 * and content.
 */
package com.gardarel.propservice.entity;

import java.io.Serializable;

public class PropServiceDetail implements Serializable {
	/**
	 * A fixed version number keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -4777406605811213290L;
	/**
	 * Sent as publicServiceId when the detail page reports a dial.
	 */
	private String id;
	private String scoreAmout;
	/**
	 * Shown as the detail page's description text.
	 */
	private String publicServiceContent;
	private String payType;
	/**
	 * Shown as-is in the detail page's day field; no parsing is done here.
	 */
	private String publicServiceWeek;
	private String publicServiceUserId;
	private String publicServiceUserName;
	private String serviceCategoryName;
	private String serviceCategoryUuid;
	/**
	 * Shown as-is in the detail page's time field.
	 */
	private String publicServiceTime;
	/**
	 * Dialed by the detail page through a tel: URI.
	 */
	private String phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScoreAmout() {
		return scoreAmout;
	}

	public void setScoreAmout(String scoreAmout) {
		this.scoreAmout = scoreAmout;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPublicServiceContent() {
		return publicServiceContent;
	}

	public void setPublicServiceContent(String publicServiceContent) {
		this.publicServiceContent = publicServiceContent;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPublicServiceUserName() {
		return publicServiceUserName;
	}

	public void setPublicServiceUserName(String publicServiceUserName) {
		this.publicServiceUserName = publicServiceUserName;
	}

	public String getPublicServiceUserId() {
		return publicServiceUserId;
	}

	public void setPublicServiceUserId(String publicServiceUserId) {
		this.publicServiceUserId = publicServiceUserId;
	}

	public String getServiceCategoryName() {
		return serviceCategoryName;
	}

	public void setServiceCategoryName(String serviceCategoryName) {
		this.serviceCategoryName = serviceCategoryName;
	}

	public String getServiceCategoryUuid() {
		return serviceCategoryUuid;
	}

	public void setServiceCategoryUuid(String serviceCategoryUuid) {
		this.serviceCategoryUuid = serviceCategoryUuid;
	}

	public String getPublicServiceTime() {
		return publicServiceTime;
	}

	public void setPublicServiceTime(String publicServiceTime) {
		this.publicServiceTime = publicServiceTime;
	}

	public String getPublicServiceWeek() {
		return publicServiceWeek;
	}

	public void setPublicServiceWeek(String publicServiceWeek) {
		this.publicServiceWeek = publicServiceWeek;
	}

}
