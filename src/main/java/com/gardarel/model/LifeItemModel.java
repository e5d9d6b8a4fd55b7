/*
 * Holds the display data for one service item: an icon resource id, a name, a second drawable id
 * and a flag for extra trailing text. The int ids default to 0 and the flag to false until set.
 */
package com.gardarel.model;

public class LifeItemModel {
    /**
     * An int resource id rather than an image, so it is only meaningful against the resources it
     * was taken from.
     */
    private int lifeitemdrawableId;//服务项图标
    private String lifeitemnameStr;//服务项名称
    private int lifeitembottomdrawableId;//服务项
    /**
     * Left false unless set, so items show no extra text by default.
     */
    private boolean lifeitemhasExtra;//条目后面是否有扩充文字描述

    public int getLifeitembottomdrawableId() {
        return lifeitembottomdrawableId;
    }

    public void setLifeitembottomdrawableId(int lifeitembottomdrawableId) {
        this.lifeitembottomdrawableId = lifeitembottomdrawableId;
    }

    public int getLifeitemdrawableId() {
        return lifeitemdrawableId;
    }

    public void setLifeitemdrawableId(int lifeitemdrawableId) {
        this.lifeitemdrawableId = lifeitemdrawableId;
    }
    public String getLifeitemnameStr() {
		return lifeitemnameStr;
	}
	public void setLifeitemnameStr(String lifeitemnameStr) {
		this.lifeitemnameStr = lifeitemnameStr;
	}
	
    public boolean isLifeitemhasExtra() {
        return lifeitemhasExtra;
    }

    public void setLifeitemhasExtra(boolean lifeitemhasExtra) {
        this.lifeitemhasExtra = lifeitemhasExtra;

    }
}
