/*
 * Shows the paged list of public service categories with pull-to-refresh, load-more and a header
 * with back and search icons. onActivityCreated wires the list, adapter and listeners, registers a
 * local receiver and loads page one. onRefresh restarts at page one, reaching the last row
 * requests the next page, and handlerForCs replaces or appends the reply depending on isfooter. A
 * local broadcast sets a flag with server and user ids, and the next onResume with a stored auth
 * token opens the response screen once.
 */
package com.gardarel.propservice.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.ServiceSearchActivity;
import com.gardarel.fragment.BaseFragment;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.gardarel.propservice.activity.PropServiceDetailActivity;
import com.gardarel.propservice.adapter.PropServiceListTypeAdapter;
import com.gardarel.propservice.entity.PropServiceType;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.List;

public class PropServiceFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private View mMainView;
	private TextView mEmptyTxt;
	private PullToRefreshListView listview;
	private PropServiceListTypeAdapter listViewPageAdapter;
	private TextView middleTv;
	private ImageView leftIv;
	private ImageView search;
	private RelativeLayout headRl;
	
	
	/**
	 * True while the pending request is a load-more, so its reply is appended and the pull
	 * indicator is left alone.
	 */
	private boolean isfooter;
	/**
	 * One-based page number sent as pageinfo; it is rolled back when a request fails.
	 */
	private int page;
	private static final String mNeedShowDialAction = "com.wifiunion.zmkm.homedelivery.needshowdialresp";
	/**
	 * Set by mReceiver and cleared once onResume has opened the response screen.
	 */
	private boolean mNeedShowDialResp = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForCs = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Load-more replies skip this, because only a pull and the first load go through
			// onRefresh.
			if (!isfooter) {
				listview.onRefreshComplete();
			}
			// what 0 carries the page as a List<PropServiceType> in obj, 1 carries a message shown
			// as a toast, and 2 only rolls back the page.
			if (msg.what == 0) {

				@SuppressWarnings("unchecked")
				List<PropServiceType> allPropServiceTypeList = (List<PropServiceType>) msg.obj;
				// Example: after a pull, page 1 replaces the list; scrolling to the end then
				// fetches page 2 and appends it.
				if (!isfooter) {
					listViewPageAdapter.setData(allPropServiceTypeList);

				} else {
					listViewPageAdapter.addData(allPropServiceTypeList);
				}

					// Set again on every successful reply; the list shows this text while the
					// adapter has no rows.
					listview.setEmptyView(mEmptyTxt);
				
			} else if (1 == msg.what) {
				// The failed page was not loaded, so the next load-more asks for it again.
				if (page > 1) {
					page--;
				}
				ToastWidget.newToast(msg.obj.toString(), getActivity());
			} else if (2 == msg.what) {
				// Same rollback without a toast: a failing page 3 leaves page at 2, so the next
				// load-more asks for 3 again.
				if (page > 1) {
					page--;
				}
			}
		}
	};
	/**
	 * Ids delivered by mReceiver and passed to the response screen as serverid and userid.
	 */
	private String mServerId = "";
	private String mUserId = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered once and then nulled, so a second call does nothing; registration happens
		// in onActivityCreated.
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = inflater.inflate(R.layout.fragment_propservice, container,
				false);
		
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new);
		// The shared header is restyled in code: background colour, back arrow, a visible search
		// icon and the title.
		headRl.setBackgroundColor(this.getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		setBackImageView(leftIv);

		search = (ImageView) mMainView.findViewById(R.id.iv_right_new);
		search.setImageResource(R.drawable.im_right_search);
		search.setOnClickListener(this);
		search.setVisibility(View.VISIBLE);

		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new);
		middleTv.setText("公共服务");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		return mMainView;
	}
	
	@Override
	public void onResume() {

		// The pending response screen opens only when an auth token is stored; otherwise the flag
		// stays set for a later resume.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"authToken", getActivity()))) {
			String mUid = SharedPreferencesUtils.getSharedPreferences("uid",
					getActivity());
			String sel = SharedPreferencesUtils.getSharedPreferences("sel",
					getActivity());
			String mCommuid = SharedPreferencesUtils.getSharedPreferences(
					"communityUuid" + sel, getActivity());
		
			if (mNeedShowDialResp) {
				Intent it = new Intent(getActivity(),
						HomeDeliveryResponseActivity.class);
				it.putExtra("serverid", mServerId);
				it.putExtra("type", 1);
				it.putExtra("userid", mUserId);
				startActivity(it);
				// Cleared so that each broadcast opens the screen once.
				mNeedShowDialResp = false;
			}
		}
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is looked up here rather than in onCreateView, which has already set mMainView.
		listview = (PullToRefreshListView) mMainView
				.findViewById(R.id.lv_friend_list);
		listview.getRefreshableView().setDividerHeight(1);
		initListViewAccordBottomHeight();

		listViewPageAdapter = new PropServiceListTypeAdapter(getActivity());
		listview.setAdapter(listViewPageAdapter);
		// A row tap opens the category's detail screen with its uuid and name; a null item does
		// nothing.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PropServiceType type = (PropServiceType) parent
						.getItemAtPosition(position);
				if (type != null) {
					((BaseActivity) getActivity())
							.sendTrackerEvent(MTA.MTAEvent_CommonService_Detail);
					Intent intent = new Intent(getActivity(),
							PropServiceDetailActivity.class);
					intent.putExtra("prop_uuid", type.getServiceCategoryUuid());
					intent.putExtra("prop_name", type.getServiceCategoryName());
					startActivity(intent);
				}
			}
		});

		listview.setOnRefreshListener(this);
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Each time the last row shows, the page advances and the reply is appended.
				page++;
				isfooter = true;
				getPropServiceTypeListRequest();
			}
		});
		mEmptyTxt = (TextView) mMainView.findViewById(R.id.empty_content);
		((BaseActivity) getActivity())
				.sendTrackerEvent(MTA.MTAEvent_SERVER_ServerList);
		IntentFilter filter = new IntentFilter(mNeedShowDialAction);
		// mReceiver is set by a field initializer, so it is non-null here; it stays registered
		// until onDestroy and so catches broadcasts while another screen is on top.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
		onRefresh(null);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts from page one and marks the reply to replace the list.
		page = 1;
		isfooter = false;
		getPropServiceTypeListRequest();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new:
			// Sends a system-wide broadcast with that action rather than a local one.
			getActivity().sendBroadcast(
					new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			break;
		case R.id.iv_right_new:
			Intent search = new Intent(getActivity(),
					ServiceSearchActivity.class);
			startActivity(search);
			break;
		}
	}

	@Override
	public void initListViewAccordBottomHeight() {
	}


	/**
	 * Query parameters are uid, the current community and family-member ids from preferences,
	 * publicServiceType fixed at "0" and the page number; handlerForCs receives the reply parsed
	 * as a list of PropServiceType.
	 */
	private void getPropServiceTypeListRequest() {
		String mUid = SharedPreferencesUtils.getSharedPreferences("uid",
				getActivity());
		String sel = SharedPreferencesUtils.getSharedPreferences("sel",
				getActivity());
		String mCommuid = SharedPreferencesUtils.getSharedPreferences(
				"communityUuid" + sel, getActivity());
		String mFmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"
				+ sel, getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mUid);
		params.put("communityUuid", mCommuid);
		params.put("publicServiceType", "0");
		params.put("family_members_uuid", mFmUuid);
		params.put("pageinfo", String.valueOf(page));
		HttpUtils.HttpGetRequest_Asyn_Fwdj(
				"app/android/publicService/list.jsp?", params, getActivity(),
				handlerForCs, new TypeToken<List<PropServiceType>>() {
				}.getType());
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only records the request; onResume opens the screen, so it appears when this
			// fragment is back in front.
			mNeedShowDialResp = true;
			mServerId = intent.getStringExtra("serverid");
			mUserId = intent.getStringExtra("userid");
		}
	};
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!isHidden()) {
			// Reloads when the fragment is shown again, starting over from the first page so the
			// reply replaces the list.
			onRefresh(null);
		}
	}

	

}
