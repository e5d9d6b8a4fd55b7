/*
 * Shows the user's communities as ViewPager pages with a matching row of dot indicators, and
 * drives door opening for the selected page. Selecting a page stores its index under "sel",
 * regenerates the stored door code and starts a request chain: authRequest, then on success
 * memberInitRequest, whose reply saves uid and wifiId and, when a Wi-Fi scan result exists,
 * reports it. onResume reads the user's address count and rebuilds the dots through
 * refreshDotHandler. The open-door click checks login and membership; it then waits briefly, plays
 * a key sound, opens the code screen and requests ad details, whose reply records "isOpen".
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.ChooseComm4Widget;
import com.gardarel.activity.GetCodeActivity;
import com.gardarel.activity.JoinCommActivity;
import com.gardarel.activity.LoginActivity;
import com.gardarel.adapter.OpenDoorFragmentAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.IsOwnerEntity;
import com.gardarel.model.MemberInitEntity;
import com.gardarel.model.Portal;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.WifiConnect;
import com.gardarel.widget.ZmkmCustomDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 开门界面
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class OpenDoorFragment extends BaseFragment implements OnClickListener {

	private ImageView mCloseImg = null;
	private ViewPager mViewPager;
	/**
	 * Index of the most recently selected page; memberInitRequest uses it to pick the
	 * "communityUuid" key.
	 */
	private int value = 0;
	private OpenDoorFragmentAdapter mAdapter;

	private LinearLayout mDotLayout = null;
	/**
	 * One dot per address, indexed by page position; onPageSelected moves the focused image from
	 * the previous entry to the current one.
	 */
	private List<ImageView> mDotimageList = new ArrayList<ImageView>();

	// 当前选中社区position
	private int currentSelPos = 0;
	// 上一次选中社区position
	private int previousSelPos = 0;

	private WifiManager wifiManager;
	private WifiConnect wifiConnect;
	/**
	 * First scan result, taken once in onActivityCreated; its BSSID is reported after member init.
	 */
	private ScanResult scanResult;

	/**
	 * Visible only when the user has more than four addresses; tapping it opens the community
	 * chooser.
	 */
	private ImageView mExchangeCommunityImg = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for onPageSelected and the open-door handler, which read the user and the ad id
		// list through it.
		zMKMApplication = (ZMKMApplication) getActivity().getApplication();
		View mainView = inflater.inflate(R.layout.fragment_main_opendoor,
				container, false);
		mCloseImg = (ImageView) mainView
				.findViewById(R.id.opendoorfragment_close_img);
		mCloseImg.setOnClickListener(this);
		setBackImageView(mCloseImg);

		mExchangeCommunityImg = (ImageView) mainView
				.findViewById(R.id.opendoor_fragment_exchange_img);
		mExchangeCommunityImg.setOnClickListener(this);

		mViewPager = (ViewPager) mainView.findViewById(R.id.view_pager);
		mDotLayout = (LinearLayout) mainView
				.findViewById(R.id.opendoor_dot_layout);

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Wi-Fi information is captured here, before any page selection can trigger member init.
		wifiManager = (WifiManager) getActivity().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiConnect = new WifiConnect(wifiManager);
		if (wifiConnect != null) {
			scanResult = wifiConnect.getFirstWifi();
		}

		mAdapter = new OpenDoorFragmentAdapter(getActivity()
				.getSupportFragmentManager(), getActivity());

		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// previousSelPos keeps the dot to unfocus; e.g. moving from page 2 to page 0
				// resets dot 2 and focuses dot 0. The size check skips this until initDotLayout
				// has built dots.
				previousSelPos = currentSelPos;
				currentSelPos = position;

				if (mDotimageList.size() > 0) {
					mDotimageList.get(previousSelPos).setImageResource(
							R.drawable.img_dot_normal);
					mDotimageList.get(currentSelPos).setImageResource(
							R.drawable.img_dot_focused);
				}

				// Clearing "isOpen" leaves the ad state empty until the next ad detail reply
				// writes "1" or "0".
				SharedPreferencesUtils.setSharedPreferences("isOpen", "", getActivity());
				// 记录选中的社区
				SharedPreferencesUtils.setSharedPreferences("sel", position
						+ "", getActivity());

				// Starts the auth, member-init and Wi-Fi report chain for this page.
				authRequest(position);

                /*
				 * 根据用户信息生成门禁码并保存
				 */
				User user = SharedPreferencesUtils
						.getUserSharedPreferences(zMKMApplication);
				String codeDate = CommonUtils.getCodeDate(user, getActivity());
				SharedPreferencesUtils.setSharedPreferences("doorCode",
						codeDate, getActivity());

				// Copies this page's per-position uuid into the plain "fmUuid" key; e.g. page 2
				// copies "fmUuid2".
				SharedPreferencesUtils.setSharedPreferences("fmUuid",
						SharedPreferencesUtils.getSharedPreferences("fmUuid"+position, getActivity()), getActivity());

				// value is assigned after authRequest is sent; memberInitRequest reads it only
				// once the auth reply is handled.
				value = position;
				getActivity().sendBroadcast(
						new Intent("com.wifiunion.zmkm.noticeicon.hidden"));
			}
		});

		// The saved "sel" string is the position last written by onPageSelected and restores that
		// page.
		String position = SharedPreferencesUtils.getSharedPreferences("sel",
				getActivity());
		if (TextUtils.isEmpty(position)) {
			mViewPager.setCurrentItem(0);
		} else {
			mViewPager.setCurrentItem(Integer.parseInt(position));
		}


	}

	@Override
	public void onResume() {
		super.onResume();

		// 让当前页是上一次保存的
		String pos = SharedPreferencesUtils
				.getSharedPreferences("sel", getActivity());
		// A missing or unparsable "sel" falls back to page 0.
		if (TextUtils.isEmpty(pos)) {
			currentSelPos = 0;
		} else {
			try {
				currentSelPos = Integer.parseInt(pos);
			} catch (Exception e) {
				currentSelPos = 0; // pos 无法解析时默认第一页
			}

		}
		User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
		// Every branch posts the dot count to refreshDotHandler, so initDotLayout runs on a later
		// pass of the message loop, and refreshes the adapter; only a non-empty address list
		// yields dots and repositions the pager.
		if (user == null) {
			Message message = Message.obtain();
			message.what = refreshDotlayoutMsg;
			message.obj = 0;
			refreshDotHandler.sendMessage(message);
			mAdapter.notifyDataSetChanged();
		} else {
			if (user.getAddresses() == null) {
				Message message = Message.obtain();
				message.what = refreshDotlayoutMsg;
				message.obj = 0;
				refreshDotHandler.sendMessage(message);
				mAdapter.notifyDataSetChanged();
			} else {
				if (user.getAddresses().size() > 0) {

					// e.g. five addresses show the community switch button, while four or fewer
					// hide it.
					if (user.getAddresses().size() > 4) {
						mExchangeCommunityImg.setVisibility(View.VISIBLE);
					} else {
						mExchangeCommunityImg.setVisibility(View.GONE);
					}
					mViewPager.setCurrentItem(currentSelPos);

					Message message = Message.obtain();
					message.what = refreshDotlayoutMsg;
					message.obj = user.getAddresses().size();
					refreshDotHandler.sendMessage(message);
					mAdapter.notifyDataSetChanged();
				} else {
					Message message = Message.obtain();
					message.what = refreshDotlayoutMsg;
					message.obj = 0;
					refreshDotHandler.sendMessage(message);
					mAdapter.notifyDataSetChanged();
				}
			}

		}

	}

	private ZMKMApplication zMKMApplication;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opendoorfragment_close_img:
			getActivity().sendBroadcast(
					new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			break;
		case R.id.opendoor_fragment_exchange_img:
			Intent intent = new Intent(getActivity(), ChooseComm4Widget.class);
			intent.putExtra("opendoorfragment", "opendoorfragment");
			startActivity(intent);
			break;
		// Without a token the user goes to login and this activity closes; an "isIn" value of "0"
		// shows the join prompt; otherwise the open-door work runs 740 ms later through handler.
		case R.id.btn_open_door:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"authToken", getActivity()))) {
				Intent intent3 = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent3);
				getActivity().finish();
			} else {

				if ("0".equals(SharedPreferencesUtils.getSharedPreferences("isIn", getActivity()))) {
					showGestureForgetPWDTips();
				} else {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 740);
				}
			}
			break;
		}
	}

	/**
	 * Two-button dialog: the OK button leads to joining a community, and both cancel listeners
	 * only dismiss it.
	 */
	private void showGestureForgetPWDTips() {
		final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(
				getActivity(), 2);
		customDialog.setOKText("立即加入");
		customDialog.setCancleText("稍后再说");
		customDialog.setTipMsg(getResources().getString(R.string.blanktips));
		customDialog.setOkBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();

				Intent intent = new Intent(getActivity(), JoinCommActivity.class);
				startActivity(intent);
			}
		});
		customDialog.setCancelBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.setModifyCancelBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// 播放按键音
				MediaPlayer media = MediaPlayer.create(getActivity(),
						R.raw.anniu);
				// The player releases itself when the sound finishes, so each tap creates and
				// frees its own instance.
				media.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				media.start();

				Intent intent = new Intent(getActivity(), GetCodeActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.trans_in_to_up,
						R.anim.trans);

				if (!TextUtils.isEmpty(SharedPreferencesUtils
						.getSharedPreferences("authToken", getActivity()))) {
					// 请求广告详情
					adDetailRequest();
				}

				// 清空广告ID列表
				zMKMApplication.adIdList.clear();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detaching, the support Fragment's private child manager field is set to null
			// by reflection; if the field is absent or not writable, the exception is rethrown
			// unchecked.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * what-code shared by onResume's messages and refreshDotHandler; msg.obj carries the address
	 * count as an Integer.
	 */
	private int refreshDotlayoutMsg = 1;
	private Handler refreshDotHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == refreshDotlayoutMsg) {
				int addressSize = (Integer) msg.obj;

				initDotLayout(addressSize);
			}
		}
	};

	private Handler handlerForCountAppWifiSucc = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {
			}
		}

	};

	/**
	 * Rebuilds the dots from scratch and resyncs currentSelPos from "sel"; e.g. addressSize 3 with
	 * "sel" "1" gives three dots with the second focused. A count of 0 leaves the layout empty,
	 * and a stored position outside 0..addressSize-1 leaves every dot unfocused.
	 */
	private void initDotLayout(int addressSize) {

		// Nothing is built once the fragment has no activity, because each dot needs it as its
		// context.
		if (getActivity() == null) {
		} else {
			// Any exception, such as a non-numeric "sel", is caught and ends the rebuild with
			// whatever dots were added so far.
			try {

				mDotLayout.removeAllViews();
				mDotimageList.clear();

				// 让当前页是上一次保存的
				String currentItem = SharedPreferencesUtils
						.getSharedPreferences("sel", getActivity());

				int currentPos = 0;
				if (TextUtils.isEmpty(currentItem)) {
					currentPos = 0;
				} else {
					currentPos = Integer.parseInt(currentItem);
				}

				currentSelPos = currentPos;

				if (addressSize == 0) {
					return;
				} else {
					for (int i = 0; i < addressSize; i++) {
						ImageView dotImg = new ImageView(getActivity());
						if (currentPos == i) {
							dotImg.setImageResource(R.drawable.img_dot_focused);
						} else {
							dotImg.setImageResource(R.drawable.img_dot_normal);
						}

						// Each dot is a dp_5 square with dp_4 margins on both sides.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								(int) getResources().getDimension(R.dimen.dp_5),
								(int) getResources().getDimension(R.dimen.dp_5));
						params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);
						params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_4);

						mDotLayout.addView(dotImg, params);
						mDotimageList.add(dotImg);
						mDotLayout.postInvalidate();
					}
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void initListViewAccordBottomHeight() {

	}

	// 请求广告详情
	private void adDetailRequest() {
		// uid and wifiId are the values stored from the last member-init reply; the reply is
		// parsed as a linked list of Portal.
		String uid = SharedPreferencesUtils.getSharedPreferences("uid",
				getActivity());
		String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId",
				getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("wifiId", wifiId);
		HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/detail.jsp?",
				params, getActivity(), handlerForAdDetail,
				new TypeToken<LinkedList<Portal>>() {
				}.getType(), "ad");
	}

	private Handler handlerForAdDetail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A non-empty ad list shows the tip and stores "isOpen" as "1"; an empty or null list
			// hides it and stores "0". tipRl is null-checked before each use.
			if (msg.what == 0) {
				LinkedList<Portal> portalList = (LinkedList<Portal>) msg.obj;
				if (portalList != null && portalList.size() > 0) {
					if (tipRl != null) tipRl.setVisibility(View.VISIBLE);
					SharedPreferencesUtils.setSharedPreferences("isOpen", "1", getActivity());
				} else {
					if (tipRl != null) tipRl.setVisibility(View.GONE);
					SharedPreferencesUtils.setSharedPreferences("isOpen", "0", getActivity());
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
		};
	};

	private RelativeLayout tipRl;

	/**
	 * 业主身份验证
	 */
	private void authRequest(int position) {
		// The fmUuid sent is the per-position key of the selected page; the reply is parsed as
		// IsOwnerEntity, but handlerForSel uses only its success code.
		HashMap<String, String> params = new HashMap<String, String>();
		String token = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
		String uuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"+position, getActivity());
		params.put("Authorization", token);
		params.put("fmUuid", uuid);
		HttpUtils.HttpGetRequest_Asyn(getActivity(), "fm/auth?", params,
				handlerForSel, new TypeToken<IsOwnerEntity>() {
				}.getType());
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForSel = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only a successful auth continues the chain; server and network failures end it
			// without feedback.
			if (msg.what == 0) {
				memberInitRequest();
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
		}

	};

	private Handler handlerForMemberInit  = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				MemberInitEntity result = (MemberInitEntity) msg.obj;

				// The try means a failure while storing, such as a null result, is logged, and the
				// Wi-Fi report still runs with whatever values are stored.
				try {
					SharedPreferencesUtils.setSharedPreferences("uid", result.getUid(), getActivity());
					SharedPreferencesUtils.setSharedPreferences("wifiId", result.getWifiId(), getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 上传APP WiFi统计
				if (scanResult != null) {
					// The report sends the stored ids plus the access point's BSSID as mac; it is
					// skipped when onActivityCreated found no scan result.
					HashMap<String, String> params = new HashMap<String, String>();
					String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity());
					String uid = SharedPreferencesUtils.getSharedPreferences("uid", getActivity());
					String mac = scanResult.BSSID;
					params.put("wifiId", wifiId);
					params.put("uid", uid);
					params.put("mac", mac);
					HttpUtils.HttpGetRequest_Asyn_Kmyl("count/appWifiSucc.jsp?", params,
							getActivity(), handlerForCountAppWifiSucc,
							new TypeToken<String>() {
							}.getType(), "message");
				}

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {
			}
		}
	};

	/**
	 * The community uuid is looked up by value, the last selected page; e.g. value 1 reads
	 * "communityUuid1", sent with the stored phone.
	 */
	private void memberInitRequest() {
		String phoneStr = SharedPreferencesUtils.getSharedPreferences(
				"phone", getActivity());
		String uuid = SharedPreferencesUtils.getSharedPreferences("communityUuid"+value,
				getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneStr);
		params.put("uuid", uuid);
		HttpUtils.HttpGetRequest_Asyn_Kmyl("member/init.jsp?",
				params, getActivity(), handlerForMemberInit,
				new TypeToken<MemberInitEntity>() {
				}.getType());
	}
}
