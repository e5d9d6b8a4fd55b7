/*
 * Pager adapter that makes one MyFragment per Portal in the list given to setData. Each fragment
 * receives its portal, its index, the type, the context and the four flags as they stand when
 * getItem runs. getItemPosition returns POSITION_NONE, so a call to notifyDataSetChanged makes the
 * pager rebuild every page. That rebuild is how new data or changed flags reach pages already on
 * screen.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardarel.model.Portal;

import java.util.LinkedList;

/**
 * 所有列表页面 viewPage 适配器
 *
 */
public class ProductFragmentAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private LinkedList<Portal> portalList = new LinkedList<>();
    private boolean isLocal = false;
    private boolean isJindian = false;
    private boolean isHidden = false;
    private boolean isFromHJF = false;
    private String type;

    public ProductFragmentAdapter(Context context, String type,
                                  FragmentManager fm) {
        super(fm);
        this.context = context;
        this.type = type;

    }

    @Override
    public MyFragment getItem(int position) {
        return new MyFragment(portalList.get(position), position, type, context,
                isLocal, isJindian, isHidden, isFromHJF);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return portalList != null ? portalList.size() : 0;
    }

    public void setData(LinkedList<Portal> portalList) {
        this.portalList = portalList;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setIsJindian(boolean isJindian) {
        this.isJindian = isJindian;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setIsFromHJF(boolean isFromHJF) {
        this.isFromHJF = isFromHJF;
    }
    /**
     * POSITION_NONE for every object marks all current pages as stale, so each is destroyed and
     * recreated through getItem on refresh.
     */
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }
}
