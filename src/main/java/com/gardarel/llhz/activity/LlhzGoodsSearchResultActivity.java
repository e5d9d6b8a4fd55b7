/*
 * Lists neighbour-help goods in one of three modes chosen by the "pagetype" extra: "1" for search
 * results, "2" for the user's collection and "3" for the user's own goods. The mode picks both the
 * title and the endpoint. getLlhzGoodsSearchRequest sends a page request, and
 * mHandlerForNeighbourEntityList appends the results to mDataList, which the adapter shares. The
 * pull-to-refresh and last-item listeners drive paging through mPageNum, mIsLoading and mHasMore.
 * Tapping a row opens the detail page for a result, and a returned result code of 103 reloads the
 * list from page 1.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.gardarel.llhz.adapter.LlhzLyzrListAdapter;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邻里互助-物品搜索
 */
public class LlhzGoodsSearchResultActivity extends BaseActivity implements View.OnClickListener {

    /** header */
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;

    /** 物品列表 */
    private ArrayList<NeighbourEntity> mDataList = new ArrayList<NeighbourEntity>();
    private LlhzLyzrListAdapter mLyzrListAdapter;
    private PullToRefreshListView mLyzrListView;

    /** 空页面list */
    private RelativeLayout mLyzrEmptyRl;
    private TextView mLyzrEmptyTxt;

    /** 页数相关 */
    private int mPageNum = 1;
    private int mPageSize = 10;
    /**
     * -1 means no status was passed, and it is sent as an empty state parameter.
     */
    private int mStatus = -1;
    private int mIsOnline = 0;
    private int mType = 0;
    private String mPageType = "";
    /**
     * mIsLoading is true while a request is in flight, and mHasMore turns false after a short
     * page; together they stop duplicate or useless load-more requests.
     */
    private boolean mIsLoading = false;
    private boolean mHasMore = true;

    /** 筛选请求 */
    private String mCondition;
    private String mCategoryUuid;

