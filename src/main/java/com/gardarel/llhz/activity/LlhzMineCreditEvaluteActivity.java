/*
 * Shows the user's own credit score and a paged list of evaluations, and opens a neighbour's goods
 * detail when an evaluation is tapped. onCreate builds the views, reads the auth token, requests
 * page 1, and then wires the refresh, load-more and item-click listeners. Each list reply reaches
 * mHandlerForCreditEvalList, which writes the total star value into the header, appends
 * evaluations to mDataList (the adapter's own list) and rolls pageNum back when a later page
 * fails. mIsLoading is set when a list request starts and cleared when its reply arrives, so
 * load-more is skipped while one is in flight. A row tap fetches that entry's neighbour by uuid,
 * and mHandlerForGoodsDetail opens LlhzGoodsDetailActivity with the result.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.gardarel.llhz.adapter.LlhzCreditEvalAdapter;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.llhz.entity.NeighbourEvaluateUserResponse;
import com.gardarel.model.MineCreditEvalListEntity;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/*************************************************************************
 * 功能描述: 信用评分界面
 ************************************************************************/
public class LlhzMineCreditEvaluteActivity extends BaseActivity implements View.OnClickListener {

	private String authtoken = "";
	private int pageNum = 1;
	/**
	 * Checked only by load-more; pull-to-refresh sends its request whether or not one is pending.
	 */
	private boolean mIsLoading = false;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView mLlhzCreditEvaluteValueTxt;
	private PullToRefreshListView mLlhzCreditEvaluteListView;
	private RelativeLayout mLlhzCreditEvaluteEmptyRl;
	private TextView mLlhzCreditEvaluteEmptyTxt;
	private LlhzCreditEvalAdapter mLlhzCreditEvaluteAdapter;
	private ZmkmProgressBar progressDialog;
	/**
	 * The adapter renders this list by reference, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	public ArrayList<NeighbourEvaluateUserResponse> mDataList = new ArrayList<NeighbourEvaluateUserResponse>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView(); 
		initData();
		// The listeners are set after the first request has gone out. Its reply is handled on the
		// main thread, which only happens after onCreate returns.
		initListView();
	}
	
	/*********************************************************************
	 * Function Name  : initView 
	 * Description    : 初始化控件 
	 * @return 		  : void 
	 *********************************************************************/
	private void initView() {
		setContentView(R.layout.activity_llhz_credit_evalute);
		headRl = (RelativeLayout) findViewById(R.id.llhz_credit_evalute_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.llhz_credit_evalute_value_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		mLlhzCreditEvaluteValueTxt = (TextView) findViewById(R.id.llhz_credit_evalute_value_txt);
		mLlhzCreditEvaluteListView = (PullToRefreshListView) findViewById(R.id.llhz_credit_evalute_listview);
		mLlhzCreditEvaluteEmptyRl = (RelativeLayout) findViewById(R.id.llhz_credit_evalute_empty_rl);
		mLlhzCreditEvaluteEmptyTxt = (TextView) findViewById(R.id.llhz_credit_evalute_empty_view_txt);
		mLlhzCreditEvaluteAdapter = new LlhzCreditEvalAdapter(getApplicationContext(), mDataList);
		mLlhzCreditEvaluteListView.setAdapter(mLlhzCreditEvaluteAdapter);
	}
	
	private void initData() {
		// The token is read once here and reused by both request methods; a later refresh does not
		// read it again.
		authtoken = SharedPreferencesUtils.getSharedPreferences("authToken",this);
		getCreditEvalRequest();
	}

	@Override
	public void onClick(View v) {
		if (v == leftIv) {
			finish();
		}
	}
	
	private void initListView() {
		mLlhzCreditEvaluteListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Refresh restarts at page 1 and empties the rows first, so the new first
						// page is not appended after the old ones.
						pageNum = 1;
						mDataList.clear();
						mLlhzCreditEvaluteAdapter.notifyDataSetChanged();
						getCreditEvalRequest();
					}

				});

		mLlhzCreditEvaluteListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Without this guard, each bottom callback during a load would raise
						// pageNum again and request pages further ahead.
						if (mIsLoading) {
							return;
						}
						pageNum = pageNum + 1;
						getCreditEvalRequest();
					}
				});

		mLlhzCreditEvaluteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				getLlhzGoodsDetailRequest(mDataList.get(position - 1).getUuid());
			}
		});
	}
	
	private Handler mHandlerForCreditEvalList = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Ends the refresh animation and clears the loading flag for every reply, before any
			// branch.
			mLlhzCreditEvaluteListView.onRefreshComplete();
			mIsLoading = false;
			// Rolls back only when the reply is not 0 or its object is null. A success whose
			// evaluation list is empty keeps the page advanced. Example: pageNum 2 with an error
			// goes back to 1, but pageNum 2 with an empty list stays 2, so the next bottom hit
			// asks for page 3.
			if ((msg.what != 0 || msg.obj == null) && pageNum > 1) {
				pageNum = pageNum - 1;
			}
			if (msg.what == 0) {
				MineCreditEvalListEntity result = (MineCreditEvalListEntity) msg.obj;
				if (result != null) {
					// A total of exactly 0.0 shows the placeholder string instead of a formatted
					// number.
					if(result.getTotalStar() == 0.0f){
						mLlhzCreditEvaluteValueTxt.setText(getString(R.string.llhz_credit_evalute_value_null));
					}else{
						// The score is rewritten on every page reply, not only on page 1.
						mLlhzCreditEvaluteValueTxt.setText(CommonUtils.getDecimalFormat(result.getTotalStar()));
					}
					ArrayList<NeighbourEvaluateUserResponse> evaluateResult = result.getEvaluate();
					if (evaluateResult == null
							|| evaluateResult.size() == 0) {
						// The empty view appears only when nothing is listed yet.
						if(mDataList.size() == 0){
							mLlhzCreditEvaluteEmptyRl.setVisibility(View.VISIBLE);
							mLlhzCreditEvaluteEmptyTxt.setText(getString(R.string.llhz_lyzr_no_data_tips));
						}
					} else {
						mDataList.addAll(result.getEvaluate());
						mLlhzCreditEvaluteAdapter.notifyDataSetChanged();
						mLlhzCreditEvaluteEmptyRl.setVisibility(View.GONE);
					}
				} else {
					// A null result on success shows the empty view but leaves any listed rows in
					// place.
					mLlhzCreditEvaluteEmptyRl.setVisibility(View.VISIBLE);
					mLlhzCreditEvaluteEmptyTxt.setText(getString(R.string.llhz_lyzr_no_data_tips));
				}
			}else if (1 == msg.what) {
				// With a what of 1, obj is read as a String message and shown as a toast.
				ToastWidget.newToast((String) msg.obj,LlhzMineCreditEvaluteActivity.this);
				mLlhzCreditEvaluteEmptyRl.setVisibility(View.VISIBLE);
				mLlhzCreditEvaluteEmptyTxt.setText(getString(R.string.llhz_lyzr_no_data_tips));
			} else if (2 == msg.what) {

			}

		}
	};

	/*********************************************************************
	 * Function Name : getCreditEvalRequest 
	 * Description : 获取信用评价列表 
	 * @return : void 
	 *********************************************************************/
	private void getCreditEvalRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);
		// Set before the request is sent; cleared by mHandlerForCreditEvalList.
		mIsLoading = true;
		params.put("pageNum", String.valueOf(pageNum));
		// The page size is fixed at 10 here.
		params.put("pageSize", String.valueOf(10));
		HttpUtils.HttpGetRequest_Asyn(this, "neighbour/evaluate/self?",params, mHandlerForCreditEvalList,
				new TypeToken<MineCreditEvalListEntity>() {}.getType());
	}
	
	/**
	 * Handles the reply for a single neighbour and dismisses the dialog shown by
	 * getLlhzGoodsDetailRequest. A success with a null object opens nothing.
	 */
	private Handler mHandlerForGoodsDetail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				if (msg.obj != null) {
					NeighbourEntity result = (NeighbourEntity) msg.obj;
					Intent intent = new Intent(LlhzMineCreditEvaluteActivity.this,LlhzGoodsDetailActivity.class);
					Bundle bd = new Bundle();
					// The neighbour is passed as a Serializable under the key "neighbour".
					bd.putSerializable("neighbour", result);
					intent.putExtras(bd);
					startActivity(intent);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast((String) msg.obj,LlhzMineCreditEvaluteActivity.this);
			} else if (2 == msg.what) {

			}

		}
	};
	
	private void getLlhzGoodsDetailRequest(String neighbourUuid) {
		// The dialog is shown before the request and dismissed by mHandlerForGoodsDetail whatever
		// the outcome.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);
		// The uuid is appended directly to the path, and the reply is parsed as one
		// NeighbourEntity.
		HttpUtils.HttpGetRequest_Asyn(this, "neighbour/"
				+ neighbourUuid, params, mHandlerForGoodsDetail,
				new TypeToken<NeighbourEntity>() {
				}.getType());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
