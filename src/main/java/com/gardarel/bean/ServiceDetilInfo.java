/*
 * Mutable record of one item a merchant offers: id, name, type, picture, price, payment type,
 * title and introduction. Every field is a String with a getter and a setter and no validation.
 */
package com.gardarel.bean;

/**
 * 商家的服务项目
 */
public class ServiceDetilInfo {
	private String art_id;
	private String art_name;
	private String art_type;
	private String pic;
	/**
	 * The price is kept as text, so any arithmetic needs the caller to parse it and handle a null
	 * or malformed value.
	 */
	private String price;
	private String pay_type;
	private String title;
	private String introduce;

	public String getArt_id() {
		return art_id;
	}

	public void setArt_id(String art_id) {
		this.art_id = art_id;
	}

	public String getArt_name() {
		return art_name;
	}

	public void setArt_name(String art_name) {
		this.art_name = art_name;
	}

	public String getArt_type() {
		return art_type;
	}

	public void setArt_type(String art_type) {
		this.art_type = art_type;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
