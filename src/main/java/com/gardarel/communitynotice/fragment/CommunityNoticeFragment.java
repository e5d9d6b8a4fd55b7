/*
 * Shows a paged, pull-to-refresh list of community notices and opens a notice's detail screen when
 * a row is tapped. mCommunityNewsList is shared by reference with the adapter. A refresh, or a
 * change in the value from CommonUtils.getCurrentPosition, clears the list and resets mPageNumber
 * to 1, while reaching the last row increments the page. YlNoticeRequest fetches that page, and
 * mHandlerForYlNotice appends the result and redraws the list. A failed load moves the page number
 * back one, so the next scroll asks for the same page again. A tap also reports the read to the
 * server and raises the row's local read count.
 */
package com.gardarel.communitynotice.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.communitynotice.adapter.CommunityNoticeAdapter;
import com.gardarel.fragment.BaseFragment;
import com.gardarel.homepage.activity.CommunityNewsActivity;
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityNoticeFragment extends BaseFragment implements View.OnClickListener {

    private View mMainView;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private RelativeLayout mHeadRl;
    private PullToRefreshListView mListview;

    /**
     * Sent as pageSize; pages are numbered from 1.
     */
    private int mPageSize = 10;
    private int mPageNumber = 1;
    private CommunityNoticeAdapter mAdapter;
    /**
     * Stays -1 until onActivityCreated stores CommonUtils.getCurrentPosition; onHiddenChanged
     * compares against it to decide whether to reload.
     */
    private int mCurrentPos = -1;
    private List<HlcCommunitynews> mCommunityNewsList = new ArrayList<HlcCommunitynews>();
    /**
     * Has no handleMessage, so replies to the read-count request are received but ignored.
     */
    private Handler mHandlerForYlReadSum = new Handler();

    private Handler mHandlerForYlNotice = new Handler() {
        public void handleMessage(Message msg) {
            // Runs before checking the result, so the refresh indicator stops on errors too. A
            // reply that comes after the page has left its screen goes no further.
            mListview.onRefreshComplete();
            if (getActivity() == null) {
                return;
            }
            // Moves the page back on failure: if loading page 3 fails, mPageNumber returns to 2,
            // and the next last-item event asks for 3 again; it never drops below 1.
            if (msg.what != 0 && mPageNumber > 1) {
                mPageNumber -= 1;
            }
            // On success msg.obj is the list parsed with the TypeToken from YlNoticeRequest; a
            // null list adds nothing, but the adapter is still notified.
            if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                ArrayList<HlcCommunitynews> communitynewslist = (ArrayList<HlcCommunitynews>) msg.obj;
                if (communitynewslist != null) {
                    mCommunityNewsList.addAll(communitynewslist);
                }
                mAdapter.notifyDataSetChanged();
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), getActivity());
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), getActivity());
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, not in onCreateView, but mListview already exists because onCreateView
        // runs before onActivityCreated.
        mAdapter = new CommunityNoticeAdapter(getActivity());
        mAdapter.setData(mCommunityNewsList);
        mListview.setAdapter(mAdapter);

        mCurrentPos = CommonUtils.getCurrentPosition(getActivity());

        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared and the page reset before the request, so the page 1 reply
                // becomes the whole list instead of being added to old rows.
                mCommunityNewsList.clear();
                mPageNumber = 1;
                YlNoticeRequest();
            }
        });

        mListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page is incremented before the request; if the request fails,
                // mHandlerForYlNotice moves it back.
                mPageNumber++;
                YlNoticeRequest();
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the list index, so each lookup subtracts
                // 1; tapping the first notice gives position 1 and index 0.
                updatereadsumRequest(mCommunityNewsList.get(position - 1).getNotice_id());
                // The count is raised locally and passed as "readsum", so the detail screen and
                // this list show the new value right away; for example 41 becomes 42.
                int mCurrentReadSum = mCommunityNewsList.get(position - 1).getReader_num() + 1;
                mCommunityNewsList.get(position - 1).setReader_num(mCurrentReadSum);

                Intent mSkipIntent = new Intent(getActivity(), CommunityNewsActivity.class);
                mSkipIntent.putExtra("url", mCommunityNewsList.get(position - 1).getNotice_url());
                mSkipIntent.putExtra("readsum", mCurrentReadSum);
                mSkipIntent.putExtra("noticeid", mCommunityNewsList.get(position - 1).getNotice_id());
                mSkipIntent.putExtra("notictype", mCommunityNewsList.get(position - 1).getNotice_type());
                mSkipIntent.putExtra("commentnum", mCommunityNewsList.get(position - 1).getComment_num());
                mSkipIntent.putExtra("isfunc", mCommunityNewsList.get(position - 1).getIs_func());
                mSkipIntent.putExtra("noticetitle", mCommunityNewsList.get(position - 1).getNotice_title());
                mSkipIntent.putExtra("noticedesc", mCommunityNewsList.get(position - 1).getNotice_desc());

                startActivity(mSkipIntent);

                // Redraws the tapped row with its raised read count.
                mAdapter.notifyDataSetChanged();

                ((BaseActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_TTZX_Detail);
            }
        });

        // Loads the first page once the adapter and listeners are in place.
        YlNoticeRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_communitynotice, container, false);
        mHeadRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        mTitleTv = (TextView) mHeadRl.findViewById(R.id.tv_middle);
        mTitleTv.setText(getResources().getString(R.string.lifefirst_title_sqgg));
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(Color.parseColor("#454545"));

        mBackIv = (ImageView) mHeadRl.findViewById(R.id.iv_left);
        mBackIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        mBackIv.setOnClickListener(this);

        setBackImageView(mBackIv);

        mListview = (PullToRefreshListView) mMainView.findViewById(R.id.communitynotice_listview);
        // Needs mHeadRl and mListview, so it runs after both are looked up.
        initListViewAccordBottomHeight();

        return mMainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Back does not pop this fragment; it only sends a broadcast with this action
                // string.
                getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With no stored auth token nothing is sent, so mHandlerForYlNotice is not called.
     */
    private void YlNoticeRequest() {
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        if (!TextUtils.isEmpty(authtoken)) {
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("Authorization", authtoken);
            parms.put("flag", "1");
            parms.put("pageNum", String.valueOf(mPageNumber));
            parms.put("pageSize", String.valueOf(mPageSize));
            // The reply is parsed as List<HlcCommunitynews> and posted to mHandlerForYlNotice.
            HttpUtils.HttpGetRequest_Asyn(getActivity(), "yl/notice?", parms, mHandlerForYlNotice,
                    new TypeToken<List<HlcCommunitynews>>() {
                    }.getType());
        }
    }

    @Override
    public void initListViewAccordBottomHeight() {
        // Both branches place the list below the header; when not full screen, a dp_50 bottom
        // margin also keeps the list clear of that space.
        if (!Constants.IsFullScreen) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, mHeadRl.getId());
            layoutParams.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            mListview.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, mHeadRl.getId());
            mListview.setLayoutParams(layoutParams);
        }
    }

    /**
     * 更新阅读次数
     */
    private void updatereadsumRequest(String noticeid) {
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        if (!TextUtils.isEmpty(authtoken)) {
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("Authorization", authtoken);
            parms.put("noticeId", noticeid);
            // No result type is given, and the reply goes to the handler that ignores it.
            HttpUtils.HttpGetRequest_Asyn(getActivity(), "yl/notice/read?", parms, mHandlerForYlReadSum, null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment is shown again; it reloads from page 1 only when the "sel"
        // preference is non-empty and CommonUtils.getCurrentPosition has changed since the last
        // load.
        if (!hidden) {
            String authtoken = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
            if (!TextUtils.isEmpty(authtoken)) {
                if (mCurrentPos != CommonUtils.getCurrentPosition(getActivity())) {
                    mCurrentPos = CommonUtils.getCurrentPosition(getActivity());
                    mCommunityNewsList.clear();
                    mPageNumber = 1;
                    YlNoticeRequest();
                }
            }
        }
    }
}
