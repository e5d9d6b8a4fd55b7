/*
 * Shows the remote door-opening screen for one Address passed in the intent under "data": the
 * header names its community and a pull-to-refresh list is backed by a RemoteOpenDoorAdapter built
 * from that address. initData must run before initView, since initView reads the address; with no
 * address the activity finishes and the view is never built. The header's left icon closes the
 * screen.
 */
package com.gardarel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.RemoteOpenDoorAdapter;
import com.gardarel.model.Address;

public class RemoteOpenDoorActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBackImg;
	private TextView mTitleTv;
	
	private RelativeLayout mHeadRl;
	private TextView mCurrentCommunityTxt;
	private Address mAddress;
	
	private PullToRefreshListView mRemoteOpenDoorListView;
	private RemoteOpenDoorAdapter mRemoteDataListAdaper;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
		// 没有住址数据时页面已结束，不再初始化视图
		if (mAddress == null) {
			// Needed because finish() in initData does not end onCreate; without it initView would
			// call getCommunityName on a null address.
			return;
		}
		initView();
		
		
	}
	private void initView() {
		setContentView(R.layout.activity_remoteopendoor);
		
		this.mHeadRl = (RelativeLayout) this.findViewById(R.id.rl_header);
		this.mBackImg = (ImageView) mHeadRl.findViewById(R.id.iv_left);
		this.mTitleTv = (TextView) mHeadRl.findViewById(R.id.tv_middle);
		
		this.mBackImg.setOnClickListener(this);	
		this.mBackImg.setImageResource(R.drawable.img_cross_red);
		this.mTitleTv.setText(getString(R.string.remoteopendoor));	
		this.mTitleTv.setTextColor(getResources().getColor(R.color.cl_45));
		
		this.mBackImg.setVisibility(View.VISIBLE);
		this.mTitleTv.setVisibility(View.VISIBLE);
		
		mCurrentCommunityTxt = (TextView) this.findViewById(R.id.remote_opendoor_currentcommunity_txt);
		
		// The community name is put into the resource's format string.
		mCurrentCommunityTxt.setText(String.format(getResources().getString(R.string.remoteopendoor_current_community), mAddress.getCommunityName()));
		
		mRemoteOpenDoorListView = (PullToRefreshListView) this.findViewById(R.id.remote_opendoor_listview);
		
		// The adapter gets the same Address object that the header uses.
		mRemoteDataListAdaper = new RemoteOpenDoorAdapter(this, mAddress);
		mRemoteOpenDoorListView.setAdapter(mRemoteDataListAdaper);
		
	}
	
	private void initData() {
		this.mAddress = (Address) getIntent().getSerializableExtra("data");
		if (mAddress == null)
			finish();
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

}
