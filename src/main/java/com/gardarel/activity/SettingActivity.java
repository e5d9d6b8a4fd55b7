/*
 * Builds and runs the account settings screen. Each settings row is wired to the shared onClick
 * switch, one row is drawn per cached address, and the reminder and door-plate switches follow
 * stored preferences. Network calls go through HttpUtils asynchronously, and each reply comes back
 * as a Message to one of the Handler fields, where what 0 is success and other codes are failure
 * or error. The selected address index is kept under the "sel" preference. Picking a row writes it
 * and sends an ownership query, and handlerForSel then shows or hides member management and stores
 * a fresh door code. The door-plate switch and the TkjPwdActivity entry both first require the
 * typed text to equal the stored "password" value.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.IsOwnerEntity;
import com.gardarel.model.Update;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.WifiConnect;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Registers itself as the click listener of most rows, so all those clicks meet in the single
 * switch in onClick, keyed by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout addCommtRl;
	private RelativeLayout submitRl;
	private RelativeLayout yijianRl;
	private RelativeLayout manageRl;
	private RelativeLayout watchLoginRecordRl;
	private RelativeLayout mWatchTkjPwdRl;
	private RelativeLayout pwdprotendRl;	
	private RelativeLayout fastlogoutRl;
	private TextView lastLoginTimeTv;
	private RelativeLayout aboutRl;
	private RelativeLayout forgetRl;
	private RelativeLayout banbenRl;
	private ImageView onIv;
	private ImageView onMenIv;
	private TextView dooraliasTv;
	/**
	 * Mirrors the reminder switch. It is set from the recFmMsg extra in onCreate and changed only
	 * after the server accepts a new value in mHandlerForSet, and onClick sends the opposite of
	 * it.
	 */
	private boolean isOn = true;
	private boolean isGesOn = false;
	/**
	 * The value last sent by recfmmsgRequest. The success handler only receives a string, so it
	 * reads this field to know which state to show.
	 */
	private String pendingRecFmMsg;
	private ZMKMApplication zMKMApplication;
	private WifiManager wifiManager;
	private WifiConnect wifiConnect;
	private ScanResult scanResult;
	private static final int RESULT_SUCCESS_CODE = 100;
	private static final int REQUEST_SUCCESS_CODE = 200;
	/**
	 * Public. onActivityResult rebuilds the community list whenever a returned result code equals
	 * this value, whatever request code the screen was started with.
	 */
	public static final int REQUEST_SETTINGALIAS_CODE = 300;
	private int width;
	private ImageView spareIconView;
	private ImageView spareIconViewTwo;
	private ImageView spareIconViewThree;
	private ScrollView mScrollView;
	private RelativeLayout scrollToRl;
	private LinearLayout mCommunityLayout;
	/**
	 * Top offset of the rl_33 row, refreshed before every draw and used as the scroll target when
	 * the screen is opened with fromydpage.
	 */
	private int scrollDistance;
	private int value = 0;
	private boolean fromydpage = false;
	/**
	 * Raw "sel" preference, read again on each resume; an empty value skips the ownership query.
	 */
	private String cursel = "";
	/**
	 * Non-empty when started with a "widget" extra. Then a missing token closes the screen with a
	 * toast, and a successful community switch finishes the activity.
	 */
	private String fromWidget = "";
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The widget path and the normal path differ only when no auth token is stored: the widget
		// path shows a toast, while the normal path opens LoginActivity; both then call finish.
		fromWidget = getIntent().getStringExtra("widget");
		if (!TextUtils.isEmpty(fromWidget)) {
			sendTrackerEvent(MTA.MTAEvent_ANDRIOD_Widget_Setting);
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"authToken", SettingActivity.this))) {
				ToastWidget.newToast("您还没有登录", SettingActivity.this);
				finish();
			}
		} else if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"authToken", SettingActivity.this))) {
			// 从旧版"我的"进入而未登录新版: 先到新版登录页，登录后在新版主页的"我的"里设置
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		zMKMApplication = (ZMKMApplication) this.getApplication();
		headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) this.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) this.findViewById(R.id.tv_middle);
		middleTv.setText("设置");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		submitRl = (RelativeLayout) this.findViewById(R.id.rl_submit);
		
		submitRl.setOnClickListener(this);

		yijianRl = (RelativeLayout) this.findViewById(R.id.rl_4_2);
		yijianRl.setOnClickListener(this);
		manageRl = (RelativeLayout) this.findViewById(R.id.rl_10);
		manageRl.setOnClickListener(this);
		mWatchTkjPwdRl=(RelativeLayout) this.findViewById(R.id.rl_tkjpwd);
		mWatchTkjPwdRl.setOnClickListener(this);
		pwdprotendRl = (RelativeLayout) this.findViewById(R.id.rl_pwdprotection);
		pwdprotendRl.setOnClickListener(this);
		fastlogoutRl = (RelativeLayout) this.findViewById(R.id.rl_fastlogout);
		fastlogoutRl.setOnClickListener(this);
		
		watchLoginRecordRl = (RelativeLayout) this.findViewById(R.id.rl_watchloginrecord);
		watchLoginRecordRl.setOnClickListener(this);
		lastLoginTimeTv = (TextView) this.findViewById(R.id.tv_lastlogintime);
		String ft = getResources().getString(R.string.loginrecord_lasttime);
		String str = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_lasttime", this);
		// String.format fills the stored "usersafeinfo_lasttime" text into the pattern taken from
		// R.string.loginrecord_lasttime.
		String lastLogintime = String.format(ft, str);
		lastLoginTimeTv.setText(lastLogintime);
		
		aboutRl = (RelativeLayout) this.findViewById(R.id.rl_4_3);
		aboutRl.setOnClickListener(this);
		
		forgetRl = (RelativeLayout) this.findViewById(R.id.rl_modifypwd);
		forgetRl.setOnClickListener(this);

		banbenRl = (RelativeLayout) this.findViewById(R.id.rl_6_1);
		banbenRl.setOnClickListener(this);

		addCommtRl = (RelativeLayout) this.findViewById(R.id.rl_3_0);
		addCommtRl.setOnClickListener(this);
		onIv = (ImageView) this.findViewById(R.id.iv_on);
		// Only an explicit "0" extra turns the switch off; a missing extra or any other value
		// shows it on.
		if ("0".equals(getIntent().getStringExtra("recFmMsg"))) {
			onIv.setBackgroundResource(R.drawable.img_btn_off);
			isOn = false;
		} else {
			onIv.setBackgroundResource(R.drawable.img_btn_on);
			isOn = true;
		}
		onIv.setOnClickListener(this);

		onMenIv = (ImageView) this.findViewById(R.id.iv_on2);
		dooraliasTv = (TextView) this.findViewById(R.id.tv_dooralias);

		// doorplate_show uses "0" for shown and any other value, including an unset one, for
		// hidden; the alias entry is visible only while plates are shown.
		if ("0".equals(SharedPreferencesUtils.getSharedPreferences("doorplate_show", this))) {
			onMenIv.setBackgroundResource(R.drawable.img_btn_on);
			dooraliasTv.setVisibility(View.VISIBLE);
		} else{
			onMenIv.setBackgroundResource(R.drawable.img_btn_off);
			dooraliasTv.setVisibility(View.GONE);
		}

		scrollToRl = (RelativeLayout)this.findViewById(R.id.rl_33);
		ViewTreeObserver vto = scrollToRl.getViewTreeObserver();
		// Reads getTop before every frame rather than once, because the offset is 0 until layout
		// has run; returning true lets drawing go on.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				scrollDistance = scrollToRl.getTop();
				return true;
			}
		});
		mScrollView = (ScrollView) findViewById(R.id.sc_view);
		mCommunityLayout = (LinearLayout) findViewById(R.id.community_list_view);
		// Only appends rows. onActivityResult and the door-plate dialog remove all rows before
		// calling it again.
		initCommunityView();

		// 延迟滚动到 rl_33 所在位置
		fromydpage = getIntent().getBooleanExtra("fromydpage", false);
		// The one-second delay gives layout and the pre-draw listener time to fill scrollDistance
		// before the scroll view jumps to the rl_33 row.
		if (fromydpage) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					mScrollView.scrollTo(0, scrollDistance);
				}
			}, 1000);
		}

		onMenIv.setOnClickListener(this);
		dooraliasTv.setOnClickListener(this);
		
		// The first scan result from WifiConnect is kept for countWifiAppSuccessRequest, which
		// reads its BSSID.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				getApplicationContext().WIFI_SERVICE);
		wifiConnect = new WifiConnect(wifiManager);
		if(wifiConnect!=null){
			scanResult = wifiConnect.getFirstWifi();
		}
	}

	@Override
	protected void onResume() {
		// Re-asks on every resume whether the user owns the selected address, so the member
		// management row follows changes made on other screens. The query runs only when "sel" is
		// non-empty and the cached user has at least one address. The uuid is read under "fmUuid"
		// plus the index, so sel "2" reads "fmUuid2".
		cursel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
		if(!"".equals(cursel)&&user!=null&&user.getAddresses()!=null&&user.getAddresses().size()>0){
			// 查询是否为业主
			HashMap<String, String> params = new HashMap<String, String>();
			String auth = SharedPreferencesUtils.getSharedPreferences(
					"authToken", this);
			String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"
					+ cursel, this);
			params.put("Authorization", auth);
			params.put("fmUuid", fmUuid);
			HttpUtils.HttpGetRequest_Asyn(this, "fm/auth?", params,
					handlerForSel, new TypeToken<IsOwnerEntity>() {
					}.getType());
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.clear();
		switch (v.getId()) {
		case R.id.rl_3_0:// 添加社区
			sendTrackerEvent(MTA.MTAEvent_SETTING_AddCom);
			Intent joincommintent = new Intent(this,JoinCommActivity.class);
			startActivity(joincommintent);
			break;
		case R.id.rl_4_2:// 意见反馈
			sendTrackerEvent(MTA.MTAEvent_SETTING_FeedBack);
			Intent suggestintent = new Intent(SettingActivity.this,SendYiJianActivity.class);
			startActivity(suggestintent);
			break;
		case R.id.rl_4_3:// 关于
			Intent aboutintent = new Intent(this,AboutActivity.class);
			startActivity(aboutintent);
			break;
		case R.id.rl_submit:
			// 退出登录
			sendTrackerEvent(MTA.MTAEvent_SETTING_LogOut);
			// The application-wide flag is set to "exit" before local data is cleared and this
			// screen finishes.
			zMKMApplication.flag = "exit";
			CommonUtils.clearLocalData(this);
			finish();
			break;
		case R.id.rl_6_1:// 更新
			updateRequest();
			break;
		case R.id.rl_10:// 成员管理
			sendTrackerEvent(MTA.MTAEvent_SETTING_MemberMgr);
			Intent membermanageintent = new Intent(this,MemMangerActivty.class);
			startActivity(membermanageintent);
			break;
		case R.id.iv_on:// 接收信息提醒
			// Sends the opposite of the current state. The icon and isOn change only when
			// mHandlerForSet reports success, so a failed request leaves the switch as it was.
			if (isOn) {
				recfmmsgRequest("0");
			} else {
				recfmmsgRequest("1");
			}
			break;
		case R.id.tv_dooralias:
			Intent dooraliasintent = new Intent(this,AddDoorAliasActivity.class);
			// onActivityResult keys the list rebuild on the result code only, so the request code
			// 100 used here is never compared.
			startActivityForResult(dooraliasintent, 100);
			break;
		case R.id.iv_on2:// 门牌显示开关
			// Passes whether plates are shown now; the dialog flips the setting only after the
			// password check passes.
			String doorplateisopen = SharedPreferencesUtils.getSharedPreferences("doorplate_show",this);
			if ("0".equals(doorplateisopen))
				showDoorPlateDialog(true);
			else
				showDoorPlateDialog(false);
			break;
		case R.id.rl_tkjpwd:
			showTkjPwdDialog();
			break;
		case R.id.rl_modifypwd:// 修改登录密码
			// When the stored phone equals this fixed value, password change, password protection
			// and fast logout are refused with a toast. The return also skips the tracker event
			// and the new screen.
			if("10000000000".equals(SharedPreferencesUtils.getSharedPreferences("phone",SettingActivity.this)))
			{
				ToastWidget.newToast(getString(R.string.experience_not_support_tips), SettingActivity.this);
				return;
			}
			sendTrackerEvent(MTA.MTAEvent_SETTING_ModifyPwd);
			Intent modifyintent = new Intent(this,RegisterActivity.class);
			modifyintent.putExtra("logintype", 2);
			modifyintent.putExtra("verifycode_type", "2");
			startActivity(modifyintent);
			break;
		case R.id.rl_pwdprotection://密码保护
			if("10000000000".equals(SharedPreferencesUtils.getSharedPreferences("phone", SettingActivity.this)))
			{
				ToastWidget.newToast(getString(R.string.experience_not_support_tips), SettingActivity.this);
				return;
			}
			Intent pwdprotendintent = new Intent(this,PwdProtendActivity.class);
			startActivity(pwdprotendintent);
			break;
		case R.id.rl_fastlogout://快速注销
			if("10000000000".equals(SharedPreferencesUtils.getSharedPreferences("phone", SettingActivity.this)))
			{
				ToastWidget.newToast(getString(R.string.experience_not_support_tips), SettingActivity.this);
				return;
			}
			Intent fastlogoutintent = new Intent(this,FastLogoutActivity.class);
			startActivity(fastlogoutintent);
			break;
		case R.id.rl_watchloginrecord://查看登录记录
			Intent loginrecordintent = new Intent(this,LoginRecordActivity.class);
			startActivity(loginrecordintent);
			break;
		case R.id.iv_left:// 返回
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_SUCCESS_CODE
				&& requestCode == REQUEST_SUCCESS_CODE) {

		} else if (resultCode == REQUEST_SETTINGALIAS_CODE) {// 门牌显示用
			// Rows are removed first because initCommunityView only appends; calling it alone
			// would list every address twice.
			this.mCommunityLayout.removeAllViews();
			initCommunityView();
		}
	}
	
	private Handler handlerForCountAppWifiSucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {// 成功
			} else if (msg.what == 1) {// 失败
			} else if (msg.what == 2) {// 异常处理
			}
		};
	};
	
	private Handler handlerForMemberInit = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {// 成功
				// On success it stores uid and wifiId, then reports the Wi-Fi count only if
				// onCreate found a scan result, since countWifiAppSuccessRequest reads its BSSID
				// without a check.
				User user = (User) msg.obj;
				SharedPreferencesUtils.setSharedPreferences("uid", user.getUid(),
						SettingActivity.this);
				SharedPreferencesUtils.setSharedPreferences("wifiId",
						user.getWifiId(), SettingActivity.this);
				if (scanResult != null)
					countWifiAppSuccessRequest();
			} else if (msg.what == 1) {// 失败

			} else if (msg.what == 2) {// 异常处理

			}
		};
	};

	/**
	 * 门牌显示设置
	 * 
	 * @param currentStatus
	 *            true为当前已显示门牌，false为当前未显示
	 */
	private void showDoorPlateDialog(final boolean currentStatus) {
		// Style 4 is the dialog variant with an edit field; its hint differs when the stored phone
		// equals the fixed value.
		final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(this, 4);
		if("10000000000".equals(SharedPreferencesUtils.getSharedPreferences("phone",SettingActivity.this)))
			customDialog.setModifyEdtHint("请输入密码123456");
		else
			customDialog.setModifyEdtHint("请输入您的登录密码");
		customDialog.setOKText("确定");
		customDialog.setCancleText("取消");
		customDialog.setModifyOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input shows a prompt, and a wrong password shows an error. In both cases
				// the dialog stays open so the user can retry, and it is dismissed only after a
				// match.
				if (!TextUtils.isEmpty(customDialog.getModifyEditStr())) {
					String password = SharedPreferencesUtils.getSharedPreferences("password", SettingActivity.this);
					if (password.equals(customDialog.getModifyEditStr())) {
						// currentStatus false means plates are hidden now, so this branch stores
						// "0" to show them, and the else branch stores "1". Both branches rebuild
						// the rows because initCommunityView reads doorplate_show for every row.
						if (!currentStatus) {
							// doorplate_show 0 显示门牌
							sendTrackerEvent(MTA.MTAEvent_SETTING_ShowRoom);
							SharedPreferencesUtils.setSharedPreferences("doorplate_show", "0", SettingActivity.this);
							onMenIv.setBackgroundResource(R.drawable.img_btn_on);
							dooraliasTv.setVisibility(View.VISIBLE);
							mCommunityLayout.removeAllViews();
							initCommunityView();
						} else {
							// doorplate_show 1 隐藏门牌
							SharedPreferencesUtils.setSharedPreferences("doorplate_show","1", SettingActivity.this);
							onMenIv.setBackgroundResource(R.drawable.img_btn_off);
							dooraliasTv.setVisibility(View.GONE);
							mCommunityLayout.removeAllViews();
							initCommunityView();
						}
						customDialog.dismiss();
					} else {
						ToastWidget.newToast("密码不正确,请重新输入!",SettingActivity.this);
					}
				} else {
					ToastWidget.newToast("请输入登录密码", SettingActivity.this);
				}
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

	/**
	 * 提示有新版本可更新
	 * 
	 * @param url
	 * @param version
	 */
	private void showUpdateDialog(final String url, String version) {
		// Style 2 has two buttons. With version "2.1" the tip reads 你有最新版本2.1 followed by the
		// question. "更新" opens the URL with an ACTION_VIEW intent, so whichever app handles the
		// link takes over.
		final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(this, 2);
		customDialog.setOKText("更新");
		customDialog.setCancleText("暂不");
		customDialog.setTipMsg("你有最新版本" + version + ",现在就去更新吗?");
		customDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		customDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		// Every cancel path only dismisses, whichever listener the dialog style actually calls.
		customDialog.setModifyCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}
	
	/**
	 * 提示密码
	 */
	private void showTkjPwdDialog() {
		// Uses the same password gate as the door-plate dialog, but on a match it only dismisses
		// and opens TkjPwdActivity; no preference is written.
		final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(this, 4);
		if("10000000000".equals(SharedPreferencesUtils.getSharedPreferences("phone",SettingActivity.this)))
			customDialog.setModifyEdtHint("请输入密码123456");
		else
			customDialog.setModifyEdtHint("请输入您的登录密码");
		customDialog.setOKText("确定");
		customDialog.setCancleText("取消");
		customDialog.setModifyOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(customDialog.getModifyEditStr())) {
					String password = SharedPreferencesUtils.getSharedPreferences("password", SettingActivity.this);
					if (password.equals(customDialog.getModifyEditStr())) {
						customDialog.dismiss();
						Intent intent = new Intent(SettingActivity.this, TkjPwdActivity.class);
						startActivity(intent);
					} else {
						ToastWidget.newToast("密码不正确,请重新输入!",SettingActivity.this);
					}
				} else {
					ToastWidget.newToast("请输入登录密码", SettingActivity.this);
				}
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

	/**
	 * 提示当前已是最新版本
	 */
	private void showLastestDialog() {
		// Style 1 has a single confirm button. It is shown when the server returns no update,
		// reports codes 1 or 3, or has a version that is not higher.
		final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(this, 1);
		customDialog.setConfirmText("确定");
		customDialog.setTipMsg("您安装的版本已经是最新的版本");
		customDialog.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * 切换社区
	 * 
	 * @param pos
	 */
	private void exchangeCommunityRequest(int pos) {
		// Queries ownership for the address at pos with the uuid stored under "fmUuid" plus pos.
		// The reply goes to handlerForSel, the same handler that onResume uses.
		HashMap<String, String> params = new HashMap<String, String>();
		params.clear();
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", SettingActivity.this);
		String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"
				+ pos, SettingActivity.this);
		params.put("Authorization", auth);
		params.put("fmUuid", fmUuid);
		HttpUtils.HttpGetRequest_Asyn(SettingActivity.this, "fm/auth?",
				params, handlerForSel,
				new TypeToken<IsOwnerEntity>() {}.getType());
	}
	
	
	private void countWifiAppSuccessRequest(){
		HashMap<String, String> params = new HashMap<String, String>();
		String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", SettingActivity.this);
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", SettingActivity.this);
		// Sends uid, wifiId and the kept scan result's BSSID. The reply goes to
		// handlerForCountAppWifiSucc, with "message" passed as the final argument.
		String mac = scanResult.BSSID;
		// 请求参数
		params.put("wifiId", wifiId);
		params.put("uid", uid);
		params.put("mac", mac);
		// 开始请求
		HttpUtils.HttpGetRequest_Asyn_Kmyl("count/appWifiSucc.jsp?", params, SettingActivity.this, handlerForCountAppWifiSucc,new TypeToken<String>() {}.getType(), "message");
	}

	/**
	 * Handles ownership replies from both onResume and exchangeCommunityRequest.
	 */
	private Handler handlerForSel = new Handler() {
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {// 成功
				IsOwnerEntity obj = (IsOwnerEntity) msg.obj;
				// res stays 0 when reading isOwner throws, for example when obj is null. Any value
				// other than 1 then hides member management.
				int res = 0;
				try{
					res =obj.getIsOwner();
				}catch (Exception e) {
				}
				if(res == 1){
					manageRl.setVisibility(View.VISIBLE);
				}else{
					manageRl.setVisibility(View.GONE);
				}
				java.util.Date now = new Date();
				Date now_0 = new Date(now.getTime());
				Date now_10 = new Date(now.getTime() + 30 * 60 * 1000);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
				@SuppressWarnings("unused")
				String naw0 = dateFormat.format(now_0);
				@SuppressWarnings("unused")
				String nawA = dateFormat.format(now_10);
				Date now_1 = new Date(now.getTime() - 30 * 60 * 1000);
				@SuppressWarnings("unused")
				String nid_1 = dateFormat.format(now_1);
				// On every successful reply, whether or not the user is an owner, the door code is
				// recomputed by CommonUtils.getCodeDate from the cached user and stored under
				// "doorCode".
				User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
				if (user != null) {
					String codeDate = CommonUtils.getCodeDate(user,SettingActivity.this);
					SharedPreferencesUtils.setSharedPreferences("doorCode",codeDate, SettingActivity.this);
				}
				sendTrackerEvent(MTA.MTAEvent_SETTING_Change);
			} else if (msg.what == 1) {// 失败
			} else if (msg.what == 2) {// 异常处理
			}
		};
	};

	/**
	 * 版本更新
	 * 
	 */
	private void updateRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends no parameters; the parsed Update arrives in mHandlerForUpdate.
		HttpUtils.HttpGetRequest_Asyn(this, "system/android/fm/version", params, mHandlerForUpdate,new TypeToken<Update>() {}.getType());
	}
	
	/**
	 * 监测版本更新
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForUpdate = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {// 成功
				Update update = (Update) msg.obj;
				if (update == null) {
					showLastestDialog();
				} else {
					// oldVersion holds the server's version and currentVersion the installed one.
					// Both strings go through loadClientVersion to integers so they compare
					// numerically. Only a strictly greater server value offers the update, so
					// equal versions show the up-to-date dialog.
					int oldVersion = OtherHelper.loadClientVersion(update.getVersion());
					int currentVersion = OtherHelper.loadClientVersion(OtherHelper.getVersionName(SettingActivity.this));
					if (oldVersion > currentVersion) {
						showUpdateDialog(update.getDownloadUrl(), update.getVersion());
					} else {
						showLastestDialog();
					}
				}
			} else if (msg.what == 1 || msg.what == 3) {
				showLastestDialog();
			} else if (msg.what == 2) {// 异常处理
				ToastWidget.newToast(getResources().getString(R.string.net_error), SettingActivity.this);
			}
		};
	};

	/**
	 * 设置接收信息提醒
	 * 
	 * @param recFmMsg
	 */
	private void recfmmsgRequest(final String recFmMsg) {
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", SettingActivity.this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		params.put("recFmMsg", recFmMsg);
		// Saved before the request so the reply handler knows which state was asked for. A second
		// tap before the reply arrives overwrites it.
		pendingRecFmMsg = recFmMsg;
		HttpUtils.HttpPostRequest_Asyn(SettingActivity.this, "fm/recfmmsg", params, mHandlerForSet,new TypeToken<String>() {}.getType(), false);
	}

	/**
	 * 设置
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForSet = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {// 成功
				ToastWidget.newToast("设置成功", SettingActivity.this);
				// The switch is updated here rather than at tap time, so icon and isOn match what
				// the server accepted. The tracker event fires only when reminders are turned on.
				if ("0".equals(pendingRecFmMsg)) {
					onIv.setBackgroundResource(R.drawable.img_btn_off);
					isOn = false;
				} else {
					sendTrackerEvent(MTA.MTAEvent_SETTING_ReceiveMsg);
					onIv.setBackgroundResource(R.drawable.img_btn_on);
					isOn = true;
				}
			} else if (msg.what == 1 || msg.what == 3)// 失败
				ToastWidget.newToast("设置失败", SettingActivity.this);
			else if (msg.what == 2)// 异常处理
				ToastWidget.newToast(getResources().getString(R.string.net_error), SettingActivity.this);
		};
	};

	/**
	 * 初始化列表view
	 */
	private void initCommunityView() {

		User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication
				.getInstance());
		// Adds no rows when there is no cached user or the address list is null or empty; existing
		// rows are left as they are.
		if (user == null || user.getAddresses() == null || user.getAddresses().isEmpty()) 
			return;

		int size = user.getAddresses().size();
		String currentSelectStr = SharedPreferencesUtils.getSharedPreferences("sel", this);
		// A missing or non-numeric "sel" falls back to 0, so the first row is marked selected; an
		// index past the end marks no row.
		int currentSelect = 0;;
		try {
			currentSelect = Integer.parseInt(currentSelectStr);
		} catch (Exception e) {
		}
		for (int i = 0; i < size; i++) {

			RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.community_list_item, null);
			// Inflating with a null parent drops the item's own layout params, so each row gets
			// full width and a fixed dp_50 height here.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.dp_50));
			rl.setLayoutParams(params);
			
			// 社区名
			TextView communityTxt = (TextView) rl.findViewById(R.id.tv_community);
			// 房间
			TextView addressTxt = (TextView) rl.findViewById(R.id.tv_room);
			
			// Text choice per row. With plates hidden, only the community name shows. With plates
			// shown and isShowAlias 1, a non-empty alias shows alone. Otherwise the community name
			// shows, and the address line joins segment, building, unit and room with no
			// separator, so "A", "3", "2", "101" gives "A32101".
			String doorplateopen = SharedPreferencesUtils.getSharedPreferences("doorplate_show", SettingActivity.this);
			int showAlias = user.getIsShowAlias();
			if ("0".equals(doorplateopen)) {// 显示门牌
				if (showAlias == 1) {// 显示别名

					String communityalias = user.getAddresses().get(i).getAlias();
					if (TextUtils.isEmpty(communityalias)){
						communityTxt.setText(user.getAddresses().get(i).getCommunityName());
						addressTxt.setText(user.getAddresses().get(i).getSegmentName()
								        + user.getAddresses().get(i).getBuildingName()
								        + user.getAddresses().get(i).getUnitName()
								        + user.getAddresses().get(i).getRoomName());
						communityTxt.setVisibility(View.VISIBLE);
						addressTxt.setVisibility(View.VISIBLE);
					}else {
						communityTxt.setText(communityalias);
						communityTxt.setVisibility(View.VISIBLE);
						addressTxt.setVisibility(View.GONE);
					}
				} else {
					communityTxt.setText(user.getAddresses().get(i).getCommunityName());
					addressTxt.setText(user.getAddresses().get(i).getSegmentName()
						        + user.getAddresses().get(i).getBuildingName()
						        + user.getAddresses().get(i).getUnitName()
						        + user.getAddresses().get(i).getRoomName());
					communityTxt.setVisibility(View.VISIBLE);
					addressTxt.setVisibility(View.VISIBLE);
				}

			} else {
				communityTxt.setText(user.getAddresses().get(i).getCommunityName());
				communityTxt.setVisibility(View.VISIBLE);
				addressTxt.setVisibility(View.GONE);
			}

			// 设置社区选中风格
			if (i == currentSelect) {
				rl.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
				communityTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
				addressTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
			} else {
				rl.findViewById(R.id.iv_select).setVisibility(View.GONE);
				communityTxt.setTextColor(getResources().getColor(R.color.cl_45));
				addressTxt.setTextColor(getResources().getColor(R.color.cl_45));
			}
			// 设置社区点击事件
			deliverClickEvent(rl, i);
			mCommunityLayout.addView(rl);
		}
		mCommunityLayout.invalidate();
	}
	
	
	private void deliverClickEvent(RelativeLayout mRl, final int pos) {
		// Each listener captures its own row index. Without a network connection nothing is stored
		// and only a toast shows.
		mRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断网络状态
				if (CommonUtils.isNetWorkAvliable(SettingActivity.this)) {
					// 切换社区
					exchangeCommunityRequest(pos);
					SharedPreferencesUtils.setSharedPreferences("sel",String.valueOf(pos), SettingActivity.this);
					SharedPreferencesUtils.setSharedPreferences("isOpen","", SettingActivity.this);
					SharedPreferencesUtils.setSharedPreferences("fmUuid", SharedPreferencesUtils.getSharedPreferences("fmUuid" + pos, SettingActivity.this), SettingActivity.this);
					value = pos;
					// 刷新UI
					refreshCommunityView(pos);
					
					// When opened from the widget, the screen closes right after a switch,
					// following a confirmation toast.
					if (!TextUtils.isEmpty(fromWidget)) {
						ToastWidget.newToast("切换社区成功", SettingActivity.this);
						finish();
					}
				}else {
					ToastWidget.newToast(getResources().getString(R.string.net_error), SettingActivity.this);
				}
			}
		});
	}
	
	/**
	 * 刷新View
	 * 
	 * @param position
	 */
	private void refreshCommunityView(int position) {
		RelativeLayout rl;
		TextView communityTxt;
		TextView addressTxt;
		// Walks the current children by index and casts each to RelativeLayout, so
		// mCommunityLayout must hold only the rows added by initCommunityView. A position outside
		// the range leaves every row unselected.
		int communitySize = mCommunityLayout.getChildCount();
		for (int i = 0; i < communitySize; i++) {
			rl = (RelativeLayout) mCommunityLayout.getChildAt(i);
			if (i == position) {
				rl.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
				communityTxt = (TextView) rl.findViewById(R.id.tv_community);
				communityTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
				addressTxt = (TextView) rl.findViewById(R.id.tv_room);
				addressTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
			} else {
				rl.findViewById(R.id.iv_select).setVisibility(View.GONE);
				communityTxt = (TextView) rl.findViewById(R.id.tv_community);
				communityTxt.setTextColor(getResources().getColor(R.color.cl_45));
				addressTxt = (TextView) rl.findViewById(R.id.tv_room);
				addressTxt.setTextColor(getResources().getColor(R.color.cl_45));
			}
		}
		mCommunityLayout.invalidate();
	}
	
}
