/*
 * Handles login by phone number and SMS code. Both buttons check the phone field first, then send
 * a GET through SLDataUtils that replies to mhandler with a request tag: 0 asks for a code, 1 logs
 * in. A successful code request starts TimeCount, which locks the get-code button for a minute. A
 * successful login parses the user and its codeInfo list from the response and saves them through
 * MyPreferences and two SharedPreferences files. It then broadcasts a refresh, closes the activity
 * stack and returns to MainActivity.
 */
package com.gardarel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.UserInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen whose network replies all come back through mhandler.
 */
public class LoginByCodeActivity extends BaseActivity {

	/** 返回键 */
	private ImageView back;
	/** 标题 */
	private TextView title;
	/** 登陆 */
	private TextView login_bycode;
	private TextView login_codename;
	private TextView login_code;
	private TextView login_get_code;
	/**
	 * Countdown for the get-code button, started only after the server accepts a code request and
	 * cancelled in onDestroy.
	 */
	private TimeCount time;

	private String pwd;

	private static final String TAG = "LoginByCodeActivity";

	/**
	 * Comma-joined units_id values of all codeInfo entries, rebuilt on each successful login.
	 */
	private String unit_id = "";

	/**
	 * Phone read on the login click, stored under "phone" in the "userLogin" preferences once
	 * login succeeds.
	 */
	private String userLogin = "";

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_login_bycode);
		appManager.addActTolist(this);
		// 60000 ms total with a 1000 ms tick, so onTick runs about once a second for a minute.
		time = new TimeCount(60000, 1000);
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("验证码登录");

		login_bycode = (TextView) findViewById(R.id.login_bycode);
		login_codename = (TextView) findViewById(R.id.login_codename);
		// Phone input type plus a digits-only key listener keeps the field to numbers.
		login_codename.setInputType(InputType.TYPE_CLASS_PHONE);
		login_codename.setKeyListener(DigitsKeyListener.getInstance());
		login_code = (TextView) findViewById(R.id.login_code);
		login_get_code = (TextView) findViewById(R.id.login_get_code);

		login_get_code.setOnClickListener(this);
		login_bycode.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	// 监听执行响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		case R.id.login_bycode:
			// Checks run in order (empty phone, phone format, then code), and only the first
			// failure is shown.
			userLogin = login_codename.getText().toString();// TEL
			String code_Str = login_code.getText().toString();
			if (userLogin.equals("")) {
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), "请先输入手机号码！");
			} else {
				if (!VerifyUtil.regPhones(userLogin)) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "请输入正确的手机号码！");
				} else {
					// A false result from IsParamNull is treated as a missing code.
					if (!VerifyUtil.IsParamNull(code_Str)) {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(), "请先输入您的验证码！");
					} else {
						// Tag 1 sends this reply to the login branch of mhandler.
						SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.getInstance().UserLoginByCode(userLogin, code_Str), mhandler, 1);
					}
				}
			}
			break;
		case R.id.login_get_code:
			String phone = login_codename.getText().toString();
			if (phone.equals("")) {
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), "请先输入手机号码！");
			} else {
				if (!VerifyUtil.regPhones(phone)) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "请输入正确的手机号码！");
				} else {
					// Tag 0 sends this reply to the send-code branch of mhandler.
					SLDataUtils.GetDatasByGet(getApplicationContext(),UrlUtils.GetCode(phone, 2), mhandler, 0);
				}
			}
			break;
		}
	}

	//消息处理
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 0 is handled, and arg1 then chooses which request the reply belongs to.
			switch (msg.what) {
			case 0:
				String msgObj = (String) msg.obj;
				// For both requests a flag of "1" means success, and any other value shows the
				// server's "info" text.
				String flag = JsonUtil.getInstance().getJSONString(
						LoginByCodeActivity.this, msgObj, "flag");
				switch (msg.arg1) {
				case 0://发送验证码
					if (flag.equals("1")) {
						ShowToastView
								.getInstance()
								.showToastToCenter(
										getApplicationContext(),
										JsonUtil
												.getInstance()
												.getJSONString(msgObj, "info"));
						// The timer starts only on success, so after a failed request the button
						// stays clickable.
						time.start();
					} else {
						ShowToastView
								.getInstance()
								.showToastToCenter(
										getApplicationContext(),
										JsonUtil
												.getInstance()
												.getJSONString(msgObj, "info"));
					}
					break;
				case 1://验证码登录
					if (flag.equals("1")) {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(), "登录成功");
						// Saved codeInfo is cleared before parsing, so it stays cleared even when
						// parsing fails below.
						MyPreferences.getInstance().ClearObject(LoginByCodeActivity.this, "codeInfo", null);
						Log.i("LoginByCodeActivity", "验证码登录界面");
								UserInfo userinfo = new UserInfo();
								try {
									// A missing key makes getJSONObject, getString or getInt throw
									// JSONException. That leads to the "登录失败" toast and a return
									// before any saving, broadcast or navigation.
									JSONObject jsonObject = new JSONObject(msgObj);
									JSONObject datas = jsonObject.getJSONObject("datas");
									JSONObject user = datas.getJSONObject("user");
									JSONArray codeInfoArray = datas.getJSONArray("codeInfo");

									String user_id = user.getString("user_id");
									String phone = user.getString("phone");
									String session_id = user.getString("session_id");
									String user_type = user.getString("user_type");
									userinfo.setUser_id(user_id);
									userinfo.setPhone(phone);
									userinfo.setUser_type(user_type);
									userinfo.setSession_id(session_id);

									List<CodeInfo> coList = new ArrayList<CodeInfo>();
									// Reset so that a repeated login does not add to units from an
									// earlier reply.
									unit_id = "";
									for (int i = 0; i < codeInfoArray.length(); i++) {
										JSONObject codeObject = (JSONObject) codeInfoArray.opt(i);
										CodeInfo codeInfo = new CodeInfo();
										codeInfo.setB(codeObject.getString("b"));
										codeInfo.setM(codeObject.getString("m"));
										codeInfo.setN(codeObject.getString("n"));
										codeInfo.setD(codeObject.getString("d"));
										codeInfo.setUser_type(codeObject.getInt("user_type"));
										codeInfo.setType(codeObject.getInt("type"));
										codeInfo.setF(codeObject.getString("f"));
										codeInfo.setR(codeObject.getString("r"));
										codeInfo.setLocation_name(codeObject.getString("location_name"));
										codeInfo.setArea_name(codeObject.getString("area_name"));
										codeInfo.setBuilding_name(codeObject.getString("building_name"));
										codeInfo.setUnits_name(codeObject.getString("units_name"));
										codeInfo.setHouse_name(codeObject.getString("house_name"));
										codeInfo.setLocation_id(codeObject.getString("location_id"));
										codeInfo.setArea_id(codeObject.getString("area_id"));
										codeInfo.setBuilding_id(codeObject.getString("building_id"));
										codeInfo.setUnits_id(codeObject.getString("units_id"));
										codeInfo.setHouse_id(codeObject.getString("house_id"));

										coList.add(codeInfo);

										// Each id adds a trailing comma. Units "u1" and "u2" give
										// "u1,u2,", which is trimmed below to "u1,u2".
										unit_id += codeObject.getString("units_id") + ",";
									}
									userinfo.setCodeinfo(coList);
									//保存用户信息到本地
									MyPreferences.getInstance().ClearUserInfo();
									MyPreferences.getInstance().SaveUseInfo(user_id, "", "", "", pwd, phone, "", "", "", "", "", "", "", "", session_id, user_type);
									//保存客户基本信息
									MyPreferences.getInstance().saveObject(LoginByCodeActivity.this, "codeInfo", coList);

									MyPreferences.getInstance().setSession_id(session_id);
									// The user id is read back from MyPreferences after
									// SaveUseInfo instead of taking user_id from the reply.
									MyPreferences.getInstance().setUser_id(MyPreferences.getInstance().getUid());

									// Guards an empty codeInfo array: the substring would
									// otherwise get an end of -1 and throw. With no units, the
									// stored unit ids are left unchanged.
									if (unit_id.length() > 0) {

										MyPreferences.getInstance().setUnit_ids(unit_id.substring(0, unit_id.length() - 1));
									}

									// commit writes the phone at once, before the screen is closed
									// below.
									SharedPreferences myPreferences = getSharedPreferences("userLogin", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = myPreferences.edit();
									editor.putString("phone", userLogin);
									editor.commit();
								} catch (JSONException e) {
									e.printStackTrace();
									ShowToastView.getInstance().showToastToCenter(
											getApplicationContext(), "登录失败");
									return;
								}
								//发送广播
								Intent intent = new Intent();
								// Other components listening for this action can reload after the
								// login.
								intent.setAction("com.gardarel.action.refresh");
								sendBroadcast(intent);
								// Writes "3" under "tourist" before leaving the screen.
								saveTourist("3");
								appManager.finishAllAct();
								// If MainActivity is found, result 10 is returned to the caller;
								// otherwise a new MainActivity is started.
								if (appManager.findActivity(MainActivity.class)) {
									setResult(10);
									finish();
								} else {
									//跳转首页
									ActUtil.getInstance().MoveToNewAct(getApplicationContext(), MainActivity.class);
									finish();
								}
					} else {
						ShowToastView
								.getInstance()
								.showToastToCenter(
										getApplicationContext(),
										JsonUtil
												.getInstance()
												.getJSONString(msgObj, "info"));
					}
					break;
				}
			}
		};
	};

	/**
	 * Stores the given flag under key "tourist" in the "TOURIST" preferences, committed at once.
	 */
	private void saveTourist(String tourist) {// 游客登录标志
		SharedPreferences sp = this.getSharedPreferences("TOURIST", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tourist", tourist);
		editor.commit();
	}

	// 触摸屏幕时隐藏系统输入法
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the keyboard when a touch falls outside both input fields. The touch becomes an
		// empty rect. For example, (100,200) against a field spanning x 0..720 and y 150..250
		// intersects, so the keyboard stays.
		Rect mRect = new Rect();
		Rect codeRect = new Rect();
		login_codename.getGlobalVisibleRect(mRect);
		login_code.getGlobalVisibleRect(codeRect);
		Rect keyRect = new Rect((int) ev.getX(), (int) ev.getY(),
				(int) ev.getX(), (int) ev.getY());
		if (!mRect.intersect(keyRect) && !codeRect.intersect(keyRect)) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindow().peekDecorView()
					.getWindowToken(), 0);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Disables the get-code button and shows the seconds left until the countdown ends.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the text, clickability and green background once the minute is over.
			login_get_code.setText("获取验证码");
			login_get_code.setClickable(true);
			login_get_code.setBackgroundResource(R.drawable.btn_bg_gree);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			login_get_code.setClickable(false);
			login_get_code.setBackgroundResource(R.drawable.btn_bg_gray1);
			// Integer division drops the remainder, so 45300 ms shows as 45.
			login_get_code.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels so that onTick and onFinish no longer change this screen's views after it is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}
}
