/*
 * Pages through an item's attachments with one LlhzGoodsImgFragment per photo. The activity and
 * NeighbourEntity come in through setters. They are passed when a fragment is created and pushed
 * again each time a page is instantiated. After setData, overriding notifyDataSetChanged together
 * with getItemPosition makes the pager rebuild its existing pages instead of keeping stale
 * fragments.
 */
package com.gardarel.llhz.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.gardarel.llhz.entity.NeighbourAttachEntity;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.llhz.fragment.LlhzGoodsImgFragment;

import java.util.ArrayList;

public class LlhzGoodsImgAdaper extends FragmentPagerAdapter {

	private ArrayList<NeighbourAttachEntity> photoList = new ArrayList<>();
	private Activity activity;
	private NeighbourEntity mNeighbour;
	/**
	 * The number of getItemPosition calls still due to answer POSITION_NONE after the last data
	 * change.
	 */
	private int mChildCount=0;

	public LlhzGoodsImgAdaper(FragmentManager fm) {
		super(fm);
	}

	public void setData(ArrayList<NeighbourAttachEntity> photoList) {
		this.photoList = photoList;
		notifyDataSetChanged();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setNeighbourEntity(NeighbourEntity neighbour){
		mNeighbour=neighbour;
	}
	@Override
	public Fragment getItem(int position) {
		// Indexes with position % size. With three photos, position 4 maps to index 1. An empty
		// list gives getCount 0, so no page is requested.
		LlhzGoodsImgFragment fg = LlhzGoodsImgFragment.newInstance(
				photoList.get(position % photoList.size()), activity,
				mNeighbour,position);
		return fg;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentPagerAdapter can return a fragment that the FragmentManager kept instead of
		// calling getItem. The current photo, entity and activity are therefore set again here.
		LlhzGoodsImgFragment f = (LlhzGoodsImgFragment) super
				.instantiateItem(container, position);
		if (photoList != null)
			f.setContent(photoList.get(position % photoList.size()));
		if (mNeighbour != null)
			f.setData(mNeighbour);
		if (activity != null)
			f.setActivity(activity);
		return f;
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return photoList.get(position % photoList.size()).getAttachUrl();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Records the page count before super runs, because super's refresh is what triggers the
		// getItemPosition calls.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Force existing pages to be recreated after a data change
		if (mChildCount > 0) {
			// Each of the first mChildCount calls reports POSITION_NONE, so the pager discards and
			// recreates that page. For example, with three photos the next three calls rebuild,
			// and later calls fall back to the default answer.
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

}
