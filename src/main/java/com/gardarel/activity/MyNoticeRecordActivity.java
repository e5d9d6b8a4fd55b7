/*
 * Shows a two-tab screen whose ViewPager holds two MyNoticeListFragment pages, with a thin
 * indicator bar under the tab labels. A tab tap or a swipe changes the page, and onPageSelected
 * records the previous and current positions and posts message 1 to the handler, which slides the
 * bar one tab width to the left or right. When that animation ends, the listener posts message 2,
 * and the handler pins the bar to the left or right edge and flips which tab is selected. The
 * handler, the listener and the page callback all share mPos and mPreviousPos.
 */
package com.gardarel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.fragment.MyNoticeListFragment;

/**
 * 我的活动档案界面
 * 
 */
public class MyNoticeRecordActivity extends FragmentActivity implements
		View.OnClickListener {

	/** 账户 */
	@SuppressWarnings("unused")
	private String account = "admin";
	/** 标题栏 */
	private RelativeLayout headRl;
	/** 左边图标 */
	private ImageView leftIv;
	/** 中间标题 */
	private TextView middleTv;
	/** 右侧按钮 */
	private TextView mRightTv;

	/** 切换列表 */
	private ViewPager mViewPager;

	/** 进行中Tab */
	private TextView mInProcessTv;
	/** 已完成Tab */
	private TextView mFinishTv;
	/** 空白 */
	private TextView mBlankTv;

	private CustomPagerAdapter cadapter;

	/**
	 * Current and last selected page indices, both starting at 0; their difference picks the
	 * direction of the bar animation.
	 */
	private int mPos = 0;
	private int mPreviousPos = 0;

	/**
	 * One listener serves both slide directions; its end callback triggers the final repositioning
	 * of the bar.
	 */
	private CustomAnimationListener mListener = new CustomAnimationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynotice_record);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new2:
			finish();
			break;
		// Page 0 is the in-process tab and page 1 the finished tab, matching the adapter's two
		// positions.
		case R.id.inprocess_tv:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.finish_tv:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	private void initView() {
		headRl = (RelativeLayout) findViewById(R.id.header_layout);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) findViewById(R.id.iv_left_new2);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle_new2);
		middleTv.setText("我的活动");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		mRightTv = (TextView) findViewById(R.id.tv_right_new2);
		mRightTv.setVisibility(View.GONE);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mInProcessTv = (TextView) findViewById(R.id.inprocess_tv);
		mFinishTv = (TextView) findViewById(R.id.finish_tv);
		mBlankTv = (TextView) findViewById(R.id.blank_tv);

		mInProcessTv.setOnClickListener(this);
		mFinishTv.setOnClickListener(this);

		initTextView();

		// At this point mPos and mPreviousPos are both 0, so startAnimation hits its default case
		// and the bar stays at the left, where initTextView placed it.
		handler.sendEmptyMessage(1);

		cadapter = new CustomPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(cadapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The old position must be saved before mPos is overwritten, or the direction
				// difference would always be 0.
				mPreviousPos = mPos;
				mPos = position;
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Each tab and the bar take half of this width, e.g. on a 1080 px screen each is 540 px wide.
	 */
	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private void initTextView() {

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				getWidth() / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mInProcessTv.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				getWidth() / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Placed right of the in-process tab by its id, so the two halves sit side by side across
		// the full width.
		params3.addRule(RelativeLayout.RIGHT_OF, mInProcessTv.getId());
		mFinishTv.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				getWidth() / 2, getResources().getDimensionPixelSize(
						R.dimen.dp_2));
		params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mBlankTv.setLayoutParams(params4);
		mInProcessTv.setSelected(true);
		mFinishTv.setSelected(false);

	}

	private void startAnimation() {
		// Going from page 1 to page 0 gives -1 (slide left), from 0 to 1 gives +1 (slide right);
		// with only two pages the difference is always -1, 0 or 1, and 0 does nothing.
		switch (mPos - mPreviousPos) {
		// 往左滑动
		case -1:
			// RELATIVE_TO_SELF with -1.0 shifts the bar by its own width, which equals one tab
			// width.
			TranslateAnimation lefttrans = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			// A TranslateAnimation does not keep its end position by default, so the bar would
			// snap back; message 2 moves it for real through layout params.
			lefttrans.setDuration(100);
			lefttrans.setAnimationListener(mListener);
			mBlankTv.startAnimation(lefttrans);
			break;
		// 往右滑动
		case 1:
			TranslateAnimation righttrans = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			righttrans.setDuration(100);
			righttrans.setAnimationListener(mListener);
			mBlankTv.startAnimation(righttrans);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startAnimation();
				break;
			case 2:
				// Fresh params replace the old ones so the previous LEFT or RIGHT alignment rule
				// does not linger alongside the new one.
				if (mPos == 0) {
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
							getWidth() / 2, getResources()
									.getDimensionPixelSize(R.dimen.dp_2));
					params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					mBlankTv.setLayoutParams(params4);
					mInProcessTv.setSelected(true);
					mFinishTv.setSelected(false);
				} else if (mPos == 1) {
					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
							getWidth() / 2, getResources()
									.getDimensionPixelSize(R.dimen.dp_2));
					params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					mBlankTv.setLayoutParams(params4);
					mInProcessTv.setSelected(false);
					mFinishTv.setSelected(true);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 动画播放完成监听器
	 * 
	 */
	class CustomAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting a message instead of moving the bar here defers the layout change to the
			// handler, where the current mPos decides the side.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	private class CustomPagerAdapter extends FragmentStatePagerAdapter {
		public CustomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built for each position, given the activity and the page index 0
			// or 1.
			return MyNoticeListFragment.newInstance(
					MyNoticeRecordActivity.this, position);
		}

		@Override
		public int getCount() {
			// Two pages match the two tabs and the only nonzero cases startAnimation handles.
			return 2;
		}
	}
	
}
