/*
 * Mutable holder of seven strings for one entry: each getter returns its field and each setter
 * replaces it with no checks, so any field left unset reads as null.
 */
package com.gardarel.bean;

public class Help
{
    private String fmName;
    /**
     * fmUuid and uuid are separate fields, and neither setter links them or checks one against the
     * other.
     */
    private String fmUuid;
    private String content;
    /**
     * picUrl and headShot keep whatever string is set, with no URL checking here.
     */
    private String picUrl;
    private String headShot;
    /**
     * time is free text; nothing here parses or formats it, so ordering and display are left to
     * the code that fills it.
     */
    private String time;
    private String uuid;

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

    public String getFmName()
    {
        return fmName;
    }

    public void setFmName(String fmName)
    {
        this.fmName = fmName;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }

    public String getHeadShot()
    {
        return headShot;
    }

    public void setHeadShot(String headShot)
    {
        this.headShot = headShot;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }
}
