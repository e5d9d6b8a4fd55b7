/*
 * Plain mutable record for one help request: the poster's id, name and avatar, the request text,
 * an optional picture address, a time string and the record's own uuid. Getters and setters store
 * and return values unchanged, and a field never set stays null.
 */
package com.gardarel.model;

/**
 * 求助实体类
 *
 */
public class Help {
    private String uuid;
    private String fmUuid;//friend id
    private String fmName;
    private String content;
    private String headShot;
    /**
     * May stay null when a request carries no picture, so readers should check before loading it.
     */
    private String picUrl;
    private String time;

    public String getFmUuid() {
        return fmUuid;
    }

    public void setFmUuid(String fmUuid) {
        this.fmUuid = fmUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFmName() {
        return fmName;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getHeadShot() {
        return headShot;
    }

    public void setHeadShot(String headShot) {
        this.headShot = headShot;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
