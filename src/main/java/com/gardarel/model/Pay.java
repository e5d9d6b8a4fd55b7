/*
 * Holds one order: product, shop, contact details, picture, description, giftType, three prices,
 * num, orderNum, three dates, isUsed, coordinates and a url. Every value except isUsed is a
 * String, including the prices, num and coordinates, so callers must parse them before comparing
 * or computing.
 */
package com.gardarel.model;

import java.io.Serializable;

/**
 * 我的订单（礼品、抢购、兑换）
 */
public class Pay implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
	 * removing members changes it, and forms serialized earlier then fail to load.
	 */
	private String productName;
	private String shopName;
	private String address;
	private String phone;
	private String pic;
	private String description;
	private String giftType;
	private String price;
	private String oldPrice;
	private String totalPrice;
	private String num;
	private String orderNum;
	private String createDate;
	private String payDate;
	private String endDate;
	/**
	 * The only numeric field, an int code that reads 0 when it was never set.
	 */
	private int isUsed;
	private String longitude;
	private String latitude;
	private String url;

	public String getProductName() {
		return productName;
	}

	public String getShopName() {
		return shopName;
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

	public String getDescription() {
		return description;
	}

	public String getGiftType() {
		return giftType;
	}

	public String getPrice() {
		return price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getNum() {
		return num;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getUrl() {
		return url;
	}
}
