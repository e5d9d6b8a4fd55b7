package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.AdActivity;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.FwdjServiceFragmentActivity;
import com.gardarel.adapter.FWDJListViewPageAdapter;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.gardarel.model.AdvertModel;
import com.gardarel.model.ServiceType;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.StringHelper;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FWDJFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener{
	private boolean isIn = true;
	private ImageView leftIv;

	private TextView middleTv;
	private RelativeLayout headRl;

	private PullToRefreshListView listview;
	private FWDJListViewPageAdapter listViewPageAdapter;
	private TextView zimuShowTv, mEmptyTxt;
	private ImageView seekBarIv;
	private int height;
	private LinkedList<ServiceType> allServiceTypeList = new LinkedList<>();
	private View mMainView;
	private EditText searchEt;
	private String text = "";
	private String[] citys, indexStr = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private ServiceType[] citys2;
	private HashMap<String, String> zimuHash = new HashMap<String, String>();
	private HashMap<String, Integer> selector;
	private HashMap<String, ServiceType> zimuHash2 = new HashMap<String, ServiceType>();
	private String mNeedShowDialAction = "com.wifiunion.zmkm.fwdj.needshowdialresp";
	private boolean mNeedShowDialResp = false;

	@Override
	public void onStart() {

		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);

		super.onStart();
	}


	private ScheduledExecutorService scheduledExecutorService;
	public List<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<AdvertModel> datalist = new ArrayList<AdvertModel>();
	private ArrayList<AdvertModel> newdatalist = new ArrayList<AdvertModel>();

	public List<View> dots = new ArrayList<View>();
	public ViewPager viewPager;
	public int currentItem = 0;
	public LinearLayout dotLayout;

	private class ScrollTask implements Runnable {
		public void run() {
			ViewPager pager = viewPager;
			int size = imageViews.size();
			if (pager != null && size > 0) {
				synchronized (pager) {
					currentItem = (currentItem + 1) % size;
					adHandler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	@Override
	public void onStop() {

		scheduledExecutorService.shutdown();

		super.onStop();
	}

	private void setOnClickListener(ImageView img, final int position) {
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (!TextUtils.isEmpty(newdatalist.get(position).getLink())) {
						Intent it = new Intent(getActivity(), AdActivity.class);
						it.putExtra("url", newdatalist.get(position).getLink());
						it.putExtra("uuid", newdatalist.get(position).getUuid());
						startActivity(it);
					}
				} catch (Exception e) {

				}
			}
		});
	}

	private void initAdvantise() {
		if (getActivity() != null) {
			getAdListRequest();
		}
	}

	private Handler adHandler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	private Handler adListHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {

					datalist.clear();
					newdatalist.clear();
					imageViews.clear();
					dots.clear();
					dotLayout.removeAllViews();
					dotLayout.postInvalidate();
					@SuppressWarnings("unchecked")
					ArrayList<AdvertModel> temp = (ArrayList<AdvertModel>) msg.obj;
					datalist = temp;
					if (datalist != null && datalist.size() > 0) {
						mAdRl.setVisibility(View.VISIBLE);
						for (AdvertModel ad : datalist) {
							if (ad.getStatus() == 1) {
								newdatalist.add(ad);
							}

						}
						for (int i = 0; i < newdatalist.size(); i++) {
							ImageView imgview = new ImageView(getActivity());

							if ("default".equals(newdatalist.get(i).getPicUrl())) {
								imgview.setImageResource(R.drawable.img_banner);
							} else {
								Glide.with(getActivity().getApplicationContext())
										.load(SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity())
												+ newdatalist.get(i).getPicUrl())
										.placeholder(R.drawable.img_banner_def)
										.error(R.drawable.img_banner_def)
										.fitCenter().into(imgview);
							}
							imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
							setOnClickListener(imgview, i);
							imageViews.add(imgview);
							if (newdatalist.size() > 1) {
								View view = new View(getActivity());
								android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
										(int) getResources().getDimension(R.dimen.dp_8),
										(int) getResources().getDimension(R.dimen.dp_8));
								layoutParams.leftMargin = getResources()
										.getDimensionPixelSize(R.dimen.dp_2);
								layoutParams.rightMargin = getResources()
										.getDimensionPixelSize(R.dimen.dp_2);

								if (i == 0)

								{
									view.setBackgroundResource(R.drawable.img_dot_focused);
								} else {
									view.setBackgroundResource(R.drawable.img_dot_normal);
								}

								dotLayout.addView(view, layoutParams);
								dots.add(view);
							}
						}

						viewPager = (ViewPager) getView().findViewById(R.id.pager);
						viewPager.setAdapter(new MyAdapter());
						viewPager.setOnPageChangeListener(new MyPageChangeListener());

					} else {
						mAdRl.setVisibility(View.GONE);
					}
				} else if (1 == msg.what) {
					mAdRl.setVisibility(View.GONE);
				} else if (2 == msg.what) {
					mAdRl.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				mAdRl.setVisibility(View.GONE);
			}
		}
	};
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.img_dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.img_dot_focused);
			oldPosition = position;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForCs = new Handler() {

		public void handleMessage(Message msg) {
			listview.onRefreshComplete();
			if (msg.what == 0) {

				allServiceTypeList = (LinkedList<ServiceType>) msg.obj;
				String[] csNames = new String[allServiceTypeList.size()];
				for (int i = 0; i < allServiceTypeList.size(); i++) {

					csNames[i] = allServiceTypeList.get(i).getServiceName();

				}

				citys = sortIndex(csNames, allServiceTypeList);
				sortList(citys, citys2);

				selector = new HashMap<String, Integer>();

				for (int j = 0; j < indexStr.length; j++) {

					for (int i = 0; i < citys.length; i++) {

						if (indexStr[j].equals(citys[i])) {

							selector.put(indexStr[j], i);
						}
					}
				}
				listViewPageAdapter.setData(citys, citys2);
				listViewPageAdapter
						.notifyDataSetChanged();

				if (allServiceTypeList == null || allServiceTypeList.size() == 0) {
					mEmptyTxt.setVisibility(View.VISIBLE);

				} else {
					mEmptyTxt.setVisibility(View.GONE);
				}

			} else if (1 == msg.what) {

				ToastWidget.newToast(msg.obj.toString(), getActivity());
			} else if (2 == msg.what) {

			}
			initAdvantise();
			isIn = true;

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(
				R.layout.activity_wyry_new, container, false);
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		setBackImageView(leftIv);
		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new);
		middleTv.setText("服务到家");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		mMainView.findViewById(R.id.search).setOnClickListener(this);
		return mMainView;
	}


	private String mServerId = "";
	private String mUserId = "";
	private String mCallId = "";

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			mNeedShowDialResp = true;
			mServerId = intent.getStringExtra("serverid");
			mUserId = intent.getStringExtra("userid");
			mCallId = intent.getStringExtra("callid");
		}
	};

	@Override
	public void onResume() {
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
			if (isIn) {

				isIn = false;
				mUid = SharedPreferencesUtils.getSharedPreferences("uid", getActivity());
				String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
				mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, getActivity());
				try {
					mPos = Integer.parseInt(sel);
				} catch (Exception e) {
					mPos = 0;
				}

				if (TextUtils
						.isEmpty(searchEt.getEditableText().toString())) {
					getNewServerTypeListRequest();
				}
			}
			if (mNeedShowDialResp) {
				Intent it = new Intent(getActivity(),
						HomeDeliveryResponseActivity.class);
				it.putExtra("serverid", mServerId);
				it.putExtra("type", 0);
				it.putExtra("userid", mUserId);
				if (!TextUtils.isEmpty(mCallId)) {
					it.putExtra("callid", mCallId);
				}
				startActivity(it);
				mNeedShowDialResp = false;
			}
		}

		super.onResume();

	}

	private RelativeLayout mAdRl;

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (listViewPageAdapter != null) {
			if (listViewPageAdapter.getHandler() != null) {
				listViewPageAdapter.getHandler().removeCallbacksAndMessages(null);
			}
		}
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		mAdRl = (RelativeLayout) mMainView.findViewById(R.id.ad_header);

		searchEt = (EditText) mMainView
				.findViewById(R.id.et_search);
		searchEt.setOnEditorActionListener(this);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					searchByEdit(s.toString());
				}

			}
		});

		seekBarIv = (ImageView) mMainView
				.findViewById(R.id.iv_friend_seek_bar);

		seekBarIv.setOnTouchListener(this);
		ViewTreeObserver vto2 = seekBarIv.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				seekBarIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				height = seekBarIv.getMeasuredHeight() / indexStr.length;
			}
		});

		RelativeLayout layout = (RelativeLayout) mMainView
				.findViewById(R.id.rl_friend_seek_bar);
		zimuShowTv = (TextView) mMainView
				.findViewById(R.id.tv_zimu_show);
		listview = (PullToRefreshListView) mMainView
				.findViewById(R.id.lv_friend_list);
		initListViewAccordBottomHeight();
		listViewPageAdapter = new FWDJListViewPageAdapter(
				getActivity());
		listview.setAdapter(listViewPageAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (citys2[position - 1] != null) {
					Intent intent = new Intent(getActivity(),
							FwdjServiceFragmentActivity.class);
					intent.putExtra("service_uuid", citys2[position - 1].getService_uuid());
					intent.putExtra("service_name", citys2[position - 1].getServiceName());

					startActivity(intent);
				}
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewServerTypeListRequest();

			}
		});
		mEmptyTxt = (TextView) mMainView
				.findViewById(R.id.empty_content);
		((BaseActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_SERVER_ServerList);
		dotLayout = (LinearLayout) getActivity().findViewById(R.id.dot_layout);

		initAdvantise();
		IntentFilter filter = new IntentFilter(mNeedShowDialAction);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
			case R.id.iv_friend_seek_bar:
				float y = event.getY();
				int index = (int) (y / height);
				if (index > -1 && index < indexStr.length) {

					String key = indexStr[index];
					if (selector != null && selector.containsKey(key)) {
						int pos = selector.get(key);
						if (listview.getRefreshableView().getHeaderViewsCount() > 0) {
							listview.getRefreshableView()
									.setSelectionFromTop(pos
											+ listview.getRefreshableView()
											.getHeaderViewsCount(), 0);
						} else {
							listview.getRefreshableView().setSelectionFromTop(pos, 0);
						}

					}
					zimuShowTv.setVisibility(View.VISIBLE);
					zimuShowTv.setText(indexStr[index]);
				}
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
						break;
					case MotionEvent.ACTION_UP:
						seekBarIv.setBackgroundResource(R.drawable.bg_zimu_nor);
						zimuShowTv.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_MOVE:
						seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
						break;
					default:
						break;
				}
				return true;
			default:
				break;
		}
		return true;
	}

	// Returns the index letters merged with the pinyin keys of the names, sorted; also resizes citys2 to match.
	private String[] sortIndex(String[] arrays, LinkedList<ServiceType> csList) {

		TreeSet<String> set = new TreeSet<String>();
		for (int i = 0; i < arrays.length; i++) {


			if ("重庆".equals(arrays[i])) {
				String tag = "C";
				set.add(tag);
			} else if ("厦门".equals(arrays[i])) {
				String tag = "X";
				set.add(tag);
			} else if ("长春".equals(arrays[i])) {
				String tag = "C";
				set.add(tag);
			} else if ("长治".equals(arrays[i])) {
				String tag = "C";
				set.add(tag);
			} else {
				set.add((StringHelper.getPinYinHeadChar(arrays[i])).substring(0, 1));
			}

		}

		String[] names = new String[arrays.length + set.size()];
		citys2 = new ServiceType[arrays.length + set.size()];

		int i = 0;
		for (String string : set) {

			names[i] = string;
			i++;
		}

		String[] pinYinNames = new String[arrays.length];
		for (i = 0; i < arrays.length; i++) {

			if ("重庆".equals(arrays[i].toString())) {

				pinYinNames[i] = ("chongqing");
			} else if ("山西".equals(arrays[i].toString())) {

				pinYinNames[i] = ("shanxi1");
			} else if ("陕西".equals(arrays[i].toString())) {

				pinYinNames[i] = ("shanxi2");

			} else if ("厦门".equals(arrays[i].toString())) {

				pinYinNames[i] = ("xiamen");
			} else if ("长春".equals(arrays[i].toString())) {

				pinYinNames[i] = ("changchun");
			} else if ("长治".equals(arrays[i].toString())) {

				pinYinNames[i] = ("changzhi");
			}

			else {

				pinYinNames[i] = StringHelper.getPingYin(arrays[i]
						.toString());
			}

			pinYinNames[i] = pinYinNames[i] + "\u0000" + i;
			zimuHash.put(pinYinNames[i], arrays[i].toString());
			zimuHash2.put(pinYinNames[i], csList.get(i));
		}

		System.arraycopy(pinYinNames, 0, names, set.size(),
				pinYinNames.length);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	private void sortList(String[] citys, ServiceType[] citys2) {
		for (int i = 0; i < citys.length; i++) {

			if (citys[i].length() != 1) {
				citys2[i] = zimuHash2.get(citys[i]);
				citys[i] = zimuHash.get(citys[i]);
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.search:
				searchByEdit(searchEt.getText().toString());
				break;

			case R.id.iv_left_new:
				getActivity().sendBroadcast(
						new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
				break;
			default:
				break;
		}

	}

	private void searchByEdit(String searchTips) {
		LinkedList<ServiceType> searchList = new LinkedList<ServiceType>();
		for (int i = 0; i < allServiceTypeList.size(); i++) {
			ServiceType st = allServiceTypeList.get(i);
			if (st.getServiceName().contains(searchTips)) {
				searchList.add(st);
			}
		}
		String[] csNames = new String[searchList.size()];

		for (int i = 0; i < searchList.size(); i++) {

			csNames[i] = searchList.get(i).getServiceName();

		}

		citys = sortIndex(csNames, searchList);
		sortList(citys, citys2);

		selector = new HashMap<String, Integer>();

		for (int j = 0; j < indexStr.length; j++) {

			for (int i = 0; i < citys.length; i++) {

				if (indexStr[j].equals(citys[i])) {

					selector.put(indexStr[j], i);
				}
			}
		}
		listViewPageAdapter.setData(citys, citys2);
		listViewPageAdapter
				.notifyDataSetChanged();
		if (searchList.size() == 0) {
			mEmptyTxt.setVisibility(View.VISIBLE);
		} else {
			mEmptyTxt.setVisibility(View.GONE);
		}

	}

	@Override
	public void initListViewAccordBottomHeight() {
		if (!Constants.IsFullScreen) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.search_group);

			layoutParams.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
			listview.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.search_group);
			layoutParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_10);
			listview.setLayoutParams(layoutParams);
		}
	}

	private String mUid = "";
	private String mCommuid = "";
	private String mFmUuid = "";
	private int mPos = 0;

	private void getNewServerTypeListRequest() {
		mUid = SharedPreferencesUtils.getSharedPreferences("uid", getActivity());
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, getActivity());
		mFmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + sel, getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mUid);
		params.put("communityUuid", mCommuid);
		params.put("family_members_uuid", mFmUuid);
		HttpUtils.HttpGetRequest_Asyn_Fwdj(
				"app/android/server/list.jsp?", params, getActivity(),
				handlerForCs,
				new TypeToken<LinkedList<ServiceType>>() {
				}.getType(), "service");
	}

	private void getAdListRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		HttpUtils.HttpGetRequest_Asyn(getActivity(),
				"advert", params,
				adListHandler,
				new TypeToken<ArrayList<AdvertModel>>() {
				}.getType());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		if (!isHidden()) {

			searchEt.setText("");
			String sharedPreferences = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			int currentPos = 0;
			try {
				currentPos = Integer.parseInt(sharedPreferences);
			} catch (Exception e) {
			}
			mPos = currentPos;

			getNewServerTypeListRequest();

		} else {
			try {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
				}
			} catch (Exception e) {
			}

		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
		if (3 == actionId) {

			searchByEdit(v.getText().toString());

		}
		return false;
	}

}
