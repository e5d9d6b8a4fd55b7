/*
 * Pages through a list of photo strings, one FullImageFragment per entry, passing along the flag
 * from setNeedPrex and the activity from setActivity.
 */
package com.gardarel.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardarel.fragment.FullImageFragment;

import java.util.ArrayList;

public class FullImageFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<String> photoList = new ArrayList<String>();
	private Activity activity;
	private boolean mNeedPrex = true;

	public FullImageFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Stores the list without notifying; setNeedPrex and setActivity affect only fragments created
	 * after they are called.
	 */
	public void setData(ArrayList<String> photoList) {
		this.photoList = photoList;
	}

	public void setNeedPrex(boolean needPrex) {
		mNeedPrex = needPrex;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// getCount equals the list size, so position % size leaves each position unchanged; size 3
		// and position 2 gives 2. With an empty list getCount is 0, and a modulo by zero here
		// would throw.
		return FullImageFragment.newInstance(photoList.get(position % photoList.size()), mNeedPrex, activity);
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return photoList.get(position % photoList.size());
	}

}
