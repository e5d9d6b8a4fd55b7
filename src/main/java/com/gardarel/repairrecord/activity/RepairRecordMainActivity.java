/*
 * Shows a room's repair records on three swipeable pages, with three tab labels across the top and
 * a thin indicator line beneath them. onCreate reads the room and record identifiers from the
 * launching intent, then sets up the title bar, tabs, line and pager. Changing pages, by swipe or
 * by tapping a tab, stores the previous and new page index and posts message 1 to the handler,
 * which slides the line by the index difference. When the slide ends, the animation listener posts
 * message 2, and the handler moves the line to its final slot and marks the matching tab as
 * selected.
 */
package com.gardarel.repairrecord.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.repairrecord.fragment.RepairRecordMainListFragment;

public class RepairRecordMainActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String HEX = "01234567890123456789012345678901";

    private RelativeLayout mHeaderRl;
    /** 标题栏返回按钮 */
    private ImageView mBackImg;
    /** 标题栏标题文本 */
    private TextView mTitleTxt;

    /**
     * Index of the page now shown, 0 to 2; set in onPageSelected and read by the animation and by
     * the handler's message 2.
     */
    private int mPos = 0;
    /**
     * Index shown before the last page change; together with mPos it gives how many tab widths the
     * line must slide.
     */
    private int mPreviousPos = 0;
    private int mPageSize = 10;
    private int mPageNum = 1;

    private TextView mAddressTv;
    private TextView mWaitProcessTv;
    private TextView mInProcessTv;
    private TextView mFinishTv;
    private View mPosLine;

    /**
     * One shared listener for every slide, so each finished animation sends message 2 to fix the
     * line in place.
     */
    private CustomAnimationListener mListener = new CustomAnimationListener();

    private ViewPager mViewPager;
    private CustomPagerAdapter cadapter;

    /**
     * Room identifier and name from the intent; the name is shown in the address text, and the
     * identifier is handed to each page's fragment.
     */
    private String mNcRoomId;
    private String mNcRoomName;
    private String mNwexid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView, because it shows the room name and the adapter's
        // pages use these values.
        mNcRoomId = getIntent().getStringExtra("ncroomid");
        mNcRoomName = getIntent().getStringExtra("ncroomname");
        mNwexid = getIntent().getStringExtra("nwexid");

        setContentView(R.layout.activity_repairrecord_main);

        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Back arrow in the title bar closes the screen.
        case R.id.iv_left:
            finish();
            break;
        case R.id.waitprocess_tv:
            // Switching pages here makes the pager call onPageSelected when the page changes, so
            // tab taps and swipes share the same animation path.
            mViewPager.setCurrentItem(0);
            break;
        case R.id.inprocess_tv:
            mViewPager.setCurrentItem(1);
            break;
        case R.id.finish_tv:
            mViewPager.setCurrentItem(2);
            break;
        default:
            break;
        }
    }

    private void initView() {
        mHeaderRl = (RelativeLayout) findViewById(R.id.rl_header);
        mBackImg = (ImageView) mHeaderRl.findViewById(R.id.iv_left);
        mBackImg.setBackgroundResource(R.drawable.img_arrow_left_red);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(this);

        mTitleTxt = (TextView) findViewById(R.id.tv_middle);
        mTitleTxt.setText(getResources().getString(
                R.string.repairrecord_list_title));
        mTitleTxt.setVisibility(View.VISIBLE);
        mTitleTxt.setTextColor(getResources().getColor(R.color.cl_45));

        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mAddressTv.setText(mNcRoomName);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mWaitProcessTv = (TextView) findViewById(R.id.waitprocess_tv);
        mInProcessTv = (TextView) findViewById(R.id.inprocess_tv);
        mFinishTv = (TextView) findViewById(R.id.finish_tv);
        mPosLine = findViewById(R.id.pos_line);

        mWaitProcessTv.setOnClickListener(this);
        mInProcessTv.setOnClickListener(this);
        mFinishTv.setOnClickListener(this);

        // Must run after the tab views are found: it sizes them and places each one to the right
        // of the previous one by view id.
        initTextView();

        // Right after setup mPos and mPreviousPos are both 0, so startAnimation sees a difference
        // of 0, which matches no case, and nothing moves.
        handler.sendEmptyMessage(1);

        cadapter = new CustomPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(cadapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Previous index is saved before mPos is overwritten, so startAnimation gets the
                // signed step, e.g. moving from page 2 to page 0 gives 0 - 2 = -2.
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

    @SuppressWarnings("deprecation")
    private int getWidth() {
        // Full display width in pixels, fetched again on every call; each tab and the indicator
        // take one third of it.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        return width;
    }

    /**
     * Created while the activity is built, so its messages run on the main thread and can touch
     * views. Message 1 starts the slide; message 2 sets the final layout once the slide ends.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                startAnimation();
                break;
            case 2:
                // A view animation only shifts where the line is drawn, not its layout, so the
                // line's layout rules are replaced here to keep it at the new tab after the slide
                // ends.
                if (mPos == 0) {
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                            getWidth() / 3, getResources()
                                    .getDimensionPixelSize(R.dimen.dp_2));
                    // Page 0: line sits under the left tab.
                    params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mPosLine.setLayoutParams(params4);
                    mWaitProcessTv.setSelected(true);
                    mInProcessTv.setSelected(false);
                    mFinishTv.setSelected(false);
                } else if (mPos == 1) {
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                            getWidth() / 3, getResources()
                                    .getDimensionPixelSize(R.dimen.dp_2));
                    // Page 1: line is centered, which matches the middle tab because all three
                    // tabs are equal thirds.
                    params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mPosLine.setLayoutParams(params4);
                    mWaitProcessTv.setSelected(false);
                    mInProcessTv.setSelected(true);
                    mFinishTv.setSelected(false);
                } else if (mPos == 2) {
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                            getWidth() / 3, getResources()
                                    .getDimensionPixelSize(R.dimen.dp_2));
                    // Page 2: line sits under the right tab.
                    params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mPosLine.setLayoutParams(params4);
                    mInProcessTv.setSelected(false);
                    mWaitProcessTv.setSelected(false);
                    mFinishTv.setSelected(true);
                }
                break;
            default:
                break;
            }
        }

    };

    @SuppressWarnings("deprecation")
    private void initTextView() {
        // Each tab is width / 3 pixels with integer division, e.g. 1080 px gives 360 each; a width
        // of 1081 also gives 360, leaving 1 px unused at the right.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                getWidth() / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mWaitProcessTv.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                getWidth() / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Chained RIGHT_OF rules place the three labels side by side, left to right.
        params2.addRule(RelativeLayout.RIGHT_OF, mWaitProcessTv.getId());
        mInProcessTv.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                getWidth() / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
        params3.addRule(RelativeLayout.RIGHT_OF, mInProcessTv.getId());
        mFinishTv.setLayoutParams(params3);

        // Indicator starts under the first tab, matching the initial mPos of 0, and is as tall as
        // the dp_2 dimension.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                getWidth() / 3, getResources().getDimensionPixelSize(
                        R.dimen.dp_2));
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPosLine.setLayoutParams(params4);

        // First tab starts selected, matching page 0.
        mWaitProcessTv.setSelected(true);
        mInProcessTv.setSelected(false);
        mFinishTv.setSelected(false);
    }

    private void startAnimation() {
        switch (mPos - mPreviousPos) {
        case -2: {
            TranslateAnimation left2trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) -2.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0);
            left2trans.setDuration(200);
            left2trans.setAnimationListener(mListener);
            mPosLine.startAnimation(left2trans);
            break;
        }

        case -1: {
            TranslateAnimation lefttrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) -1.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0);
            lefttrans.setDuration(100);
            lefttrans.setAnimationListener(mListener);
            mPosLine.startAnimation(lefttrans);
            break;
        }

        case 1: {
            TranslateAnimation righttrans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) 1.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0);
            righttrans.setDuration(100);
            righttrans.setAnimationListener(mListener);
            mPosLine.startAnimation(righttrans);
            break;
        }

        case 2: {
            TranslateAnimation right2trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) 2.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0,
                    Animation.RELATIVE_TO_SELF, (float) 0.0);
            right2trans.setDuration(200);
            right2trans.setAnimationListener(mListener);
            mPosLine.startAnimation(right2trans);
            break;
        }
        }
    }

    /**
     * 自定义的动画监听器
     */
    class CustomAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs when the slide finishes and asks the handler to set the line's real position.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Supplies three pages, one per tab, each built from its index and the identifiers read in
     * onCreate.
     */
    private class CustomPagerAdapter extends FragmentStatePagerAdapter {
        public CustomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0, 1 or 2 is passed through to the fragment, together with the record id
            // and room id from the intent.
            return RepairRecordMainListFragment.newInstance(
                    RepairRecordMainActivity.this, position, mNwexid,
                    mNcRoomId);
        }

        @Override
        public int getCount() {
            // Fixed at three to match the three tab labels and the three indicator positions the
            // handler handles.
            return 3;
        }

        /**
         * Empty body: the base class step that removes a page's fragment is not run, so fragments
         * stay in place after the pager moves away from them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
