/*
 * Holds one delivery item's details as string fields with plain getters and setters;
 * HomeDeliveryDetailAdapter passes each instance to the constructor of a detail page fragment.
 * Being Serializable, an instance can be put into an Intent or Bundle, and the fixed
 * serialVersionUID lets stored forms still be read after compatible field changes.
 */
package com.gardarel.homedelivery.entity;

import java.io.Serializable;

/**
* 类名称：HomeDeliveryDetailEntity	    
* 类描述：项目详情实体类	    
 */
public class HomeDeliveryDetailEntity implements Serializable{
	
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2628325155817790701L;
	/**
	 * Every field, including the score, week and time, is a String with no checks, so callers
	 * parse values themselves and must allow for null.
	 */
	private String id;
	private String deliveryWeek;
	/**
	 * The field and its accessors share this spelling; renaming the accessors would break their
	 * callers.
	 */
	private String scoreAmout;
	private String phone;
	private String deliveryUserId;
	private String deliveryContent;
	private String deliveryTime;
	private String deliveryUserName;
	private String payType;
	private String commodityName;
	private String commodityUuid;
	private String userFace;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDeliveryWeek() {
		return deliveryWeek;
	}
	public void setDeliveryWeek(String deliveryWeek) {
		this.deliveryWeek = deliveryWeek;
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
	public String getDeliveryUserId() {
		return deliveryUserId;
	}
	public void setDeliveryUserId(String deliveryUserId) {
		this.deliveryUserId = deliveryUserId;
	}
	public String getDeliveryContent() {
		return deliveryContent;
	}
	public void setDeliveryContent(String deliveryContent) {
		this.deliveryContent = deliveryContent;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public String getDeliveryUserName() {
		return deliveryUserName;
	}
	public void setDeliveryUserName(String deliveryUserName) {
		this.deliveryUserName = deliveryUserName;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public String getCommodityUuid() {
		return commodityUuid;
	}
	public void setCommodityUuid(String commodityUuid) {
		this.commodityUuid = commodityUuid;
	}
	public String getUserFace() {
		return userFace;
	}
	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}
}
