/*
 * Pages through shop details, building a fresh ShopDetailFragment for each Portal in the list,
 * together with the type and four display flags. Because getItemPosition always returns
 * POSITION_NONE, notifyDataSetChanged makes the pager discard and rebuild its fragments. This
 * rebuild is how a new list or changed flags reach pages already shown. Set the data and flags
 * before the pager first asks for pages.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardarel.fragment.ShopDetailFragment;
import com.gardarel.model.Portal;

import java.util.List;

public class ShopDetailFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Portal> portalList;
    private Context context;
    private String type;
    private boolean isLocal = false;
    private boolean isJindian = false;
    private boolean isHidden = false;
    private boolean isFromHJF = false;

    public ShopDetailFragmentAdapter(Context context, String type,
                                     FragmentManager fm) {
        super(fm);
        this.context = context;
        this.type = type;
    }

    @Override
    public ShopDetailFragment getItem(int position) {
        // Flags are read at construction time, so a page reflects the values set when it was last
        // created.
        return new ShopDetailFragment(portalList.get(position), position, type, context, isLocal, isJindian, isHidden, isFromHJF);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be attached before setData is called.
        return portalList != null ? portalList.size() : 0;
    }

    /**
     * Index must be within the current list; no bounds or null check is made.
     */
    public Portal getPortal(int position) {
        return portalList.get(position);
    }

    public void setData(List<Portal> portalList) {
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

}
