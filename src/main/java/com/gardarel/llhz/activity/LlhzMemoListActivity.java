/*
 * Shows a paged, pull-to-refresh list of memo entries for one neighbour, whose id arrives as the
 * "neighbourUuid" intent extra. onCreate builds the views, then initData reads the id and requests
 * the current page. The asynchronous HTTP helper replies through mHandlerForMemoList, which
 * appends entries to mMemoDataList, the same list the adapter renders. Pulling down resets pageNum
 * to 1 and clears the list before refetching. Reaching the last item advances pageNum and shows a
 * progress dialog, and the handler moves pageNum back when that later page fails or comes back
 * empty. Tapping a row opens the detail screen with that entry.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.gardarel.llhz.adapter.LlhzMemoListAdapter;
import com.gardarel.llhz.entity.LlhzMemoEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/*************************************************************************
 * 功能描述: 备忘录列表
 ************************************************************************/
public class LlhzMemoListActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl ;
	private ImageView backImg;
	private TextView middleTv;
	private PullToRefreshListView mApplyGoodsListView;
	private RelativeLayout mMemoEmptyRl;
	private TextView mMemoEmptyTxt ;
	private ZmkmProgressBar progressDialog;
	
	/**
	 * One-based page counter. It is raised before a load-more request and lowered again in the
	 * handler if that page brings nothing, so it stays on the last page that returned data.
	 */
	private int pageNum=1;	  //  起始页
	private int pageSize=10;    //  每页数量
	private String mNeighbourUuid = "" ;
	private LlhzMemoListAdapter mMemoDataListAdaper ;
	/**
	 * The adapter holds this same list by reference, so it is changed in place with clear and
	 * addAll, each followed by notifyDataSetChanged.
	 */
	public  ArrayList<LlhzMemoEntity> mMemoDataList = new ArrayList<LlhzMemoEntity>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
		
	}
	
	private void initView(){
		
		setContentView(R.layout.activity_llhzmemolist);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		backImg = (ImageView) headRl.findViewById(R.id.iv_left);
		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		mApplyGoodsListView = (PullToRefreshListView)findViewById(R.id.llhz_memo_list);
		mMemoEmptyRl = (RelativeLayout) findViewById(R.id.llhz_memo_empty_rl);
		mMemoEmptyTxt = (TextView) findViewById(R.id.llhz_memo_empty_view_txt);
		mMemoDataListAdaper = new LlhzMemoListAdapter(LlhzMemoListActivity.this, mMemoDataList);
		mApplyGoodsListView.setAdapter(mMemoDataListAdaper);
		backImg.setOnClickListener(this);
		
		backImg.setImageResource(R.drawable.img_arrow_left_red) ;
		backImg.setVisibility(View.VISIBLE);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		middleTv.setText(getString(R.string.llhz_memo_list_title));
		
		initListView();
	}
	
	private void initData() {
		
		mNeighbourUuid = getIntent().getStringExtra("neighbourUuid");
		// A missing or empty neighbour id closes the screen.
		if(TextUtils.isEmpty(mNeighbourUuid)){
			finish();
		}
		
		getLlhzMemoListRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/*********************************************************************
	 * Function Name  : initListView 
	 * Description    : 初始列表 
	 * @return 		  : void 
	 *********************************************************************/
	private void initListView() {
		mApplyGoodsListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down starts again from page 1. Clearing the rows and notifying the
						// adapter before the request keeps old rows from mixing with the fresh
						// first page.
						pageNum = 1 ;
						mMemoDataList.clear();
						mMemoDataListAdaper.notifyDataSetChanged();
						// initData reads the intent extra again and then requests the page in
						// pageNum.
						initData();
					}

				});

		mApplyGoodsListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Example: with page 1 shown, reaching the bottom sets pageNum to 2 and
						// requests it. If that page is empty, the handler sets pageNum back to 1,
						// so the next bottom hit asks for page 2 again.
						pageNum = pageNum + 1 ;
						// The dialog is shown only for load-more; mHandlerForMemoList dismisses it
						// when any reply arrives.
						progressDialog = ZmkmProgressBar.getInstance(LlhzMemoListActivity.this);
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						getLlhzMemoListRequest();
					}
				});
		
		mApplyGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent it = new Intent(LlhzMemoListActivity.this, LlhzMemoDetailActivity.class);
				// 列表带有下拉刷新头部，位置需减一
				LlhzMemoEntity neighbour = mMemoDataList.get(position-1);
    			Bundle bd = new Bundle();
				// The whole entity is passed as a Serializable under the key "data".
				bd.putSerializable("data", neighbour);
				it.putExtras(bd);
				startActivity(it);
			}
		}	);		
	}
	
	/**
	 * Runs on the main thread with the reply to getLlhzMemoListRequest. A what of 0 is read as an
	 * ArrayList of entries in obj, 1 shows the empty view, and 2 changes nothing.
	 */
	private Handler mHandlerForMemoList = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Stops the refresh animation for every reply, whether it came from a pull-down or a
			// load-more.
			mApplyGoodsListView.onRefreshComplete();
			// Rolls the page back only beyond page 1, when the reply is not 0 or its list is null
			// or empty. Example: pageNum 3 with an empty list becomes 2.
			if (pageNum > 1 && (msg.what != 0 || msg.obj == null || ((ArrayList<?>) msg.obj).isEmpty())) {
				pageNum = pageNum - 1 ;
			}
			
			if (msg.what == 0) {
				
				ArrayList<LlhzMemoEntity> result = (ArrayList<LlhzMemoEntity>)msg.obj;
				if(result == null || result.size() == 0){
					// An empty page shows the empty view only when no rows are loaded at all;
					// otherwise the existing rows stay as they are.
					if(mMemoDataList.size() == 0){
						mMemoEmptyRl.setVisibility(View.VISIBLE);
						mMemoEmptyTxt.setText(getString(R.string.llhz_yqby_no_data_tips)) ;
					}
					
					return ;
				}else {
					mMemoEmptyRl.setVisibility(View.GONE);
					// New rows are appended, so the order on screen follows the order in which the
					// replies arrive.
					mMemoDataList.addAll(result);
					mMemoDataListAdaper.notifyDataSetChanged();
				}
			} else if (1 == msg.what) {
				
				// A what of 1 shows the empty view even when rows are already listed.
				mMemoEmptyRl.setVisibility(View.VISIBLE);
				mMemoEmptyTxt.setText(getString(R.string.llhz_yqby_no_data_tips)) ;
				
			} else if (2 == msg.what) {
				
			}
		}
	};

	/*********************************************************************
	 * Function Name  : getLlhzMemoListRequest 
	 * Description    : 获取邻里汇备忘录列表
	 * @return 		  : void 
	 *********************************************************************/
	private void getLlhzMemoListRequest() {
		
		// The token is read on every request and sent as the Authorization parameter, alongside
		// the paging fields and the neighbour id.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("pageNum",  String.valueOf(pageNum));
		params.put("pageSize",  String.valueOf(pageSize));
		params.put("neighbourUuid",  mNeighbourUuid);
		
		// The reply is posted later to mHandlerForMemoList, parsed by way of the TypeToken into an
		// ArrayList of LlhzMemoEntity.
		HttpUtils.HttpGetRequest_Asyn(this, "neighbour/note/self?", params,
				mHandlerForMemoList, new TypeToken<ArrayList<LlhzMemoEntity>>() {
				}.getType());
	}
	
	
}
