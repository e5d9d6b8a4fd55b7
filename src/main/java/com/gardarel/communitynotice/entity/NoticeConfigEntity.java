/*
 * Holds one configuration record: an id, a name, an integer value and a date string. It can be
 * stored by Java serialization or passed as a Parcelable. writeToParcel and the Parcel constructor
 * handle the fields in the same order (string, string, int, string), because a Parcel stores
 * values with no field names.
 */
package com.gardarel.communitynotice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NoticeConfigEntity implements Serializable, Parcelable {
    private String act_id;
    private String actconf_name;
    private int actconf_val;
    private String actconf_dt;

    public String getAct_id() {
        return act_id;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public String getActconf_name() {
        return actconf_name;
    }

    public void setActconf_name(String actconf_name) {
        this.actconf_name = actconf_name;
    }

    public int getActconf_val() {
        return actconf_val;
    }

    public void setActconf_val(int actconf_val) {
        this.actconf_val = actconf_val;
    }

    public String getActconf_dt() {
        return actconf_dt;
    }

    public void setActconf_dt(String actconf_dt) {
        this.actconf_dt = actconf_dt;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.act_id);
        dest.writeString(this.actconf_name);
        dest.writeInt(this.actconf_val);
        dest.writeString(this.actconf_dt);
    }

    public NoticeConfigEntity() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote, or the values shift into the wrong
     * fields.
     */
    protected NoticeConfigEntity(Parcel in) {
        this.act_id = in.readString();
        this.actconf_name = in.readString();
        this.actconf_val = in.readInt();
        this.actconf_dt = in.readString();
    }

    /**
     * Parcelable needs CREATOR to rebuild objects from a Parcel; newArray supplies typed arrays of
     * the given size.
     */
    public static final Parcelable.Creator<NoticeConfigEntity> CREATOR = new Parcelable.Creator<NoticeConfigEntity>() {
        @Override
        public NoticeConfigEntity createFromParcel(Parcel source) {
            return new NoticeConfigEntity(source);
        }

        @Override
        public NoticeConfigEntity[] newArray(int size) {
            return new NoticeConfigEntity[size];
        }
    };
}
