/*
 * Builds a picture carousel in code: a ViewPager filling the frame, with a row of dots laid over
 * its bottom edge. setImageResources turns the adverts into URLs, rebuilds the dots, gives the
 * pager a fresh adapter and starts a Handler loop that runs mCycleRunnable every CYCLE_DELAY
 * milliseconds. Each page change, whether from the loop or a swipe, repaints the dots through the
 * page-change listener. Touches and window attach and detach remove or repost that same runnable.
 * mCycling records whether the current list is long enough to cycle at all.
 */
package com.gardarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardarel.homepage.entity.HomePageAdPicEntity;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Advert banner: one page per advert, a dot per page at the bottom, and a turn to the next page
 * every few seconds (after the last it starts again at the first). A touch holds the cycle until
 * the finger lifts. The listener loads each picture and receives the taps.
 */
public class CustomAdCycleView extends FrameLayout {

	/**
	 * Milliseconds between automatic turns, and also the wait after a finger lifts before the next
	 * turn.
	 */
	private static final long CYCLE_DELAY = 4000;

	private ViewPager mViewPager;
	private LinearLayout mDotGroup;
	private final List<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	private final Handler mHandler = new Handler();
	/**
	 * Set by startCycle to whether there are at least two URLs; the touch and attach handlers read
	 * it to decide whether to repost the loop.
	 */
	private boolean mCycling = false;

	private final Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mImageUrls.size();
			if (count > 1) {
				// Wraps past the end: with 3 pages on page 2, next is (2+1)%3 = 0. Smooth
				// scrolling is off for that jump, so the pager snaps back to the first page
				// instead of sliding back across every page.
				int next = (mViewPager.getCurrentItem() + 1) % count;
				mViewPager.setCurrentItem(next, next != 0);
				// Reposts itself, so one posted runnable keeps the loop going until
				// removeCallbacks clears it.
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public CustomAdCycleView(Context context) {
		super(context);
		init(context);
	}

	public CustomAdCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotGroup = new LinearLayout(context);
		mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
		mDotGroup.setGravity(Gravity.CENTER);
		LayoutParams dotLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		dotLp.bottomMargin = dp(8);
		addView(mDotGroup, dotLp);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(3) is (int)(4.5 + 0.5) = 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Shows one page per advert. A picture URL is the "imageServer" setting followed by the
	 * advert's picture path.
	 */
	public void setImageResources(List<HomePageAdPicEntity> adList, ImageCycleViewListener listener) {
		mListener = listener;
		mImageUrls.clear();
		String server = SharedPreferencesUtils.getSharedPreferences("imageServer", getContext());
		// Without the setting, each URL is just the bare picture path.
		if (server == null) {
			server = "";
		}
		if (adList != null) {
			for (HomePageAdPicEntity ad : adList) {
				mImageUrls.add(server + ad.getPicUrl());
			}
		}
		mDotGroup.removeAllViews();
		// One advert or none gets no dots, so showDot then has nothing to paint.
		if (mImageUrls.size() > 1) {
			for (int i = 0; i < mImageUrls.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
				lp.leftMargin = dp(3);
				lp.rightMargin = dp(3);
				mDotGroup.addView(dot, lp);
			}
		}
		// A new adapter on each call makes the pager build every page again from the new URL list.
		mViewPager.setAdapter(new AdPagerAdapter());
		mViewPager.setCurrentItem(0);
		showDot(0);
		startCycle();
	}

	private void showDot(int position) {
		for (int i = 0; i < mDotGroup.getChildCount(); i++) {
			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.getPaint().setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			mDotGroup.getChildAt(i).setBackgroundDrawable(circle);
		}
	}

	private void startCycle() {
		// Clears any pending turn first, so repeated calls leave just one turn posted.
		mHandler.removeCallbacks(mCycleRunnable);
		mCycling = mImageUrls.size() > 1;
		if (mCycling) {
			mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
		}
	}

	private void stopCycle() {
		mHandler.removeCallbacks(mCycleRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Finger down removes the pending turn so the page does not move under the finger.
			// mCycling is left as it is so that the lift can restart the loop.
			stopCycle();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On lift the loop restarts with a full delay. The event still goes on to super, so
			// the pager and the page click listeners receive it.
			if (mCycling) {
				startCycle();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mCycling) {
			startCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending turn so the loop stops while the view is off the window;
		// onAttachedToWindow reposts it.
		stopCycle();
		super.onDetachedFromWindow();
	}

	/**
	 * Pages are created on demand. The object handed back to the pager is the ImageView itself,
	 * which is why isViewFromObject compares by identity.
	 */
	private class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// position is captured when the page is made, and it matches the advert's
						// index in the list given to setImageResources.
						mListener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (mListener != null) {
				// Loading the picture is left to the listener; without one the page stays blank.
				mListener.displayImage(mImageUrls.get(position), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Loads a page's picture and receives taps on the pages.
	 */
	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

}
