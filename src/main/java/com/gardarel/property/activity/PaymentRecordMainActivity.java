/*
 * Lists the user's payment records page by page and opens the detail screen for a tapped record.
 * The first start or a pull-down refresh resets to page 1 and empties the list, while reaching the
 * last item asks for the next page. getData sends an authorised asynchronous GET, and
 * recordHandler receives the outcome on the main thread, appending rows on success or rolling the
 * page number back on failure. The loading flag, set by getData and cleared by the handler, keeps
 * load-more requests from overlapping.
 */
package com.gardarel.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.property.adapter.PaymentRecordMainListAdapter;
import com.gardarel.property.entity.PaymentRecordInfo;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentRecordMainActivity extends FragmentActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	private static final String HEX = "01234567890123456789012345678901";
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView mRightTv;
	private TextView middleTv;
	
	private ImageView rightIv;
	private PullToRefreshListView mListView;
	
	private PaymentRecordMainListAdapter mAdapter;
	
	private String account = "admin";
	private String pwd = "<PASSWORD>";
	private int pageNum = 1;
	private ReplyRound recordReplies = new ReplyRound();
	private boolean loading = false;
	
	public ArrayList<PaymentRecordInfo> mDataList = new ArrayList<PaymentRecordInfo>();
	
	/**
	 * Message codes: 0 carries a list of records to append, 1 a server error text (an empty text
	 * falls back to a generic notice), 2 a network failure. Every message first ends the refresh
	 * animation and clears loading, so the next page can be requested.
	 */
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mListView.onRefreshComplete();
			loading = false;
			if (msg.what == 0) {
				// Rows are appended, not replaced, because onRefresh already emptied mDataList
				// before page 1 was requested; the adapter gets the same list object back.
				mDataList.addAll((ArrayList<PaymentRecordInfo>) msg.obj);
				mAdapter.setData(mDataList);
				mAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				// The failed page was not loaded, so the next load-more asks for it again.
				if (pageNum > 1) {
					pageNum--;
				}
				String m = (String) msg.obj;
				if (!TextUtils.isEmpty(m)) {
					Toast.makeText(PaymentRecordMainActivity.this, m,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PaymentRecordMainActivity.this, "系统异常",
							Toast.LENGTH_SHORT).show();
				}

			} else if (2 == msg.what) {
				// Example: a load-more raised pageNum from 2 to 3 and failed; it drops back to 2,
				// so the next last-item event asks for 3 again. Page 1 is never decremented.
				if (pageNum > 1) {
					pageNum--;
				}
				Toast.makeText(PaymentRecordMainActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentrecord_main);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new2:
			finish();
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
		middleTv.setText("缴费记录");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));

		mRightTv = (TextView) findViewById(R.id.tv_right_new2);
		mRightTv.setVisibility(View.GONE);

		mListView = (PullToRefreshListView) findViewById(R.id.listview_payment);
		mAdapter = new PaymentRecordMainListAdapter(this,mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// the pull-to-refresh header occupies position 0
				intent.putExtra("paymentRecordInfo", mDataList.get(position -1));
				intent.setClass(PaymentRecordMainActivity.this, PaymentDetailActivity.class);
				startActivity(intent);
			}
		});
		
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		// Triggers the first page load as soon as the listeners are attached.
		onRefresh(null);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the page and emptying the list before requesting rebuilds the list from page 1
		// with no leftover rows; the notify makes the view drop the old rows at once.
		pageNum = 1;
		mDataList.clear();
		mAdapter.notifyDataSetChanged();

		getData();
	}
	
	@Override
	public void onLastItemVisible() {
		// Each last-item event asks for one more page unless a request is already loading.
		if (loading) {
			return;
		}
		pageNum ++;
		getData();
	}
	
	private void getData() {
		// The stored auth token is sent as the Authorization parameter together with the page
		// number and a fixed page size of 10, for example pageNum 3 with pageSize 10.
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("Authorization", authtoken);
		map.put("pageNum", String.valueOf(pageNum));
		map.put("pageSize", String.valueOf(10));
		// Set before the request starts, so a last-item event that arrives meanwhile is ignored
		// until the handler clears the flag.
		loading = true;
		// Only the newest request's reply is taken, so a refresh drops a page still on its way.
		recordReplies.next();
		HttpUtils.HttpGetRequest_Asyn(this, "/yl/nc/relation?", map, recordReplies.pass(recordHandler), new TypeToken<ArrayList<PaymentRecordInfo>>() {}.getType());
	}



}
