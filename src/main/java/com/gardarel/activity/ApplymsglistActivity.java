/*
 * Shows a paged list of membership applications that is loaded from the server and opens a detail
 * screen when a row is tapped. Each request sends the saved auth token with the current pageNum
 * and pageSize and delivers its result to inHandler, which appends the parsed rows to the static
 * dataList that the adapter displays. Pull-to-refresh resets to page 1 and empties the list before
 * asking again. Reaching the last row shows a spinner and fetches the next page. Leaving the
 * screen by the header arrow or the back key clears dataList.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.ApplmsglistAdapter;
import com.gardarel.model.ApplymsgInfo;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ApplymsglistActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView backImg;
	private TextView middleTv;
	private PullToRefreshListView msglistView;
	private ApplmsglistAdapter msglistAdapter;
	/**
	 * Public and static, so one list is shared by every instance and outlives the activity; the
	 * adapter holds this same list, so changes show after notifyDataSetChanged.
	 */
	public static ArrayList<ApplymsgInfo> dataList = new ArrayList<ApplymsgInfo>();
	/**
	 * Page requested next, starting at 1; only the refresh listener sets it back to 1.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private ZmkmProgressBar progressDialog;
	/**
	 * Reads a JSONArray from msg.obj on code 0, turns it into ApplymsgInfo objects with Gson, and
	 * replaces the whole list with them.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// Runs for every message code, so the pull indicator stops even when no data arrives.
			msglistView.onRefreshComplete();
			if (msg.what == 0) {
				dataList.clear();
				JSONArray array = (JSONArray) msg.obj;
				Gson gson = new Gson();
				ArrayList<ApplymsgInfo> mlist = gson.fromJson(array.toString(),
						new TypeToken<ArrayList<ApplymsgInfo>>() {
						}.getType());
				dataList.addAll(mlist);
				msglistAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
		}

	};
	/**
	 * Receives the results of getApplymsgListRequest and appends rather than replaces, so pages
	 * pile up in order.
	 */
	private Handler inHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			msglistView.onRefreshComplete();
			if (msg.what == 0) {
				// msg.obj is expected to be a list already built with the TypeToken passed in the
				// request.
				ArrayList<ApplymsgInfo> mlist = (ArrayList<ApplymsgInfo>) msg.obj;
				dataList.addAll(mlist);
				msglistAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Clears before the first request because the static list may still hold rows from an
		// earlier instance.
		dataList.clear();
		initData();
		initEvent();
		sendTrackerEvent(MTA.MTAEvent_MY_MsgMember);
	}

	private void initView() {
		setContentView(R.layout.activity_applymsglist);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		backImg = (ImageView) headRl.findViewById(R.id.iv_left);
		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);

		msglistView = (PullToRefreshListView) findViewById(R.id.applymsg_list);
		msglistAdapter = new ApplmsglistAdapter(this);
		msglistAdapter.setdata(dataList);
		msglistView.setAdapter(msglistAdapter);
		backImg.setOnClickListener(this);
		backImg.setImageResource(R.drawable.img_arrow_left_red);
		backImg.setVisibility(View.VISIBLE);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		middleTv.setText("成员申请");
		initListView();
	}

	private void initData() {
		getApplymsgListRequest();
	}

	private void initEvent() {
		msglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is one ahead of its index in dataList, so position 1 reads
				// dataList.get(0).
				Intent it = new Intent(ApplymsglistActivity.this,
						MeminfodetailActivity.class);
				it.putExtra("type", "apply");
				it.putExtra("status", dataList.get(position - 1).getStatus());
				it.putExtra("uuid", dataList.get(position - 1).getSourceUuid());
				it.putExtra("msguuid", dataList.get(position - 1).getUuid());
				it.putExtra("pos", position - 1);
				startActivity(it);

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows in case the public static dataList changed while another screen was in
		// front.
		if (msglistAdapter != null)
			msglistAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Clears the shared list before closing so a later visit starts empty.
			dataList.clear();
			finish();
			break;
		}
	}

	private void initListView() {
		msglistView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Resets paging and empties the list first, so the first page replaces
						// everything instead of being appended after old rows.
						pageNum = 1;
						dataList.clear();
						initData();
					}
				});
		msglistView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

						// Moves forward one page before the request, so after two scrolls to the
						// end pageNum is 3 and the request sends pageNum 3 with pageSize 10.
						pageNum = pageNum + 1;
						progressDialog = ZmkmProgressBar
								.getInstance(ApplymsglistActivity.this);
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						getApplymsgListRequest();
					}
				});
	}

	private void getApplymsgListRequest() {
		// The token stored under authToken goes out as the Authorization parameter together with
		// the paging values.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		// Results go to inHandler, and the TypeToken tells the helper which list type to build.
		HttpUtils.HttpGetRequest_Asyn(this, "apply/message?", params, inHandler,
				new TypeToken<ArrayList<ApplymsgInfo>>() {
				}.getType());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			dataList.clear();
			finish();
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
