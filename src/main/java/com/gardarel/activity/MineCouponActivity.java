/*
 * Shows the user's coupons in a pull-to-refresh list. onCreate and every pull send the same
 * unpaged request to "dis/s", and couponHandler passes the returned coupon list to the adapter.
 * The empty view is attached to the list, so it appears whenever the adapter has no rows.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.MyCouponAdapter;
import com.gardarel.model.MineCoupon;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * 优惠券
 */
public class MineCouponActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener<ListView>{

	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout headRl;
	private PullToRefreshListView listView;
	private MyCouponAdapter adapter;

	private Handler couponHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Called for every outcome so the pull indicator stops even when the request fails.
			// Only what 0 updates the data, and a null body leaves the shown coupons unchanged.
			listView.onRefreshComplete();
			if (msg.what == 0) {
				MineCoupon cuop = (MineCoupon)msg.obj;
				if (cuop != null) {
					adapter.setData(cuop.getDis());
				}
			}else if(1==msg.what){
			}
			else if(2==msg.what){
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(R.string.mineCoupon);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		View empty = findViewById(R.id.empty);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		
		listView.setEmptyView(empty);
		
		adapter = new MyCouponAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		
		getCouponsForNet();
	}


	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener, so any click here acts like the back key.
		onBackPressed();
	}
	
	/***
	 * 获取优惠券
	 */
	private void getCouponsForNet() {
		// The token is read again on each request, so a refresh uses the token stored at that
		// time.
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);
		HttpUtils.HttpGetRequest_Asyn(this, "dis/s", params, couponHandler, MineCoupon.class);
	}


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Re-runs the full fetch; there is no paging, so each pull asks for the whole coupon list
		// again.
		getCouponsForNet();
	}
}
