package com.gardarel.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardarel.fragment.FwdjServiceFragment;
import com.gardarel.model.ServiceDetail;

import java.util.List;

public class FwdjServiceFragmentAdapter extends FragmentPagerAdapter {

	private List<ServiceDetail> serviceList;

	public FwdjServiceFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public FwdjServiceFragment getItem(int position) {
		// Builds a new fragment per position. getCount reports 0 while the list is null, so this
		// is not reached before setData.
		return new FwdjServiceFragment(serviceList.get(position));
	}

	@Override
	public int getCount() {
		return serviceList == null ? 0 : serviceList.size();
	}

	/**
	 * The notify lets the pager pick up the new count.
	 */
	public void setData(List<ServiceDetail> list) {
		serviceList = list;
		notifyDataSetChanged();
	}

}
