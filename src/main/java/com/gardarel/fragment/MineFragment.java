/*
 * Shows the signed-in user's personal page: nickname, round avatar, sex icon, complaint count,
 * score, coupon count, the selected home address and an unread-message badge. Tapping its rows
 * opens other screens or sends a broadcast. On each resume with a stored authToken it starts
 * asynchronous HttpUtils requests, and their replies arrive on Handler fields that update the
 * views. The member-init reply stores uid and wifiId in preferences, then starts the score request
 * and a Wi-Fi report. SharedPreferences hold the shared state: authToken gates the requests, and
 * sel picks both the displayed address and the community key. myResult runs a crop-then-upload
 * sequence for a photo.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.LLHZActivity;
import com.gardarel.activity.MessageActivity;
import com.gardarel.activity.MineCouponActivity;
import com.gardarel.activity.MineEditActivity;
import com.gardarel.activity.MineHouseActivity;
import com.gardarel.activity.MineJFActivity;
import com.gardarel.activity.MyNoticeRecordActivity;
import com.gardarel.activity.SettingActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.MemberInitEntity;
import com.gardarel.model.MineCoupon;
import com.gardarel.model.MineOrderModel;
import com.gardarel.model.User;
import com.gardarel.property.activity.PaymentRecordMainActivity;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.StringHelper;
import com.gardarel.utils.WifiConnect;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in onActivityCreated; the view fields stay null
 * until that method assigns them.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private TextView nameTv;
    private ImageView headIv;
    private ImageView sexIv;
    private ImageView settingIv;
    private ImageView editIv;
    private RelativeLayout jfRl;
    private RelativeLayout jyRl;
    private RelativeLayout wdjyRl;
    private RelativeLayout tipRl4mine;
    private TextView tipTv4mine;
    private TextView mJfNumTxt;
    private RelativeLayout mCreditRl;
    private ViewGroup homeGroup, orderGroup;
    private ViewGroup couponGroup;
    private ImageView rightIv;
    private TextView homeDesc, orderMoney;
    private TextView num2Tv;
    private TextView couponNum;
    private View mMainView;
    private Context mContext;
    /**
     * Last profile delivered to handlerForSetDel; onClick reads it to fill extras for the edit,
     * settings and message screens, and it stays null until the first reply arrives.
     */
    private User user;
    private Handler handlerForSetDel = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    // Only what 0 reads obj as a User; the cast and all view updates run inside a try whose
	    // catch discards any exception, so a bad reply leaves the screen as it was.
	    if (msg.what == 0) {
		try {
		    user = (User) msg.obj;
		    if (user != null) {
			nameTv.setText(user.getNickname());
			// Preference writes, the avatar, the complaint count and the sex icon need an attached
			// fragment, so they are skipped once onDetach clears mContext, while the nickname
			// above is still set.
			if (mContext != null) {
			    SharedPreferencesUtils.setSharedPreferences("user_real_name", user.getName(), mContext);
			    String headpic = user.getPicurl();
			    SharedPreferencesUtils.setSharedPreferences("headshot", headpic, getActivity());
			    // The avatar URL is the stored imageServer value joined directly to picurl with no
			    // separator added; the default head drawable shows while loading and on error, and
			    // the circle transform rounds the image.
			    Glide.with(getActivity().getApplicationContext())
				    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity()) + headpic)
				    .placeholder(R.drawable.img_mine_head).error(R.drawable.img_mine_head).fitCenter()
				    .transform(new GlideCircleTransform(getActivity())).into(headIv);
			    num2Tv.setText(String.valueOf(user.getComplainCount()));
			    // Sex code 1 shows the male icon, 2 the female icon, and any other value hides the
			    // icon with GONE so it takes no space.
			    if (1 == user.getSex()) {
				sexIv.setImageResource(R.drawable.img_male);
				sexIv.setVisibility(View.VISIBLE);
			    } else if (2 == user.getSex()) {
				sexIv.setImageResource(R.drawable.img_female);
				sexIv.setVisibility(View.VISIBLE);
			    } else {
				sexIv.setVisibility(View.GONE);
			    }
			}
		    }
		} catch (Exception e) {
		}
	    } else if (msg.what == 1) {

	    } else if (msg.what == 2) {

	    }
	}
    };
    private ZmkmProgressBar progressDialog;
    private Bitmap toShowBitmap;
    private String photoUrl;
    private String imageFilePath;
    private ScanResult scanResult;
    private WifiManager wifiManager;
    private WifiConnect wifiConnect;
    /**
     * Score parsed by JfValueHandler; onClick passes it to MineJFActivity as jfvalue, and it stays
     * 0 until a reply arrives.
     */
    private int mJfValue;
    /**
     * For what 0 the obj is a JSON string whose integer score field is shown in mJfNumTxt, which
     * only becomes visible then; a malformed body or a missing score throws JSONException, which
     * is only printed.
     */
    private Handler JfValueHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {

	    if (msg.what == 0) {
		String response = (String) msg.obj;
		try {
		    JSONObject jsonObj = new JSONObject(response);
		    mJfValue = jsonObj.getInt("score");
		    mJfNumTxt.setVisibility(View.VISIBLE);
		    mJfNumTxt.setText(String.valueOf(mJfValue));
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    } else if (msg.what == 1) {

	    } else if (msg.what == 2) {

	    }


	};
    };

    private MineOrderModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Only inflates and keeps the root view; the children are looked up later in onActivityCreated
	// through mMainView.
	mMainView = inflater.inflate(R.layout.fragment_mine, container, false);
	return mMainView;
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForUpload = new Handler() {
	@Override
	public void handleMessage(Message msg) {

	    if (progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();

	    }
	    if (msg.what == 0) {

		// A successful upload keeps the returned string as photoUrl, and the bitmap is left in
		// place.
		photoUrl = (String) msg.obj;
	    } else if (msg.what == 1) {
		toShowBitmap = null;
	    } else if (msg.what == 2) {
		// What 2 shows the net_error text while attached, and both failure codes drop the bitmap.
		if (getActivity() != null) {
		    ToastWidget.newToast(getActivity().getResources().getString(R.string.net_error), getActivity());
		}
		toShowBitmap = null;
	    }
	};
    };

    @Override
    public void onResume() {
	super.onResume();
	// Each resume with a non-empty authToken refreshes the profile, the member-init chain, the
	// coupon count and the address; without a token nothing is requested and the views keep what
	// they showed.
	if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
	    memberFmRequest();
	    wifiRelativeHttpRequest();

	    getCouponsForNet();

	    setAddress();// 设置住址信息
	}
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	// mContext mirrors attachment: it is set here and cleared in onDetach, and the handlers and
	// onClick test it before touching preferences or starting screens.
	mContext = activity;
    }

    @Override
    public void onDetach() {
	super.onDetach();
	mContext = null;
    }

    @Override
    public void onDestroy() {
	// The receiver is unregistered through mContext, the same activity it was registered on, which
	// is still set because onDestroy runs before onDetach; the field is then nulled so the block
	// runs once.
	if (mReceiver != null) {
	    if (mContext != null) {
		mContext.unregisterReceiver(mReceiver);
	    }
	    mReceiver = null;
	}

	// removeCallbacksAndMessages(null) drops every queued message and runnable of each handler
	// before its field is nulled.
	if (handlerForCountAppWifiSucc != null) {
	    handlerForCountAppWifiSucc.removeCallbacksAndMessages(null);
	    handlerForCountAppWifiSucc = null;
	}
	if (handlerForMemberInit != null) {
	    handlerForMemberInit.removeCallbacksAndMessages(null);
	    handlerForMemberInit = null;
	}
	if (handlerForUpload != null) {
	    handlerForUpload.removeCallbacksAndMessages(null);
	    handlerForUpload = null;
	}
	if (handlerForSetDel != null) {
	    handlerForSetDel.removeCallbacksAndMessages(null);
	    handlerForSetDel = null;
	}
	super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	// Views are bound here using the root kept by onCreateView; the two title-bar icons get their
	// images and visibility in code, not from the layout.
	rightIv = (ImageView) mMainView.findViewById(R.id.iv_right4mine);
	rightIv.setImageResource(R.drawable.img_minefragment_message_notice);
	rightIv.setVisibility(View.VISIBLE);
	rightIv.setOnClickListener(this);

	nameTv = (TextView) mMainView.findViewById(R.id.tv_name);
	headIv = (ImageView) mMainView.findViewById(R.id.iv_head);
	sexIv = (ImageView) mMainView.findViewById(R.id.iv_sex);
	tipRl4mine = (RelativeLayout) mMainView.findViewById(R.id.rl_tip4mine);
	tipTv4mine = (TextView) mMainView.findViewById(R.id.tv_tip4mine);
	num2Tv = (TextView) mMainView.findViewById(R.id.tv_num2);
	settingIv = (ImageView) mMainView.findViewById(R.id.iv_left4mine);
	settingIv.setImageResource(R.drawable.img_minefragment_setting);
	settingIv.setVisibility(View.VISIBLE);
	settingIv.setOnClickListener(this);
	editIv = (ImageView) mMainView.findViewById(R.id.iv_edit);
	editIv.setOnClickListener(this);
	jfRl = (RelativeLayout) mMainView.findViewById(R.id.rl_jf);
	jyRl = (RelativeLayout) mMainView.findViewById(R.id.rl_ts);
	wdjyRl = (RelativeLayout) mMainView.findViewById(R.id.rl_wdjy);
	mCreditRl = (RelativeLayout) mMainView.findViewById(R.id.rl_jwxy);
	jfRl.setOnClickListener(this);
	jyRl.setOnClickListener(this);
	wdjyRl.setOnClickListener(this);
	mCreditRl.setOnClickListener(this);
	mJfNumTxt = (TextView) mMainView.findViewById(R.id.tv_jfnum);

	homeGroup = (ViewGroup) mMainView.findViewById(R.id.mine_home);
	orderGroup = (ViewGroup) mMainView.findViewById(R.id.mine_order);
	couponGroup = (ViewGroup) mMainView.findViewById(R.id.mine_coupon);
	homeDesc = (TextView) mMainView.findViewById(R.id.mine_home_desc);
	orderMoney = (TextView) mMainView.findViewById(R.id.mine_order_money);
	couponNum = (TextView) mMainView.findViewById(R.id.mine_coupon_num);
	homeGroup.setOnClickListener(this);
	orderGroup.setOnClickListener(this);
	couponGroup.setOnClickListener(this);

	// Registers mReceiver for the new-message action so the badge updates while the fragment
	// lives; onDestroy holds the matching unregister.
	IntentFilter intentfilter = new IntentFilter();
	intentfilter.addAction("com.wifiunion.zmkm.mainactivity.newmessagenotice");
	getActivity().registerReceiver(mReceiver, intentfilter);
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    @Override
    public void onClick(View v) {
	// Each case that starts an activity builds its own intent first, so this empty default is
	// never started.
	Intent intent = new Intent();
	switch (v.getId()) {
	    case R.id.iv_edit: // 编辑个人资料
		if (mContext != null) {
		    ((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_MY_Edit);
		    // Profile extras are added only once a User has loaded; sex is sent as its numeric
		    // string, and address joins province, city and area with single spaces, e.g. A, B, C
		    // gives "A B C".
		    intent = new Intent(mContext, MineEditActivity.class);
		    if (user != null) {
			intent.putExtra("name", user.getNickname());
			intent.putExtra("sex", String.valueOf(user.getSex()));
			intent.putExtra("signature", user.getSignature());
			intent.putExtra("address", user.getProvince() + " " + user.getCity() + " " + user.getArea());
			intent.putExtra("communityName", user.getCommunityName());
		    }
		    startActivity(intent);
		}
		break;
	    case R.id.mine_home: // 我的住宅

		startActivity(new Intent(getActivity(), MineHouseActivity.class));
		break;
	    case R.id.mine_order:
			// Instead of starting an activity, broadcasts the gridview item-click action with
			// fragmenttype 7 for whichever receiver handles that action.
			Intent clickIntent = new Intent();
			clickIntent.setAction("com.wifiunion.zmkm.gridview.itemclick");
			clickIntent.putExtra("fragmenttype", 7);
			getActivity().sendBroadcast(clickIntent);
	    break;
	    case R.id.mine_coupon: {
		Intent in = new Intent(getActivity(), MineCouponActivity.class);
		startActivity(in);
	    }
	    break;
	    case R.id.rl_jf: // 积分
		if (mContext != null) {
		    ((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_MY_Points);
		    intent = new Intent(mContext, MineJFActivity.class);
		    // Passes the last score from JfValueHandler, which is still 0 if no score reply has
		    // come.
		    intent.putExtra("jfvalue", mJfValue);
		    startActivity(intent);
		}
		break;
	    case R.id.rl_ts:
		if (mContext != null) {
		    ((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_WYJF_JFJL);
		    mContext.startActivity(new Intent(mContext, PaymentRecordMainActivity.class));
		}
		break;
	    case R.id.rl_jwxy:
		if (mContext != null) {
		    ((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_MY_Activity);
		    startActivity(new Intent(mContext, MyNoticeRecordActivity.class));
		}
		break;
	    case R.id.rl_wdjy:
		if (mContext != null) {
		    ((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_MY_MySuggest);
		    intent = new Intent(mContext, LLHZActivity.class);
		    intent.putExtra("flag", "mine2");
		    startActivity(intent);
		}
		break;
	    case R.id.iv_left4mine:
		if (mContext != null) {
		    intent = new Intent(mContext, SettingActivity.class);
		    if (user != null) {
			// recFmMsg is sent as the string form of the user's value; before a User has loaded,
			// the settings screen opens without it.
			intent.putExtra("recFmMsg", String.valueOf(user.getRecFmMsg()));
		    }
		    startActivity(intent);
		}
		break;
	    case R.id.iv_right4mine:
		if (mContext != null) {
		    ((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_MY_MsgList);
		    // isOwner comes from the loaded User, so before the first profile reply a tap only
		    // records the tracker event and opens nothing.
		    if (user != null) {
			intent = new Intent(mContext, MessageActivity.class);
			intent.putExtra("isOwner", user.getIsOwner());
			startActivity(intent);
		    }
		}
		break;
	}

    }

    /**
     * Handles activity results passed to it and runs a two-step chain: request code 100 or 262344
     * starts a crop whose last argument 300 matches the third branch, and that branch decodes the
     * cropped image and uploads it.
     */
    public void myResult(int requestCode, int resultCode, Intent data) {
	if (100 == requestCode && Activity.RESULT_OK == resultCode) {
	    // Code 100 clears imageFilePath and crops image.jpg in the zmkm folder of external storage
	    // in place, because source and output are the same file.
	    imageFilePath = "";
	    File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image.jpg");
	    OtherHelper.cropImageUri(getActivity(), Uri.fromFile(fileDir), Uri.fromFile(fileDir), 720, 520, 300);

	} else if (262344 == requestCode && Activity.RESULT_OK == resultCode) {
	    // Code 262344 turns the returned data into a file path; an empty path shows a toast and
	    // stops, otherwise the picked file is cropped into image3.jpg and imageFilePath stays set
	    // for the next step.
	    imageFilePath = OtherHelper.callSystemPhotos(data, getActivity());
	    if (TextUtils.isEmpty(imageFilePath)) {
		ToastWidget.newToast("图片格式有误", getActivity());
	    } else {
		File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image3.jpg");
		OtherHelper.cropImageUri(getActivity(), Uri.fromFile(new File(imageFilePath)), Uri.fromFile(fileDir), 720, 520, 300);
	    }
	} else if (300 == requestCode && Activity.RESULT_OK == resultCode) {
	    // imageFilePath tells the two sources apart: empty means the in-place crop of code 100,
	    // non-empty means image3.jpg, after which it is reset so the next result starts fresh.
	    if (TextUtils.isEmpty(imageFilePath)) {
		toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
	    } else {
		toShowBitmap = OtherHelper.showImageFromSystem(Environment.getExternalStorageDirectory() + "/zmkm/image3.jpg", toShowBitmap);
		imageFilePath = "";
	    }
	    // Uploads the decoded bitmap with the stored authToken, and the outcome comes back on
	    // handlerForUpload.
	    HttpUtils.HttpImgUpload_Asyn(getActivity(), SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()), toShowBitmap, handlerForUpload);
	}

    }

    /**
     * Requests member/fm/ followed by the stored fmUuid, with authToken as Authorization, and
     * names User as the reply type, which handlerForSetDel casts obj to.
     */
    private void memberFmRequest() {
	String uuid = SharedPreferencesUtils.getSharedPreferences("fmUuid", getActivity());
	String auth = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("Authorization", auth);
	HttpUtils.HttpGetRequest_Asyn(getActivity(), "member/fm/" + uuid, params, handlerForSetDel, new TypeToken<User>() {
	}.getType());

    }

    private void setAddress() {
	// Reads the User cached in preferences, not the one fetched by memberFmRequest, so the address
	// reflects what was last stored there.
	User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());// 获取sharePreference中的user
	if (user != null) {
	    String currentSelectStr = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
	    // A missing or unparsable sel falls back to index 0.
	    int currentSelect = 0;
	    try {
		currentSelect = Integer.parseInt(currentSelectStr);
	    } catch (Exception e) {
	    }
	    List<Address> addresses = user.getAddresses();
	    // A null list or an index past its end leaves homeDesc unchanged, e.g. sel 2 with two
	    // addresses fails 2 < 3.
	    if (addresses == null || addresses.size() < currentSelect + 1) {

	    } else {
		Address addr = addresses.get(currentSelect);
		// With isShowAlias 1 a non-empty alias replaces the address; otherwise segment, building,
		// unit and room names are joined with no separators.
		if (user.getIsShowAlias() == 1) {
		    String communityalias = addr.getAlias();
		    if (TextUtils.isEmpty(communityalias)) {
			homeDesc.setText(addr.getSegmentName() + addr.getBuildingName() + addr.getUnitName() + addr.getRoomName());
		    } else {
			homeDesc.setText(communityalias);
		    }
		} else {
		    homeDesc.setText(addr.getSegmentName() + addr.getBuildingName() + addr.getUnitName() + addr.getRoomName());
		}
	    }
	}
    }

    /**
     * Called from handlerForMemberInit right after uid is stored, so the uid read here is the one
     * member init just returned.
     */
    private void getJfvalueRequest() {
	String uid = SharedPreferencesUtils.getSharedPreferences("uid", getActivity());
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("uid", uid);
	HttpUtils.HttpGetRequest_Asyn_Kmyl("score/getScoreInfo.jsp?", params, mContext, JfValueHandler, null);
    }

    private void getOrderMoney() {
	String auth = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
	HashMap<String, Object> params = new HashMap<>();
	params.put("Authorization", auth);
	HttpUtils.HttpPostRequest_Asyn(getActivity(), "yl/nc/getMyPayFees", params, orderMoneyHandler, MineOrderModel.class, true);

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals("com.wifiunion.zmkm.mainactivity.newmessagenotice")) {
		int unreadmsg = intent.getIntExtra("unreadmsg", 0);
		// A count of 0, or a broadcast without the extra, hides the badge with INVISIBLE, so its
		// layout space stays reserved.
		if (unreadmsg == 0) {
		    tipRl4mine.setVisibility(View.INVISIBLE);
		} else {
		    tipRl4mine.setVisibility(View.VISIBLE);
		    // Counts above 9 show as N, e.g. 12 shows N while 9 shows 9.
		    tipTv4mine.setText((unreadmsg > 9 ? "N" : String.valueOf(unreadmsg)));
		}
	    }
	}
    };

    private void wifiRelativeHttpRequest() {
	// Keeps the first scan result from WifiConnect in scanResult; handlerForMemberInit later reads
	// its BSSID.
	wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	wifiConnect = new WifiConnect(wifiManager);
	if (wifiConnect != null) {
	    scanResult = wifiConnect.getFirstWifi();
	}

	String phoneStr = SharedPreferencesUtils.getSharedPreferences("phone", getActivity());
	String selStr = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
	// The community key is communityUuid followed by the selection index, e.g. sel 1 reads
	// communityUuid1; member init is requested only when phone, sel and this value are all
	// non-empty.
	String communityStr = SharedPreferencesUtils.getSharedPreferences("communityUuid" + selStr, getActivity());
	if (!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(selStr) && !TextUtils.isEmpty(communityStr)) {
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("phone", phoneStr);
	    params.put("uuid", communityStr);
	    HttpUtils.HttpGetRequest_Asyn_Kmyl("member/init.jsp?", params, getActivity(), handlerForMemberInit, new TypeToken<MemberInitEntity>() {
	    }.getType());
	}
    }


    /**
     * For what 0 while attached, stores uid and wifiId from the MemberInitEntity and then chains
     * the score request; an exception there, such as from a null result, is printed and the flow
     * continues.
     */
    private Handler handlerForMemberInit = new Handler() {
	public void handleMessage(Message msg) {

	    if (msg.what == 0) {
		if (mContext != null) {
		    MemberInitEntity result = (MemberInitEntity) msg.obj;
		    try {
			SharedPreferencesUtils.setSharedPreferences("uid", result.getUid(), mContext);
			SharedPreferencesUtils.setSharedPreferences("wifiId", result.getWifiId(), mContext);
			getJfvalueRequest();
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		    // Reports the captured BSSID with wifiId and uid read back from preferences, so if
		    // storing failed above, the values sent are whatever was stored earlier.
		    if (scanResult != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", mContext);
			String uid = SharedPreferencesUtils.getSharedPreferences("uid", mContext);
			String mac = scanResult.BSSID;
			params.put("wifiId", wifiId);
			params.put("uid", uid);
			params.put("mac", mac);
			HttpUtils.HttpGetRequest_Asyn_Kmyl("count/appWifiSucc.jsp?", params, mContext, handlerForCountAppWifiSucc, new TypeToken<String>() {
			}.getType(), "message");
		    }
		}

	    } else if (msg.what == 1) {

	    } else if (msg.what == 2) {

	    }
	}

    };

    private Handler handlerForCountAppWifiSucc = new Handler() {
	public void handleMessage(android.os.Message msg) {

	    if (msg.what == 0) {

	    } else if (msg.what == 1) {

	    } else if (msg.what == 2) {

	    }
	}
    };
    private Handler orderMoneyHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {

	    if (msg.what == 0) {
		model = (MineOrderModel) msg.obj;
		if (model != null) {
		    String total = model.getTotalPrice();
		    // end is the price length before 元 is appended, so the coloured range covers only the
		    // digits, e.g. "12.5" gives 0 to 4 and leaves 元 at index 4 out.
		    int end = total.length();
		    total = total + "元";
		    orderMoney.setText(StringHelper.setStringColor(total, 0, end, Color.parseColor(("#F51919"))));
		}
	    } else if (msg.what == 1) {

	    } else if (msg.what == 2) {

	    }


	}
    };


    /**
     * Selection index last seen by onHiddenChanged; it starts at 0 and is compared with sel to
     * decide whether to refetch the profile.
     */
    private int mPos = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
	super.onHiddenChanged(hidden);
	// Tests isHidden() rather than the argument; when the fragment is shown and sel has changed,
	// e.g. from 0 to 1, only the profile is reloaded, not the other requests of onResume, and an
	// unparsable sel counts as 0.
	if (!isHidden()) {
	    String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
	    int currentPos = 0;
	    try {
		currentPos = Integer.parseInt(sel);
	    } catch (Exception e) {
	    }
	    if (currentPos != mPos) {
		mPos = currentPos;
		memberFmRequest();
	    }
	}

    }

    /**
     * Shows the size of the dis list followed by 张, e.g. three entries give 3张; a null list gives
     * 0张, and a null reply leaves the text unchanged.
     */
    private Handler couponHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == 0) {
		MineCoupon mineCoupon = (MineCoupon) msg.obj;
		if (mineCoupon != null) {
		    int num = 0;
		    if (mineCoupon.getDis() != null) {
			num = mineCoupon.getDis().size();
		    }
		    couponNum.setText(num + "张");
		}
	    } else if (msg.what == 1) {

	    } else if (msg.what == 2) {

	    }
	}
    };

    /**
     * Requests dis/s with authToken as Authorization and names MineCoupon as the reply type, which
     * couponHandler casts obj to.
     */
    private void getCouponsForNet() {
	String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("Authorization", authtoken);
	HttpUtils.HttpGetRequest_Asyn(getActivity(), "dis/s", params, couponHandler, MineCoupon.class);
    }

    private void setOrderMoneyText(String moneyNum) {
	if (TextUtils.isEmpty(moneyNum)) {
	    orderMoney.setText("0张");
	} else {
	    int end = moneyNum.length() - 1;
	    moneyNum = moneyNum + "张";
	    orderMoney.setText(StringHelper.setStringColor(moneyNum, 0, end, Color.parseColor(("#F51919"))));
	}
    }
}
