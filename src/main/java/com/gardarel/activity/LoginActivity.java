/*
 * Runs the login screen: it checks the phone and password fields, or uses a fixed experience
 * account, and sends an asynchronous fm/login request whose reply goes to handlerForLogin. On
 * success that handler writes the user, each address and a combined SIP list into shared
 * preferences, then opens MainActivity and finishes. It also starts two request chains that run
 * through the other handlers: login data, then secure/member, then the stored safe info; and
 * fm/auth, then member/init.jsp, then a Wi-Fi count request. Launch extras can first show an
 * account-lock dialog, and a broadcast with FINISH_ACTIVITY_ACTION closes the screen.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.IsOwnerEntity;
import com.gardarel.model.MemberInitEntity;
import com.gardarel.model.User;
import com.gardarel.model.UserSafeInfo;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SDKCoreHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.WifiConnect;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy; it finishes this activity when a
	 * broadcast with FINISH_ACTIVITY_ACTION arrives.
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Used both for the IntentFilter and for the check in onReceive, so a sender must broadcast
	 * exactly this action string.
	 */
	private String FINISH_ACTIVITY_ACTION = "finish_login_activity";
	// 重置密码类型，默认-1
	private int mResetPwdType = -1;
	private EditText phoneEt;
	private EditText passwordEt;
	private ImageView headIv;
	private RelativeLayout loginBtnRl;
	private TextView registerTv;
	private TextView forgetPWDTv;
	private TextView FrozenTv;
	private WifiManager wifiManager;
	private WifiConnect wifiConnect;
	/**
	 * First Wi-Fi result taken from WifiConnect in onCreate; handlerForMemberInit sends its BSSID,
	 * and skips that request when this is null.
	 */
	private ScanResult scanResult;
	private ZMKMApplication zMKMApplication;
	/**
	 * lastime, devicename and dialogtype come from launch extras and are passed to
	 * AccoutLockDialog.
	 */
	private long lastime;
	private String devicename;
	private int dialogtype;

	private ImageView mPhoneClearImg;
	private ImageView mPwdClearImg;
	private TextView mExperienceTxt;
	private ZmkmCustomDialog mCustomDialog;
	private ZmkmProgressBar progressDialog;
	/**
	 * Set to false by a form login and to true by experienceLogin; handlerForLogin reads it to
	 * choose which phone and password to save.
	 */
	private boolean mIsExperienceLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (FINISH_ACTIVITY_ACTION.equals(intent.getAction())) {
					finish();
				}
			}
		};
		IntentFilter intentf = new IntentFilter(FINISH_ACTIVITY_ACTION);
		registerReceiver(mReceiver, intentf);

		// The type extra defaults to 3, which runs neither branch. Types 0 and 1 close the other
		// activities and show the lock dialog; type 2 only closes them.
		lastime = getIntent().getLongExtra("lastime", 0);
		devicename = getIntent().getStringExtra("devicename");
		dialogtype = getIntent().getIntExtra("type", 3);
		if (dialogtype == 1 || dialogtype == 0) {
			CommonUtils.finishAllActivity();
			AccoutLockDialog(lastime, devicename, dialogtype);
		}

		if (dialogtype == 2) {
			CommonUtils.finishAllActivity();
		}

		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		wifiConnect = new WifiConnect(wifiManager);
		if (null != wifiConnect) {
			// Kept for handlerForMemberInit, which reports this network's BSSID after member init.
			scanResult = wifiConnect.getFirstWifi();
		}

		zMKMApplication = (ZMKMApplication) getApplication();
		phoneEt = (EditText) findViewById(R.id.et_phone);
		passwordEt = (EditText) findViewById(R.id.et_password);
		mPhoneClearImg = (ImageView) findViewById(R.id.et_phone_clear_img);
		mPwdClearImg = (ImageView) findViewById(R.id.et_pwd_clear_img);
		mExperienceTxt = (TextView) findViewById(R.id.login_experience_txt);
		// The string resource holds markup, so Html.fromHtml renders it as styled text.
		mExperienceTxt.setText(Html.fromHtml(getString(R.string.login_experience_txt)));
		mExperienceTxt.setOnClickListener(this);
		mPhoneClearImg.setOnClickListener(this);
		mPwdClearImg.setOnClickListener(this);
		// Must run after the edit texts and clear icons are looked up, because its listeners use
		// those fields.
		initEdtStatus();

		headIv = (ImageView) findViewById(R.id.iv_head);
		// With mResetPwdType 1, the saved phone is filled in and the avatar loads from the saved
		// imageServer prefix plus photo path.
		if (mResetPwdType == 1) {
			phoneEt.setVisibility(View.VISIBLE);
			phoneEt.setText(SharedPreferencesUtils.getSharedPreferences("phone",
					LoginActivity.this));
			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils
							.getSharedPreferences("imageServer",
									LoginActivity.this)
							+ SharedPreferencesUtils.getSharedPreferences(
									"photo", LoginActivity.this))
					.placeholder(R.drawable.img_head_default)
					.error(R.drawable.img_head_default).fitCenter()
					.transform(new GlideCircleTransform(LoginActivity.this))
					.into(headIv);
		} else if (mResetPwdType == 0) {
			// Only when a phone number is saved: that number is filled in and the avatar follows
			// later edits.
			if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"phone", LoginActivity.this))) {
				phoneEt.setVisibility(View.VISIBLE);
				phoneEt.setText(SharedPreferencesUtils.getSharedPreferences(
						"phone", LoginActivity.this));
				// This watcher is added after setText, so the prefill does not trigger it; the
				// explicit Glide load below shows the first avatar.
				phoneEt.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The saved avatar shows only when the field holds exactly 11 characters
						// equal to the saved phone. Any other text, such as a partly deleted
						// number, clears the image.
						if (phoneEt.getText().length() == 11
								&& phoneEt.getText().toString()
										.equals(SharedPreferencesUtils
												.getSharedPreferences("phone",
														LoginActivity.this))) {
							Glide.with(getApplicationContext())
									.load(SharedPreferencesUtils
											.getSharedPreferences(
													"imageServer",
													LoginActivity.this)
											+ SharedPreferencesUtils
													.getSharedPreferences(
															"photo",
															LoginActivity.this))
									.placeholder(R.drawable.img_head_default)
									.error(R.drawable.img_head_default)
									.fitCenter()
									.transform(
											new GlideCircleTransform(
													LoginActivity.this))
									.into(headIv);
						} else {
							headIv.setImageBitmap(null);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				// Loads the saved avatar once for the prefilled number, because the watcher above
				// was not yet attached when the text was set.
				Glide.with(getApplicationContext())
						.load(SharedPreferencesUtils.getSharedPreferences(
								"imageServer", getApplicationContext())
								+ SharedPreferencesUtils.getSharedPreferences(
										"photo", getApplicationContext()))
						.placeholder(R.drawable.img_head_default)
						.error(R.drawable.img_head_default).fitCenter()
						.transform(new GlideCircleTransform(LoginActivity.this))
						.into(headIv);
			} else {
				phoneEt.setVisibility(View.VISIBLE);
			}
		}

		loginBtnRl = (RelativeLayout) findViewById(R.id.rl_login_btn);
		// The login button, register link, forgot-password link and frozen-account link all go to
		// onClick below.
		loginBtnRl.setOnClickListener(this);
		registerTv = (TextView) findViewById(R.id.tv_register);
		registerTv.setOnClickListener(this);
		forgetPWDTv = (TextView) findViewById(R.id.tv_forget_pwd);
		forgetPWDTv.setOnClickListener(this);
		FrozenTv = (TextView) findViewById(R.id.tv_frozen);
		FrozenTv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep unregisterReceiver from running twice for the same
		// receiver.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each click is handled by view id: clearing a field, form login, experience login, or
		// opening the register, frozen-account or forgot-password screens.
		switch (v.getId()) {
		case R.id.et_phone_clear_img:
			// Emptying the field also hides its clear icon, matching the rule that the icon shows
			// only for non-empty text.
			phoneEt.setText("");
			mPhoneClearImg.setVisibility(View.GONE);
			break;
		case R.id.et_pwd_clear_img:
			passwordEt.setText("");
			mPwdClearImg.setVisibility(View.GONE);
			break;
		case R.id.rl_login_btn:
			String phoneStr = phoneEt.getText().toString();
			String passwordStr = passwordEt.getText().toString();

			// Checks run in this order: phone empty, phone length not 11, password empty, then the
			// reserved experience number. Each failure shows a toast and returns before any
			// request is sent.
			if (TextUtils.isEmpty(phoneStr)) {
				ToastWidget.newToast(
						getResources().getString(R.string.phone_empty),
						LoginActivity.this);
				return;
			} else if (phoneStr.length() != 11) {
				ToastWidget.newToast(
						getResources().getString(R.string.phone_error),
						LoginActivity.this);
				return;
			}

			if (TextUtils.isEmpty(passwordStr)) {
				ToastWidget.newToast(
						getResources().getString(R.string.password_empty),
						LoginActivity.this);
				return;
			}
			// The experience account number is refused here, so only experienceLogin can log in
			// with it.
			if("10000000000".equals(phoneStr)){
				ToastWidget.newToast(
						getResources().getString(R.string.cannot_login_by_experice_acconut),
						LoginActivity.this);
				return;
			}

			// Cleared so that an earlier experience attempt does not make handlerForLogin save the
			// fixed experience values for this login.
			mIsExperienceLogin = false;
			showProgress("");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneStr);
			params.put("password", passwordStr);
			// The reply reaches handlerForLogin, with what 0 and a parsed User on success.
			HttpUtils.HttpGetRequest_Asyn(LoginActivity.this, "fm/login?",
					params, handlerForLogin, new TypeToken<User>() {
					}.getType());
			break;
		case R.id.login_experience_txt:
			// Local data is cleared before the experience login, so values saved by the previous
			// account do not mix with the new one.
			CommonUtils.clearLocalData(this);
			experienceLogin();
			break;
		case R.id.tv_register: {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			// RegisterActivity serves both registration and password reset; verifycode_type "0"
			// with logintype 0 selects registration, and "1" with 1 selects reset.
			intent.putExtra("verifycode_type", "0");
			intent.putExtra("logintype", 0);
			startActivity(intent);
		}
			break;
		case R.id.tv_frozen: {
			Intent intent = new Intent(LoginActivity.this, AccountVericationActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.tv_forget_pwd: {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			intent.putExtra("verifycode_type", "1");
			intent.putExtra("logintype", 1);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Any dialog already showing is dismissed before a new one is built. Type 0 fills
	 * accoutlock_tips with the formatted time and device name, type 1 uses a fixed message, and
	 * other types leave the tip unset.
	 */
	private void AccoutLockDialog(long time, String devicename, int type) {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}

		mCustomDialog = new ZmkmCustomDialog(LoginActivity.this, 1);

		mCustomDialog.setConfirmText(getResources().getString(R.string.comfirm));
		if (type == 0) {
			String formatstr = getResources().getString(
					R.string.accoutlock_tips);
			// The long time value becomes a date-time string through
			// CommonUtils.getDateTimeSecondStr before formatting.
			String tip = String.format(formatstr,
					CommonUtils.getDateTimeSecondStr(time), devicename);
			mCustomDialog.setTipMsg(tip);
		} else if (type == 1) {
			mCustomDialog.setTipMsg(getResources().getString(
					R.string.accountlock_tips));
		}

		mCustomDialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		if (!mCustomDialog.isShowing()) {
			mCustomDialog.show();
		}
	}

	/**
	 * Gets the fm/login reply and always hides the progress first. what 0 saves the session and
	 * starts follow-up requests, 1 shows the server text from msg.obj, 2 shows a network error,
	 * and 4 does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForLogin = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				User user = (User) msg.obj;
				// The whole User is saved, then single fields go under their own keys, which the
				// other handlers and screens read back.
				SharedPreferencesUtils.setUserSharedPreferences(user,
						LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("authToken",
						user.getAuthtoken(), LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("usersip",
						user.getSip(), LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("photo",
						user.getPicurl(), LoginActivity.this);

				// An experience login or an empty field saves the experience account's phone;
				// otherwise the typed phone is saved.
				if (mIsExperienceLogin || TextUtils.isEmpty(phoneEt.getText().toString())) {
					SharedPreferencesUtils.setSharedPreferences("phone",
							"10000000000", LoginActivity.this);
				} else {
					SharedPreferencesUtils.setSharedPreferences("phone",
							phoneEt.getText().toString(), LoginActivity.this);
				}

				// The password uses the same rule: experience login or an empty field saves the
				// fixed experience password.
				if (mIsExperienceLogin || TextUtils.isEmpty(passwordEt.getText().toString())) {
					SharedPreferencesUtils.setSharedPreferences("password",
							"123456", LoginActivity.this);
				} else {
					SharedPreferencesUtils.setSharedPreferences("password",
							passwordEt.getText().toString(), LoginActivity.this);
				}
				SharedPreferencesUtils.setSharedPreferences("imageServer",
						user.getImageServer(), LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("showalias",
						String.valueOf(user.getIsShowAlias()),
						LoginActivity.this);

				// 是否设置了密保问题
				SharedPreferencesUtils.setSharedPreferences("issetpwdprotend",
						String.valueOf(user.getIsHasSecurityAnswer()),
						LoginActivity.this);

				// 门牌号显示
				SharedPreferencesUtils.setSharedPreferences("doorplate_show",
						"0", LoginActivity.this);

				// Token and phone are read back from preferences, so phone is the value chosen
				// just above and not always the field text.
				final String authtoken = SharedPreferencesUtils
						.getSharedPreferences("authToken", LoginActivity.this);
				final String phone = SharedPreferencesUtils
						.getSharedPreferences("phone", LoginActivity.this);
				TelephonyManager TelephonyMgr = (TelephonyManager) LoginActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				// TelephonyManager.getDeviceId needs the phone-state permission on the platform.
				String device = TelephonyMgr.getDeviceId();// 手机的唯一设备ID,IMEI
				String deviceName = Build.BRAND
						+ Build.MODEL;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Authorization", authtoken);
					params.put("phone", phone);
					params.put("device", device);
					params.put("deviceType", "0"); // 设备类型
					// The device name, brand plus model, is URL-encoded as UTF-8 because it goes
					// into a GET query.
					params.put("deviceName",
							URLEncoder.encode(deviceName, "utf-8"));
					// Starts the first chain: this reply goes to handlerForUploadData, which then
					// requests secure/member for handlerForUserSafeInfo.
					HttpUtils.HttpGetRequest_Asyn(LoginActivity.this,
							"fm/login/data?", params, handlerForUploadData,
							new TypeToken<String>() {
							}.getType());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The push alias is the phone number, with the prefix "c" when Constants.env is
				// not 0.
				JPushInterface.setAlias(
						LoginActivity.this,
						(Constants.env == 0 ? "" : "c")
						+ phone, null);
				// Collects "sip,label;" entries from every address: segment, then building, then
				// unit SIPs for each address in turn.
				StringBuffer allUnitSip = new StringBuffer();
				// Address data is saved only when the list is non-empty and its first entry is
				// non-null; the un-suffixed fmUuid key holds the first address.
				if (user.getAddresses() != null
						&& user.getAddresses().size() > 0
						&& user.getAddresses().get(0) != null) {
					SharedPreferencesUtils.setSharedPreferences("fmUuid",
							user.getAddresses().get(0).getFmUuid(),
							LoginActivity.this);

					// Each address i is saved under keys ending in i (fmUuid0, fmName0, and so
					// on); later requests read the entries with index 0.
					for (int i = 0; i < user.getAddresses().size(); i++) {
						SharedPreferencesUtils.setSharedPreferences("fmUuid"
								+ i, user.getAddresses().get(i).getFmUuid(),
								LoginActivity.this);
						SharedPreferencesUtils.setSharedPreferences("fmName"
								+ i, user.getAddresses().get(i)
								.getCommunityName(), LoginActivity.this);
						// fullName joins segment, building, unit and room names with no separator.
						SharedPreferencesUtils
								.setSharedPreferences("fullName"
										+ i, user.getAddresses().get(i)
										.getSegmentName()
										+ user.getAddresses().get(i)
												.getBuildingName()
										+ user.getAddresses().get(i)
												.getUnitName()
										+ user.getAddresses().get(i)
												.getRoomName(),
										LoginActivity.this);
						SharedPreferencesUtils.setSharedPreferences("aliasName"
								+ i, user.getAddresses().get(i).getAlias(),
								LoginActivity.this);
						SharedPreferencesUtils.setSharedPreferences(
								"communityUuid" + i, user.getAddresses().get(i)
										.getCommunityUuid(), LoginActivity.this);

						// s_sip is split on ";". A piece "sip,memo" becomes "sip,segment(memo);"
						// and a piece with no comma becomes "sip,segment;". Example:
						// "801,gate;802" with segment A gives "801,A(gate);802,A;".
						String segmentsip = user.getAddresses().get(i)
								.getS_sip();
						if (!TextUtils.isEmpty(segmentsip)) {
							// Adds ";" only when the buffer is non-empty and does not already end
							// with one; each entry appended below already ends with ";".
							if (allUnitSip.length() != 0 && allUnitSip.charAt(allUnitSip.length() - 1) != ';') {
								allUnitSip.append(";");
							}
							String[] sResult = segmentsip.split(";");
							String segmentname = user.getAddresses().get(i)
									.getSegmentName();
							for (String sstr : sResult) {
								if (sstr.contains(",")) {
									// Only the first two comma fields are used: "801,gate,x" still
									// gives "801,A(gate);".
									String memo = sstr.split(",")[1];
									allUnitSip.append(sstr.split(",")[0]
											.concat("," + segmentname + "("
													+ memo + ")") + ";");
								} else {
									allUnitSip.append(sstr + "," + segmentname
											+ ";");
								}
							}
						}

						// Building SIPs use the same format as segment SIPs, labelled with the
						// building name.
						String buildsip = user.getAddresses().get(i).getB_sip();
						if (!TextUtils.isEmpty(buildsip)) {
							if (allUnitSip.length() != 0 && allUnitSip.charAt(allUnitSip.length() - 1) != ';') {
								allUnitSip.append(";");
							}
							String[] bResult = buildsip.split(";");
							String buildname = user.getAddresses().get(i)
									.getBuildingName();
							for (String bstr : bResult) {
								if (bstr.contains(",")) {
									String memo = bstr.split(",")[1];
									allUnitSip.append(bstr.split(",")[0]
											.concat("," + buildname + "("
													+ memo + ")") + ";");
								} else {
									allUnitSip.append(bstr + "," + buildname
											+ ";");
								}
							}
						}

						// Unit SIPs use the same format again, labelled with the unit name.
						String unitsip = user.getAddresses().get(i).getU_sip();
						if (!TextUtils.isEmpty(unitsip)) {
							if (allUnitSip.length() != 0 && allUnitSip.charAt(allUnitSip.length() - 1) != ';') {
								allUnitSip.append(";");
							}
							String[] uResult = unitsip.split(";");
							String unitname = user.getAddresses().get(i)
									.getUnitName();
							for (String ustr : uResult) {
								if (ustr.contains(",")) {
									String memo = ustr.split(",")[1];
									allUnitSip.append(ustr.split(",")[0]
											.concat("," + unitname + "(" + memo
													+ ")") + ";");
								} else {
									allUnitSip.append(ustr + "," + unitname
											+ ";");
								}
							}
						}
					}

					// all_u_sip is written only when at least one entry was collected.
					if (!TextUtils.isEmpty(allUnitSip.toString())) {
						SharedPreferencesUtils.setSharedPreferences(
								"all_u_sip", allUnitSip.toString(),
								LoginActivity.this);
					}

					// Starts the second chain: fm/auth with the token and the first address's
					// fmUuid, answered by handlerForSel.
					HashMap<String, String> params = new HashMap<String, String>();
					String auth = SharedPreferencesUtils.getSharedPreferences(
							"authToken", LoginActivity.this);
					String fmUuid = SharedPreferencesUtils
							.getSharedPreferences("fmUuid0", LoginActivity.this);
					params.put("Authorization", auth);
					params.put("fmUuid", fmUuid);
					HttpUtils.HttpGetRequest_Asyn(LoginActivity.this,
							"fm/auth?", params, handlerForSel,
							new TypeToken<IsOwnerEntity>() {
							}.getType());

					SharedPreferencesUtils.setSharedPreferences("sel", "0",
							LoginActivity.this);

					Date now = new Date();
					Date now_0 = new Date(now.getTime());
					// now_10 is 600000 ms, that is ten minutes, after now.
					Date now_10 = new Date(now.getTime() + 600000);
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyMMddHHmmss");
					dateFormat.format(now_0);
					dateFormat.format(now_10);
					// The door code comes from CommonUtils.getCodeDate for this user and is saved
					// under doorCode.
					String codeDate = CommonUtils.getCodeDate(user, LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("doorCode",
							codeDate, LoginActivity.this);
					// 有地址
					SharedPreferencesUtils.setSharedPreferences("isIn", "1",
							LoginActivity.this);

				} else {
					// isIn is "0" when the user has no usable first address, and "1" in the branch
					// above.
					SharedPreferencesUtils.setSharedPreferences("isIn", "0",
							LoginActivity.this);
				}

				// MainActivity starts before the messaging SDK login and before this screen
				// finishes.
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);

				// 云通讯初始化，登陆成功
				SDKCoreHelper.init(LoginActivity.this,
						ECInitParams.LoginMode.FORCE_LOGIN);

				ToastWidget.newToast(
						getResources().getString(R.string.login_success),
						LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("photo",
						user.getPicurl(), LoginActivity.this);
				sendTrackerEvent(MTA.MTAEvent_LOGIN_Login);//数据统计
				finish();
			} else if (1 == msg.what) {
				// For what 1, the toast shows msg.obj as text, taken to be the server's message.
				ToastWidget.newToast(msg.obj.toString(), LoginActivity.this);
			} else if (2 == msg.what) {
				ToastWidget
						.newToast(
								getResources()
										.getString(R.string.net_error),
								LoginActivity.this);
			} else if (4 == msg.what) {

			}
		};
	};

	/**
	 * Gets the reply to count/appWifiSucc.jsp; no branch does anything with it.
	 */
	private Handler handlerForCountAppWifiSucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * Third step of the fm/auth chain. On success it saves uid and wifiId, catching and printing
	 * any failure such as a null result. It reports the scanned BSSID if there is one, then sets
	 * isIn again from the stored user's addresses.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForMemberInit = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				MemberInitEntity result = (MemberInitEntity) msg.obj;
				try {
					SharedPreferencesUtils.setSharedPreferences("uid",
							result.getUid(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences("wifiId",
							result.getWifiId(), LoginActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (scanResult != null) {
					HashMap<String, String> params = new HashMap<String, String>();
					// wifiId and uid are read back from preferences, so a save that failed above
					// sends whatever was stored before.
					String wifiId = SharedPreferencesUtils.getSharedPreferences(
							"wifiId", LoginActivity.this);
					String uid = SharedPreferencesUtils.getSharedPreferences(
							"uid", LoginActivity.this);
					String mac = scanResult.BSSID;
					params.put("wifiId", wifiId);
					params.put("uid", uid);
					params.put("mac", mac);
					// This request passes an extra "message" argument that the member/init.jsp
					// request does not.
					HttpUtils.HttpGetRequest_Asyn_Kmyl("count/appWifiSucc.jsp?",
							params, LoginActivity.this,
							handlerForCountAppWifiSucc,
							new TypeToken<String>() {
							}.getType(), "message");

				}

				// The User is read from preferences through the application instance, not from
				// this activity, for the isIn check.
				User user = SharedPreferencesUtils
						.getUserSharedPreferences(ZMKMApplication.getInstance());
				if (user.getAddresses() == null
						|| user.getAddresses().size() == 0) {
					// 无地址
					SharedPreferencesUtils.setSharedPreferences("isIn", "0",
							LoginActivity.this);
				} else {
					// 有地址
					SharedPreferencesUtils.setSharedPreferences("isIn", "1",
							LoginActivity.this);
				}
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * After a successful fm/auth, it calls member/init.jsp with the saved phone and the first
	 * address's communityUuid. Failures end the chain here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForSel = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				HashMap<String, String> params = new HashMap<String, String>();
				String phone = SharedPreferencesUtils.getSharedPreferences(
						"phone", LoginActivity.this);
				String uuid = SharedPreferencesUtils.getSharedPreferences(
						"communityUuid0", LoginActivity.this);
				params.put("phone", phone);
				params.put("uuid", uuid);
				HttpUtils.HttpGetRequest_Asyn_Kmyl("member/init.jsp?", params,
						LoginActivity.this, handlerForMemberInit,
						new TypeToken<MemberInitEntity>() {
						}.getType());
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * Saves the secure/member reply field by field; the lock flag becomes a string and lastTime a
	 * formatted date-time. A null result saves nothing.
	 */
	private Handler handlerForUserSafeInfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				UserSafeInfo said = (UserSafeInfo) msg.obj;
				if (said != null) {
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_islocked",
							String.valueOf(said.getIsLocked()),
							LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_lastdevice",
							said.getLastDevice(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_uuid",
							said.getUuid(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_lasttime", CommonUtils.getDateTimeSecondStr(said.getLastTime()),
							LoginActivity.this);
				}
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * Params are built before the branch because what 0 and what 1 send the same secure/member
	 * request. Safe info is fetched whether the login-data upload succeeded or returned a message;
	 * what 2 stops the chain.
	 */
	private Handler handlerForUploadData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			HashMap<String, String> params = new HashMap<String, String>();
			String phone = SharedPreferencesUtils.getSharedPreferences("phone",
					LoginActivity.this);
			params.put("phone", phone);
			params.put("flag", "0");
			if (msg.what == 0) {
				HttpUtils.HttpGetRequest_Asyn(LoginActivity.this,
						"secure/member?", params, handlerForUserSafeInfo,
						new TypeToken<UserSafeInfo>() {
						}.getType());
			} else if (1 == msg.what) {
				HttpUtils.HttpGetRequest_Asyn(LoginActivity.this,
						"secure/member?", params, handlerForUserSafeInfo,
						new TypeToken<UserSafeInfo>() {
						}.getType());
				
			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * 输入框状态改变
	 */
	private void initEdtStatus() {
		// On focus change, a clear icon shows only when its field has focus and holds text; losing
		// focus always hides it.
		phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					mPhoneClearImg.setVisibility(View.GONE);
				} else {
					int textCount = phoneEt.getText().length();
					if (textCount > 0) {
						mPhoneClearImg.setVisibility(View.VISIBLE);
					} else {
						mPhoneClearImg.setVisibility(View.GONE);
					}
				}
			}
		});

		passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					mPwdClearImg.setVisibility(View.GONE);
				} else {
					int textCount = passwordEt.getText().length();
					if (textCount > 0) {
						mPwdClearImg.setVisibility(View.VISIBLE);
					} else {
						mPwdClearImg.setVisibility(View.GONE);
					}
				}
			}
		});

		// While typing, the watchers show the clear icon whenever the text is non-empty, without
		// checking focus.
		phoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				int textCount = phoneEt.getText().length();
				if (textCount > 0){
					mPhoneClearImg.setVisibility(View.VISIBLE);
				} else {
					mPhoneClearImg.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				int textCount = passwordEt.getText().length();
				if (textCount > 0){
					mPwdClearImg.setVisibility(View.VISIBLE);
				} else {
					mPwdClearImg.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Logs in with the fixed experience account. The flag is set before the request so that
	 * handlerForLogin saves the fixed values, and this path uses its own ZmkmProgressBar instead
	 * of showProgress.
	 */
	private void experienceLogin(){
		mIsExperienceLogin = true;
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		// These values must match the ones handlerForLogin saves for an experience login and the
		// number onClick refuses.
		params.put("phone", "10000000000");
		params.put("password", "123456");
		HttpUtils.HttpGetRequest_Asyn(LoginActivity.this, "fm/login?",
				params, handlerForLogin, new TypeToken<User>() {
				}.getType());
	}
}
