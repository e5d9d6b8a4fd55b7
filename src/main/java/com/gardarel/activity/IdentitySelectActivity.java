/*
 * Lets the user pick one identity from a list loaded from the server and hands the choice back to
 * the calling screen. initView wires the list, and each of its triggers (opening, pull-to-refresh,
 * reaching the last item) calls getIdentityRequest, whose response mHandler copies into idList and
 * the adapter. Tapping a row returns that identity's name and uuid with result code 501 and closes
 * the screen.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.IdentitySelectAdapter;
import com.gardarel.model.Identity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * An optional communityUuid extra narrows the identity request to one community.
 */
public class IdentitySelectActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private PullToRefreshListView listview;
	private LinearLayout emptyView;
	private TextView linkext;
	private String authToken;
	private String communityUuid;
	private ZmkmCustomDialog dialog = null;
	private IdentitySelectAdapter listViewPageAdapter;
	/**
	 * Backing list shared with the adapter and read by the item click listener; each successful
	 * load replaces its contents wholesale.
	 */
	private LinkedList<Identity> idList = new LinkedList<Identity>();
	private ZmkmProgressBar progressDialog;

	/**
	 * On what 0 the list is cleared, the empty view is attached and idList is refilled from obj
	 * before the adapter is told to redraw; what 1 shows the server message from obj.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Runs before the outcome is checked, so the pull-to-refresh spinner stops on failures
			// as well as on success.
			listview.onRefreshComplete();
			if (msg.what == 0) {
				LinkedList<Identity> projectTempList = (LinkedList<Identity>) msg.obj;
				IdentitySelectActivity.this.idList.clear();
				listview.setEmptyView(emptyView);
				IdentitySelectActivity.this.idList.addAll(projectTempList);
				listViewPageAdapter.setData(IdentitySelectActivity.this.idList);
				listViewPageAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				ToastWidget.newToast((String) msg.obj, IdentitySelectActivity.this);
			} else if (2 == msg.what) {
			}
		}
	};

	/**
	 * On success it reloads the list so the newly created identity appears; the custom dialog is
	 * dismissed first whatever the outcome.
	 */
	private Handler uploadIdHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			dismissDialog();
			if (msg.what == 0) {
				getIdentityRequest();
				ToastWidget.newToast("创建身份成功", IdentitySelectActivity.this);
			} else if (1 == msg.what) {
				ToastWidget.newToast((String) msg.obj, IdentitySelectActivity.this);
			} else if (2 == msg.what) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		communityUuid = getIntent().getStringExtra("communityUuid");
		initView();

	}

	private void initView() {
		setContentView(R.layout.activity_idselect);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("选择身份");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new IdentitySelectAdapter(this);
		listview.setAdapter(listViewPageAdapter);

		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		linkext = (TextView) emptyView.findViewById(R.id.idselect_empty_linktxt);
		linkext.setOnClickListener(this);
		authToken = SharedPreferencesUtils.getSharedPreferences("authToken", IdentitySelectActivity.this);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getIdentityRequest();
			}
		});
		// Reaching the bottom reloads the same full list rather than fetching a next page, with
		// the progress bar shown until mHandler dismisses it.
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				progressDialog = ZmkmProgressBar.getInstance(IdentitySelectActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				getIdentityRequest();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position runs one ahead of idList, so tapping position 1 returns idList.get(0).
				intent.putExtra("value", idList.get(position - 1).getName());
				intent.putExtra("uuid", idList.get(position - 1).getUuid());
				// The caller receives result code 501 with extras value (the identity's name) and
				// uuid.
				setResult(501, intent);
				finish();
			}
		});
		getIdentityRequest();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * Closes the dialog only when it exists and is showing, so handlers can call this
	 * unconditionally.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Requests fm/identity/{communityUuid} when a community was given and fm/identity otherwise;
	 * both are parsed as LinkedList<Identity> and answered on mHandler.
	 */
	private void getIdentityRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", IdentitySelectActivity.this);
		HashMap<String, String> paramsBody = new HashMap<String, String>();
		paramsBody.put("Authorization", auth);
		if (!TextUtils.isEmpty(communityUuid))
			HttpUtils.HttpGetRequest_Asyn(IdentitySelectActivity.this, "fm/identity" + "/" + communityUuid,
					paramsBody, mHandler, new TypeToken<LinkedList<Identity>>() {
					}.getType());
		else
			HttpUtils.HttpGetRequest_Asyn(IdentitySelectActivity.this, "fm/identity", paramsBody, mHandler,
					new TypeToken<LinkedList<Identity>>() {
					}.getType());
	}

}
