/*
 * Shows the user's points total and a paged, pull-to-refresh list of point records, with links to
 * earn and redeem points. onCreate builds the views, wires the clicks, shows the total passed in
 * the intent and requests page 1. Replies arrive on JfDetailHandler, which appends rows to
 * dataList and hands that list to the adapter. pageNum and canPull are shared by the refresh
 * listener, the last-item listener and that handler: refresh restarts at page 1 with a cleared
 * list, reaching the end asks for the next page only while canPull holds, and a failed page steps
 * pageNum back. The redeem link first asks the server for ad details, and JfCheckHandler opens the
 * product page only if an entry has gift type "7".
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.JfListAdapter;
import com.gardarel.model.Jfdetail;
import com.gardarel.model.Portal;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Silences the lint warning that the two anonymous Handler subclasses below would otherwise raise.
 */
@SuppressLint("HandlerLeak")
public class MineJFActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private TextView middleTv;

	private ImageView leftIv;

	private TextView jfvalueTxt;
	private View zjfLayout;
	private View hjfLayout;

	private PullToRefreshListView jfmsgListView;

	private JfListAdapter adapter;

	private String authtoken = "";
	private String uid = "";

	/**
	 * One-based page number sent as "page". Refresh sets it to 1, reaching the last item adds 1,
	 * and a failed reply takes 1 off while it is above 1.
	 */
	private int pageNum = 1;

	/**
	 * Starts false, so reaching the end of the list loads nothing until a full page has arrived.
	 * The detail handler sets it from each page's size.
	 */
	private boolean canPull = false;

	/**
	 * Rows gathered across pages. Refresh clears it, and each successful page is appended to it.
	 */
	public ArrayList<Jfdetail> dataList = new ArrayList<Jfdetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run first, because initEvent and initData use the views it finds. initData
		// issues the first request before initListView registers its listeners, and the reply
		// comes back later through JfDetailHandler.
		initView();
		initEvent();
		initData();
		initListView();
	}

	// 初始化控件
	private void initView() {

		setContentView(R.layout.activity_minejf);

		// 标题
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		this.leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		this.leftIv.setVisibility(View.VISIBLE);
		this.leftIv.setOnClickListener(this);
		this.middleTv = (TextView) findViewById(R.id.tv_middle);
		this.middleTv.setText(getResources().getString(R.string.minejf));
		this.middleTv.setVisibility(View.VISIBLE);
		this.middleTv.setTextColor(Color.parseColor("#454545"));

		this.jfvalueTxt = (TextView) findViewById(R.id.minejf_jfnum);
		this.zjfLayout = findViewById(R.id.minejf_zjf_layout);
		this.hjfLayout = findViewById(R.id.minejf_hjf_layout);

		this.jfmsgListView = (PullToRefreshListView) findViewById(R.id.minejf_jfmsg_list);
		this.adapter = new JfListAdapter(this);
		jfmsgListView.setAdapter(this.adapter);

	}

	// 初始化事件
	private void initEvent() {

		this.zjfLayout.setOnClickListener(this);
		this.hjfLayout.setOnClickListener(this);

	}

	// 初始化数据
	private void initData() {
		Intent i = getIntent();
		// Defaults to 0 when the caller passed no total.
		int jfvalue = i.getIntExtra("jfvalue", 0);
		this.jfvalueTxt.setText(String.valueOf(jfvalue));

		uid = SharedPreferencesUtils.getSharedPreferences("uid", this);

		this.getJfDetailRequest();

	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the ones stored in initView.
		if (v == this.leftIv) {
			this.finish();
		} else if (v == this.zjfLayout) {
			sendTrackerEvent(MTA.MTAEvent_MY_GainPoints);
			Intent intent = new Intent(this, JfgzActivity.class);
			startActivity(intent);
		} else if (v == this.hjfLayout) {
			sendTrackerEvent(MTA.MTAEvent_MY_UsePoints);
			// The redeem page is not opened straight away; JfCheckHandler decides once the ad
			// details come back.
			adDetailRequest();

		}

	}

	/**
	 * 判断为真实兑换礼品还是为我助力
	 * 
	 * @param jflist
	 */
	public boolean hasJF(LinkedList<Portal> jflist) {

		// Returns true at the first entry whose gift type is "7". For example, gift types
		// ["3","7"] give true and ["3"] gives false. A null or empty list also gives false.
		if (jflist != null && jflist.size() != 0) {
			for (Portal portal : jflist) {
				if (("7").equals(portal.getGiftType())) {
					return true;
				}

			}

		}
		return false;

	}

	/**
	 * what 0 carries the ad list in obj. what 1 shows the same sold-out toast as a list with no
	 * type-"7" entry, and what 2 shows the network error string.
	 */
	private Handler JfCheckHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				LinkedList<Portal> result = new LinkedList<Portal>();
				// A null obj reaches hasJF, which returns false, so the user sees the sold-out
				// toast.
				result = (LinkedList<Portal>) msg.obj;
				if (hasJF(result)) {

					Intent intent = new Intent(MineJFActivity.this, ProductInfoActivity.class);
					intent.putExtra("wifiId", SharedPreferencesUtils.getSharedPreferences("wifiId", MineJFActivity.this));
					intent.putExtra("type", "hjf");

					startActivity(intent);

				} else {

					ToastWidget.newToast("本期礼品已兑完，下期记得早点来哦~", MineJFActivity.this);

				}

			} else if (1 == msg.what) {
				ToastWidget.newToast("本期礼品已兑完，下期记得早点来哦~", MineJFActivity.this);

			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), MineJFActivity.this);
			}

		};
	};

	private void initListView() {

		jfmsgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Refresh turns paging on at once. The reply then resets canPull from the size of
				// the new first page.
				canPull = true;

				pageNum = 1;

				// Cleared before the request, so the new page 1 rows are not appended after the
				// old ones.
				dataList.clear();

				getJfDetailRequest();
			}
		});

		jfmsgListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// pageNum moves only when paging is allowed, so a short last page stops further
				// requests.
				if (canPull) {
					pageNum++;
					getJfDetailRequest();
				}
			}
		});

	}

	/**
	 * 兑换礼包请求接口
	 */

	private void adDetailRequest() {
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", this);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		paramsMap.put("wifiId", wifiId);

		Type type = new TypeToken<LinkedList<Portal>>() {
		}.getType();
		HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/detail.jsp?", paramsMap, this, JfCheckHandler, type, "ad");

	}

	/**
	 * 获取积分详情
	 */

	private void getJfDetailRequest() {
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(pageNum));
		paramsMap.put("uid", uid);

		Type type = new TypeToken<ArrayList<Jfdetail>>() {
		}.getType();
		// The reply is parsed as ArrayList<Jfdetail> and delivered to JfDetailHandler.
		HttpUtils.HttpGetRequest_Asyn_Kmyl("score/scoreDetail.jsp?", paramsMap, this, JfDetailHandler, type);
	}

	private Handler JfDetailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Runs before any branch, so the pull indicator stops whatever the outcome.
			jfmsgListView.onRefreshComplete();

			if (msg.what == 0) {

				if (msg.obj != null) {

					ArrayList<Jfdetail> res = (ArrayList<Jfdetail>) msg.obj;

					if (res != null) {
						// A page of exactly 15 rows counts as full. For example, 15 rows let the
						// next scroll request page 2, while 9 rows set canPull false and end
						// paging.
						if (res.size() == 15) {
							canPull = true;
						} else {
							canPull = false;
						}

					}

					dataList.addAll((ArrayList<Jfdetail>) msg.obj);
					adapter.setdata(dataList);
				}

				// Runs even when obj is null, which just redraws the current rows.
				adapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				// Steps back so the next scroll retries the same page. For example, if the page 3
				// request fails, pageNum goes to 2, and the next scroll asks for page 3 again.
				if (pageNum > 1) {
					pageNum--;
				}
				// For what 1, obj is taken to be the server's message string.
				ToastWidget.newToast((String) msg.obj, MineJFActivity.this);
			} else if (2 == msg.what) {
				if (pageNum > 1) {
					pageNum--;
				}
				ToastWidget.newToast(getResources().getString(R.string.net_error), MineJFActivity.this);
			}

		};
	};

}
