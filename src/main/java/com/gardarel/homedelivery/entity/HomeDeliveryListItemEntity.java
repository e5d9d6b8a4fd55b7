/*
 * Carries one row of the delivery phone list: HomeDeliveryTypeListAdapter shows commodityName and
 * deliveryContent, dials phone, and sends deliveryId and deliveryUserId with its dial request and
 * broadcast. All fields are strings with plain accessors and no checks, so any of them may be
 * null. It is Serializable with a fixed serialVersionUID, so instances can travel in an Intent or
 * Bundle.
 */
package com.gardarel.homedelivery.entity;

import java.io.Serializable;

/**
 * Description: 宅配上电话的实体
 *
 * @ClassName HomeDeliveryListItemEntity
 */
public class HomeDeliveryListItemEntity implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1068284642457504776L;
    private String deliveryUserId;
    /**
     * The list adapter does not read this; it takes section headers from its separate label array
     * instead.
     */
    private String firstLetter;
    private String deliveryWeek;
    private String phone;
    private String deliveryContent;
    /**
     * The list adapter sends this, not deliveryUserId, as the deliveryId request parameter.
     */
    private String deliveryId;
    private String deliveryTime;
    private String commodityName;
    private String commodityUuid;

    public String getDeliveryUserId() {
        return deliveryUserId;
    }

    public void setDeliveryUserId(String deliveryUserId) {
        this.deliveryUserId = deliveryUserId;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getDeliveryWeek() {
        return deliveryWeek;
    }

    public void setDeliveryWeek(String deliveryWeek) {
        this.deliveryWeek = deliveryWeek;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeliveryContent() {
        return deliveryContent;
    }

    public void setDeliveryContent(String deliveryContent) {
        this.deliveryContent = deliveryContent;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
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
}
