/*
 * Shows the selected community's home page: a pull-to-refresh list of paged news items, under a
 * header that holds an ad carousel, four shortcut buttons and a rolling notice line. Three
 * asynchronous GET requests fill it. Each request delivers its result to its own Handler, which
 * fills one of the shared lists and updates the matching view. Pulling down, reaching the last
 * item and a change of the stored community position all restart or extend those requests. A
 * broadcast receiver, registered in onActivityCreated and unregistered in onDestroy, raises the
 * comment count of one news item.
 */
package com.gardarel.homepage.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.AdActivity;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.ChooseComm4Widget;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.homepage.activity.CommunityNewsActivity;
import com.gardarel.homepage.activity.PropertyNoticeListActivity;
import com.gardarel.homepage.adapter.HomePageListAdapter;
import com.gardarel.homepage.entity.HomePageAdPicEntity;
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomAdCycleView;
import com.gardarel.widget.VerticalRollDataSetAdapter;
import com.gardarel.widget.VerticalRollingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that is its own listener for clicks on the header buttons, for clicks on the rolling
 * notice line and for list scroll state.
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends Fragment implements
		View.OnClickListener, VerticalRollingTextView.OnItemClickListener ,AbsListView.OnScrollListener{
	private View mMainView;
	private TextView mCurrentTv; // 当前小区
	private TextView mExchangeTv;// 切换小区
	private PullToRefreshListView mListview;

	/**
	 * Page size for news requests only; notice requests always ask for 5 items.
	 */
	private int mPageSize = 10; 
	/**
	 * 1-based news page. It is incremented before a load-more request and rolled back by
	 * mHandlerForYlNews when that request fails. It is reset to 1 on refresh or community change.
	 */
	private int mPageNumber = 1;
	
	/**
	 * Backs the list adapter. Each successful news page is appended here, and the list is cleared
	 * on refresh or community change. List click positions are two higher than indexes here.
	 */
	private List<HlcCommunitynews> mCommunityNewsList = 
			new ArrayList<HlcCommunitynews>();
	/**
	 * Accumulated notices shown by the rolling text view in the header.
	 */
	private List<HlcCommunitynews> mCommunityNoticesList = 
			new ArrayList<HlcCommunitynews>();
	
	/**
	 * Carousel items. After any successful ad response this list holds at least one entry, because
	 * a placeholder is added when the server returns none.
	 */
	private List<HomePageAdPicEntity> mCommunityAdList = new ArrayList<HomePageAdPicEntity>();
	
	HomePageListAdapter mAdapter;

    private ZMKMApplication mApplication;
	/**
	 * Stored community position that the current data was loaded for; -1 until onActivityCreated.
	 * onResume and onHiddenChanged reload everything when it differs from the stored value.
	 */
	private int mCurrentPos = -1;

	// 评论数更新广播
	private String mAction = "com.zmkm.mainactivity.homepagefragment.updatecomment";

	/**
	 * Builds the header, wires the list listeners, fires the first ad, notice and news requests,
	 * and registers the comment-count receiver. It relies on onCreateView having already set
	 * mListview and mCurrentTv.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is added before setAdapter below, which older ListView versions require.
		addHeadView();
		// Must be set before getCurrentCommunity, which reads the user from the application.
		mApplication = (ZMKMApplication) getActivity().getApplication();

        String communityStr = getCurrentCommunity();

        mCurrentTv.setText(String.format(getString(R.string.homepage_current),
                communityStr));
		// Recording the position now means the onResume that follows sees no change and does not
		// load a second time.
		mCurrentPos =  CommonUtils.getCurrentPosition(getActivity());
		mExchangeTv.setOnClickListener(this);

		mAdapter = new HomePageListAdapter(getActivity());
		mAdapter.setData(mCommunityNewsList);
		mListview.setAdapter(mAdapter);
		mListview.setOnScrollListener(this);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down starts over: both lists are emptied and page 1 of news is requested
				// again, together with fresh ads and notices.
				mCommunityNewsList.clear();
				mCommunityNoticesList.clear();
				mAdapter.notifyDataSetChanged();
				mPageNumber = 1;
				YLADRequest();
				YlNoticeRequest();
				YlNewsRequest();
			}
		});

		mListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Asks for the next page. If that request fails, the handler steps the page number
				// back so the same page is requested next time.
				mPageNumber += 1;
				YlNewsRequest();
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clicks on the header rows, or on any row past the loaded items, are ignored. For
				// example, position 2 maps to index 0.
				if (position - 2 < 0 || position - 2 >= mCommunityNewsList.size()) {
					return;
				}
				// Reports the read to the server and raises the local count at once, so the
				// notifyDataSetChanged below shows the new count without a reload.
				updatereadsumRequest(mCommunityNewsList.get(position-2).getNotice_id());

				int currentReadSum = mCommunityNewsList.get(position-2).getReader_num()+1;
                mCommunityNewsList.get(position-2).setReader_num(currentReadSum);

				Intent mSkipIntent = new Intent(getActivity(),
						CommunityNewsActivity.class);
				mSkipIntent.putExtra("url", mCommunityNewsList.get(position-2).getNotice_url());
				mSkipIntent.putExtra("readsum", currentReadSum);
				mSkipIntent.putExtra("noticeid", mCommunityNewsList.get(position-2).getNotice_id());
				mSkipIntent.putExtra("notictype", mCommunityNewsList.get(position-2).getNotice_type());
				mSkipIntent.putExtra("commentnum", mCommunityNewsList.get(position-2).getComment_num());
				mSkipIntent.putExtra("isfunc", mCommunityNewsList.get(position-2).getIs_func());
				mSkipIntent.putExtra("noticetitle", mCommunityNewsList.get(position-2).getNotice_title());
				mSkipIntent.putExtra("noticedesc", mCommunityNewsList.get(position-2).getNotice_desc());
				// 第几个位置更新评论数量
				mSkipIntent.putExtra("position", position-2);
				startActivity(mSkipIntent);

				mAdapter.notifyDataSetChanged();
			}
		});			
		
		YLADRequest();
		YlNoticeRequest();
		YlNewsRequest();
		
		// Registered on the activity, so onDestroy must unregister it through the same activity.
		IntentFilter intentFilter = new IntentFilter(mAction);
		getActivity().registerReceiver(mReceiver,intentFilter);

	}

	/**
	 * When the fragment is shown again and a "sel" value is stored, refreshes the community label.
	 * It reloads all data only if the stored community position has changed; this mirrors
	 * onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			String authtoken = SharedPreferencesUtils
					.getSharedPreferences("sel", getActivity());
			if (!TextUtils.isEmpty(authtoken)) {
				String communityStr = String.format(
						getString(R.string.homepage_current),
						getCurrentCommunity());
				mCurrentTv.setText(communityStr);

				if (mCurrentPos != CommonUtils.getCurrentPosition(getActivity())) {
                    mCurrentPos = CommonUtils.getCurrentPosition(getActivity());
					mPageNumber = 1;
					// 切换社区一定要清空
					mCommunityNewsList.clear();
					mCommunityNoticesList.clear();
					mAdapter.notifyDataSetChanged();
					YLADRequest();
					YlNoticeRequest();
					YlNewsRequest();
				}
			}
		}
	}
	
	/**
	 * Only inflates the layout and finds the views; the list header is built later, in
	 * onActivityCreated.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_homepage, container,
				false);
		mCurrentTv = (TextView) mMainView
				.findViewById(R.id.homepage_current_community_txt);
		mExchangeTv = (TextView) mMainView
				.findViewById(R.id.homepage_exchange_community_txt);
		mListview = (PullToRefreshListView) mMainView
				.findViewById(R.id.homepage_listview);

		return mMainView;
	}

	/**
	 * No button reacts while the "isIn" preference equals "0". Otherwise the exchange label opens
	 * the community chooser, and each of the four shortcut buttons logs a tracker event and then
	 * broadcasts its own "fragmenttype" value.
	 */
	@Override
	public void onClick(View v) {

		if (!"0".equals(SharedPreferencesUtils.getSharedPreferences("isIn",
				getActivity()))) {

			// Shared by the four shortcut cases; the exchange case starts an activity instead and
			// never sends it.
			Intent clickIntent = new Intent();
			clickIntent.setAction("com.wifiunion.zmkm.gridview.itemclick");
			switch (v.getId()) {
			case R.id.homepage_exchange_community_txt:
				
				Intent intent = new Intent(getActivity(),
						ChooseComm4Widget.class);
				intent.putExtra("lifefragment", "fromlife");
				startActivity(intent);
				break;

			case R.id.homepage_bsbx_tv:
				((BaseActivity) getActivity())
						.sendTrackerEvent(MTA.MTAEvent_HOMEPAGE_BSBX);
				clickIntent.putExtra("fragmenttype", 1);
				getActivity().sendBroadcast(clickIntent);
				break;
			case R.id.homepage_wyjf_tv:
				((BaseActivity) getActivity())
						.sendTrackerEvent(MTA.MTAEvent_HOMEPAGE_FWDJ);
				clickIntent.putExtra("fragmenttype", 7);
				getActivity().sendBroadcast(clickIntent);
				break;
			case R.id.homepage_jtlk_tv:
				((BaseActivity) getActivity())
						.sendTrackerEvent(MTA.MTAEvent_HOMEPAGE_JTLK);
				clickIntent.putExtra("fragmenttype", 2);
				getActivity().sendBroadcast(clickIntent);
				break;

			case R.id.homepage_llhz_tv:
				((BaseActivity) getActivity())
						.sendTrackerEvent(MTA.MTAEvent_HOMEPAGE_LLHZ);
				clickIntent.putExtra("fragmenttype", 9);
				getActivity().sendBroadcast(clickIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does the same refresh as onHiddenChanged, so returning from the community chooser picks up a
	 * new selection.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		String authtoken = SharedPreferencesUtils
                .getSharedPreferences("sel", getActivity());
		if (!TextUtils.isEmpty(authtoken)) {

			String communityStr = String.format(
					getString(R.string.homepage_current),
					getCurrentCommunity());
			mCurrentTv.setText(communityStr);

			// For example, if the loaded position is 0 and the chooser stored 1, the page resets
			// to 1, both lists are cleared and all three requests are sent again.
			if (mCurrentPos != CommonUtils.getCurrentPosition(getActivity())) {
                mCurrentPos = CommonUtils.getCurrentPosition(getActivity());
				mPageNumber = 1;
				// 切换社区一定要清空
				mCommunityNewsList.clear();
				mCommunityNoticesList.clear();
				mAdapter.notifyDataSetChanged();
				YLADRequest();
				YlNoticeRequest();
				YlNewsRequest();
			}
		}
	}
	
	
	/**
	 * Returns the name of the community at the index stored under "sel". An empty or non-numeric
	 * value falls back to index 0. For example, "2" reads addresses.get(2). If the user or address
	 * lookup throws, for instance because the index is out of range, the result is an empty
	 * string.
	 */
	private String getCurrentCommunity() {
		String currentItem = SharedPreferencesUtils.getSharedPreferences("sel",
				getActivity());
		int position = 0;
		String str = "";
		try {
			if (TextUtils.isEmpty(currentItem)) {
				position = 0;
			} else {
				position = Integer.parseInt(currentItem);
			}
		} catch (Exception e) {
			position = 0;
		}

		try {
			User user = SharedPreferencesUtils
					.getUserSharedPreferences(mApplication);

			if (!TextUtils.isEmpty(user.getAddresses().get(position)
					.getCommunityName())) {
				str = user.getAddresses().get(position).getCommunityName();
			}
		} catch (Exception e) {
			str = "";
		}
		return str;
	}
	
	/**
	 * Requests one news page with flag "1", page mPageNumber and size mPageSize. Nothing is sent
	 * while there is no auth token.
	 */
	private void YlNewsRequest() {
		String authtoken = SharedPreferencesUtils
				.getSharedPreferences("authToken", getActivity());
		if (!TextUtils.isEmpty(authtoken)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			params.put("flag", "1");
			params.put("pageNum", String.valueOf(mPageNumber));
			params.put("pageSize", String.valueOf(mPageSize));
			HttpUtils.HttpGetRequest_Asyn(getActivity(), "yl/notice?", params,
					mHandlerForYlNews,
					new TypeToken<List<HlcCommunitynews>>() {
					}.getType());
		}
	}

	/**
	 * Requests notices with flag "0" and a page size of 5, using the same page number as the news
	 * requests.
	 */
	private void YlNoticeRequest() {
		String authtoken = SharedPreferencesUtils
				.getSharedPreferences("authToken", getActivity());
		if (!TextUtils.isEmpty(authtoken)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			params.put("flag", "0");
			params.put("pageNum", String.valueOf(mPageNumber));
			params.put("pageSize", String.valueOf(5));
			HttpUtils.HttpGetRequest_Asyn(getActivity(), "yl/notice?", params,
					mHandlerForYlNotice,
					new TypeToken<List<HlcCommunitynews>>() {
					}.getType());
		}
	}

	/**
	 * Requests the carousel ads; the response is parsed as a list of HomePageAdPicEntity.
	 */
	private void YLADRequest() {
		String authtoken = SharedPreferencesUtils
				.getSharedPreferences("authToken", getActivity());
		if (!TextUtils.isEmpty(authtoken)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			
			// isNewVersion 传 1 表示新版本
			params.put("isNewVersion", "1");	
			HttpUtils.HttpGetRequest_Asyn(getActivity(), "yl/advert?", params,
					mHandlerForYlAd,
					new TypeToken<List<HomePageAdPicEntity>>() {
					}.getType());

		}
	}

	/**
	 * Has no handleMessage override, so replies to read-count updates are received and dropped.
	 */
	private Handler mHandlerForYlReadSum = new Handler();

	/**
	 * Every reply ends the pull-to-refresh animation. A what of 0 carries the parsed page in obj,
	 * which is appended. Any other code on page 2 or later steps the page back; for example, page
	 * 3 failing leaves 2.
	 */
	private Handler mHandlerForYlNews = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mListview.onRefreshComplete();
			if (msg.what != 0 && mPageNumber > 1) {
				mPageNumber -= 1;
			}
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<HlcCommunitynews> result = (ArrayList<HlcCommunitynews>) msg.obj;
				if (result != null) {
					mCommunityNewsList.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * On success, appends the notices and installs a new rolling adapter over the whole
	 * accumulated list. It also re-attaches this fragment as the item click listener.
	 */
	private Handler mHandlerForYlNotice = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<HlcCommunitynews> result = (ArrayList<HlcCommunitynews>) msg.obj;
				if (result != null) {
					mCommunityNoticesList.addAll(result);
				}

				mNoticeContentTv
						.setDataSetAdapter(new VerticalRollDataSetAdapter<HlcCommunitynews>(
								mCommunityNoticesList) {

							@Override
							protected String text(HlcCommunitynews t) {
								// Each rolling line shows the notice title and time joined by a
								// semicolon.
								return t.getNotice_title() + ";" + t.getTime();
							}
						});

				mNoticeContentTv.setOnItemClickListener(HomePageFragment.this);

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * Replaces the carousel contents on each successful response. When the server sends no ads, a
	 * single placeholder with picUrl "blank" and status -1 is shown instead.
	 */
	private Handler mHandlerForYlAd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<HomePageAdPicEntity> result = (ArrayList<HomePageAdPicEntity>) msg.obj;
				mCommunityAdList.clear();
				if (result != null) {
					mCommunityAdList.addAll(result);
				}
				if (mCommunityAdList == null || mCommunityAdList.isEmpty()) {
					HomePageAdPicEntity picEntity = new HomePageAdPicEntity();
					picEntity.setLink("");
					picEntity.setPicUrl("blank");
					picEntity.setStatus(-1);
					mCommunityAdList.add(picEntity);
				}
				adView.setImageResources(mCommunityAdList,
						new CustomAdCycleView.ImageCycleViewListener() {

							// 下载图片 并且显示图片
							@Override
							public void displayImage(String imageURL,
											 ImageView imageView) {
								// Loads with the application context. The default banner is used
								// both while loading and on error.
								Glide.with(getActivity().getApplicationContext()).load(imageURL)
										.placeholder(R.drawable.img_banner_def)
										.error(R.drawable.img_banner_def)
										.fitCenter()
										.into(imageView);
							}

							// 点击事件
							@Override
							public void onImageClick(int position, View imageView) {
								// Type 1 opens the link in AdActivity. Type 2 treats the link as a
								// notice id and opens CommunityNewsActivity with "fromnotice" set.
								// Any other type does nothing.
								int adType = mCommunityAdList.get(position).getAdType();
								switch (adType) {
								case 1:
									// 打开广告链接
									try {
										Intent adintent = new Intent(getActivity(),
												AdActivity.class);
										adintent.putExtra("url", mCommunityAdList.get(position).getLink());
										startActivity(adintent);
									} catch (Exception e) {
									}
									break;
								case 2:
									// 打开一个公告
									try {
										
										Intent intent = new Intent(getActivity(),
												CommunityNewsActivity.class);
										intent.putExtra("fromnotice", true);
										intent.putExtra("noticeid", mCommunityAdList
												.get(position).getLink());
										startActivity(intent);
									} catch (Exception e) {
									}
									break;

								default:
									break;
								}
							}
						});

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * Header views; all are assigned in addHeadView.
	 */
	private CustomAdCycleView adView;
	private TextView mRepairTv; // 报事报修
	private TextView mTrafficTv; // 交通路况
	private TextView mServiceTv; // 物业缴费
	private TextView mNeibourTv; // 邻里互助
	VerticalRollingTextView mNoticeContentTv;

	/**
	 * Inflates the header, using the list only for layout parameters. It wires the four shortcut
	 * buttons to onClick, starts the rolling text, and adds the header to the ListView inside the
	 * pull-to-refresh wrapper.
	 */
	private void addHeadView() {
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.homepage_top_item, mListview, false);

		adView = (CustomAdCycleView) header
				.findViewById(R.id.homepage_ad_view);

		mRepairTv = (TextView) header
				.findViewById(R.id.homepage_bsbx_tv);
		mTrafficTv = (TextView) header
				.findViewById(R.id.homepage_jtlk_tv);
		mServiceTv = (TextView) header
				.findViewById(R.id.homepage_wyjf_tv);
		mNeibourTv = (TextView) header
				.findViewById(R.id.homepage_llhz_tv);

		mRepairTv.setOnClickListener(this);
		mTrafficTv.setOnClickListener(this);
		mServiceTv.setOnClickListener(this);
		mNeibourTv.setOnClickListener(this);

		mNoticeContentTv = (VerticalRollingTextView) header
				.findViewById(R.id.homepage_notice_content_tv);
		// Started once here; its data set arrives later, from mHandlerForYlNotice.
		mNoticeContentTv.run();

		// A ListView header needs AbsListView.LayoutParams; these replace whatever the inflater
		// gave the header.
		header.setLayoutParams(layoutParams);
		ListView lv = mListview.getRefreshableView();
		lv.addHeaderView(header);
	}

	/**
	 * Every notice line opens the same notice list, so index is not used.
	 */
	@Override
	public void onItemClick(VerticalRollingTextView view, int index) {
		((BaseActivity) getActivity())
				.sendTrackerEvent(MTA.MTAEvent_HOMEPAGE_GG);
		Intent intent = new Intent(getActivity(),
				PropertyNoticeListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Pauses image loading during touch scrolls and resumes it when the list goes idle. A fling
	 * falls to the default case and leaves requests as they were.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Glide.with(getActivity().getApplicationContext()).resumeRequests();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Glide.with(getActivity().getApplicationContext()).pauseRequests();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports that a notice was read. No response type is passed, and mHandlerForYlReadSum ignores
	 * the reply.
	 */
	private void updatereadsumRequest(String noticeId) {
		String authtoken = SharedPreferencesUtils
				.getSharedPreferences("authToken", getActivity());
		if (!TextUtils.isEmpty(authtoken)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			params.put("noticeId", noticeId);

			HttpUtils.HttpGetRequest_Asyn(getActivity(), "yl/notice/read?",
					params, mHandlerForYlReadSum, null);

		}
	}
	
	
	/**
	 * Removes queued messages from each handler so responses that arrive late are not applied to
	 * this fragment's views. The receiver is unregistered before super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		if (mHandlerForYlAd != null) {
			mHandlerForYlAd.removeCallbacksAndMessages(null);
			mHandlerForYlAd = null;
		}
		
		if (mHandlerForYlNews != null) {
			mHandlerForYlNews.removeCallbacksAndMessages(null);
			mHandlerForYlNews = null;
		}
		
		if (mHandlerForYlNotice != null) {
			mHandlerForYlNotice.removeCallbacksAndMessages(null);
			mHandlerForYlNotice = null;
		}
		
		
		if (mHandlerForYlReadSum != null) {
			mHandlerForYlReadSum.removeCallbacksAndMessages(null);
			mHandlerForYlReadSum = null;
		}
		
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		super.onDestroy();
	}

	
	
	/**
	 * Raises the comment count of the item at the "position" extra by one; for example, 7 becomes
	 * 8. A missing extra (-1) or an index outside the list is ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			int position = intent.getIntExtra("position", -1);
			if (position >= 0 && position < mCommunityNewsList.size()) {
				long commentnum = mCommunityNewsList.get(position).getComment_num()+1;
				mCommunityNewsList.get(position).setComment_num(commentnum);
				mAdapter.notifyDataSetChanged();
			}

			
		}
	};
}
