/*
 * Lists the signed-in user's purchased items as a paged pull-to-refresh list, and shows or hides a
 * bouncing shortcut image. onCreateView builds the header, and onActivityCreated wires the list,
 * its adapter, its listeners and the shortcut. onResume and refresh both reset to page 1, clear
 * portalList, request that page when an authToken is stored, and start or stop the bounce
 * according to the stored "isOpen" flag. myProductRequest sends uid and page through HttpUtils,
 * and handlerForCollectionList appends each result to portalList and updates the adapter and the
 * empty view. Tapping a row hands the whole list to the application object and opens the order
 * screen with the row's index.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.gardarel.activity.OrderInfoActivity;
import com.gardarel.activity.ProductInfoActivity;
import com.gardarel.adapter.MyWifiListViewPageAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Pay;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.LinkedList;

//有礼
public class GiftFragment extends BaseFragment implements View.OnClickListener {
	private View mMainView;
	private PullToRefreshListView listview;
	private MyWifiListViewPageAdapter listViewPageAdapter;
	private ZMKMApplication zMKMApplication;
	/**
	 * One-based page number sent with each request; it is only raised while below totalPage, and
	 * every reset puts it back to 1.
	 */
	private int page = 1;
	/**
	 * Taken from msg.arg1 of each successful response; while it is still 0, reaching the last row
	 * requests nothing.
	 */
	private int totalPage = 0;
	private RelativeLayout empty;
	/**
	 * Kept as a field so that a later onResume or refresh can cancel the animation that an earlier
	 * call started.
	 */
	private TranslateAnimation alphaAnimation2;//动画效果
	private ImageView tiaoIv;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private ImageView rightIv;
	private TextView middleTv;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_gift, container, false);
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new2);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new2);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new2);
		middleTv.setText("有礼");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		rightIv = (ImageView) mMainView.findViewById(R.id.iv_right_new2);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setImageResource(R.drawable
				.img_kmyl_hlsc);
		rightIv.setOnClickListener(this);

		setBackImageView(leftIv);
		return mMainView;
	}


	@Override
	public void onResume() {
		// The page-1 response is appended to portalList, so the list must be emptied first or
		// re-entering the screen would show every row twice.
		page = 1;
		portalList.clear();
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
			myProductRequest();//我的商品
		}
		if ("1".equals(SharedPreferencesUtils.getSharedPreferences("isOpen", getActivity()))) {
			if(tiaoIv!=null) {
				tiaoIv.setVisibility(View.VISIBLE);
			}
			// Moves the image from 0 to 50 pixels downward over 1000 ms, and REVERSE with INFINITE
			// makes it bob up and down until it is cancelled.
			alphaAnimation2 = new TranslateAnimation(0f, 0f, 0f, 50f);
			alphaAnimation2.setDuration(1000);
			alphaAnimation2.setRepeatCount(Animation.INFINITE);
			alphaAnimation2.setRepeatMode(Animation.REVERSE);
			tiaoIv.setAnimation(alphaAnimation2);
			alphaAnimation2.start();
		} else {
			if(tiaoIv!=null) {
				tiaoIv.setVisibility(View.GONE);
			}
			// The animation only exists if the flag was "1" on an earlier pass; a repeat count of
			// 0 plus detaching it stops any further cycles.
			if (alphaAnimation2 != null) {
				alphaAnimation2.setRepeatCount(0);
				tiaoIv.setAnimation(null);
				alphaAnimation2.cancel();
			}
		}
		super.onResume();
	}

	/**
	 * Holds every page loaded since the last reset, in arrival order; zMKMApplication.payList is
	 * assigned this same instance when a row is tapped.
	 */
	private LinkedList<Pay> portalList = new LinkedList<Pay>();

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up here, and onActivityCreated runs before onResume, so onResume normally finds
		// tiaoIv already set.
		tiaoIv = (ImageView) mMainView.findViewById(R.id.iv_tiao);
		tiaoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_AllList);
				Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
				// The stored wifiId goes both into the "wifiId" extra and onto the application
				// object before ProductInfoActivity starts.
				intent.putExtra("wifiId", SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()));
				zMKMApplication.wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity());
				startActivity(intent);
			}
		});
		empty = (RelativeLayout) mMainView.findViewById(R.id.empty_new);
		// Must be set before any listener below runs, because the row click and the shortcut click
		// both write to it.
		zMKMApplication=(ZMKMApplication) getActivity().getApplication();
		listview = (PullToRefreshListView) mMainView.findViewById(R.id.page_list2);
		// Depends on listview and headRl already being assigned, hence its place after the
		// findViewById calls.
		initListViewAccordBottomHeight();
		listViewPageAdapter = new MyWifiListViewPageAdapter(getActivity());
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts from page 1 with an empty list, the same reset that
				// onResume does.
				page = 1;
				portalList.clear();
				myProductRequest();//我的商品
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With totalPage 3, reaching the end at page 1 or 2 requests the next page and
				// appends it; at page 3 nothing is sent.
				if(page<totalPage){
					page++;
					myProductRequest();//我的商品
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),OrderInfoActivity.class);
				// List positions are one higher than portalList indexes, so position 1 maps to
				// index 0, the first Pay.
				intent.putExtra("giftType", portalList.get(position - 1).getGiftType() +"");
				intent.putExtra("currentSel", String.valueOf(position - 1));
				// The order screen receives the whole list through the application object and the
				// tapped index as a string extra.
				zMKMApplication.payList=portalList;
				getActivity().startActivity(intent);
			}
		});
		((BaseActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_OrderList);
	}

	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View v) {
		// The left arrow only broadcasts the bottombarshow action; the right icon opens
		// ProductInfoActivity, passing the stored wifiId under the extra key "wifiId2".
		switch (v.getId()) {
			case R.id.iv_left_new2:
				getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
				break;
			case R.id.iv_right_new2:
				Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
				intent.putExtra("wifiId2", SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()));
				zMKMApplication.wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity());
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Repeats onResume's reset and animation logic, but finds iv_tiao again by id, so other code
	 * can reload the list without a lifecycle event.
	 */
	public void refresh(){
		page = 1;
		portalList.clear();
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
			myProductRequest();//我的商品
		}
		if ("1".equals(SharedPreferencesUtils.getSharedPreferences("isOpen", getActivity()))) {
			mMainView.findViewById(R.id.iv_tiao).setVisibility(View.VISIBLE);
			alphaAnimation2 = new TranslateAnimation(0f, 0f, 0f, 50f);
			alphaAnimation2.setDuration(1000);
			alphaAnimation2.setRepeatCount(Animation.INFINITE);
			alphaAnimation2.setRepeatMode(Animation.REVERSE);
			tiaoIv.setAnimation(alphaAnimation2);
			alphaAnimation2.start();
		}else{
			mMainView.findViewById(R.id.iv_tiao).setVisibility(View.GONE);
			if (alphaAnimation2 != null) {
				alphaAnimation2.setRepeatCount(0);
				tiaoIv.setAnimation(null);
				alphaAnimation2.cancel();
			}
		}
	}

	/**
	 * 设置listview的布局参数
	 */
	@Override
	public void initListViewAccordBottomHeight() {
		// Both branches place the list below the header; outside full-screen mode, a bottom margin
		// of the dp_50 dimension keeps its lower edge clear.
		if (!Constants.IsFullScreen) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW,
					headRl.getId());
			params.bottomMargin = getActivity().getResources()
					.getDimensionPixelOffset(R.dimen.dp_50);
			listview.setLayoutParams(params);

		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW,
					headRl.getId());
			listview.setLayoutParams(params);

		}
	}

	//我的已买的商品
	private void myProductRequest(){
		// page is read at call time, so callers set or raise it before calling; the result is
		// delivered later to handlerForCollectionList.
		String uid = SharedPreferencesUtils.getSharedPreferences(
				"uid", getActivity());
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("uid",uid);
		params.put("page",String.valueOf(page));
		// The TypeToken tells the request to parse the response as LinkedList<Pay>, which is the
		// type the handler casts msg.obj to.
		HttpUtils.HttpGetRequest_Asyn_Kmyl("product/myProduct.jsp?",params,getActivity(),
				handlerForCollectionList,new TypeToken<LinkedList<Pay>>(){}.getType());
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForCollectionList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Called first, so the pull indicator stops whatever the outcome, including errors and
			// unknown codes.
			listview.onRefreshComplete();
			if (0 == msg.what) {
				LinkedList<Pay> collectTempList = (LinkedList<Pay>) msg.obj;
				totalPage=msg.arg1;
				// Appends rather than replaces, so the pages pile up in the order their responses
				// arrive.
				portalList.addAll(collectTempList);
				// The empty view appears only when no rows were loaded at all; a non-empty earlier
				// page keeps it hidden.
				if (portalList.size() > 0) {
					listViewPageAdapter.setData(portalList);//填充数据
					listViewPageAdapter.notifyDataSetChanged();
					empty.setVisibility(View.GONE);
					empty.setVisibility(View.GONE);
				} else {
					listViewPageAdapter.setData(portalList);
					listViewPageAdapter.notifyDataSetChanged();
					empty.setVisibility(View.VISIBLE);
				}
			} else if (2 == msg.what) {
				// Code 2 only shows the net_error toast and leaves the list as it was; any other
				// code does nothing beyond stopping the refresh.
				ToastWidget.newToast(getActivity().getResources().getString(R.string.net_error),getActivity());
			}
		}
	};


	/** * 防止内存泄露 */
	@Override
	public void onDestroy() {
		// Drops queued messages so a response that arrives late is not handled after the fragment
		// is destroyed.
		handlerForCollectionList.removeCallbacksAndMessages(null);
		super.onDestroy();
	}




}
