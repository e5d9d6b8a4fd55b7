/*
 * Describes one merchant offer: id, title, shop_name, description, contact details, pic, url,
 * msgType, giftType, four amounts, pickPeriod, isCollect and coordinates. Every field is a String
 * with a getter only. isCollect is an int in NeighbourEntity but a String here.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 商家广告（礼品、抢购、积分兑换）
 */
public class Portal implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms loadable while the fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String shop_name;
	private String description;
	private String address;
	private String phone;
	private String pic;
	private String url;
	private String msgType;
	private String giftType;
	private String price;
	/**
	 * price, costPrice, scorePrice and currAmount are strings, so numeric use needs parsing that
	 * copes with empty or non-numeric text.
	 */
	private String costPrice;
	private String scorePrice;
	private String currAmount;
	private String pickPeriod;
	private String isCollect;
	private String longitude;
	private String latitude;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getGiftType() {
		return giftType;
	}

	public String getPrice() {
		return price;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public String getScorePrice() {
		return scorePrice;
	}

	public String getCurrAmount() {
		return currAmount;
	}

	public String getPickPeriod() {
		return pickPeriod;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}
}