    /** 被点击的是列表里面的第几个*/
    private int mPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llhz_searchresult);

        // The condition and category extras are sent as they are, null included, with every
        // request.
        mPageType = getIntent().getStringExtra("pagetype");
        mStatus = getIntent().getIntExtra("status", -1);
        mCondition = getIntent().getStringExtra("condition");
        mCategoryUuid = getIntent().getStringExtra("categoryuuid");

        if (TextUtils.isEmpty(mPageType)) {
            finish();
        }

        headRl = (RelativeLayout) findViewById(R.id.llhz_lyzr_searchresult_header_rl);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));

        // Any pagetype other than "1", "2" or "3" leaves the title unset.
        if ("1".equals(mPageType)) {
            middleTv.setText(getResources().getString(R.string.llhz_lyzr_search_result));
        } else if ("2".equals(mPageType)) {
            middleTv.setText(getResources().getString(R.string.llhz_lyzr_mine_collect));
        } else if ("3".equals(mPageType)) {
            middleTv.setText(getResources().getString(R.string.llhz_lyzr_mine_goods));
        }


        mLyzrListView = (PullToRefreshListView) findViewById(R.id.llhz_lyzr_searchresult_listview);
        mLyzrEmptyRl = (RelativeLayout) findViewById(R.id.lyzrfragment_empty_rl);
        mLyzrEmptyTxt = (TextView) findViewById(R.id.lyzrfragment_empty_view_txt);

        mLyzrListAdapter = new LlhzLyzrListAdapter(this, mDataList);
        mLyzrListView.setAdapter(mLyzrListAdapter);
        setOnitemClickListener();

        getLlhzGoodsSearchRequest();

    }

    /**
     * 获取搜索结果请求
     */
    private void getLlhzGoodsSearchRequest() {
        // Set before sending and cleared only in the handler, which blocks load-more while this
        // request runs.
        mIsLoading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        params.put("Authorization", auth);
        params.put("pageNum", String.valueOf(mPageNum));
        params.put("pageSize", String.valueOf(mPageSize));

        if (mStatus == -1) {
            params.put("state", "");
        } else {
            params.put("state", String.valueOf(mStatus));
        }
        // The own-goods mode sends an empty isOnline; the other modes send mIsOnline, which stays
        // 0 here.
        if ("3".equals(mPageType)) {
            params.put("isOnline", "");
        } else {
            params.put("isOnline", String.valueOf(mIsOnline));
        }
        params.put("type", String.valueOf(mType));
        params.put("categoryUuid", mCategoryUuid);
        params.put("condition", mCondition);

        // The pagetype decides the endpoint; any other value sends no request.
        if ("1".equals(mPageType)) {
            HttpUtils.HttpGetRequest_Asyn(this, "neighbour?", params,
                    mHandlerForNeighbourEntityList, new TypeToken<List<NeighbourEntity>>() {}.getType());
        } else if ("2".equals(mPageType)) {
            HttpUtils.HttpGetRequest_Asyn(this, "neighbour/collect?", params,
                    mHandlerForNeighbourEntityList, new TypeToken<List<NeighbourEntity>>() {}.getType());
        } else if ("3".equals(mPageType)) {
            HttpUtils.HttpGetRequest_Asyn(this, "neighbour/self?", params,
                    mHandlerForNeighbourEntityList, new TypeToken<List<NeighbourEntity>>() {}.getType());
        }
    }

    /**
     * 网络请求回调
     */
    private Handler mHandlerForNeighbourEntityList = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on every outcome so the refresh spinner stops and paging unlocks.
            mLyzrListView.onRefreshComplete();
            mIsLoading = false;
            // A failed load-more goes back one page, e.g. a failed page 3 leaves mPageNum at 2, so
            // the next scroll asks for page 3 again. Page 1 is never decremented.
            if (msg.what != 0 && mPageNum > 1) {
                mPageNum--;
            }
            if (msg.what == 0) {
                ArrayList<NeighbourEntity> result = (ArrayList<NeighbourEntity>) msg.obj;
                // A full page means more may exist, e.g. 10 items gives true, 7 or null gives
                // false.
                mHasMore = result != null && result.size() >= mPageSize;
                // An empty page shows the empty view only when nothing is listed yet; an empty
                // later page keeps the existing rows.
                if (result == null || result.size() == 0) {
                    if (mDataList.size() == 0) {
                        mLyzrEmptyRl.setVisibility(View.VISIBLE);
                        String tips = getString(R.string.llhz_lyzr_no_data_tips);
                        mLyzrEmptyTxt.setText(tips);
                    }
                } else {
                    mDataList.addAll(result);
                    mLyzrEmptyRl.setVisibility(View.GONE);
                }
                mLyzrListAdapter.notifyDataSetChanged();
            } else if (1 == msg.what) {
                // Both error codes show the empty view with the no-data text but leave mDataList
                // unchanged.
                mLyzrEmptyRl.setVisibility(View.VISIBLE);
                String tips = getString(R.string.llhz_lyzr_no_data_tips);
                mLyzrEmptyTxt.setText(tips);
            } else if (2 == msg.what) {
                mLyzrEmptyRl.setVisibility(View.VISIBLE);
                String tips = getString(R.string.llhz_lyzr_no_data_tips);
                mLyzrEmptyTxt.setText(tips);
            }
        }

    };

    private void setOnitemClickListener() {
        mLyzrListView.setOnItemClickListener (new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the mDataList index, so position 1 opens item
                // 0.
                NeighbourEntity neighbour = mDataList.get(position-1);
                Intent intent = new Intent(LlhzGoodsSearchResultActivity.this, LlhzGoodsDetailActivity.class);
                Bundle bd = new Bundle();
                bd.putSerializable("neighbour", neighbour);
                intent.putExtras(bd);

                mPos = position - 1;
                if ("2".equals(mPageType)) {
                    // Each mode uses its own request code; search and own goods share 108.
                    // onActivityResult does not check the code.
                    startActivityForResult(intent, LLHZ_SEARCHRESULT_MINECOLLECT_REQUEST_CODE);
                } else if ("3".equals(mPageType)) {
                    startActivityForResult(intent, LLHZ_SEARCHRESULT_MINEPUBLISH_REQUEST_CODE);
                } else if ("1".equals(mPageType)){
                    startActivityForResult(intent, LLHZ_SEARCHRESULT_MINESEARCH_REQUEST_CODE);
                }
            }
        });

        mLyzrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh restarts from page 1 with an empty list and reenables load-more
                // before requesting.
                mPageNum = 1;
                mHasMore = true;
                mDataList.clear();
                mLyzrListAdapter.notifyDataSetChanged();
                getLlhzGoodsSearchRequest();
            }
        });

        mLyzrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Stops overlapping requests and skips load-more once a short page has been seen.
                if (mIsLoading || !mHasMore) {
                    return;
                }
                mPageNum ++;
                getLlhzGoodsSearchRequest();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back arrow and the back key both finish with result code 99.
                setResult(99);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(99);
            finish();
            return true;
        }
        // Only back is consumed here; other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Search and own-goods modes share request code 108, and the collection mode uses 106.
     */
    private final static int LLHZ_SEARCHRESULT_MINESEARCH_REQUEST_CODE = 108;
    private final static int LLHZ_SEARCHRESULT_MINEPUBLISH_REQUEST_CODE = 108;
    private final static int LLHZ_SEARCHRESULT_MINECOLLECT_REQUEST_CODE = 106;
    private final static int LLHZ_SEARCHRESULT_MINESEARCH_RESULT_CODE = 109;
    private final static int LLHZ_SEARCHRESULT_MINEPUBLISH_RESULT_CODE = 109;
    private final static int LLHZ_SEARCHRESULT_MINECOLLECT_RESULT_CODE = 107;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 103 from the detail page triggers a reload, with the same reset as
        // pull-to-refresh, whatever the request code.
        if (resultCode == 103) {
            mPageNum = 1;
            mHasMore = true;
            mDataList.clear();
            mLyzrListAdapter.notifyDataSetChanged();
            getLlhzGoodsSearchRequest();
        }
    }
}
