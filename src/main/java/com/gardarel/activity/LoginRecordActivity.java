/*
 * Shows a paged list of login records fetched from the server, with pull-to-refresh and load-more.
 * onCreate sets up the header, list and adapter, then requests the first page. Pulling down resets
 * pageNum to 1, and reaching the last item raises it by one. Both paths call
 * getLoginRecordRequest, whose async reply arrives on refreshHandler. The handler adds each page
 * to dataList, clearing it first only when pageNum is 1, and lowers pageNum again on a non-zero
 * reply so the same page is asked for next time.
 */
package com.gardarel.activity;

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
import com.gardarel.adapter.LoginRecordAdapter;
import com.gardarel.model.LoginData;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginRecordActivity extends BaseActivity implements View.OnClickListener
{

	private RelativeLayout headRl;

	private ImageView leftIv;

	private TextView middleTv;

	private PullToRefreshListView listview;

	private LoginRecordAdapter mAdapter;

	/**
	 * One-based page index sent with each request. Both listeners and refreshHandler read and
	 * change it, and the handler checks it at reply time to decide whether to replace the rows or
	 * append to them.
	 */
	private int pageNum = 1;

	private int pageSize = 10;

	private String authtoken;

	/**
	 * Holds the rows of every page loaded so far, and is handed to the adapter again after each
	 * successful reply.
	 */
	private ArrayList<LoginData> dataList = new ArrayList<LoginData>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginrecord);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.loginrecord_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		mAdapter = new LoginRecordAdapter(this);
		listview = (PullToRefreshListView) findViewById(R.id.loginrecord_list);
		listview.setAdapter(mAdapter);

		authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);

		initEvent();

		getLoginRecordRequest();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}

	}

	private void initEvent()
	{
		leftIv.setOnClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Setting the index back to 1 makes refreshHandler clear dataList before adding,
				// so a pull-down replaces the rows instead of appending a duplicate first page.
				pageNum = 1;
				getLoginRecordRequest();

			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{
				// The index is raised before the request so the next page is sent. For example,
				// when pages 1 and 2 are shown this asks for page 3, and an empty or null list in
				// the reply appends nothing.
				pageNum += 1;
				getLoginRecordRequest();

			}
		});

	}

	private Handler refreshHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Stops the pull-to-refresh indicator on every reply, whatever its what code is.
			listview.onRefreshComplete();
			if (msg.what == 0)
			{
				// Page 1 means a fresh load, so the old rows are dropped before the new ones are
				// added.
				if (pageNum == 1)
				{
					dataList.clear();
				}

				@SuppressWarnings("unchecked")
				ArrayList<LoginData> mlist = (ArrayList<LoginData>) msg.obj;
				if (mlist != null)
				{
					dataList.addAll(mlist);
				}

				mAdapter.setdata(dataList);
				mAdapter.notifyDataSetChanged();

			} else if (msg.what == 1)
			{
				// Undoes the increment from onLastItemVisible so the page that did not load is
				// requested again on the next scroll. The index is never lowered below 1.
				if (pageNum > 1)
				{
					pageNum -= 1;
				}

			} else if (msg.what == 2)
			{
				if (pageNum > 1)
				{
					pageNum -= 1;
				}

			}
		}
	};

	/**
	 * Builds the query from the stored token, pageSize 10 and the current pageNum, and issues an
	 * async GET. It passes the TypeToken for ArrayList<LoginData>, the type refreshHandler casts
	 * msg.obj to.
	 */
	private void getLoginRecordRequest()
	{
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", LoginRecordActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageNum", String.valueOf(pageNum));
		HttpUtils.HttpGetRequest_Asyn(LoginRecordActivity.this,
				"fm/login/data/list?", params, refreshHandler,
				new TypeToken<ArrayList<LoginData>>()
				{
				}.getType());
	}

}
