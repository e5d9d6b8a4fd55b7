/*
 * Runs a paged search over community posts and shows the results in a pull-to-refresh list. The
 * launching intent's "flag" extra picks one of three endpoints, and its "uuid" extra is sent as
 * the "type" parameter. A new search starts when the keyboard's search action fires or the box is
 * cleared, and reaching the last row fetches the next page with the same text and button choice.
 * Every request reports to handlerForProjectList, which appends rows to projectList, refreshes the
 * adapter and toggles the empty view.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.communitybbs.adapter.CommunityBbsAdapter;
import com.gardarel.communitybbs.entity.CommunityBbs;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

public class SearchTopic2Activity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private RelativeLayout headRl;
	private RelativeLayout buttonRl1, buttonRl2;
	private TextView buttonTv1, buttonTv2;
	private EditText searchEt;
	private ImageView left00Iv;
	private TextView middleTv, rightTv;
	private PullToRefreshListView listview;

	private RelativeLayout empty, titleRl;
	private TextView titleTv;

	/**
	 * Never reassigned here, so it stays -1; it is only forwarded to the detail screen on item
	 * clicks.
	 */
	private int type = -1;

	private CommunityBbsAdapter listViewPageAdapter;

	private ZmkmProgressBar progressDialog;

	/**
	 * The trimmed query of the current search, reused when paging so later pages match the query
	 * that started the list.
	 */
	private String text = "";

	/**
	 * 1-based page sent as pageNum. It is reset to 1 by each new search and incremented before
	 * each load-more request.
	 */
	private int page = 1;
	/**
	 * Rows accumulated across pages for the current search, cleared whenever a search restarts
	 * from page 1.
	 */
	private LinkedList<CommunityBbs> projectList = new LinkedList<CommunityBbs>();

	private int sel = 0;

	/**
	 * Sent as searchType: 2 while the first button is selected (the default), 1 for the second.
	 */
	private int selBtn = 2;

	private String uuid = "";

	/**
	 * next() is called before each new search, and pass() wraps the result handler for every
	 * request.
	 */
	private ReplyRound searchReplies = new ReplyRound();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg_search);

		// May be null if the extra is absent; it is passed through unchanged as the request's
		// "type" value.
		uuid = getIntent().getStringExtra("uuid");

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);

		buttonRl1 = (RelativeLayout) findViewById(R.id.rl_button1);
		buttonRl1.setOnClickListener(this);
		buttonRl2 = (RelativeLayout) findViewById(R.id.rl_button2);
		buttonRl2.setOnClickListener(this);

		buttonTv1 = (TextView) findViewById(R.id.tv_button1);
		buttonTv2 = (TextView) findViewById(R.id.tv_button2);

		searchEt = (EditText) findViewById(R.id.et_search);
		searchEt.setOnEditorActionListener(this);
		searchEt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Emptying the box re-runs the search with empty text, so clearing the query reloads
			// the unfiltered list.
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					searchByEdit();
				}
			}
		});

		empty = (RelativeLayout) findViewById(R.id.empty);

		left00Iv = (ImageView) findViewById(R.id.iv_left00);
		left00Iv.setBackgroundResource(R.drawable.img_arrow_left_red);
		left00Iv.setVisibility(View.VISIBLE);
		left00Iv.setOnClickListener(this);

		titleRl = (RelativeLayout) findViewById(R.id.rl_title);
		titleTv = (TextView) findViewById(R.id.tv_title);

		ImageView fbIv = (ImageView) findViewById(R.id.iv_fb);
		fbIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.search));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		listview = (PullToRefreshListView) findViewById(R.id.page_list);

		listViewPageAdapter = new CommunityBbsAdapter(SearchTopic2Activity.this);
		listview.setAdapter(listViewPageAdapter);

		// Pulling to refresh triggers no request; new data arrives only through search or
		// load-more.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			public void onLastItemVisible() {
				// Incremented before the request, so after the first load-more pageNum goes from 1
				// to 2.
				page++;
				progressDialog = ZmkmProgressBar
						.getInstance(SearchTopic2Activity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				// Flag "1" uses /lifeshare, "2" uses /lifeshare/self and "3" uses collection, each
				// with the current selBtn and text.
				if ("1".equals(getIntent().getStringExtra("flag"))) {
					getLifeListRequest(uuid, selBtn + "", text);
				} else if ("2".equals(getIntent().getStringExtra("flag"))) {
					getLifeSelfListRequest(uuid, selBtn + "", text);
				} else if ("3".equals(getIntent().getStringExtra("flag"))) {
					getCollectionLifeListRequest(uuid, selBtn + "", text);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchTopic2Activity.this,
						GGDetailActivity.class);
				// The position includes the list's header row, so tapping the first post gives
				// position 1, which is projectList index 0.
				intent.putExtra("data", (Serializable) projectList.get(position - 1));
				intent.putExtra("type", type);
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
				startActivity(intent);
			}
		});

	}

	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {

			// Hides the keyboard when the screen loses focus; any failure is swallowed so onPause
			// always completes.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_fb:
			Intent intent = new Intent(SearchTopic2Activity.this,
					SendGGActivity.class);
			startActivity(intent);
			break;
		// Changing the button only updates the look and selBtn; the new searchType takes effect on
		// the next search or page load.
		case R.id.rl_button1:
			buttonRl1.setBackgroundResource(R.drawable.bg_black);
			buttonRl2.setBackgroundResource(R.drawable.bg_y1_black);

			buttonTv1.setTextColor(Color.parseColor("#ffffff"));
			buttonTv2.setTextColor(Color.parseColor("#000000"));
			selBtn = 2;
			break;
		case R.id.rl_button2:
			buttonRl2.setBackgroundResource(R.drawable.bg_y2_black);
			buttonRl1.setBackgroundResource(R.drawable.bg_frame_black);

			buttonTv2.setTextColor(Color.parseColor("#ffffff"));
			buttonTv1.setTextColor(Color.parseColor("#000000"));
			selBtn = 1;
			break;
		case R.id.iv_left00:
			finish();
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * Builds the GET query from the stored auth token, type, a fixed page size of 10, the current
	 * page, and the search type and value; for example page 3 sends pageNum "3".
	 */
	private void getLifeListRequest(String type, String searchType,
			String searchValue) {

		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				SearchTopic2Activity.this);

		HashMap<String, String> par = new HashMap<String, String>();

		par.put("Authorization", auth);
		par.put("type", type);

		par.put("pageSize", "10");
		par.put("pageNum", page + "");

		par.put("searchType", searchType);
		par.put("searchValue", searchValue);

		HttpUtils.HttpGetRequest_Asyn(SearchTopic2Activity.this,
				"/lifeshare?", par, searchReplies.pass(handlerForProjectList),
				new TypeToken<LinkedList<CommunityBbs>>() {
				}.getType());

	}

	/**
	 * Same query as getLifeListRequest, sent to the user's own list endpoint.
	 */
	private void getLifeSelfListRequest(String type, String searchType,
			String searchValue) {

		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				SearchTopic2Activity.this);

		HashMap<String, String> par = new HashMap<String, String>();

		par.put("Authorization", auth);
		par.put("type", type);

		par.put("pageSize", "10");
		par.put("pageNum", page + "");

		par.put("searchType", searchType);
		par.put("searchValue", searchValue);

		HttpUtils.HttpGetRequest_Asyn(SearchTopic2Activity.this,
				"/lifeshare/self?", par, searchReplies.pass(handlerForProjectList),
				new TypeToken<LinkedList<CommunityBbs>>() {
				}.getType());

	}

	/**
	 * Same query again, sent to the collection endpoint, whose path has no leading slash.
	 */
	private void getCollectionLifeListRequest(String type, String searchType,
			String searchValue) {

		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				SearchTopic2Activity.this);

		HashMap<String, String> par = new HashMap<String, String>();

		par.put("Authorization", auth);
		par.put("type", type);

		par.put("pageSize", "10");
		par.put("pageNum", page + "");

		par.put("searchType", searchType);
		par.put("searchValue", searchValue);

		HttpUtils.HttpGetRequest_Asyn(SearchTopic2Activity.this, "collection?",
				par, searchReplies.pass(handlerForProjectList),
				new TypeToken<LinkedList<CommunityBbs>>() {
				}.getType());

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On code 0, shows a toast and restarts from page 1 with an empty list. Flags 1 and 3
			// reload with empty text, while flag 2 keeps the current text.
			if (msg.what == 0) {
				ToastWidget.newToast("操作成功", SearchTopic2Activity.this);
				page = 1;
				projectList.clear();
				progressDialog = ZmkmProgressBar
						.getInstance(SearchTopic2Activity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				if ("1".equals(getIntent().getStringExtra("flag"))) {
					getLifeListRequest(uuid, selBtn + "", "");
				} else if ("2".equals(getIntent().getStringExtra("flag"))) {
					getLifeSelfListRequest(uuid, selBtn + "", text);
				} else if ("3".equals(getIntent().getStringExtra("flag"))) {
					getCollectionLifeListRequest(uuid, selBtn + "", "");
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// Dismissal and onRefreshComplete run for every reply, whatever its code, so the
			// spinner and refresh state clear even when no data arrives.
			if (progressDialog != null && progressDialog.isShowing())

				progressDialog.dismiss();
			listview.onRefreshComplete();

			// Code 0 carries the LinkedList parsed with the TypeToken. It is appended, so two full
			// pages give 20 rows.
			if (msg.what == 0) {

				LinkedList<CommunityBbs> projectTempList = (LinkedList<CommunityBbs>) msg.obj;

				projectList.addAll(projectTempList);

				listViewPageAdapter.setData(projectList);

				listViewPageAdapter.notifyDataSetChanged();
				// The empty view is based on the total accumulated rows, not on this page alone,
				// so an empty later page keeps the earlier rows visible.
				if (projectList.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		}
	};

	/**
	 * The keyboard is hidden for any editor action, but only the search action starts a query;
	 * returning false lets default handling continue.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}

		if (EditorInfo.IME_ACTION_SEARCH == actionId) {
			searchByEdit();
		}
		return false;
	}

	private void searchByEdit() {
		// Measured before trimming, so whitespace-only input takes the first branch yet ends with
		// text "". Both branches reset page and list.
		int textCount = searchEt.getText().length();
		if (textCount > 0) {
			page = 1;
			projectList.clear();
			text = searchEt.getText().toString().trim();
		} else if (textCount == 0) {
			page = 1;
			projectList.clear();
			text = "";
		}
		// Advanced before the request, so that request's handler is wrapped in the new round.
		searchReplies.next();

		if ("1".equals(getIntent().getStringExtra("flag"))) {
			getLifeListRequest(uuid, selBtn + "", text);
		} else if ("2".equals(getIntent().getStringExtra("flag"))) {
			getLifeSelfListRequest(uuid, selBtn + "", text);
		} else if ("3".equals(getIntent().getStringExtra("flag"))) {
			getCollectionLifeListRequest(uuid, selBtn + "", text);
		}

		// Sent on every search, including those triggered by clearing the box.
		sendTrackerEvent(MTA.MTAEvent_BBS_Search);

	}

}
