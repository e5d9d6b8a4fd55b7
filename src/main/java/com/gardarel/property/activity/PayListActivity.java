/*
 * Shows a house's property-fee page: the address, the owner names, the floor area and a paged list
 * of charges, and it prepares the intent for the quick-pay screen. The house comes from the
 * launching intent, or is picked from the user's houses fetched from "yl/house". getNcHouseId then
 * links the house to its NC record, and only when that record is payable does the activity load
 * the charge list (onRefreshData to onRefreshList) and the house details (getNcHouseInfo to
 * processHouseInto). The ncHouse and payMentIntent fields carry state between these asynchronous
 * steps, and changing house resets both.
 */
package com.gardarel.property.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.MineHomeActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.model.NCOrNewHouseResponse;
import com.gardarel.model.User;
import com.gardarel.property.adapter.PayPageAdapter;
import com.gardarel.property.entity.NcHouseInfo;
import com.gardarel.property.entity.PayListInfo;
import com.gardarel.property.entity.PaymentInfo;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.StringHelper;
import com.gardarel.utils.WebServiceUtil;
import com.gardarel.widget.PaymentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费首页
 */
public class PayListActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private ImageView rightIv;
	private TextView rightTv;
	private TextView middleTv;
	private TextView mAddressTv;
	private TextView balanceTv;//面积
	private TextView mOwnerTv;
	private PullToRefreshListView listView;
	private double univalent = 1.5;//单价
	private ZMKMApplication zMKMApplication;
	/**
	 * Zero-based page index, sent as the start-index argument of each charge request; it is reset
	 * to 0 on refresh and stepped back when a load fails.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * Tells onRefreshList whether to replace the adapter's rows (pull-down refresh) or append to
	 * them (scroll to the end).
	 */
	private boolean isRefresh;
	/**
	 * Stays null until processHouseInfo succeeds, so the quick-pay button does nothing before the
	 * house details arrive or after they fail.
	 */
	private Intent payMentIntent;
	private Context mContext;
	private String authtoken;
	private HouseOwnersInfo houseOwnersInfo;//传入的现在选择的房子
	/**
	 * Set only in houseIdHandler when if_pay is "1"; every charge request and house-detail lookup
	 * needs it.
	 */
	private NCOrNewHouseResponse ncHouse;//房子根据authtoken查询出来物业信息
	private PayPageAdapter payPageAdapter;//显示收费内容
	private Handler mHandler = new Handler();
	/**
	 * Request code that lets onActivityResult tell the change-house result apart from other
	 * results.
	 */
	private static final int HOUSE_CODE = 1123;
	private ArrayList<PaymentInfo> mList = new ArrayList<PaymentInfo>();
	private RelativeLayout empty;
	private PaymentDialog protocolDialog;
	private TextView mReceiptTv;//开发票
	private TextView mEnterPaymentTv;//快速缴费

	/**
	 * Order matters: initView creates the adapter and list view that initListView attaches
	 * listeners to.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paylist);
		mContext = this;
		authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);

		zMKMApplication = ZMKMApplication.getInstance();

		initView();
		initListView();
		newseeCountRequest();
	}

	//初始化界面
	private void initView() {
		headRl = (RelativeLayout) findViewById(R.id.rl_header_new2);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) findViewById(R.id.iv_left_new2);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		rightTv = (TextView) findViewById(R.id.tv_right_new2);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(this);
		rightTv.setTextColor(Color.parseColor("#4a4a4a"));
		rightTv.setText("缴费记录");
		middleTv = (TextView) findViewById(R.id.tv_middle_new2);
		middleTv.setText("房产缴费信息");

		middleTv.setVisibility(View.VISIBLE);
		mAddressTv = (TextView) this.findViewById(R.id.tv_paylist_address);
		balanceTv = (TextView) this.findViewById(R.id.tv_balance);

		mOwnerTv = (TextView) this.findViewById(R.id.tv_paylist_name);
		mEnterPaymentTv = (TextView) findViewById(R.id.tv_enterpayment);
		mEnterPaymentTv.setOnClickListener(this);
		TextView changeHouse = (TextView) findViewById(R.id.pay_change_house);
		changeHouse.setOnClickListener(this);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));

		empty = (RelativeLayout) findViewById(R.id.empty_new);

		// With no house passed in, the activity fetches the user's houses and picks one in
		// refreshHandler; otherwise it resolves the NC link at once.
		houseOwnersInfo = (HouseOwnersInfo) getIntent().getSerializableExtra(
				"houseOwnersInfo");
		if (houseOwnersInfo == null) {
			getHouseInfos();
		} else {
			getNcHouseId();
			mAddressTv.setText(houseOwnersInfo.getCommunityName()
					+ houseOwnersInfo.getSegmentName()
					+ houseOwnersInfo.getBuildingName()
					+ houseOwnersInfo.getUnitName()
					+ houseOwnersInfo.getRoomName());
			mOwnerTv
					.setText(PaymentActivity.process(houseOwnersInfo.getMembers()));
		}

		listView = (PullToRefreshListView) this
				.findViewById(R.id.pay_listview);
		payPageAdapter = new PayPageAdapter(getApplicationContext(), mList);
		listView.setAdapter(payPageAdapter);
	}

	/**
	 * 上拉下拉监听
	 */
	public void initListView() {
		// 下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// No linked NC house yet means nothing to query, so the spinner is closed at once
				// instead of hanging.
				if (ncHouse == null) {
					listView.onRefreshComplete();
				} else {
					pageNum = 0;
					isRefresh = true;
					onRefreshData(pageNum);
				}
			}
		});

		// 上拉加载
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The index is advanced before the request; onRefreshList steps it back if the
				// request fails.
				pageNum = pageNum + 1;
				isRefresh = false;
				onRefreshData(pageNum);
			}
		});
	}

	// 获取数据
	private void onRefreshData(int startindex) {
		// Ignored until a payable NC house is known; the result comes back on the onRefreshList
		// handler.
		if (ncHouse != null) {
			WebServiceUtil.getYjcd(ncHouse.getNc_house_id(),
					String.valueOf(pageSize), String.valueOf(startindex),
					"1", this, onRefreshList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_enterpayment:
				// Null until house details load, or after a failed lookup or a house change, and
				// then the tap is ignored.
				if (payMentIntent != null) {
					startActivity(payMentIntent);
				}
				break;
			case R.id.pay_change_house: {
				Intent i = new Intent(PayListActivity.this,
						MineHomeActivity.class);
				i.putExtra("houseOwnersInfo", houseOwnersInfo);
				// MineHomeActivity is expected to return the chosen house under the same
				// "houseOwnersInfo" key.
				startActivityForResult(i, HOUSE_CODE);
			}
			break;
			case R.id.iv_left_new2:
				finish();
				break;
			case R.id.tv_right_new2:
				sendTrackerEvent(MTA.MTAEvent_WYJF_JFJL);
				startActivity(new Intent(this, PaymentRecordMainActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HOUSE_CODE && resultCode == RESULT_OK) {
			houseOwnersInfo = (HouseOwnersInfo) data.getSerializableExtra("houseOwnersInfo");
			//清空list
			payPageAdapter.setData(null);
			//刷新页面
			ncHouse = null;
			payMentIntent = null;
			getNcHouseId();
			mAddressTv.setText(houseOwnersInfo.getCommunityName()
					+ houseOwnersInfo.getSegmentName()
					+ houseOwnersInfo.getBuildingName()
					+ houseOwnersInfo.getUnitName()
					+ houseOwnersInfo.getRoomName());
			mOwnerTv.setText(PaymentActivity.process(houseOwnersInfo.getMembers()));

		}

	}

	/**
	 * Shows the payment agreement dialog until the user accepts it once; accepting stores
	 * "protocol" = true, while cancelling only closes it, so it appears again on the next payable
	 * house.
	 */
	public void show() {
		boolean pro = SharedPreferencesUtils.getBooleanSharedPreferences(
				"protocol", PayListActivity.this);
		if (!pro) {
			protocolDialog = new PaymentDialog(PayListActivity.this);
			protocolDialog.setOkBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferencesUtils.setBooleanSharedPreferences(
							"protocol", true, getApplicationContext());
					protocolDialog.dismiss();
				}
			});
			protocolDialog.setCancleBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					protocolDialog.dismiss();
				}
			});
			protocolDialog.show();
			// Not cancelable, so only the two buttons can close the dialog.
			protocolDialog.setCancelable(false);
		}
	}

	/**
	 * Returns the house whose roomUuid matches the stored user's currently selected address, or
	 * null so the caller falls back to the first house.
	 */
	private HouseOwnersInfo findChooseHouse(List<HouseOwnersInfo> infos) {
		if (infos == null || infos.isEmpty()) {
			return null;
		}
		// 获取选择的房子
		User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
		if (user == null) {
			return null;
		}

		List<Address> addresses = user.getAddresses();
		if (addresses == null || addresses.isEmpty()) {
			return null;
		}

		String currentSelectStr;
		// "sel" holds the selected address index as text; e.g. "1" picks addresses.get(1), and
		// that address's roomUuid is then matched against the fetched houses.
		currentSelectStr = SharedPreferencesUtils.getSharedPreferences("sel", this);
		try {
			int currentSelect = Integer.parseInt(currentSelectStr);
			Address address = addresses.get(currentSelect);
			String roomUUid = address.getRoomUuid();
			//匹配
			for (HouseOwnersInfo info : infos) {
				if (StringHelper.equals(roomUUid, info.getRoomUuid())) {
					return info;
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	//所有小区的记录
	private void newseeCountRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("flag", "1");
		// Sent with no handler and no result type, so nothing in this activity reacts to the
		// reply.
		HttpUtils.HttpGetRequest_Asyn(this, "yl/ncOrNewHouse/log?", params, mHandler, null);
	}

	//根据roomUuid查询NC和新系统关系
	public void getNcHouseId() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);
		params.put("roomUuid", houseOwnersInfo.getRoomUuid());
		params.put("flag", "0");
		// The reply is parsed as an NCOrNewHouseResponse and handled by houseIdHandler.
		HttpUtils.HttpGetRequest_Asyn(this, "yl/ncOrNewHouse?", params,
				houseIdHandler, new TypeToken<NCOrNewHouseResponse>() {
				}.getType());
	}

	//调用接口根据房产ID，查询房产信息
	public void getNcHouseInfo() {
		// Needs ncHouse to be set; it is called only from houseIdHandler after the field is
		// assigned.
		sendTrackerEvent(MTA.MTAEvent_WYJF_JRJF);
		showProgress(null);
		WebServiceUtil.getHouseInfo(this, this.ncHouse.getNc_house_id(),
				handlerForHouseInfo);
	}

	private void getHouseInfos() {
		boolean pro = SharedPreferencesUtils.getBooleanSharedPreferences(
				"protocol", PayListActivity.this);
		// The spinner is shown only once the agreement has been accepted; refreshHandler reads the
		// same preference to decide whether to dismiss it.
		if (pro) {
			showProgress(null);
		}
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		HttpUtils.HttpGetRequest_Asyn(this, "yl/house", params, refreshHandler,
				new TypeToken<ArrayList<HouseOwnersInfo>>() {
				}.getType());
	}

	//------------------------------------------handler------------------------------------------//
	private Handler refreshHandler = new Handler() {
		// The what codes follow the pattern used by all the handlers here: 0 success, 1 server
		// failure with an optional message, 2 network error.
		public void handleMessage(Message msg) {
			boolean pro = SharedPreferencesUtils.getBooleanSharedPreferences(
					"protocol", PayListActivity.this);
			if (pro) {
				dismissProgress();
			}
			if (msg.what == 0) {// success
				List<HouseOwnersInfo> dataList = (ArrayList<HouseOwnersInfo>) msg.obj;
				if (dataList != null && dataList.size() > 0) {
					houseOwnersInfo = findChooseHouse(dataList);
					// No house matches the selected address, so the first fetched house is used.
					if (houseOwnersInfo == null) {
						houseOwnersInfo = dataList.get(0);
					}
					getNcHouseId();
					mAddressTv.setText(houseOwnersInfo.getCommunityName()
							+ houseOwnersInfo.getSegmentName()
							+ houseOwnersInfo.getBuildingName()
							+ houseOwnersInfo.getUnitName()
							+ houseOwnersInfo.getRoomName());
					mOwnerTv.setText(PaymentActivity.process(houseOwnersInfo
							.getMembers()));
				}
			} else if (1 == msg.what) {//fail
				String m = (String) msg.obj;
				if (!TextUtils.isEmpty(m)) {
					Toast.makeText(PayListActivity.this, m, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "系统异常", Toast.LENGTH_SHORT).show();
				}
			} else if (2 == msg.what) {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}

	};

	//houseId
	private Handler houseIdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				// This local shadows the field and is copied to it only when if_pay is "1", so a
				// house that is not payable leaves ncHouse null and the list and pay button inert.
				NCOrNewHouseResponse ncHouse = (NCOrNewHouseResponse) msg.obj;
				if (ncHouse != null) {
					String ifPay = ncHouse.getIf_pay();
					if ("1".equals(ifPay)) {
						// Loads the first page of charges, shows the agreement dialog if it is
						// still needed, then fetches the house details that build the pay intent.
						PayListActivity.this.ncHouse = ncHouse;
						isRefresh = true;
						pageNum = 0;
						onRefreshData(pageNum);

						//显示dialog
						show();
						//获取NC房产数据
						getNcHouseInfo();
					} else if ("2".equals(ifPay)) {
						Toast.makeText(getApplicationContext(), "不符合缴费状态",
								Toast.LENGTH_SHORT).show();
					} else if ("0".equals(ifPay)) {
						Toast.makeText(getApplicationContext(), "物业NC无效",
								Toast.LENGTH_SHORT).show();
					} else {
						// A missing if_pay and an unrecognized value get different messages.
						if (ncHouse.getIf_pay() == null) {
							Toast.makeText(getApplicationContext(),
									"友邻数据与NC数据没有匹配成功！", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(), "数据不匹配！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "友邻数据与NC数据没有匹配成功！",
							Toast.LENGTH_SHORT).show();
				}

			} else if (1 == msg.what) {//fail
				String m = (String) msg.obj;
				if (!TextUtils.isEmpty(m)) {
					Toast.makeText(PayListActivity.this, m, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "系统异常", Toast.LENGTH_SHORT).show();
				}
			} else if (2 == msg.what) {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	//房产信息
	private Handler handlerForHouseInfo = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == 0) {// success
				String houseInfo = msg.obj.toString();
				processHouseInto(houseInfo);
			} else if (1 == msg.what) {//请求出错
				Toast.makeText(PayListActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				// Clearing the intent keeps quick pay disabled after a failed detail lookup.
				payMentIntent = null;
			} else if (2 == msg.what) {//请求失败
				Toast.makeText(PayListActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				payMentIntent = null;
			}

		}
	};

	private Handler onRefreshList = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the pull-to-refresh spinner on every outcome, success or failure.
			listView.onRefreshComplete();
			// A failed page request undoes the increment; e.g. loading page 2 fails, pageNum falls
			// back to 1, and the next scroll to the end asks for page 2 again.
			if (msg.what != 0 && pageNum > 0) {
				pageNum--;
			}
			if (msg.what == 0) {// success
				String jsonString = msg.obj.toString();
				if (jsonString != null) {
					Gson gson = new Gson();
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						// The reply wraps a "jsonResult" array whose first element carries a state
						// flag and the charge rows.
						JSONArray arrayData = jsonObject.getJSONArray("jsonResult");
						ArrayList<PayListInfo> infoList = gson.fromJson(arrayData.toString(),
								new TypeToken<ArrayList<PayListInfo>>() {
								}.getType());
						if (infoList != null) {
							PayListInfo payInfo = infoList.get(0);
							int state = payInfo.getState();
							// Rows are applied only when state is 1; any other state leaves the
							// list as it is.
							if (state == 1) {
								// 刷新 true ；加载false
								if (isRefresh) {
									payPageAdapter.setData(payInfo.getData());
								} else {
									payPageAdapter.addAll(payInfo.getData());
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if (1 == msg.what) {//fail
				String m = String.valueOf(msg.obj);
				if (!TextUtils.isEmpty(m)) {
					Toast.makeText(PayListActivity.this, m, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (2 == msg.what) {
				String m = String.valueOf(msg.obj);
				if (!TextUtils.isEmpty(m)) {
					Toast.makeText(PayListActivity.this, m, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	private void processHouseInto(String houseInfo) {
		// The reply is a "|"-delimited record; the pipe is escaped because split takes a regex.
		// Field 0 is a status code, and "2" means the record holds owner, building, project, area,
		// unit price and, at index 9, an end time.
		String[] strArray = houseInfo.split("\\|");
		String code = strArray[0];
		if ("2".equals(code)) {
			NcHouseInfo ncInfo = new NcHouseInfo();
			ncInfo.ownerName = strArray[1];
			ncInfo.buildingName = strArray[2];
			ncInfo.project = strArray[3];
			ncInfo.area = strArray[4];
			ncInfo.univalent = strArray[5];
			ncInfo.endTime = strArray[9];
			payMentIntent = new Intent();
			payMentIntent.putExtra("houseOwnersInfo", houseOwnersInfo);
			// PaymentActivity receives the chosen house, its NC link and the parsed details
			// through these three extras.
			payMentIntent.putExtra("ncHouse", ncHouse);
			payMentIntent.putExtra("ncInfo", ncInfo);
			payMentIntent.setClass(this, PaymentActivity.class);
			try {
				// The area is shown with two decimals, e.g. "89.5" becomes "89.50㎡"; text that
				// does not parse leaves the area label unchanged while the pay intent stays valid.
				double ncPrice = Double.parseDouble(ncInfo.area);
				balanceTv.setText(String.format("%.2f㎡", ncPrice));
			} catch (Exception e) {
				;
			}
		} else {
			// Any status other than "2" clears the intent, so quick pay does nothing for this
			// house.
			Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
			payMentIntent = null;
		}
	}
}
