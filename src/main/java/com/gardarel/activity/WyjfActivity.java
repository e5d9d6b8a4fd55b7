/*
 * Sets up the property-payment screen: a header with a back arrow and a fixed title, and a
 * PullToRefreshListView bound to a new WyjfAdapter. onCreate reads the "sel" preference and parses
 * it as an integer. Unlike the other screens, it extends Activity directly rather than
 * BaseActivity.
 */
package com.gardarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.WyjfAdapter;
import com.gardarel.model.RoomPayment;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class WyjfActivity extends Activity implements View.OnClickListener {
	private View mMainView;
	
	private RelativeLayout mHeadRl;
	private ImageView mBackImg;
	private TextView mTitleTv;

	
	private PullToRefreshListView mListview;
	private WyjfAdapter wAdapter;
	private List<RoomPayment> mDataList = new ArrayList<RoomPayment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wyjf);
		mHeadRl = (RelativeLayout)findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		mBackImg = (ImageView)mHeadRl.findViewById(R.id.iv_left00);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setImageResource(R.drawable.img_arrow_left_red);
		mBackImg.setOnClickListener(this);
	
		mTitleTv = (TextView)mHeadRl.findViewById(R.id.tv_middle);
		mTitleTv.setText("物业缴费");
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(getResources().getColor(R.color.cl_45));
		
		mListview = (PullToRefreshListView)findViewById(R.id.wyjf_list);
		// The adapter is built with only the context, and no data list is passed in at this point.
		wAdapter = new WyjfAdapter(WyjfActivity.this);
		mListview.setAdapter(wAdapter);
		// If the "sel" preference is missing or not a number, Integer.parseInt throws a
		// NumberFormatException while onCreate is running.
		String seletion = SharedPreferencesUtils.getSharedPreferences("sel", WyjfActivity.this);
		Integer.parseInt(seletion);
	}
	private Handler mHandler = new Handler(){
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		// Only the back arrow is handled; any other view id is ignored.
		switch (clickId) {
		case R.id.iv_left00:
			this.finish();
			break;
	
		}
		
	}

}
