/*
 * Pages through ZMKMApplication.payList with OrderFragmentAdapter, opening at the index given by
 * the currentSel string extra, and logs a gift order-detail event.
 */
package com.gardarel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.gardarel.R;
import com.gardarel.adapter.OrderFragmentAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.utils.MTA;

/**
 * 我的礼品(有礼的已购列表进入)：ZMKMApplication.payList 每项一页 OrderFragment，
 * 从 currentSel 那一页开始；giftType 交给各页。
 */
public class OrderInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		OrderFragmentAdapter adapter = new OrderFragmentAdapter(this, getIntent().getStringExtra("giftType"),
				getSupportFragmentManager());
		adapter.setData(((ZMKMApplication) getApplication()).payList);
		ViewPager viewPager = (ViewPager) findViewById(R.id.orderinfo_view_pager);
		viewPager.setAdapter(adapter);
		int currentSel = 0;
		try {
			// A missing or non-numeric currentSel makes parseInt throw, and the pager falls back
			// to page 0; "2" opens the third page.
			currentSel = Integer.parseInt(getIntent().getStringExtra("currentSel"));
		} catch (Exception e) {
		}
		viewPager.setCurrentItem(currentSel);
		sendTrackerEvent(MTA.MTAEvent_GIFT_OrderDetail);
	}
}
