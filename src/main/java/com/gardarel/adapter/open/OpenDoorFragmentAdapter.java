/*
 * Pages over a list of fragments that the caller owns. The adapter keeps the same list object, so
 * adding to the list and then calling notifyDataSetChanged changes the page count.
 */
package com.gardarel.adapter.open;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 开门页的 ViewPager 适配器：每套房子一页（OpenDoorFragment 为每个 CodeInfo 放一个 OpenFragment，
 * 没有房子时放一个空的）。列表在设置适配器之后才填，填完调用 notifyDataSetChanged。
 */
public class OpenDoorFragmentAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragment_list;

	public OpenDoorFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragment_list) {
		super(fm);
		this.fragment_list = fragment_list;
	}

	@Override
	public Fragment getItem(int position) {
		// The position must be below the list's size. An empty list gives no pages.
		return fragment_list.get(position);
	}

	@Override
	public int getCount() {
		return fragment_list.size();
	}
}
