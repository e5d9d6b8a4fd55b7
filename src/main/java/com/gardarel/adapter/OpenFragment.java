/*
 * Door-opening page for one of the user's addresses, selected by the index the pager passes in,
 * where -1 means no address. onResume fills the community and address labels from the stored user,
 * according to the "doorplate_show" and "showalias" preferences. A tap on the page first checks
 * the login token and the "isIn" flag. It then posts a message that, 740 ms later, plays a sound,
 * opens GetCodeActivity and, when a token exists, requests ad details. handlerForAdDetail receives
 * that reply, stores "isOpen" and broadcasts whether the notice icon should show. The remote
 * button opens RemoteOpenDoorActivity only for an address that supports remote control.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.GetCodeActivity;
import com.gardarel.activity.JoinCommActivity;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.RemoteOpenDoorActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.Portal;
import com.gardarel.model.User;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmCustomDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 首页二维码轮换,开门页fragment
 */
@SuppressLint("ValidFragment")
public class OpenFragment extends Fragment implements View.OnClickListener {
	private View mMainLayout;
	private Context mContext;
	private ZMKMApplication zMKMApplication;
	private TextView communityTv;
	private TextView addressdetailTv;
	private ImageView mRemoteOpenDoorImg;
	private ZmkmCustomDialog mUnsupportRemoteDialog;

	public OpenFragment() {
	}

