/*
 * Plain mutable holder for one message entry, pairing a sender (avatar, name, id) with a
 * private-message target (name, id) plus the text, a time string and the entry's own uuid. Every
 * field is reached only through a getter and setter pair that stores or returns the reference as
 * given, with no checks.
 */
package com.gardarel.model;

/**
 * 我的消息实体类
 *
 */
public class AC {
    private String headShot;// 用户头像
    private String fmName;// 用户名称
    private String pmFmName;// 私信目标用户名称
    private String content;// 内容
    /**
     * Kept as a String, so any formatting, parsing or ordering by time has to be done by the
     * caller.
     */
    private String time;// 时间
    private String uuid;
    /**
     * Nothing here ties fmUuid to pmFmUuid, so callers must set both ids and both names together
     * to keep an entry consistent.
     */
    private String fmUuid;// 主调用户id 当我作为主调用户时 是我的id
    private String pmFmUuid;// 私信目标用户Uuid

    public String getPmFmUuid() {
        return pmFmUuid;
    }

    public void setPmFmUuid(String pmFmUuid) {
        this.pmFmUuid = pmFmUuid;
    }

    public String getPmFmName() {
        return pmFmName;
    }

    public void setPmFmName(String pmFmName) {
        this.pmFmName = pmFmName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFmUuid() {
        return fmUuid;
    }

    public void setFmUuid(String fmUuid) {
        this.fmUuid = fmUuid;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeadShot() {
        return headShot;
    }

    public void setHeadShot(String headShot) {
        this.headShot = headShot;
    }

}
