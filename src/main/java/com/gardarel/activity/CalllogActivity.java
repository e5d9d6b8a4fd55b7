/*
 * Lists the visit records saved on the device for the currently selected entry. The key sel gives
 * the selection, and the record text stored under "callrecord" plus that value is split on commas,
 * one row per entry. A TextView is attached as the list's empty view, so it shows when there are
 * no records. The header arrow closes the screen.
 */
package com.gardarel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.CalllogAdapter;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalllogActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private PullToRefreshListView mListView;
	private CalllogAdapter mAdapter;
	private TextView emptyTxt;
	List<String> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callog);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("来访记录");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		mListView = (PullToRefreshListView) findViewById(R.id.calllog_list);
		emptyTxt = (TextView) findViewById(R.id.empty);
		mListView.setEmptyView(emptyTxt);
		try {
			// The stored selection becomes part of the record key, so a sel of "2" reads the key
			// callrecord2.
			String pos = SharedPreferencesUtils.getSharedPreferences("sel",
					this);
			String record = SharedPreferencesUtils.getSharedPreferences(
					"callrecord" + pos, this);
			// A missing or empty record gives an empty list, so the empty view shows instead of
			// rows.
			if (TextUtils.isEmpty(record)) {
				mList = new ArrayList<String>();
			} else {
				// A record of "a,b" becomes two rows, "a" and "b". Arrays.asList returns a
				// fixed-size list backed by the array.
				String[] recordArray = record.split(",");
				mList = Arrays.asList(recordArray);
			}
			mAdapter = new CalllogAdapter(this, mList);
		} catch (Exception e) {
			// When an exception is thrown, mList is still set to an empty list if it was never
			// assigned.
			if (mList == null)
				mList = new ArrayList<String>();
		}
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

}
