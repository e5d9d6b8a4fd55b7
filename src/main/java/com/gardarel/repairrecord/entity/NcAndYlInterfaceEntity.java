/*
 * Serializable data holder for one house record, carrying two string ids, one int id, a name, a
 * payment flag and a deletion flag. Each field is read and written through its own getter and
 * setter, and none of them checks or converts the value.
 */
package com.gardarel.repairrecord.entity;

import java.io.Serializable;

public class NcAndYlInterfaceEntity implements Serializable {


    /**
     * The fixed version id lets stored instances keep deserializing while the fields stay
     * compatible. Changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = -4985459685585102820L;
    private String nc_house_id;
    /**
     * if_pay and if_delete are strings rather than booleans, and nothing here limits their values,
     * so writers and readers must agree on the encoding.
     */
    private String if_pay;
    /**
     * Because yl_house_id is a primitive int, an unset value reads as 0, whereas the string ids
     * read as null.
     */
    private int yl_house_id;
    private String new_house_id;
    //房屋的名字
    private String house_name;
    //房屋是否删除了
    private String if_delete;

    public int getYl_house_id() {
        return yl_house_id;
    }

    public void setYl_house_id(int yl_house_id) {
        this.yl_house_id = yl_house_id;
    }

    public String getNc_house_id() {
        return nc_house_id;
    }

    public void setNc_house_id(String nc_house_id) {
        this.nc_house_id = nc_house_id;
    }

    public String getIf_pay() {
        return if_pay;
    }

    public void setIf_pay(String if_pay) {
        this.if_pay = if_pay;
    }

    public String getNew_house_id() {
        return new_house_id;
    }

    public void setNew_house_id(String new_house_id) {
        this.new_house_id = new_house_id;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public String getIf_delete() {
        return if_delete;
    }

    public void setIf_delete(String if_delete) {
        this.if_delete = if_delete;
    }
}
