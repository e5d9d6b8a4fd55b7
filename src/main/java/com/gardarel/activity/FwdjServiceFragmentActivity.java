/*
 * Shows all detail entries of one service in a swipeable pager. onCreate first attaches an empty
 * adapter to the ViewPager. initData then reads the user and community ids and sends the detail
 * request. handlerForServiceDetail later hands the whole returned list to the adapter. Failure
 * replies show an error toast and close the screen.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.adapter.FwdjServiceFragmentAdapter;
import com.gardarel.model.ServiceDetail;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class FwdjServiceFragmentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * initData fills these from shared preferences and the intent before the request goes out.
	 */
	private String mUid = "";
	private String mCommuid = "";
	private String mServiceUuid = "";

	private ImageView leftIv;
	private TextView middleTv;
	
	private RelativeLayout headRl;
	
	private ViewPager seviceViewpager;
	
	private FwdjServiceFragmentAdapter mAdapter;

	// what: 0 success, 1 server error with message, 2 network failure
	@SuppressLint("HandlerLeak")
	private Handler handlerForServiceDetail = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The whole list is passed to the adapter, not just its first entry.
			if (msg.what == 0) {
				List<ServiceDetail> serviceList = (List<ServiceDetail>) msg.obj;
				if (serviceList != null && serviceList.size() > 0) {
					mAdapter.setData(serviceList);
				} else {
					// A null or empty list shows an error toast but keeps the screen open.
					ToastWidget.newToast(
							getResources().getString(R.string.net_error),
							FwdjServiceFragmentActivity.this);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(),
						FwdjServiceFragmentActivity.this);
				finish();
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						FwdjServiceFragmentActivity.this);
				finish();
			} else {
				// Unknown codes are treated the same as network failures.
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						FwdjServiceFragmentActivity.this);
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwdjservice);
		headRl=(RelativeLayout)findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView)findViewById(R.id.tv_middle);
		middleTv.setText(getIntent().getStringExtra("service_name"));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		seviceViewpager = (ViewPager)findViewById(R.id.fwdjservice_viewpager);
		// The adapter is attached while still empty, so the pager exists before the reply arrives.
		// setData in the handler fills it later.
		mAdapter = new FwdjServiceFragmentAdapter(getSupportFragmentManager());
		seviceViewpager.setAdapter(mAdapter);
		initData();
	}

	private void initData() {
		mUid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		// The community id key is suffixed with the value read from sel, so each stored community
		// has its own entry.
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid"+sel, this);
		mServiceUuid = getIntent().getStringExtra("service_uuid");
		getNewServerDetailListRequest();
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

	private void getNewServerDetailListRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mUid);
		params.put("communityUuid", mCommuid);
		params.put("service_uuid", mServiceUuid);
		// The reply is parsed as a List of ServiceDetail, which must match the cast in
		// handlerForServiceDetail.
		Type getType = new TypeToken<List<ServiceDetail>>() {
		}.getType();
		HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/server/detail.jsp?",
				params, this, handlerForServiceDetail, getType,"server");
	}
}
