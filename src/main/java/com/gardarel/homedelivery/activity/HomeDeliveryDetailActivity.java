/*
 * Shows the details of one home-delivery service as pages in a ViewPager. onCreate reads the
 * service uuid and name from the intent and sets up the header. initData then reads the user and
 * community ids from preferences and starts an asynchronous GET, after which an adapter is built
 * over mHomeDeliveryDetailList. handlerForDetail gets the reply, refills that same list and
 * notifies the adapter. On error codes it shows a toast and closes the screen.
 */
package com.gardarel.homedelivery.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.homedelivery.adapter.HomeDeliveryDetailAdapter;
import com.gardarel.homedelivery.entity.HomeDeliveryDetailEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

public class HomeDeliveryDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	// 顶部标题
	private TextView middleTv;
	// 左侧回退按钮
	private ImageView leftIv;
	private RelativeLayout headRl;
	/**
	 * The adapter holds this exact list, and the handler changes it in place. Assigning a new list
	 * here would leave the adapter showing the old one.
	 */
	private LinkedList<HomeDeliveryDetailEntity> mHomeDeliveryDetailList = new LinkedList<HomeDeliveryDetailEntity>();
	private HomeDeliveryDetailAdapter mAdapter;
	private ViewPager mViewPager;
	private ZmkmProgressBar progressDialog;

	// 用户id
	private String mUid = "";
	// 小区uuid
	private String mCommuid = "";
	// 服务名称，用作页面顶部标题
	private String mHomeDeliveryName = "";
	// 服务id，用于接口请求中标识服务
	private String mHomeDeliveryUuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homedeliverydetail);
		// 获取服务id、名称
		mHomeDeliveryUuid = getIntent().getStringExtra("homedelivery_uuid");
		mHomeDeliveryName = getIntent().getStringExtra("homedelivery_name");
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(ImageView.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(mHomeDeliveryName);
		middleTv.setVisibility(TextView.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		mViewPager = (ViewPager) findViewById(R.id.homedelivery_detail_viewpager);

		// The request starts before mAdapter exists. Any reply posted to handlerForDetail runs on
		// the main thread only after onCreate returns, and by then mAdapter has been assigned.
		initData();

		mAdapter = new HomeDeliveryDetailAdapter(getSupportFragmentManager(),
				mHomeDeliveryDetailList);
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mUid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		// The community uuid is stored once per address under "communityUuid" plus the selected
		// index; for example, sel "0" reads the key "communityUuid0".
		mCommuid = SharedPreferencesUtils.getSharedPreferences(
				"communityUuid" + sel, this);

		getDetailListRequest();
	}

	@Override
	protected void onStop() {
		super.onStop();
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
	 * 获取服务详情列表
	 */
	private void getDetailListRequest() {
		// The dialog shown here is dismissed at the start of handlerForDetail, whatever the reply
		// is.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		// uid
		params.put("uid", mUid);
		// 小区uuid
		params.put("communityUuid", mCommuid);
		// 商品uuid
		params.put("commodityUuid", mHomeDeliveryUuid);
		// The TypeToken tells HttpUtils to parse the response as a LinkedList of detail entities,
		// which arrives in msg.obj.
		HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/delivery/detail.jsp?",
				params, this, handlerForDetail,
				new TypeToken<LinkedList<HomeDeliveryDetailEntity>>() {
				}.getType(), "delivery");
	}

	/**
	 * This anonymous Handler is an inner instance and so refers to the activity; its callbacks
	 * call finish and getResources on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForDetail = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// what 0 means success with the list in obj; an empty or null list only shows a toast
			// and keeps the screen open. what 1 carries a server message in obj, which is shown
			// before closing. what 2 and every other code show the generic network error and
			// close.
			if (msg.what == 0) {
				LinkedList<HomeDeliveryDetailEntity> serviceList = (LinkedList<HomeDeliveryDetailEntity>) msg.obj;
				if (serviceList != null && serviceList.size() > 0) {
					mHomeDeliveryDetailList.clear();
					mHomeDeliveryDetailList.addAll(serviceList);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastWidget.newToast(
							getResources().getString(R.string.net_error),
							HomeDeliveryDetailActivity.this);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(),
						HomeDeliveryDetailActivity.this);
				finish();
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						HomeDeliveryDetailActivity.this);
				finish();
			} else {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						HomeDeliveryDetailActivity.this);
				finish();
			}
		}
	};
}
