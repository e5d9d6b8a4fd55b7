/*
 * Shows a community notice screen: a pull-to-refresh list of news items under a fixed header, with
 * an auto-rotating image banner and dot indicators above it. Three main-thread handlers do the UI
 * work: handleForSqgg appends a page of news or shows an error toast, adListHandler rebuilds the
 * banner pages and dots from a list of banner records, and adHandler advances the banner by one
 * page. A background scheduler created in onStart and shut down in onStop drives adHandler every
 * five seconds. Banner images, dots and banner records share the same index, which ties page
 * clicks and dot highlights together.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.AdActivity;
import com.gardarel.activity.SqggDetailActivity;
import com.gardarel.adapter.HlcCommunitynewsAdapter;
import com.gardarel.model.HlcAdbanner;
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SqggFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onStart() {
        // A new executor is made on every start because the one shut down in the previous onStop
        // cannot accept tasks again; the first tick comes after one second.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 5秒钟切换一张图片
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // The executor field is only assigned in onStart, so onStart must have run before this
        // call.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * The same list object is passed to HlcCommunitynewsAdapter in onActivityCreated;
     * pull-to-refresh clears it and handleForSqgg appends each page to it before notifying the
     * adapter.
     */
    private List<HlcCommunitynews> mCommunityNewsList = new ArrayList<HlcCommunitynews>();
    private ScheduledExecutorService scheduledExecutorService;
    private PullToRefreshListView listview;
    private String text = "";
    private boolean hasTitle = false;
    /**
     * Page counter for the news list: reset to 1 on pull-to-refresh and incremented each time the
     * last row becomes visible.
     */
    private int pageNum = 1;
    public ViewPager viewPager;// 广告轮播ViewPager
    public List<ImageView> imageViews = new ArrayList<ImageView>();// 滑动的图片集合
    // 加载动画
    private ZmkmProgressBar progressDialog;
    private HlcCommunitynewsAdapter listViewPageAdapter;
    // 广告轮盘端点
    public LinearLayout dotLayout;
    private ArrayList<HlcAdbanner> datalist = new ArrayList<HlcAdbanner>();
    /**
     * Copy of the banner records whose index i matches imageViews and dots; the banner click
     * listeners look up the ad target here by that index.
     */
    private ArrayList<HlcAdbanner> newdatalist = new ArrayList<HlcAdbanner>();
    // 装点点的View集合
    public List<View> dots = new ArrayList<View>();
    // 当前滑动的
    public int currentItem = 0;
    /**
     * Advances currentItem and moves the pager on the handler's thread. ScrollTask only posts
     * here, so it never touches the index, the image list or the view itself.
     */
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores ticks that arrive before adListHandler has built the pager or when there are
            // no banners, which also keeps the modulo below from dividing by zero.
            if (viewPager == null || imageViews.isEmpty()) {
                return;
            }
            // Wraps around: with 3 images and currentItem 2, (2 + 1) % 3 gives 0, so the pager
            // returns to the first image.
            currentItem = (currentItem + 1) % imageViews.size();
            viewPager.setCurrentItem(currentItem);
        }
    };

    // 广告条目
    private Handler adListHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                // Only code 0 carries banner data; codes 1 and 2 leave the current banner as it
                // is.
                if (msg.what == 0) {
                    // 清空原来的数据
                    datalist.clear();
                    newdatalist.clear();
                    imageViews.clear();
                    dots.clear();
                    dotLayout.removeAllViews();
                    dotLayout.postInvalidate();
                    datalist = (ArrayList<HlcAdbanner>) msg.obj;
                    for (HlcAdbanner model : datalist) {
                        newdatalist.add(model);
                    }
                    for (int i = 0; i < newdatalist.size(); i++) {
                        ImageView iv = new ImageView(getActivity());
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The image URL is the stored imageServer prefix joined to the banner's
                        // attachment path; the default banner drawable is shown while loading and
                        // if loading fails.
                        Glide.with(getActivity().getApplicationContext())
                                .load(SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity()) + newdatalist.get(i).getAd_attach())
                                .placeholder(R.drawable.img_banner_def).error(R.drawable.img_banner_def).fitCenter().into(iv); // 根据图片路径下载图片
                        // 为滑动图片添加监听事件
                        setOnClickListener(iv, i);
                        imageViews.add(iv);
                        View dotItem = new View(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_4), (int) getResources().getDimension(R.dimen.dp_4));
                        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
                        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
                        // The first dot starts highlighted because the pager opens on page 0,
                        // matching the initial oldPosition in MyPageChangeListener.
                        if (i == 0) {
                            dotItem.setBackgroundResource(R.drawable.img_dot_focused);
                        } else {
                            dotItem.setBackgroundResource(R.drawable.img_dot_normal);
                        }
                        dotLayout.addView(dotItem, params);
                        dots.add(dotItem);
                    }
                    // The pager gets a fresh adapter only after imageViews and dots are filled,
                    // since MyAdapter reads imageViews for its page count and its pages.
                    viewPager = (ViewPager) getView().findViewById(R.id.hlc_adbanner_pager);
                    viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
                    viewPager.setOnPageChangeListener(new MyPageChangeListener());
                } else if (1 == msg.what) {
                } else if (2 == msg.what) {
                }
            } catch (Exception e) {
                // Any exception ends the rebuild at that point and is logged; views already added
                // stay in place.
                Log.e("SqggFragment", "Failed to build ad banner", e);
            }
        }
    };
    private String mAuthtoken;
    private View mMainView;
    private RelativeLayout headRl;
    private int height;
    private String mUid = "";
    private String mCommuid = "";
    private ImageView leftIv;
    private TextView middleTv;

    @SuppressLint("HandlerLeak")
    private Handler handleForSqgg = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The loading dialog opened in onResume and the pull-to-refresh spinner are closed for
            // every result code before the code is examined.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listview.onRefreshComplete();
            if (msg.what == 0) {// 请求成功
                List<HlcCommunitynews> communityNewsList = (ArrayList<HlcCommunitynews>) msg.obj;
                // Appends rather than replaces, so successive pages accumulate; a refresh empties
                // the list first so the next page starts it over.
                mCommunityNewsList.addAll(communityNewsList);
                listViewPageAdapter.notifyDataSetChanged();
            } else if (1 == msg.what) {// 请求失败
                // For code 1, msg.obj holds the text shown to the user; code 2 and any other code
                // show the generic network error string.
                ToastWidget.newToast(msg.obj.toString(), getActivity());
            } else if (2 == msg.what) {// 请求失败
                ToastWidget.newToast(getActivity().getResources().getString(R.string.net_error), getActivity());
            } else {
                ToastWidget.newToast(getActivity().getResources().getString(R.string.net_error), getActivity());
            }
            initAdvantise();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_sqgg, container, false);
        return mMainView;
    }

    @Override
    public void onResume() {
        // 获取token
        mAuthtoken = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        // The dialog is shown only when a token is stored; handleForSqgg dismisses it when a news
        // result arrives.
        if (!TextUtils.isEmpty(mAuthtoken)) {
            progressDialog = ZmkmProgressBar.getInstance(getActivity());
            progressDialog.setMessage("加载中");
            progressDialog.setSpinnerType(0);
            progressDialog.show();
        }
        super.onResume();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left_new);
        leftIv.setBackgroundResource(R.drawable.img_back_white);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) headRl.findViewById(R.id.tv_middle_new);
        middleTv.setText("社区公告");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        mAuthtoken = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        listview = (PullToRefreshListView) mMainView.findViewById(R.id.lv_communitynews_list);
        listViewPageAdapter = new HlcCommunitynewsAdapter(getActivity(), mCommunityNewsList);
        listview.setAdapter(listViewPageAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts paging at 1 and empties the shared list so the next first page replaces
                // the old items instead of following them.
                pageNum = 1;
                mCommunityNewsList.clear();
                if (!TextUtils.isEmpty(mAuthtoken)) {
                }
            }
        });

        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                pageNum++;
                if (!TextUtils.isEmpty(mAuthtoken)) {
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SqggDetailActivity.class);
                Bundle bundle = new Bundle();
                // The list position is one ahead of mCommunityNewsList: tapping position 1 opens
                // item 0.
                bundle.putSerializable("hlcCommunitynews", (Serializable) mCommunityNewsList.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        // //////////////广告条/////////////////
        dotLayout = (LinearLayout) mMainView.findViewById(R.id.dot_layout);
        initAdvantise();
    }

    /**
     * 为广告页面添加监听事件
     *
     * @param position 下标
     */
    private void setOnClickListener(ImageView iv, final int position) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the index captured when this image was built; a banner with an empty ad
                    // value opens nothing, and any exception from the lookup or launch is caught
                    // so the tap simply does nothing.
                    if (!TextUtils.isEmpty(newdatalist.get(position).getAd_val())) {
                        Intent intent = new Intent(getActivity(), AdActivity.class);
                        intent.putExtra("url", newdatalist.get(position).getAd_val());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void initAdvantise() {
        if (getActivity() != null) {
            // 获取token
            SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void setTitleVisible(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    // 广告轮播的适配器
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * 填充ViewPager的页面适配器
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            // The ImageView itself is the page key, which is what the identity check in
            // isViewFromObject expects.
            return imageViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    // 当ViewPager中页面的状态发生改变时调用
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the dot that adListHandler highlights first.
         */
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        public void onPageSelected(int position) {
            // Syncing currentItem lets the next timer tick continue from a page the user swiped
            // to: after a swipe to page 2, the tick moves to page 3 or wraps to 0.
            currentItem = position;
            // Moving from page 0 to page 1 resets dot 0 to normal and focuses dot 1; dots needs an
            // entry for every page index.
            dots.get(oldPosition).setBackgroundResource(R.drawable.img_dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.img_dot_focused);
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    }

    // 执行轮播图切换任务
    private class ScrollTask implements Runnable {

        public void run() {
            // Runs on the scheduler thread; the message is delivered to adHandler on the thread
            // whose looper it was created with.
            adHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
        }

    }
}
