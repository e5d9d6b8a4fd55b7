/*
 * Opens a swipeable full-screen gallery of the photo paths passed in the intent. It starts at the
 * position given by the currentPos extra and keeps a circle indicator in step with the pager.
 * Duplicate paths are removed before the adapter gets the list.
 */
package com.gardarel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.gardarel.R;
import com.gardarel.adapter.FullImageFragmentAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.utils.CirclePageIndicator;
import com.gardarel.utils.PageIndicator;

import java.util.ArrayList;

public class FullImageActivity extends BaseActivity {
	private ViewPager viewPager;
	private PageIndicator pageIndicator;
	private FullImageFragmentAdapter fullImageFragmentAdapter;
	private ZMKMApplication zMKMApplication;

	private boolean mNeedPrex = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_circles);
		// needprex defaults to true, and the adapter is told about it only when it is false.
		mNeedPrex = getIntent().getBooleanExtra("needprex", true);
		zMKMApplication = (ZMKMApplication) getApplication();
		zMKMApplication.isFull = false;

		ArrayList<String> piclist = getIntent().getStringArrayListExtra(
				"photoList");
		fullImageFragmentAdapter = new FullImageFragmentAdapter(
				getSupportFragmentManager());
		fullImageFragmentAdapter.setData(initData(piclist));
		if (!mNeedPrex) {
			fullImageFragmentAdapter.setNeedPrex(false);
		}
		fullImageFragmentAdapter.setActivity(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(fullImageFragmentAdapter);
		viewPager.setPageMargin(10);
		// currentPos arrives as a string and is parsed twice. A missing or non-numeric value makes
		// parseInt throw. The number indexes the deduplicated list.
		viewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra(
				"currentPos")));
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setCurrentItem(Integer.parseInt(getIntent()
				.getStringExtra("currentPos")));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This keeps the first occurrence of each path in its original order, so [a, b, a] becomes [a,
	 * b]. The input list must not be null.
	 */
	private ArrayList<String> initData(ArrayList<String> list) {
		ArrayList<String> newList = new ArrayList<String>();
		for (String s : list) {
			if (!newList.contains(s)) {
				newList.add(s);
			}
		}
		return newList;
	}

}
