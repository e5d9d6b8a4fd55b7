/*
 * Runs the sign-up screen: the user enters a phone number, an SMS verification code and a
 * password, and picks a registration type with radio buttons. The location, area, building, unit
 * and house IDs come from the starting intent and are sent along with the registration request.
 * Each network reply comes back through mhandler, which branches on the request tag given to
 * GetDatasByGet: 0 for the code request, 1 for registration and 2 for the login that follows a
 * successful registration. The type field is shared across these steps. The radio group sets it
 * for the registration request, and the post-registration dialog then overwrites it to decide
 * where the user goes after login.
 */
package com.gardarel.activity.user;

import android.app.Dialog;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.my.UserInfoActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.UserInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.db.SharedPreferencesUtils;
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
 * Reuses userLogin, pwd and code across several asynchronous replies, so these fields must hold
 * the values that were submitted when the replies arrive.
 */
public class RegistActivity extends BaseActivity {

	private static final String TAG = "RegistActivity";
	private TextView regist_pwd;
	private TextView regist;
	private TextView regist_get_code;
	private ImageView back;
	private TextView title;
	private TextView regist_name;
	private TextView regist_code;
	private RadioGroup regist_group;
	/**
	 * Shared between the code-request reply, which starts it, and onDestroy, which cancels it.
	 */
	private TimeCount time;

