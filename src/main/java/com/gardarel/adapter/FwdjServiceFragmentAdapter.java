/*
 * Pages through service details with one FwdjServiceFragment each, and rebuilds every page when
 * setData replaces the list.
 */
package com.gardarel.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardarel.fragment.FwdjServiceFragment;
import com.gardarel.model.ServiceDetail;

import java.util.List;

public class FwdjServiceFragmentAdapter extends FragmentPagerAdapter {

	private List<ServiceDetail> serviceList;

	private long generation;

	public FwdjServiceFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public FwdjServiceFragment getItem(int position) {
		return new FwdjServiceFragment(serviceList.get(position));
	}

	@Override
	public int getCount() {
		return serviceList == null ? 0 : serviceList.size();
	}

	@Override
	public long getItemId(int position) {
		// Putting generation in the high 32 bits makes ids change after each setData; generation 1
		// and position 2 give 4294967298. FragmentPagerAdapter finds existing fragments by item
		// id, so it creates new ones instead of reusing old pages.
		return (generation << 32) + position;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop every current page on notifyDataSetChanged, so
		// getItem runs again for the new list.
		return POSITION_NONE;
	}

	public void setData(List<ServiceDetail> list) {
		serviceList = list;
		// The generation is bumped before notifying so the rebuilt pages already get the new ids.
		generation++;
		notifyDataSetChanged();
	}

}
