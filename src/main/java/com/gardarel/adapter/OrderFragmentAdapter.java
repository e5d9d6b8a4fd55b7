/*
 * Pager adapter that makes one OrderFragment per Pay record in the list given to setData. Each
 * fragment receives its record, its index, the type from the constructor, the context, the current
 * isLocal and flag values, and a fixed true. The setters do not refresh existing pages, so their
 * values reach only the fragments that getItem creates afterwards.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardarel.fragment.OrderFragment;
import com.gardarel.model.Pay;

import java.util.LinkedList;

/**
 * 订单列表viewPage 适配器 
 *
 */
public class OrderFragmentAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private LinkedList<Pay> portalList = new LinkedList<>();
    private boolean isLocal = false;
    private String type;
	private String flag;
    
    public void setFlag(String flag) {
		this.flag = flag;
	}

    public OrderFragmentAdapter(Context context,String type,FragmentManager fm) {
        super(fm);
        this.context=context;
        this.type=type;

    }

    @Override
    public OrderFragment getItem(int position) {
        // flag stays null until setFlag is called, and isLocal stays false until setIsLocal is
        // called.
        return new OrderFragment(portalList.get(position),position, type,context,isLocal,flag,true);
    }

    @Override
    public int getCount() {
        return portalList.size();
    }

    public void setData(LinkedList<Pay> portalList){
        this.portalList=portalList;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }


}
