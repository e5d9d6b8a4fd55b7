/*
 * Shows a paged list of GG items fetched over HTTP. The list reloads from page 1 whenever the
 * screen resumes. Pulling down also reloads from page 1, and scrolling to the last row requests
 * the next page. The refresh listener, the last-item listener, onResume and handlerForProjectList
 * all share page and projectList: each request is sent with the current page, and the handler
 * appends what comes back or rolls page back on failure. Tapping a row opens GGDetailActivity with
 * that item's fields.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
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
import com.gardarel.adapter.SQGGListViewPageAdapter;
import com.gardarel.model.GG;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView leftIv;
	private ImageView rightIv;
	private TextView middleTv;

	// -------------------list--------------------------
	private int page = 1;
	private PullToRefreshListView listview;
	/**
	 * Holds every row loaded so far across pages; the adapter is handed this same list on each
	 * successful response.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	private SQGGListViewPageAdapter listViewPageAdapter;
	private ZmkmProgressBar progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);

		headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) this.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		rightIv = (ImageView) this.findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.ic_man);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);

		middleTv = (TextView) this.findViewById(R.id.tv_middle);
		middleTv.setText(getIntent().getStringExtra("name"));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) this.findViewById(R.id.page_list);
		listViewPageAdapter = new SQGGListViewPageAdapter(getApplicationContext());
		listview.setAdapter(listViewPageAdapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset and the list cleared before the request, so the handler's
				// append rebuilds the list from the first page.
				page = 1;
				projectList.clear();
				getGGlistRequest();
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page is advanced before the request; if the request fails, the handler steps
				// it back, e.g. from 3 to 2.
				page++;
				progressDialog = ZmkmProgressBar.getInstance(SendMessageActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);// 旋转形状
				progressDialog.show();
				getGGlistRequest();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SendMessageActivity.this, GGDetailActivity.class);
				// The list reports positions one higher than projectList indexes, so position 1
				// maps to index 0.
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
				intent.putExtra("title", projectList.get(position - 1).getTitle());
				intent.putExtra("head", projectList.get(position - 1).getHeadShot());
				intent.putExtra("pname", projectList.get(position - 1).getPmName());
				intent.putExtra("ptime", projectList.get(position - 1).getTime());
				intent.putExtra("content", projectList.get(position - 1).getContent());
				intent.putExtra("picUrl", projectList.get(position - 1).getPicUrl());
				startActivity(intent);
			}
		});
	}

	// 刷新数据
	private void getGGlistRequest() {
		// The stored auth token travels as a request parameter named Authorization rather than as
		// a header.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", SendMessageActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// Ten items are requested per page, so pageNum 3 asks for items 21 to 30.
		params.put("pageSize", "10");
		params.put("pageNum", String.valueOf(page));

		// The response is parsed into a LinkedList of GG and delivered to handlerForProjectList;
		// on what 0 the parsed list is in obj.
		HttpUtils.HttpGetRequest_Asyn(SendMessageActivity.this, "ann?", params, handlerForProjectList,
				new TypeToken<LinkedList<GG>>() {
				}.getType());
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// Pull-to-refresh requests show no dialog, so it is dismissed only if one exists and
			// is still showing.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			// The refresh indicator is stopped whatever the outcome.
			listview.onRefreshComplete();
			if (msg.what == 0) {

				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				// New rows are appended after the pages already shown.
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();

			} else if (1 == msg.what) {
				// Both failure codes undo the page advance, but never below page 1.
				if (page > 1) {
					page--;
				}
			} else if (2 == msg.what) {
				if (page > 1) {
					page--;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back arrow is handled; clicks on the right icon fall through to default and do
		// nothing.
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Every resume starts over from page 1 with an empty list, so returning from the detail
		// screen reloads the first page.
		page = 1;
		projectList.clear();

		progressDialog = ZmkmProgressBar.getInstance(SendMessageActivity.this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);// 旋转形状
		progressDialog.show();
		getGGlistRequest();
		super.onResume();
	}

}
