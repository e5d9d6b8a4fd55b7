/*
 * Supplies a ViewPager with one HomeDeliveryDetailFragment per entry in a caller-supplied list, so
 * the page count and page order follow that list.
 */
package com.gardarel.homedelivery.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardarel.homedelivery.entity.HomeDeliveryDetailEntity;
import com.gardarel.homedelivery.fragment.HomeDeliveryDetailFragment;

import java.util.LinkedList;

public class HomeDeliveryDetailAdapter extends FragmentPagerAdapter {

	private LinkedList<HomeDeliveryDetailEntity> mDetailList = new LinkedList<HomeDeliveryDetailEntity>();

	public HomeDeliveryDetailAdapter(FragmentManager fm,
			LinkedList<HomeDeliveryDetailEntity> hds) {
		super(fm);
		// The caller's list replaces the empty initial one and is held by reference, so hds must
		// not be null, since getCount calls size() on it.
		this.mDetailList = hds;
	}

	@Override
	public HomeDeliveryDetailFragment getItem(int pos) {

		return new HomeDeliveryDetailFragment(mDetailList.get(pos));
	}



	@Override
	public int getCount() {
		return mDetailList.size();
	}

}
