/*
 * Lists the user's houses for property-fee payment and starts payment for a tapped house. The
 * house list and the house-status check are asynchronous GET requests whose replies arrive in
 * refreshHandler and houseIdHandler. Both read msg.what 0 as a parsed result, 1 as a server
 * message and 2 as a network failure. The boolean "protocol" preference ties the parts together:
 * while it is false the agreement dialog appears, and the loading spinner is created and dismissed
 * only when it is true. show and refresh run when the view is built and again each time the
 * fragment is unhidden.
 */
package com.gardarel.property.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.fragment.BaseFragment;
import com.gardarel.model.Address;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.model.NCOrNewHouseResponse;
import com.gardarel.model.User;
import com.gardarel.property.activity.PayListActivity;
import com.gardarel.property.activity.PaymentRecordMainActivity;
import com.gardarel.property.adapter.OwnerPageAdapter;
import com.gardarel.utils.ClickTimeSpanUtil;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.PaymentDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class PropertyPayFragment extends BaseFragment implements View.OnClickListener {
	private View mMainView;
	private RelativeLayout headRl;
	private ImageView leftIv, rightIv;
	private TextView middleTv;
	/** 缴费记录 */
	private TextView mRightTv;
	private TextView mLimitline;
	private ListView listView;
	private String authtoken;
	private ArrayList<HouseOwnersInfo> dataList = new ArrayList<HouseOwnersInfo>();
	private int width;

	private ZMKMApplication zMKMApplication;
	private Handler mHandler = new Handler();

	private String mCommunityName;

	/** 物业-物业缴费-缴费协议 */
	private PaymentDialog protocolDialog;
	/** 加载中进度框 */
	private ZmkmProgressBar progressDialog;

	private HouseOwnersInfo mCurrentHouseOwnersInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", getActivity());
		zMKMApplication = (ZMKMApplication) getActivity().getApplication();
		/** 调用获取缓存用户信息的方法 */
		User userInfo = SharedPreferencesUtils
				.getUserSharedPreferences(zMKMApplication);
		// "sel" must hold the selected address index as a decimal string; parseInt throws
		// NumberFormatException for any other text, and get throws if the index is outside the
		// address list.
		String sel = SharedPreferencesUtils.getSharedPreferences(
				"sel", getActivity());
		int mBackup = Integer.parseInt(sel);

		Address ad = userInfo.getAddresses().get(mBackup);
		mCommunityName = ad.getCommunityName();
		// 获得用户手机屏幕的宽
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;

		mMainView = inflater.inflate(R.layout.fragment_propertypay, container,
				false);
		initView(mMainView);
		return mMainView;
	}

	/**
	 * The adapter must be attached before refresh runs, because refreshHandler passes the loaded
	 * rows to mOwnerAdapter.setData.
	 */
	public void initView(View mMainView) {
		headRl = (RelativeLayout) mMainView
				.findViewById(R.id.rl_header_new2);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new2);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		setBackImageView(leftIv);
		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new2);
		middleTv.setText("物业缴费");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		mRightTv = (TextView) mMainView.findViewById(R.id.tv_right_new2);
		mRightTv.setText("缴费记录");
		mRightTv.setTextColor(getActivity().getResources().getColor(R.color.cl_e84316));
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setOnClickListener(this);

		mLimitline = (TextView) mMainView.findViewById(R.id.tv_limitline);
		listView = (ListView) mMainView.findViewById(R.id.owner_listview);
		mOwnerAdapter = new OwnerPageAdapter(getActivity());
		listView.setAdapter(mOwnerAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap that isFastDoubleClick(500) rejects returns before any tracking, spinner
				// or request.
				if (ClickTimeSpanUtil.isFastDoubleClick(500)) {
					return;
				}
				if (dataList.get(position) == null) {
					return;
				}
				BaseActivity ba = (BaseActivity) getActivity();
				ba.sendTrackerEvent(MTA.MTAEvent_WYJF_DJFW);
				showProgress(null);
				// getNcHouseId reads the room uuid from this field, and houseIdHandler later
				// passes the same field to PayListActivity, so it must be set first. A second tap
				// before the reply arrives replaces it.
				mCurrentHouseOwnersInfo = dataList.get(position);
				getNcHouseId();
			}
		});
		newseeCountRequest();

		show();
		refresh();
	}

	/**
	 * Sends flag "1" to the log endpoint with mHandler, a plain Handler, and a null type, so
	 * nothing in this class acts on the reply.
	 */
	private void newseeCountRequest() {
		String auth = SharedPreferencesUtils
				.getSharedPreferences(
						"authToken", getActivity());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("flag", "1");

		HttpUtils.HttpGetRequest_Asyn(getActivity(),
				"yl/ncOrNewHouse/log?", params, mHandler, null);
	}

	/**
	 * Every reply dismisses the progress first. For what 0, if_pay decides the outcome: "1" opens
	 * PayListActivity with the house and the response, while "2", "0", null and any other value
	 * each show their own toast. A null response gets the same toast as a null if_pay.
	 */
	private Handler houseIdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();

			if (msg.what == 0) {

				NCOrNewHouseResponse ncHouse = (NCOrNewHouseResponse) msg.obj;
				if (ncHouse != null) {
					if ("1".equals(ncHouse.getIf_pay())) {

						Intent intent = new Intent();
						intent.putExtra("houseOwnersInfo",
								mCurrentHouseOwnersInfo);
						intent.putExtra("ncHouse", ncHouse);
						intent.setClass(getActivity(), PayListActivity.class);
						startActivity(intent);

					} else if ("2".equals(ncHouse.getIf_pay())) {

						Toast.makeText(getActivity(),
								"不符合缴费状态",
								Toast.LENGTH_SHORT).show();

					} else if ("0".equals(ncHouse.getIf_pay())) {

						Toast.makeText(getActivity(),
								"物业NC无效",
								Toast.LENGTH_SHORT).show();

					} else if (ncHouse.getIf_pay() == null) {
						Toast.makeText(getActivity(), "友邻数据与NC数据没有匹配成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "数据不匹配！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "友邻数据与NC数据没有匹配成功！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (1 == msg.what) {

				// What 1 carries a String message that is shown when non-empty; an empty or null
				// message gets a generic text.
				String m = (String) msg.obj;
				if (!TextUtils.isEmpty(m)) {
					Toast.makeText(getActivity(), m, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "系统异常", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (2 == msg.what) {

				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
						.show();

			}

		}
	};

	/**
	 * Sends flag "0" and the current house's room uuid; the TypeToken makes the reply arrive in
	 * houseIdHandler as an NCOrNewHouseResponse.
	 */
	public void getNcHouseId() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("Authorization", authtoken);
		params.put("roomUuid",
				mCurrentHouseOwnersInfo.getRoomUuid());
		params.put("flag", "0");

		HttpUtils.HttpGetRequest_Asyn(getActivity(),
				"yl/ncOrNewHouse?", params,
				houseIdHandler,
				new TypeToken<NCOrNewHouseResponse>() {}.getType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new2:
			// Back does not finish anything here; it sends the same broadcast action that
			// declining the agreement sends.
			Intent intent2 = new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow");
			getActivity().sendBroadcast(intent2);

			break;
		case R.id.tv_right_new2:
			BaseActivity ba1 = (BaseActivity) getActivity();
			ba1.sendTrackerEvent(MTA.MTAEvent_WYJF_JFJL);
			getActivity().startActivity(
					new Intent(getActivity(), PaymentRecordMainActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Coming back into view repeats the agreement check and reloads the house list.
		if (!hidden) {// 不隐藏
			show();
			refresh();
		}
	}

	/**
	 * 显示缴费协议
	 */
	public void show() {
		// Accepting stores "protocol" as true, so later calls skip the dialog. Cancelling only
		// dismisses and broadcasts without storing anything, so the dialog appears again on the
		// next show.
		boolean pro = SharedPreferencesUtils.getBooleanSharedPreferences(
				"protocol", getActivity());
		if (pro == false) {
			protocolDialog = new PaymentDialog(getActivity());
			// 弹出警示框
			protocolDialog.setOkBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// save protocol message in the SharedPreferences
					SharedPreferencesUtils.setBooleanSharedPreferences(
							"protocol", true, getActivity());
					protocolDialog.dismiss();
				}
			});
			protocolDialog.setCancleBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					protocolDialog.dismiss();
					Intent intent2 = new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow");
					getActivity().sendBroadcast(intent2);
				}
			});
			protocolDialog.show();
			// With cancelable false, back or an outside touch cannot close the dialog, so only its
			// two buttons end it.
			protocolDialog.setCancelable(false);
		}
	}

	public void refresh() {
		myPropertyPayRequest();
	}

	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// The spinner is only created when "protocol" is true, so it is only dismissed under
			// the same check. If the agreement is accepted while a request is pending,
			// progressDialog is null and the null check skips the dismissal.
			boolean pro = SharedPreferencesUtils.getBooleanSharedPreferences(
					"protocol", getActivity());
			if (pro == true) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
			if (msg.what == 0) {
				// dataList and the adapter are only updated for a non-empty list. Otherwise both
				// keep their previous rows.
				ArrayList<HouseOwnersInfo> result = (ArrayList<HouseOwnersInfo>) msg.obj;
				if ((result != null) && (result.size() > 0)) {
					dataList = result;
					mOwnerAdapter.setData(dataList);
				}

			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			} else {
			}
		};
	};

	/**
	 * Assigned in initView and reused for every refresh.
	 */
	private OwnerPageAdapter mOwnerAdapter;

	@Override
	public void initListViewAccordBottomHeight() {
	}

	/**
	 * 物业繳費入口
	 */
	private void myPropertyPayRequest() {

		boolean pro = SharedPreferencesUtils.getBooleanSharedPreferences(
				"protocol", getActivity());
		if (pro == true) {
			// Each request replaces the progressDialog reference with a new spinner.
			progressDialog = new ZmkmProgressBar(getActivity());
			progressDialog.setMessage("加载中");
			progressDialog
					.setSpinnerType(0);
			progressDialog.show();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);

			// Only the auth token is sent; the TypeToken makes the reply arrive in refreshHandler
			// as ArrayList<HouseOwnersInfo>.
			HttpUtils.HttpGetRequest_Asyn(getActivity(),
					"yl/house", params, refreshHandler,
					new TypeToken<ArrayList<HouseOwnersInfo>>() {
					}.getType());

	}

}
