/*
 * Shows a paged, pull-to-refresh list of neighbour posts requested with type 1 and state 0, and
 * its rows have no tap action. yQbyDataRequest sends the page number, page size, fixed filters and
 * stored auth token. The reply arrives on mHandlerForNeighbourEntityList, which appends rows,
 * takes the page number back after a failure and shows the empty tips when no rows are loaded.
 * Pull-down and refreshPage both restart from page 1 with an empty list, and reaching the last row
 * asks for the next page.
 */
package com.gardarel.llhz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.llhz.adapter.LlhzYqbyListAdapter;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class LlhzYqbyListFragment extends Fragment {

    private View mMainView;
    private LlhzYqbyListAdapter mYqbyListAdapter;
    private PullToRefreshListView mYqbyListView;
    private RelativeLayout mYqbyEmptyRl;
    private TextView mYqbyEmptyTxt;
    /**
     * Rows loaded so far, handed to the adapter. Pages are appended in the order their replies
     * arrive.
     */
    private ArrayList<NeighbourEntity> mDataList = new ArrayList<NeighbourEntity>();
    /**
     * Starts at 1. Pull-down sets it back to 1, reaching the last row adds 1, and a failed reply
     * takes that 1 back.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;
    /**
     * Holds the spinner of the latest request. The reply handler dismisses whichever spinner is
     * stored at that moment.
     */
    private ZmkmProgressBar progressDialog;
    private String mCategoryUuid;
    private int mStatus;
    private int mIsOnline;
    private int mType;
    private String mCondition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_yqby, container, false);
        mYqbyListView = (PullToRefreshListView) mMainView.findViewById(R.id.yqbyfragment_listview);
        mYqbyEmptyRl = (RelativeLayout) mMainView.findViewById(R.id.yqbyfragment_empty_rl);
        mYqbyEmptyTxt = (TextView) mMainView.findViewById(R.id.yqbyfragment_empty_view_txt);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets mDataList, and the first page is requested before the listeners are
        // attached.
        mYqbyListAdapter = new LlhzYqbyListAdapter(getActivity(), mDataList);
        mYqbyListView.setAdapter(mYqbyListAdapter);
        yQbyDataRequest();
        setOnitemClickListener();
    }

    private void setOnitemClickListener() {
        // 下拉刷新
        mYqbyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the list before the request keeps page 1 from being appended after the
                // old rows.
                mPageNum = 1;
                mDataList.clear();
                mYqbyListAdapter.notifyDataSetChanged();
                yQbyDataRequest();
            }
        });

        // 上拉加载
        mYqbyListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page number goes up before the request. Example: with page 1 loaded,
                // reaching the end asks for 2; if that fails the handler sets it back to 1, and
                // the next attempt asks for 2 again.
                mPageNum++;
                yQbyDataRequest();
            }
        });
    }

    private void yQbyDataRequest() {
        progressDialog = new ZmkmProgressBar(getActivity());
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        // Each call resets the filters to no category, state 0, isOnline 0, type 1 and no
        // condition. Unlike the type 0 list, state is sent as "0" and not as an empty string.
        mCategoryUuid = "";
        mStatus = 0;
        mIsOnline = 0;
        mType = 1;
        mCondition = "";
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        params.put("Authorization", auth);
        params.put("pageNum", String.valueOf(mPageNum));
        params.put("pageSize", String.valueOf(mPageSize));
        params.put("state", String.valueOf(mStatus));
        params.put("isOnline", String.valueOf(mIsOnline));
        params.put("type", String.valueOf(mType));

        params.put("categoryUuid", mCategoryUuid);
        params.put("condition", mCondition);
        // The TypeToken subclass captures List<NeighbourEntity> as a runtime Type, which a class
        // literal cannot express because of generic erasure.
        HttpUtils.HttpGetRequest_Asyn(getActivity(), "neighbour?", params, mHandlerForNeighbourEntityList,
                new TypeToken<List<NeighbourEntity>>() {
                }.getType());
    }

    private Handler mHandlerForNeighbourEntityList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is dismissed before the activity check, so it is closed even after the
            // page has gone.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A reply that comes after the page has left its screen goes no further.
            if (getActivity() == null) {
                return;
            }
            // Stops the pull-down indicator after every reply, whether it succeeded or failed.
            mYqbyListView.onRefreshComplete();
            // A non-zero reply undoes the increment made on reaching the last row. Page 1 is never
            // taken lower.
            if (msg.what != 0 && mPageNum > 1) {
                mPageNum--;
            }
            // what 0 carries the parsed list in obj; 1 and 2 both show the empty tips when nothing has loaded.
            if (msg.what == 0) {
                ArrayList<NeighbourEntity> mChattedInfoList = (ArrayList<NeighbourEntity>) msg.obj;
                // A non-empty page is appended and hides the empty view. An empty or null page
                // shows the tips only when no rows are loaded, and it leaves mPageNum unchanged.
                if (mChattedInfoList != null && mChattedInfoList.size() != 0) {
                    mDataList.addAll(mChattedInfoList);
                    mYqbyListAdapter.notifyDataSetChanged();
                    mYqbyEmptyRl.setVisibility(View.GONE);

                }else if (mDataList.size() == 0) {
                    mYqbyEmptyRl.setVisibility(View.VISIBLE);
                    String empty_tips = getString(R.string.llhz_yqby_no_data_tips);
                    mYqbyEmptyTxt.setText(empty_tips);
                }

            } else if (1 == msg.what && mDataList.size() == 0) {

                mYqbyEmptyRl.setVisibility(View.VISIBLE);
                String empty_tips = getString(R.string.llhz_yqby_no_data_tips);
                mYqbyEmptyTxt.setText(empty_tips);

            }else if (2 == msg.what && mDataList.size() == 0){
                mYqbyEmptyRl.setVisibility(View.VISIBLE);
                String empty_tips = getString(R.string.llhz_yqby_no_data_tips);
                mYqbyEmptyTxt.setText(empty_tips);
            }

        }
    };

    // 刷新页面请求接口。
    public void refreshPage() {
        // Performs the same reset as pull-down, for outside callers. It needs onActivityCreated to
        // have built the adapter first.
        mPageNum = 1;
        mDataList.clear();
        mYqbyListAdapter.notifyDataSetChanged();
        yQbyDataRequest();
    }
}