	@Override
	public void onClick(View v) {
		// Only the back button, the get-code button and the register button are registered with
		// this listener in initWidget.
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			finish();
			break;
		case R.id.regist_get_code:
			String tel = regist_name.getText().toString();
			// The empty check runs before the format check so that a blank field gets its own
			// message instead of the invalid-number one.
			if (tel.equals("")) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请先输入手机号码！");
			} else if (!VerifyUtil.regPhones(tel)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请输入正确的手机号码！");
			} else {
				// Tag 0 routes the reply to the verification-code branch of mhandler.
				SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.getInstance().GetCode(tel, 1), mhandler, 0);
			}
			break;
		case R.id.regist:
			// These are stored in fields rather than locals because the later login request and
			// the failure screen both reuse the submitted phone, password and code.
			userLogin = regist_name.getText().toString();
			code = regist_code.getText().toString();
			pwd = regist_pwd.getText().toString();
			if (userLogin.equals("")) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请先输入手机号码！");
			} else if (!VerifyUtil.regPhones(userLogin)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请输入正确的手机号码！");
			} else if (!VerifyUtil.IsParamNull(code)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请先输入您的验证码！");
			} else if (!VerifyUtil.IsParamNull(pwd)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请先输入密码！");
			} else {
				// Tag 1 routes the reply to the registration branch. The IDs are the ones read
				// from the intent extras, and type is the current radio selection.
				SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.getInstance().UserRegist(userLogin, pwd, code, location_id, area_id, building_id, units_id, house_id, type), mhandler, 1);
			}
			break;
		default:
			break;
		}

	}

	private String userLogin = "";
	/**
	 * The default "1" matches the fallback branch of the radio listener, so the request carries
	 * "1" when no button change has fired.
	 */
	private String type = "1";
	private String pwd;
	private String code;

	private String location_id;

	private String area_id;

	private String building_id;

	private String units_id;

	private String house_id;

	/**
	 * Rebuilt on each successful login as a comma-joined list of every units_id in the reply's
	 * codeInfo array.
	 */
	private String unit_id = "";

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_regist);
		appManager.addActTolist(this);
		// The starting intent must carry extras; getExtras() returns null otherwise and the call
		// chain would throw.
		location_id = getIntent().getExtras().getString("location_id");
		area_id = getIntent().getExtras().getString("area_id");
		building_id = getIntent().getExtras().getString("building_id");
		units_id = getIntent().getExtras().getString("units_id");
		house_id = getIntent().getExtras().getString("house_id");
		// 60000 ms in total with 1000 ms ticks, so the get-code button stays locked for a minute
		// and its label counts down in whole seconds.
		time = new TimeCount(60000, 1000);
		regist_group = (RadioGroup) this.findViewById(R.id.regist_group);
		back = (ImageView) this.findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) this.findViewById(R.id.pub_top_nav_back_txt);
		title.setText("注册");
		regist_name = (TextView) this.findViewById(R.id.regist_name);
		regist_name.setInputType(InputType.TYPE_CLASS_PHONE);
		// Together with the phone input type, this limits the phone field to digit input.
		regist_name.setKeyListener(DigitsKeyListener.getInstance());
		regist_code = (TextView) this.findViewById(R.id.regist_code);
		regist_get_code = (TextView) this.findViewById(R.id.regist_get_code);
		regist = (TextView) this.findViewById(R.id.regist);
		regist_pwd = (TextView) this.findViewById(R.id.regist_pwd);
		regist.setOnClickListener(this);
		regist_get_code.setOnClickListener(this);
		back.setOnClickListener(this);
		// 根据所选按钮设置注册类型
		regist_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// regist_button2 maps to "5", regist_button3 maps to "0", and any other checked id
			// maps to "1".
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.regist_button2) {
					type = "5";
				} else if (checkedId == R.id.regist_button3) {
					type = "0";
				} else {
					type = "1";
				}
			}
		});

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// With no focused view the rectangle stays empty, intersect returns false, and the
		// keyboard is hidden on every touch.
		Rect rect = new Rect();
		View focus = getCurrentFocus();
		if (focus != null) {
			focus.getGlobalVisibleRect(rect);
		}
		// Builds a 1x1 rectangle at the touch point so intersect can test whether the touch landed
		// inside the focused view's visible bounds.
		Rect rect1 = new Rect((int) event.getX(), (int) event.getY(), (int) event.getX() + 1, (int) event.getY() + 1);
		if (!rect.intersect(rect1)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
		}
		// The event is always passed on, so views still receive touches that also hid the
		// keyboard.
		return super.dispatchTouchEvent(event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result of 2 has its extras forwarded as this screen's own result 2 before it
		// closes, so they reach whoever started registration.
		switch (resultCode) {
		case 2:
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtras(data.getExtras());
			setResult(2, intent);
			finish();
			break;

		default:
			break;
		}
	}

	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String response = (String) msg.obj;
				// flag decides success ("1"), the special "-101" case or failure, while info is
				// the server text shown to the user.
				String flag = JsonUtil.getInstance().getJSONString(RegistActivity.this, response, "flag");
				String info = JsonUtil.getInstance().getJSONString(response, "info");
				switch (msg.arg1) {
				case 0:// /获取验证码
					if (flag.equals("1")) {
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(), info);
						// The countdown starts only after the server accepts the code request, so
						// a failed request leaves the button usable.
						time.start();
					} else {
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(), info);
					}
					break;
				case 1:// 注册
					if (flag.equals("1")) {
						// Both dialog buttons log in with the just-registered credentials and
						// differ only in the type value they leave behind for the login branch.
						final Dialog dialog = new Dialog(RegistActivity.this, R.style.MyDialog);
						dialog.setContentView(R.layout.dialog_public2);
						TextView pos = (TextView) dialog.findViewById(R.id.public_positive);
						pos.setText("进入首页");
						TextView nat = (TextView) dialog.findViewById(R.id.public_native);
						nat.setText("完善个人信息");

						pos.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// "0" makes the login branch go to the main screen, and "1" makes
								// it open the personal-info screen.
								type = "0";
								dialog.dismiss();
								SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.getInstance().UserLogin(userLogin, pwd), mhandler, 2);
							}
						});

						nat.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								type = "1";
								dialog.dismiss();
								SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.getInstance().UserLogin(userLogin, pwd), mhandler, 2);
							}
						});

						dialog.show();

					} else if (flag.equals("-101")) {
						// "-101" sends the user to the failure screen with every submitted value
						// plus the server's info as the reason.
						ActUtil.getInstance().MoveToNewAct(getApplicationContext(), RegistfailureActivity.class, new String[] { "phone", "pwd", "code", "location_id", "area_id", "building_id", "units_id", "house_id", "type", "reson" }, new String[] { userLogin, pwd, code, location_id, area_id, building_id, units_id, house_id, type, info });
					} else {
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(), info);
					}
					break;
				case 2:
					if (flag.equals("1")) {
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "登录成功");
						// Clears the cached codeInfo before the fresh list from this reply is
						// saved.
						MyPreferences.getInstance().ClearObject(RegistActivity.this, "codeInfo", null);
						Log.i(TAG, "用户注册界面");
						UserInfo userinfo = new UserInfo();
						try {
							JSONObject jsonObject = new JSONObject(response);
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
							// Reset before the loop so that a repeated login does not append to
							// IDs left over from an earlier reply.
							unit_id = "";
							for (int i = 0; i < codeInfoArray.length(); i++) {
								JSONObject codeInfoJson = (JSONObject) codeInfoArray.opt(i);
								CodeInfo co = new CodeInfo();
								co.setB(codeInfoJson.getString("b"));
								co.setM(codeInfoJson.getString("m"));
								co.setN(codeInfoJson.getString("n"));
								co.setD(codeInfoJson.getString("d"));
								co.setUser_type(codeInfoJson.getInt("user_type"));
								co.setType(codeInfoJson.getInt("type"));
								co.setF(codeInfoJson.getString("f"));
								co.setR(codeInfoJson.getString("r"));
								co.setLocation_name(codeInfoJson.getString("location_name"));
								co.setArea_name(codeInfoJson.getString("area_name"));
								co.setBuilding_name(codeInfoJson.getString("building_name"));
								co.setUnits_name(codeInfoJson.getString("units_name"));
								co.setHouse_name(codeInfoJson.getString("house_name"));
								co.setLocation_id(codeInfoJson.getString("location_id"));
								co.setArea_id(codeInfoJson.getString("area_id"));
								co.setBuilding_id(codeInfoJson.getString("building_id"));
								co.setUnits_id(codeInfoJson.getString("units_id"));
								co.setHouse_id(codeInfoJson.getString("house_id"));
								coList.add(co);
								// For example, units_id values "12" and "15" give "12,15,", which
								// is trimmed below to "12,15".
								unit_id += codeInfoJson.getString("units_id") + ",";
							}
							userinfo.setCodeinfo(coList);
							MyPreferences.getInstance().ClearUserInfo();
							MyPreferences.getInstance().SaveUseInfo(user_id, "", "", "", pwd, phone, "", "", "", "", "", "", "", "", session_id, user_type);
							MyPreferences.getInstance().setUser_id(MyPreferences.getInstance().getUid());
							MyPreferences.getInstance().setSession_id(session_id);
							MyPreferences.getInstance().saveObject(RegistActivity.this, "codeInfo", coList);
							// An empty codeInfo array leaves unit_id empty, so the stored unit IDs
							// are not updated.
							if (unit_id.length() > 0) {
								MyPreferences.getInstance().setUnit_ids(unit_id.substring(0, unit_id.length() - 1));
							}
						} catch (JSONException e) {
							// A parse failure returns before the credentials are saved and before
							// any navigation.
							e.printStackTrace();
							ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "登录失败");
							return;
						}

						// The phone is written both to the "userLogin" preferences file and
						// through SharedPreferencesUtils, together with the password.
						SharedPreferences userInfo = RegistActivity.this.getSharedPreferences("userLogin", MODE_PRIVATE);
						SharedPreferences.Editor editor = userInfo.edit();
						editor.putString("phone", userLogin);
						editor.commit();

						SharedPreferencesUtils.setSharedPreferences("phone", userLogin, RegistActivity.this);
						SharedPreferencesUtils.setSharedPreferences("password", pwd, RegistActivity.this);
						Intent intent = new Intent();
						// Sends the refresh action so that any receivers listening for it reload
						// for the new user.
						intent.setAction("com.gardarel.action.refresh");
						sendBroadcast(intent);
						// Clears the activity stack tracked by appManager before routing to the
						// next screen.
						appManager.finishAllAct();
						saveTourist("3");
						// Any type other than "1" or "0" shows the toast but neither navigates nor
						// finishes this screen.
						if (type.equals("1")) {
							intent = new Intent();
							intent.setClass(RegistActivity.this, UserInfoActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else if (type.equals("0")) {
							// When MainActivity is still listed, the screen returns result 10 to
							// it instead of launching a new copy.
							if (appManager.findActivity(MainActivity.class)) {
								RegistActivity.this.setResult(10);
								finish();
							} else {
								intent = new Intent();
								intent.setClass(RegistActivity.this, MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						}

					} else {
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(), info);
					}
					break;
				}
				break;
			}

		}

	};
	

	/**
	 * Writes the value under key "tourist" in the "TOURIST" preferences file. Login success passes
	 * "3".
	 */
	private void saveTourist(String tourist) {
		SharedPreferences sp = getSharedPreferences("TOURIST", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tourist", tourist);
		editor.commit();
	}

	/**
	 * Inner class so that it can update regist_get_code directly, locking the button while the
	 * countdown runs.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			regist_get_code.setText("获取验证码");
			// Unlocks the button and restores its green background once the minute is up.
			regist_get_code.setClickable(true);
			regist_get_code.setBackgroundResource(R.drawable.btn_bg_gree);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Locking and graying are reapplied on every tick, and the label shows the whole
			// seconds left.
			regist_get_code.setClickable(false);
			regist_get_code.setBackgroundResource(R.drawable.btn_bg_gray1);
			regist_get_code.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from updating the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}
}
