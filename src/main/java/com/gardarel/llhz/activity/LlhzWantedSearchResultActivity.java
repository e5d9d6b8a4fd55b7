/*
 * Shows a paged list of NeighbourEntity search results, fetched from "neighbour?" when the
 * pagetype extra is "1" or from "neighbour/self?" when it is "2", filtered by the condition and
 * categoryuuid extras. onCreate reads the extras, sets up the header and the adapter, then
 * requests page 1. Pulling to refresh starts again from page 1, and reaching the last row asks for
 * the next page. Every response goes to mHandlerForNeighbourEntityList, which appends rows,
 * decides whether another page may exist and shows the empty view. mPageNum, mHasMore, mIsLoading
 * and mDataList are shared by the request method, the handler and the two list listeners.
 */
package com.gardarel.llhz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.adapter.LlhzYqbyListAdapter;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果列表页
 */
public class LlhzWantedSearchResultActivity extends BaseActivity implements View.OnClickListener{
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout headRl;
	
	private PullToRefreshListView mYqbyListView;
	private LlhzYqbyListAdapter mYqbyListAdapter;
	/**
	 * Holds every page loaded so far in order. It is handed to the adapter once and afterwards
	 * only cleared or appended to in place, each time followed by notifyDataSetChanged.
	 */
	private ArrayList<NeighbourEntity> mDataList = new ArrayList<NeighbourEntity>();
	/**
	 * 1-based page sent as pageNum. It is raised before a load-more request and lowered again in
	 * the handler if that request fails.
	 */
	private int mPageNum = 1; // 查询的页数
	private int mPageSize = 10; // 分页查询当前页数据的最大条数
	/**
	 * True from sending a request until its handler runs, so a second load-more cannot start while
	 * one is outstanding.
	 */
	private boolean mIsLoading = false;
	/**
	 * Becomes false once a page comes back shorter than mPageSize, which stops load-more until the
	 * next pull-to-refresh sets it back to true.
	 */
	private boolean mHasMore = true;
	/**
	 * 页面状态
	 * */
	private int mStatus = -1; 
	private int mIsOnline = 0; // 是否在线
	/** 页面类型：1-我要找的搜索结果页  2-我的我要找搜索结果页  */
	private String mPageType = "";
	private RelativeLayout mYqbyEmptyRl;
	private TextView mYqbyEmptyTxt;
	/**
	 * 搜索框搜索条件
	 * */
	private String mCondition;
	/**
	 * 二级物品分类的uuid
	 * */
	private String mCategoryUuid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_llhz_searchresult);
		
		// "1" selects the general search result page and "2" the user's own. An empty value closes
		// the page.
		mPageType = getIntent().getStringExtra("pagetype"); // 获取页面类型
		mStatus = getIntent().getIntExtra("status", -1); // 获取状态
		mCondition = getIntent().getStringExtra("condition"); // 获取搜索框条件
		mCategoryUuid = getIntent().getStringExtra("categoryuuid"); // 二级物品分类的uuid
		if(TextUtils.isEmpty(mPageType)){
			LlhzWantedSearchResultActivity.this.finish();
		}
		headRl = (RelativeLayout) findViewById(R.id.llhz_lyzr_searchresult_header_rl);
		leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_cross_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		
		if("1".equals(mPageType)){ // 我要找的搜索结果页
			middleTv.setText(getResources().getString(R.string.llhz_lyzr_search_result));
		}else if("2".equals(mPageType)){ // 我的我要找搜索结果页
			middleTv.setText(getResources().getString(R.string.llhz_lyzr_mine_wanted));
		}
		
		mYqbyListView = (PullToRefreshListView)findViewById(R.id.llhz_lyzr_searchresult_listview);
		mYqbyEmptyRl = (RelativeLayout) findViewById(R.id.lyzrfragment_empty_rl);
		mYqbyEmptyTxt = (TextView) findViewById(R.id.lyzrfragment_empty_view_txt);
		
		// The "2" page puts the adapter in mine mode before it is attached to the list.
		mYqbyListAdapter = new LlhzYqbyListAdapter(this, mDataList);
		if("2".equals(mPageType)){ // 我的我要找
			mYqbyListAdapter.setIsMine(true);
		}
		mYqbyListView.setAdapter(mYqbyListAdapter);
		setOnitemClickListener();
		getLlhzGoodsSearchRequest();
	}
	
	/**
	 * 搜索结果列表页（搜索结果）请求
	 */
	private void getLlhzGoodsSearchRequest() {
		mIsLoading = true;
		HashMap<String, String> params = new HashMap<String, String>();
		// The stored auth token travels as the Authorization parameter of every page request.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", LlhzWantedSearchResultActivity.this);
		params.put("Authorization", auth);
		params.put("pageNum", String.valueOf(mPageNum)); // 查询的页数
		params.put("pageSize", String.valueOf(mPageSize)); // 分页查询当前页的数据条数
		// state and isOnline are always sent as empty strings, and type is fixed at "1".
		params.put("state", ""); // 页面状态
		params.put("isOnline", ""); // 是否在线
		params.put("type", "1");
		params.put("categoryUuid", mCategoryUuid);
		params.put("condition", mCondition); // 搜索框搜索条件
		// Only pagetype "1" or "2" sends a request, and both share the same handler and element
		// type.
		if("1".equals(mPageType)){ // 我要找的搜索结果页
			HttpUtils.HttpGetRequest_Asyn(this, "neighbour?", params, mHandlerForNeighbourEntityList, 
					new TypeToken<List<NeighbourEntity>>(){}.getType());
		}else if("2".equals(mPageType)){ // 我的我要找搜索结果页
			HttpUtils.HttpGetRequest_Asyn(this, "neighbour/self?", params, mHandlerForNeighbourEntityList, 
					new TypeToken<List<NeighbourEntity>>(){}.getType());
		}
		
	}
	
	/**
	 * msg.what 0 carries the parsed List in msg.obj. The comments below mark 1 as no data returned
	 * and 2 as request failed.
	 */
	private Handler mHandlerForNeighbourEntityList = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Stops the pull-to-refresh spinner and clears the loading flag for every outcome.
			mYqbyListView.onRefreshComplete();
			mIsLoading = false;
			// Undoes the load-more increment so the next scroll retries the same page. Example:
			// page 3 fails, mPageNum returns to 2, and the next last-row event asks for 3 again.
			if(msg.what != 0 && mPageNum > 1){
				mPageNum--;
			}
			if(msg.what == 0){
				ArrayList<NeighbourEntity> result = (ArrayList<NeighbourEntity>) msg.obj;
				// Example with mPageSize 10: 10 rows keep mHasMore true, while 7 rows or a null
				// result set it to false.
				mHasMore = result != null && result.size() >= mPageSize;
				if(result != null && result.size() != 0){
					mDataList.addAll(result);
					mYqbyListAdapter.notifyDataSetChanged();
					mYqbyEmptyRl.setVisibility(View.GONE);
				}else{
					// An empty later page leaves the rows already shown. The empty view appears
					// only when nothing has been loaded at all.
					if(mDataList.size() == 0){
						mYqbyEmptyRl.setVisibility(View.VISIBLE);
						String tips = getString(R.string.llhz_yqby_no_data_tips);
						mYqbyEmptyTxt.setText(tips);
					}
				}
			}else if(1 == msg.what && mDataList.size() == 0){ // 无数据返回
				mYqbyEmptyRl.setVisibility(View.VISIBLE);
				String tips = getString(R.string.llhz_yqby_no_data_tips);
				mYqbyEmptyTxt.setText(tips);
			}else if(2 == msg.what && mDataList.size() == 0){ // 请求失败
				mYqbyEmptyRl.setVisibility(View.VISIBLE);
				String tips = getString(R.string.llhz_yqby_no_data_tips);
				mYqbyEmptyTxt.setText(tips);
			}
		};
	};
	
	/**
	 * 设置下拉刷新和加载更多事件
	 */
	private void setOnitemClickListener() {
		mYqbyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh resets paging and clears the old rows first, so the new page 1 is not
				// appended after stale results.
				mPageNum = 1;
				mHasMore = true;
				mDataList.clear();
				mYqbyListAdapter.notifyDataSetChanged();
				getLlhzGoodsSearchRequest();
			}
		});
		mYqbyListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Ignored while a request is in flight or after a short page, so scrolling to the
				// bottom cannot send duplicate requests.
				if(mIsLoading || !mHasMore){
					return;
				}
				mPageNum = mPageNum + 1;
				getLlhzGoodsSearchRequest();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The red cross in the header closes the page.
		case R.id.iv_left:
			LlhzWantedSearchResultActivity.this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
