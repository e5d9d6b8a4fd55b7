/*
 * Shows guide pages in a ViewPager, with one row of dot indicators and a close button. initData
 * builds four dots with the first one highlighted. The page listener moves the highlight from the
 * dot at mOldpos to the dot for the page just selected. The close button finishes the activity.
 */
package com.gardarel.homedelivery.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardarel.R;
import com.gardarel.homedelivery.adapter.HomeDeliveryGuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeDeliveryGuideActivity extends FragmentActivity implements
		View.OnClickListener {

	private HomeDeliveryGuideAdapter mAdapter;

	private ViewPager mViewpager;

	private ImageView mCloseImg;

	public LinearLayout mDotLayout;

	/**
	 * onPageSelected indexes this list by page position, so it must hold one dot for each adapter
	 * page.
	 */
	public List<View> mDots = new ArrayList<View>();

	int mPos = 0;

	private int mOldpos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_homedelivery_guide);
		mViewpager = (ViewPager) findViewById(R.id.view_pager);
		mDotLayout = (LinearLayout) findViewById(R.id.dot_layout);
		mAdapter = new HomeDeliveryGuideAdapter(getSupportFragmentManager());
		mViewpager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mOldpos = mPos;
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// The old dot is unhighlighted, the new one highlighted, and the new position
				// remembered. For example, swiping from page 0 to page 1 clears dot 0, highlights
				// dot 1 and sets mOldpos to 1.
				mDots.get(mOldpos).setBackgroundResource(
						R.drawable.img_d_unfocused);
				mDots.get(position).setBackgroundResource(
						R.drawable.img_d_focused);
				mOldpos = position;

				mPos = position;

			}

		});
		mCloseImg = (ImageView) findViewById(R.id.guide_close);
		mCloseImg.setOnClickListener(this);

		// The dots are built after the listener is attached. That listener runs only when the page
		// changes, so mDots is already filled when it first reads the list.
		initData();
	}

	private void initData() {
		// Four square dots of dp_8, each with dp_2 margins on both sides. The first starts
		// highlighted to match page 0, where the pager opens.
		for (int i = 0; i < 4; i++) {
			View dotView = new View(this);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.dp_8),
					(int) getResources().getDimension(R.dimen.dp_8));
			dotParams.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_2);
			dotParams.rightMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_2);

			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.img_d_focused);
			} else {
				dotView.setBackgroundResource(R.drawable.img_d_unfocused);
			}

			mDotLayout.addView(dotView, dotParams);
			mDots.add(dotView);
			mDotLayout.postInvalidate();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_close:
			finish();
			break;
		default:
			break;
		}
	}
}
