/*
 * Holds one banner's caption text and image address as two settable strings with no checks.
 */
package com.gardarel.model;

/**
 * 广告信息
 *
 */
public class HlcAdbanner {
    private String ad_val;//介绍文字
    private String ad_attach;//图片地址

    public String getAd_val() {
        return ad_val;
    }

    public void setAd_val(String ad_val) {
        this.ad_val = ad_val;
    }

    public String getAd_attach() {
        return ad_attach;
    }

    public void setAd_attach(String ad_attach) {
        this.ad_attach = ad_attach;
    }
}
