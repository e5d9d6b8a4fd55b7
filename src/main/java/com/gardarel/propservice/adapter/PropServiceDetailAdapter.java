/*
 * Feeds a view pager one detail page per service entry: getCount gives the list size, and getItem
 * wraps the entry at that position in a new PropServiceDetailFragment.
 */
package com.gardarel.propservice.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardarel.propservice.entity.PropServiceDetail;
import com.gardarel.propservice.fragment.PropServiceDetailFragment;

import java.util.LinkedList;

public class PropServiceDetailAdapter extends FragmentPagerAdapter {
	private LinkedList<PropServiceDetail> serviceList = new LinkedList<PropServiceDetail>();

	public PropServiceDetailAdapter(FragmentManager fm,
			LinkedList<PropServiceDetail> list) {
		super(fm);
		// The caller's list replaces the empty default and is kept by reference, not copied.
		serviceList = list;
	}

	@Override
	public PropServiceDetailFragment getItem(int position) {
		return new PropServiceDetailFragment(serviceList.get(position));
	}

	@Override
	public int getCount() {
		return serviceList.size();
	}

}
