/*
 * Holds one service category entry of the list screen as plain fields. The list row shows its name
 * and content, dials its phone and reports dials with its publicServiceId, and tapping a row
 * passes its category uuid and name on.
 */
package com.gardarel.propservice.entity;

import java.io.Serializable;

public class PropServiceType implements Serializable {

	/**
	 * A fixed serial version keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 7177426935558051571L;
	private String firstLetter;
	/**
	 * Appended to "tel:" when the row's call icon is tapped.
	 */
	private String phone;
	private String publicServiceContent;
	/**
	 * Sent as publicServiceId in the dial report.
	 */
	private String publicServiceId;
	private String serviceCategoryName;
	/**
	 * Passed as prop_uuid when the detail screen is opened.
	 */
	private String serviceCategoryUuid;

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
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

	public String getPublicServiceId() {
		return publicServiceId;
	}

	public void setPublicServiceId(String publicServiceId) {
		this.publicServiceId = publicServiceId;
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

	/**
	 * Declared after the methods, but still ordinary serialized fields.
	 */
	private String publicServiceTime;
	private String publicServiceWeek;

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
