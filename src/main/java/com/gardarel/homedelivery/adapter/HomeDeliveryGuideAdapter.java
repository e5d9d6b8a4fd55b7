/*
 * Feeds a ViewPager with four guide pages, each a HomeDeliveryGuideFragment built from its page
 * index.
 */
package com.gardarel.homedelivery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardarel.homedelivery.fragment.HomeDeliveryGuideFragment;

/**
 * Description: 宅配开启页面的ViewPager适配器
 * 
 * @ClassName HomeDeliveryGuideAdapter
 */
public class HomeDeliveryGuideAdapter extends FragmentPagerAdapter {

	public HomeDeliveryGuideAdapter(FragmentManager fm) {
		super(fm);
	}

	/*
	 * 返回pos位置的Fragment
	 */
	@Override
	public Fragment getItem(int pos) {
		return new HomeDeliveryGuideFragment(pos);
	}

	/*
	 * 返回控件总个数
	 */
	@Override
	public int getCount() {
		// Fixed at four, so getItem is only asked for positions 0 through 3.
		return 4;
	}
}
