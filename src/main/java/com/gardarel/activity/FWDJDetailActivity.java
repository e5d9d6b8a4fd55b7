/*
 * Shows the details of one service. It opens with the name and description passed in the intent,
 * then fetches the full record from the server and fills the title, description, server name,
 * weekday and time fields from the first entry returned. onCreate binds every view before initData
 * sends the request, because the response handler writes into those fields and also closes the
 * loading spinner shown at start. Tapping the phone icon places a call to the service's number,
 * logs a tracker event and reports the dial to a counting endpoint. Failure replies show an error
 * toast and close the screen.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.ServiceDetail;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;

public class FWDJDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These request identifiers are set only by initData, from shared preferences and the intent.
	 * Both requests read them after that.
	 */
	private String mUid = "";
	private String mCommuid = "";
	private String mServiceUuid = "";
	private String mFmUuid = "";
	
	private ImageView leftIv;
	private TextView middleTv;
	
	private RelativeLayout headRl;
	
	private TextView desTv;
	private TextView sNameTv;
	private TextView dayTv;
	private TextView timeTv;
	
	private ImageView head4Iv;
	
	RelativeLayout contentRl;
	
	/**
	 * This receives the dial-count reply. It is a plain Handler with no handleMessage override, so
	 * any message posted to it is dropped.
	 */
	private Handler handlerForDial = new Handler();

	private ZmkmProgressBar progressDialog;

	// what: 0 success, 1 server error with message, 2 network failure
	@SuppressLint("HandlerLeak")
	private Handler handlerForServiceDetail = new Handler() {
		public void handleMessage(Message msg) {
			// The spinner is closed first for every message code, so it never stays up after a
			// reply of any kind.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				LinkedList<ServiceDetail> serviceList = (LinkedList<ServiceDetail>) msg.obj;
				// A success with a null or empty list gets the same toast as a network error.
				// Unlike the failure branches, it leaves the screen open.
				if (serviceList != null && serviceList.size() > 0) {
					// Only the first entry is displayed, and any further entries are ignored.
					final ServiceDetail servicedetail = serviceList
							.get(0);
					middleTv.setText(servicedetail.getServiceName());
					// The server's content replaces the description taken from the intent in
					// onCreate. When that content is empty, the whole content row is hidden rather
					// than left blank.
					desTv.setText(servicedetail.getServiceContent());
					if(TextUtils.isEmpty(servicedetail.getServiceContent())){
						contentRl.setVisibility(View.GONE);
					}
					sNameTv.setText(servicedetail.getServerUserName());
					dayTv.setText(servicedetail.getServerWeek());
					timeTv.setText(servicedetail.getServerTime());
					// The call listener is attached only once details arrive, because it needs
					// this entry's phone number.
					head4Iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The CALL action dials straight away instead of opening the dialer.
							// The tracker event and the count request go out only after
							// startActivity returns.
							Intent intent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + servicedetail.getPhone()));
							startActivity(intent);
							sendTrackerEvent(MTA.MTAEvent_SERVER_DetailTel);
							sendDialServiceRequest(servicedetail);
						}
					});
				} else {
					ToastWidget.newToast(
							getResources().getString(R.string.net_error),
							FWDJDetailActivity.this);
				}
			} else if (1 == msg.what) {
				// An error reply carries the server's message in msg.obj, and that message is
				// shown as it is before the screen closes.
				ToastWidget.newToast(msg.obj.toString(),
						FWDJDetailActivity.this);
				finish();
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						FWDJDetailActivity.this);
				finish();
			} else {
				// Any other code is handled the same way as a network failure.
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						FWDJDetailActivity.this);
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fwdj_detail);
		// The spinner is shown before the request is sent. Only handlerForServiceDetail dismisses
		// it.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		headRl=(RelativeLayout)findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView)findViewById(R.id.tv_middle);
		// The intent's name fills the title at once, and the server's service name overwrites it
		// later.
		middleTv.setText(getIntent().getStringExtra("name"));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		desTv=(TextView)findViewById(R.id.tv_job025);
		sNameTv=(TextView)findViewById(R.id.tv_job00);
		dayTv=(TextView)findViewById(R.id.tv_job0);
		timeTv=(TextView)findViewById(R.id.tv_job);
		head4Iv=(ImageView)findViewById(R.id.iv_head4);
		desTv.setText(getIntent().getStringExtra("description"));
		contentRl=(RelativeLayout)findViewById(R.id.rl_city_item025);
		initData();
		sendTrackerEvent(MTA.MTAEvent_SERVER_Detail);
	}

	private void initData() {
		mUid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		// The value of sel picks the active community. The community and family-member ids are
		// stored under keys suffixed with it, so with sel "2" the lookup key becomes
		// communityUuid2.
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid"+sel, this);
		mServiceUuid = getIntent().getStringExtra("service_uuid");
		mFmUuid =SharedPreferencesUtils.getSharedPreferences("fmUuid"+sel, this);
		getNewServerDetailListRequest();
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

	/**
	 * This reports a dial of the service to the server. It sends the user's stored phone, the
	 * community id, the service id and the family-member id, and asks for the reply as a plain
	 * String.
	 */
	private void sendDialServiceRequest(ServiceDetail servicedetail) {
		String phone = SharedPreferencesUtils
				.getSharedPreferences("phone", FWDJDetailActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("communityUuid", this.mCommuid);
		params.put("serverId", servicedetail.getId());
		params.put("family_members_uuid", mFmUuid);
		Type getType = new TypeToken<String>() {
		}.getType();
		HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/count/appServerPlay.jsp?", params,
				this, handlerForDial, getType, null);
	}

	private void getNewServerDetailListRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mUid);
		params.put("communityUuid", mCommuid);
		params.put("service_uuid", mServiceUuid);
		Type getType = new TypeToken<LinkedList<ServiceDetail>>() {
		}.getType();
		// The reply is parsed as a LinkedList of ServiceDetail, which must match the cast in
		// handlerForServiceDetail.
		HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/server/detail.jsp?",
				params, this, handlerForServiceDetail, getType, null);
	}
}