	/**
	 * The value is used as an index into the stored user's address list by onResume and by the
	 * remote-door click.
	 */
	public OpenFragment(int position) {
		if (position == -1) {
			this.position = position;
		} else {
			this.position = position;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is kept for the broadcasts sent from handlerForAdDetail.
		this.mContext = activity.getApplicationContext();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object is needed to read the stored user in onResume and onClick, and by
		// the delayed handler to clear adIdList.
		zMKMApplication = (ZMKMApplication) getActivity().getApplication();
	}

	@Override
	public void onResume() {
		// onResume follows onCreateView, so the label views already exist here.
		User user = SharedPreferencesUtils.getUserSharedPreferences(zMKMApplication);
		if (user != null&&-1!=position) {
			// The detailed form needs "doorplate_show" equal to "0" and a non-null segment name.
			// Otherwise only the community name is shown and the detail line is hidden.
			if("0".equals(SharedPreferencesUtils.getSharedPreferences("doorplate_show", getActivity()))&&user.getAddresses().get(position).getSegmentName()!=null){
				// When "showalias" is "1", a non-empty alias replaces the community name and hides
				// the detail line.
				if("1".equals(SharedPreferencesUtils.getSharedPreferences("showalias", getActivity()))){
					if(TextUtils.isEmpty(user.getAddresses().get(position).getAlias())){
						communityTv.setText(user.getAddresses().get(position).getCommunityName());
						addressdetailTv.setVisibility(View.VISIBLE);
						// The four names are joined with no separator, so segment "A", building
						// "B", unit "C" and room "D" display as "ABCD".
						addressdetailTv.setText(user.getAddresses().get(position).getSegmentName()+user.getAddresses().get(position)
									.getBuildingName()+user.getAddresses().get(position)
									.getUnitName()+user.getAddresses().get(position).getRoomName());
					}else{
						communityTv.setText(user.getAddresses().get(position).getAlias());
						addressdetailTv.setVisibility(View.GONE);
					}
				}else{
					communityTv.setText(user.getAddresses().get(position).getCommunityName());
					addressdetailTv.setVisibility(View.VISIBLE);
					addressdetailTv.setText(user.getAddresses().get(position).getSegmentName()+user.getAddresses().get(position)
								.getBuildingName()+user.getAddresses().get(position)
								.getUnitName()+user.getAddresses().get(position).getRoomName());
				}
			}else{
				// A null community name leaves the label with whatever text it already had.
				if (user.getAddresses().get(position).getCommunityName() != null){
					communityTv.setText(user.getAddresses().get(position).getCommunityName());
				}
				addressdetailTv.setVisibility(View.GONE);
			}

		}

		super.onResume();
	}

	/**
	 * 广告
	 */
	private Handler handlerForAdDetail = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only what 0 acts on. A non-empty Portal list sets "isOpen" to "1" and broadcasts
			// show with the first portal. A null or empty list clears "isOpen" and broadcasts
			// hide. Codes 1 and 2 do nothing.
			if (msg.what == 0) {
				LinkedList<Portal> portalList = (LinkedList<Portal>) msg.obj;
				if (portalList != null && portalList.size() > 0) {
					SharedPreferencesUtils.setSharedPreferences("isOpen", "1",
							getActivity());

					Intent intent = new Intent("com.wifiunion.zmkm.noticeicon.show");
					intent.putExtra("portal", portalList.get(0));
					mContext.sendBroadcast(intent);
				} else {
					SharedPreferencesUtils
							.setSharedPreferences("isOpen", "", getActivity());
					Intent intent = new Intent("com.wifiunion.zmkm.noticeicon.hidden");
					mContext.sendBroadcast(intent);
				}

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Message 1 arrives 740 ms after a tap on the page.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The delayed message can arrive after the fragment has left its activity, so the
				// work is skipped when getActivity is null.
				if (getActivity() != null) {
					MediaPlayer media = MediaPlayer.create(getActivity(),
							R.raw.anniu);
					// The player releases itself once the sound finishes, since nothing else keeps
					// a reference to it.
					media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					media.start();

					// 跳转至进入二维码顶部页面
					Intent intent = new Intent(getActivity(),
							GetCodeActivity.class);
					startActivity(intent);
					// The transition override must follow startActivity to apply to that launch.
					getActivity().overridePendingTransition(R.anim.trans_in_to_up,
							R.anim.trans);

					// The ad request needs a login token, so it is skipped when "authToken" is
					// empty.
					if (!TextUtils.isEmpty(SharedPreferencesUtils
							.getSharedPreferences("authToken", getActivity()))) {
						adDetailRequest();
					}
					// 点击了进入二维码按钮,改变集合的值
					zMKMApplication.adIdList.clear();
				}

				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is registered as a click target and is handled in onClick under the
		// openfragment_main_layout case.
		mMainLayout = inflater.inflate(R.layout.fragment_open_door, null);
		mMainLayout.setOnClickListener(this);

		communityTv = (TextView) mMainLayout.findViewById(R.id.tv_communityname);
		addressdetailTv = (TextView) mMainLayout
				.findViewById(R.id.tv_addressdetailname);
		
		mRemoteOpenDoorImg = (ImageView) mMainLayout
				.findViewById(R.id.btn_remote_open_door);
		mRemoteOpenDoorImg.setOnClickListener(this);

		return mMainLayout;
	}
	
	/**
	 * It stays -1 when the no-argument constructor is used, so such a page shows no address and
	 * treats remote opening as unsupported.
	 */
	int position = -1;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.openfragment_main_layout:
			((BaseActivity) getActivity())
					.sendTrackerEvent(MTA.MTAEvent_OPENDOOR_QRBtn);
			// The order of checks matters. No token sends the user to login and finishes this
			// activity; "isIn" equal to "0" shows the join-community tip; only otherwise is the
			// delayed message posted.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"authToken", getActivity()))) {
				// 跳转至登录页面
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else if ("0".equals(SharedPreferencesUtils.getSharedPreferences(
					"isIn", getActivity()))) {
				showGestureForgetPWDTips();
				
			} else {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessageDelayed(msg, 740);
				
			}
			break;
		case R.id.btn_remote_open_door:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"authToken", getActivity()))) {
				// 跳转至登录页面
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
				
			} else if ("0".equals(SharedPreferencesUtils.getSharedPreferences(
					"isIn", getActivity()))) {
				showGestureForgetPWDTips();
				
			} else {
				User user = SharedPreferencesUtils
						.getUserSharedPreferences(zMKMApplication);
				// No stored user or position -1 gives a null address, which leads to the
				// unsupported dialog below.
				Address address = (user == null || position == -1) ? null
						: user.getAddresses().get(position);
				if (address == null || !isSupportRemoteControl(address)) {
					showUnSupportRemoteDialog();
				} else {
					intent = new Intent(getActivity(),
							RemoteOpenDoorActivity.class);
					intent.putExtra("data", address);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}

	}
	
	@SuppressLint("RtlHardcoded")
	private void showGestureForgetPWDTips(){
		// Dialog type 2 carries two buttons. OK dismisses it and opens JoinCommActivity, while
		// both cancel listeners only dismiss.
		final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(getActivity(), 2);
		customDialog.setOKText("立即加入");
		customDialog.setCancleText("稍后再说");
		customDialog.setTipMsg(getResources().getString(R.string.blanktips));
		customDialog.setOkBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(getActivity(),JoinCommActivity.class);
				startActivity(intent);
			}
		});
		customDialog.setCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();

			}
		});
		customDialog.setModifyCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();

			}
		});
		customDialog.show();
	}

	private void showUnSupportRemoteDialog() {
		// A new dialog is built on every call, and the field holds the latest one so its confirm
		// listener can dismiss it.
		mUnsupportRemoteDialog = new ZmkmCustomDialog(getActivity(), 1);
		mUnsupportRemoteDialog.setConfirmText("确定");
		mUnsupportRemoteDialog.setTipMsg(getResources().getString(
				R.string.remoteopendoor_unsupport_tips));
		mUnsupportRemoteDialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUnsupportRemoteDialog.dismiss();

			}
		});

		mUnsupportRemoteDialog.show();
	}

	public void onDetach() {
		super.onDetach();
		// After detach, the support Fragment's private child manager field is reset to null, so a
		// later attach does not reuse the old one. If the field is missing or not accessible, the
		// error is rethrown as a RuntimeException.
		try {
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
	 * 广告
	 */
	@SuppressWarnings({ "serial" })
	private void adDetailRequest() {
		// uid and wifiId come from shared preferences. The reply is parsed as a LinkedList of
		// Portal and handed to handlerForAdDetail.
		String uid = SharedPreferencesUtils.getSharedPreferences("uid",
				getActivity());
		String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId",
				getActivity());

		HashMap<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("wifiId", wifiId);

		HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/detail.jsp?", params,
				getActivity(), handlerForAdDetail,
				new TypeToken<LinkedList<Portal>>() {
				}.getType(), "ad");
	}

	private boolean isSupportRemoteControl(Address address) {
		// Each of the segment, unit and building levels is checked on its own, and any one
		// supporting level is enough.
		boolean segment = false;
		boolean unit = false;
		boolean building = false;

		// 远程开门开启且开门类型为 1 或 4 时支持远程开门
		if (address.getS_doorControl() == 1) {
			if (address.getS_doorControlType() == 1
					|| address.getS_doorControlType() == 4) {
				segment = true;
			}
		}
		if (address.getU_doorControl() == 1) {
			if (address.getU_doorControlType() == 1
					|| address.getU_doorControlType() == 4) {
				unit = true;
			}
		}
		if (address.getB_doorControl() == 1) {
			if (address.getB_doorControlType() == 1
					|| address.getB_doorControlType() == 4) {
				building = true;
			}
		}
		
		// For example, segment control 1 with type 2 fails, but unit control 1 with type 4 sets
		// unit, so the result is true.
		return segment || unit || building;	
	}
}
