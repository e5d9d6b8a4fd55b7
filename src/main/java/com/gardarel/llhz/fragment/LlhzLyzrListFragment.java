/*
 * Shows a paged, pull-to-refresh list of neighbour posts requested with type 0, and opens a detail
 * page for a tapped post. Each request sends pageNum and pageSize with fixed filters and the
 * stored auth token. The reply arrives on mHandlerForNeighbourEntityList, which appends rows,
 * takes the page number back after a failure and shows the empty tips when no rows are loaded.
 * mDataList is the list handed to the adapter, and changes to it are followed by
 * notifyDataSetChanged. The detail page's result either replaces the tapped row or is inserted at
 * the top, depending on mPos.
 */
package com.gardarel.llhz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.llhz.activity.LlhzGoodsDetailActivity;
import com.gardarel.llhz.adapter.LlhzLyzrListAdapter;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class LlhzLyzrListFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Request code for the detail page. onActivityResult tests only resultCode, against
     * LYZR_RESULT_CODE.
     */
    public static final int LYZR_REQUEST_CODE = 102;
    public static final int LYZR_RESULT_CODE = 103;
    private View mMainView;
    private LlhzLyzrListAdapter mLyzrListAdapter;
    private PullToRefreshListView mLyzrListView;
    private RelativeLayout mLyzrEmptyRl;
    private TextView mLyzrEmptyTxt;

    /**
     * Rows loaded so far across pages, in arrival order. Pull-down and refreshPage empty it, and
     * each successful non-empty reply appends to it.
     */
    private ArrayList<NeighbourEntity> mDataList = new ArrayList<NeighbourEntity>();
    // 页面索引
    private int mPageNum = 1;
    /**
     * Rows asked for per request. Together with mPageNum it picks which slice of posts is
     * requested.
     */
    private int mPageSize = 10;
    /**
     * Holds the spinner of the latest request. Each request makes a new spinner, and the reply
     * handler dismisses whichever one is stored at that moment.
     */
    private ZmkmProgressBar progressDialog;
    private String mCategoryUuid;
    private int mIsOnline;
    private int mType;
    private String mCondition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_lyzr, container, false);
        mLyzrListView = (PullToRefreshListView) mMainView.findViewById(R.id.lyzrfragment_listview);
        mLyzrEmptyRl = (RelativeLayout) mMainView.findViewById(R.id.lyzrfragment_empty_rl);
        mLyzrEmptyTxt = (TextView) mMainView.findViewById(R.id.lyzrfragment_empty_view_txt);
        return mMainView;
    }

    // 当被拥有的Activity完全加载完毕时调用此方法。
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets mDataList, and the first page is requested before the listeners are
        // attached.
        mLyzrListAdapter = new LlhzLyzrListAdapter(getActivity(), mDataList);
        mLyzrListView.setAdapter(mLyzrListAdapter);
        mLyzrListView.setOnScrollListener(this);
        getLlhzLyzrListRequest();
        setOnitemClickListener();
    }

    private void setOnitemClickListener() {
        // 下拉刷新
        mLyzrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and empties the list first, so the page 1 reply is
                // not appended after the old rows.
                mPageNum = 1;
                mDataList.clear();
                mLyzrListAdapter.notifyDataSetChanged();
                getLlhzLyzrListRequest();
            }
        });

        mLyzrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts one row ahead of mDataList, so one is subtracted:
                // tapping the first post at position 1 reads index 0. That index is kept in mPos
                // so the detail page's result can replace this row.
                NeighbourEntity neighbour = mDataList.get(position - 1);
                Intent intent = new Intent(getActivity(),LlhzGoodsDetailActivity.class);
                Bundle bd = new Bundle();
                mPos = position - 1;
                bd.putSerializable("neighbour",neighbour);
                intent.putExtras(bd);
                startActivityForResult(intent,LYZR_REQUEST_CODE);    //进入详情页面
            }
        });
        // 上拉加载
        mLyzrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page number goes up before the request, and a failed reply takes it back
                // down so the next attempt asks for the same page. Example: with page 2 loaded,
                // reaching the end asks for 3; a failure sets it back to 2, and the next attempt
                // asks for 3 again.
                mPageNum++;
                getLlhzLyzrListRequest();
            }
        });
        mLyzrListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void getLlhzLyzrListRequest() {
        progressDialog = new ZmkmProgressBar(getActivity());
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // Each call resets the filters to fixed values: no category, isOnline 0, type 0, no
        // condition and an empty state. Only pageNum changes between requests.
        mCategoryUuid = "";
        mIsOnline = 0;
        mType = 0;
        mCondition = "";
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        // The auth token read from shared preferences is sent as the Authorization entry,
        // alongside the query values.
        params.put("Authorization", auth);
        params.put("pageNum", String.valueOf(mPageNum));
        params.put("pageSize", String.valueOf(mPageSize));
        params.put("state", "");
        params.put("isOnline", String.valueOf(mIsOnline));
        params.put("type", String.valueOf(mType));
        params.put("categoryUuid", mCategoryUuid);
        params.put("condition", mCondition);
        // The reply goes to mHandlerForNeighbourEntityList. The TypeToken subclass captures
        // List<NeighbourEntity> as a runtime Type, which a plain class literal cannot express
        // because of generic erasure.
        HttpUtils.HttpGetRequest_Asyn(getActivity(), "neighbour?", params, mHandlerForNeighbourEntityList,
                new TypeToken<List<NeighbourEntity>>() {
                }.getType());
    }

    private Handler mHandlerForNeighbourEntityList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is dismissed before the activity check, so it is closed even when the
            // reply arrives after the page has gone.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A reply that comes after the page has left its screen goes no further.
            if (getActivity() == null) {
                return;
            }
            // Stops the pull-down indicator after every reply, whether it succeeded or failed.
            mLyzrListView.onRefreshComplete();
            // Any non-zero reply undoes the increment made on reaching the last row. Page 1 is
            // never taken lower.
            if (msg.what != 0 && mPageNum > 1) {
                mPageNum--;
            }
            // what 0 carries the parsed list in obj; 1 and 2 both show the empty tips when nothing has loaded.
            if (msg.what == 0) {
                ArrayList<NeighbourEntity> mChattedInfoList = (ArrayList<NeighbourEntity>) msg.obj;
                // A non-empty page is appended and hides the empty view. An empty or null page
                // shows the empty tips only when no rows are loaded. Such a page also keeps
                // mPageNum, so after an empty page 3 the next end-of-list request asks for 4.
                if (mChattedInfoList != null && mChattedInfoList.size() != 0) {
                    mDataList.addAll(mChattedInfoList);
                    mLyzrListAdapter.notifyDataSetChanged();
                    mLyzrEmptyRl.setVisibility(View.GONE);

                } else if (mDataList.size() == 0) {
                    mLyzrEmptyRl.setVisibility(View.VISIBLE);
                    String empty_tips = getString(R.string.llhz_lyzr_no_data_tips);
                    mLyzrEmptyTxt.setText(empty_tips);
                }
            } else if (1 == msg.what && mDataList.size() == 0) {   //当没有数据的时候。显示数据为空的页面。
                mLyzrEmptyRl.setVisibility(View.VISIBLE);
                String empty_tips = getString(R.string.llhz_lyzr_no_data_tips);
                mLyzrEmptyTxt.setText(empty_tips);

            } else if (2 == msg.what && mDataList.size() == 0) {
                mLyzrEmptyRl.setVisibility(View.VISIBLE);
                String empty_tips = getString(R.string.llhz_lyzr_no_data_tips);
                mLyzrEmptyTxt.setText(empty_tips);
            }

        }
    };

    /**
     * Holds -1 until a row is tapped, and then that row's index until the next tap.
     */
    private int mPos = -1;         //值为-1的时候，改变的是新增的

    /**
     * 接收从上一活动返回的数据data的值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned "data" post replaces the row at mPos, or is inserted at index 0 while mPos
        // is -1. Example: after tapping the third post mPos is 2, so the returned post replaces
        // index 2.
        if (resultCode == LYZR_RESULT_CODE) {
            NeighbourEntity mNeighbour = (NeighbourEntity) data.getSerializableExtra("data");
            if (mNeighbour != null) {
                if (-1 == mPos) {
                    mDataList.add(0, mNeighbour);
                }else {
                    mDataList.set(mPos, mNeighbour);
                }
                mLyzrListAdapter.setData(mDataList);
                mLyzrListAdapter.notifyDataSetChanged();
            }
        }
    }

    // 刷新页面请求接口。
    public void refreshPage() {
        // Performs the same reset as pull-down, for callers outside this fragment. It needs
        // onActivityCreated to have built the adapter first.
        mPageNum = 1;
        mDataList.clear();
        mLyzrListAdapter.notifyDataSetChanged();
        getLlhzLyzrListRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放掉资源
        mLyzrListAdapter = null;
        mLyzrListView = null;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Glide image loading pauses while a finger drags the list and resumes once scrolling
        // stops. A fling leaves loading in whatever state it was already in.
        switch (scrollState){
            // 当不滚动时
            case SCROLL_STATE_IDLE:
                Glide.with(getActivity().getApplicationContext()).resumeRequests();  // 恢复加载图片
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                Glide.with(getActivity().getApplicationContext()).pauseRequests();  // 暂停加载图片
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }
}
