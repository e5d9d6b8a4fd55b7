/*
 * Runs the login screen: an account login, a guest login and links to the password reset, code
 * login and registration screens. A login click checks the fields and posts to mHanler, which
 * checks the network and issues the request with mhandler as the reply target. mhandler saves the
 * user, code list and session to MyPreferences and moves on to MainActivity. A guest login runs
 * permissionThread off the main thread, which passes the parsed Permission to handler to store.
 * The name and pwd fields carry the typed credentials from the click to the request and the reply.
 */
package com.gardarel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.UserAddressInfoActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.base.AppManager;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.Permission;
import com.gardarel.bean.UserInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFirstActivity extends BaseActivity {
	private TextView login_forget;
	private TextView login_tourist;
	private TextView login;
	private TextView login_tocode;
	private TextView login_regist;
	private EditText login_name;
	private EditText login_pwd;
	/**
	 * Set on a login click or from a password reset result; read when the request URL is built and
	 * saved on success.
	 */
	private String pwd = "";
	/**
	 * Rebuilt on each successful login as a comma-joined list of the units_id values from the
	 * reply.
	 */
	private String unit_id = "";
	/**
	 * Phone entered for login; after success it is written to the "userLogin" preferences under
	 * "phone".
	 */
	private String name = "";
	private static final String TAG="LoginFirstActivity";
	
	@Override
	public void initWidget() {
		setContentView(R.layout.layout_first_login);
		appManager.addActTolist(this);
		login_forget = (TextView) findViewById(R.id.login_forget);
		login_tourist = (TextView) findViewById(R.id.login_tourist);
		login = (TextView) findViewById(R.id.login);
		login_tocode = (TextView) findViewById(R.id.login_tocode);
		login_regist = (TextView) findViewById(R.id.login_regist);
		login_name = (EditText) findViewById(R.id.login_name);
		// 只允许数字输入
		login_name.setInputType(InputType.TYPE_CLASS_PHONE);
		// The digits listener limits the name field to digit characters, on top of the phone input
		// type.
		login_name.setKeyListener(DigitsKeyListener.getInstance());

		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_name.setText(getUserName());
		login_forget.setOnClickListener(this);
		login_tourist.setOnClickListener(this);
		login_tocode.setOnClickListener(this);
		login.setOnClickListener(this);
		login_regist.setOnClickListener(this);
	}

	/**
	 * Created on the main thread, so replies are handled on the UI thread. Every message first
	 * closes the progress dialog opened by mHanler or onActivityResult.
	 */
	Handler mhandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissDialog(0);
			switch (msg.what) {
			case 0:
				String response2 = (String) msg.obj;
				switch (msg.arg1) {
				case 0:
					String flag=JsonUtil.getInstance().getJSONString(LoginFirstActivity.this, (String)msg.obj, "flag");
					// A "flag" of "1" means the login was accepted; any other value shows the
					// reply's "info" text as a toast.
					if(flag.equals("1")){

						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(LoginFirstActivity.this.getApplicationContext(), "登录成功");
						Log.i(TAG, "用户登录界面");
						// The old code list is cleared before parsing, so a failed parse still
						// leaves no stale list behind.
						MyPreferences.getInstance().ClearObject(LoginFirstActivity.this, "codeInfo", null);
						
						UserInfo userinfo = new UserInfo();
						try {
							JSONObject jsonObject = new JSONObject(response2);
							JSONObject d = jsonObject.getJSONObject("datas");
							JSONObject j = d.getJSONObject("user");
							// Both "user" and "codeInfo" must be present under "datas"; a missing
							// key throws JSONException and goes to the failure path below.
							JSONArray c = d.getJSONArray("codeInfo");
							// 用户id user_id
							String user_id = j.getString("user_id");
							// phone
							String phone = j.getString("phone");
							String session_id = j.getString("session_id");
							String user_type = j.getString("user_type");
							// user_nickname
							String user_nickname = j.getString("user_nickname");
							userinfo.setUser_id(user_id);
							userinfo.setPhone(phone);
							userinfo.setUser_type(user_type);
							userinfo.setSession_id(session_id);

							List<CodeInfo> coList = new ArrayList<CodeInfo>();
							// Reset before the loop so a second login does not append to the ids
							// from the first.
							unit_id = "";
							//取出二维码信息
							for (int i = 0; i < c.length(); i++) {
								JSONObject o = (JSONObject) c.opt(i);
								CodeInfo co = new CodeInfo();
								co.setB(o.getString("b"));
								co.setM(o.getString("m"));
								co.setN(o.getString("n"));
								co.setD(o.getString("d"));
								co.setUser_type(o.getInt("user_type"));
								co.setType(o.getInt("type"));
								co.setF(o.getString("f"));
								co.setR(o.getString("r"));
								co.setLocation_name(o.getString("location_name"));
								co.setArea_name(o.getString("area_name"));
								co.setBuilding_name(o
										.getString("building_name"));
								co.setUnits_name(o.getString("units_name"));
								co.setHouse_name(o.getString("house_name"));
								co.setLocation_id(o.getString("location_id"));
								co.setArea_id(o.getString("area_id"));
								co.setBuilding_id(o.getString("building_id"));
								co.setUnits_id(o.getString("units_id"));
								co.setHouse_id(o.getString("house_id"));
								coList.add(co);
								// Example: two entries with units_id "5" and "8" give "5,8,",
								// trimmed to "5,8" below.
								unit_id += o.getString("units_id") + ",";
							}

							android.util.Log.i(TAG, "session_id set:"+(MyPreferences.getInstance().getSession_id() != null));
							
							// The stored user is cleared before the new fields are saved, so no
							// value from an earlier account survives.
							MyPreferences.getInstance().ClearUserInfo();
							MyPreferences.getInstance()
									.SaveUseInfo(user_id,"","", "", pwd,
											phone, "", "", "", "", "",
											user_nickname,"","",session_id,user_type);
							
							MyPreferences.getInstance().saveObject(
									LoginFirstActivity.this,
									"codeInfo", coList);
							// With an empty codeInfo array unit_id stays empty and the stored unit
							// ids are left unchanged.
							if (unit_id.length() > 0) {
								MyPreferences.getInstance().setUnit_ids(
										unit_id.substring(0, unit_id.length() - 1));
							}
							
							MyPreferences.getInstance().setSession_id(session_id);
							
							Log.i(TAG, "====================================:");
							
							// Copies the stored uid value into user_id, after SaveUseInfo has
							// written the new user.
							MyPreferences.getInstance().setUser_id(MyPreferences.getInstance().getUid());
							
							android.util.Log.i(TAG, "session_id set:"+(MyPreferences.getInstance().getSession_id() != null));
							
							Context ctx = LoginFirstActivity.this;
							SharedPreferences sp = ctx.getSharedPreferences("userLogin", LoginFirstActivity.this.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("phone", name);
							editor.commit();

						} catch (JSONException e) {
							e.printStackTrace();
							// Ends here, so the refresh broadcast and navigation run only after a
							// full parse.
							ShowToastView.showToastToCenter(LoginFirstActivity.this.getApplicationContext(), "登录失败");
							return;
						}

						Intent intent = new Intent();
						intent.setAction("com.gardarel.action.refresh");
						sendBroadcast(intent);
						// Marks the session as an account login with "3"; the guest path writes
						// "1" instead.
						saveTourist("3");
						// If MainActivity is already in the app manager's list, finishing with
						// result 10 returns to it; otherwise it is started with CLEAR_TOP.
						if (appManager.findActivity(MainActivity.class)) {
							LoginFirstActivity.this.setResult(10);
							LoginFirstActivity.this.finish();
						} else {
							Intent intent1 = new Intent();
							intent1.setClass(LoginFirstActivity.this,
									MainActivity.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							LoginFirstActivity.this.startActivity(intent1);
							LoginFirstActivity.this.finish();
						}
					} else {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(LoginFirstActivity.this.getApplicationContext(), JsonUtil.getInstance().getJSONString((String)msg.obj, "info"));
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Back with no key repeat returns to MainActivity if one is open, or exits the app; super
	 * still receives the key either way.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (appManager.findActivity(MainActivity.class)) {
				android.util.Log.i(TAG,"检测到有MainActivity.class");
				LoginFirstActivity.this.setResult(10);
				LoginFirstActivity.this.finish();
			} else {
					AppManager.getInstance().AppExit(LoginFirstActivity.this);
				}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Request code 2; a reply with result code 2 carries a phone and password that
		// onActivityResult logs in with.
		case R.id.login_forget://忘记密码
			android.content.Intent intent4 = new android.content.Intent(this
					.getApplicationContext(),
					BackPwdActivity.class);
			LoginFirstActivity.this.startActivityForResult(
					intent4, 2);
			break;
		case R.id.login_tourist:
			Log.i("LoginActivity.this","===========游客登录==========");
			// The guest request runs on its own thread; the dialog opened here is closed by
			// handler when the result comes back.
			if (ClassUtils.getInstance().checkNetwork(this)) {
				showDialog(0);
				Thread thread;
				// 检索数据的线程
				thread = new Thread(new permissionThread());
				thread.start();
			} else {

				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(this,
						getResources().getString(R.string.NET_ERROR));
			}
			break;
		case R.id.login_tocode:
			Intent intent1=new Intent(getApplicationContext(),LoginByCodeActivity.class);
			startActivity(intent1);
			break;
		case R.id.login:
			name = login_name.getText().toString();
			pwd = login_pwd.getText().toString();
			// IsParamNull returning false is read as an empty name or password.
			if (!VerifyUtil.IsParamNull(name, pwd)) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(this.getApplicationContext(), "用户名或密码不能为空！");
			} else if (pwd.length() < 6) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(this.getApplicationContext(),"用户密码至少是六位，请修改后重试！");
			} else {
				// Goes through mHanler so the network check and the dialog happen before the
				// request is sent.
				mHanler.sendEmptyMessage(0);
			}
			break;
		case R.id.login_regist:
			android.content.Intent intent5 = new android.content.Intent(
					LoginFirstActivity.this.getApplicationContext(),UserAddressInfoActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("level", "1");
			bundle.putString("index", "4");
			intent5.putExtras(bundle);
			LoginFirstActivity.this.startActivity(intent5);
			break;
		}
	}
	/**
	 * Checks the network each time; with no connection it shows the error toast and sends nothing,
	 * so no dialog is left open.
	 */
	Handler mHanler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (ClassUtils.getInstance().checkNetwork(
					LoginFirstActivity.this)) {
				showDialog(0);
				switch (msg.what) {
				case 0:
					// Replies go to mhandler with 0, which matches its case for what 0 and arg1 0.
					SLDataUtils.GetDatasByGet(
							LoginFirstActivity.this.getApplicationContext(),
							UrlUtils.getInstance().UserLogin(name, pwd),
							mhandler, 0);
					break;
				}
			} else {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(LoginFirstActivity.this,
						getResources().getString(R.string.NET_ERROR));
				return;
			}
		}
	};
	/**
	 * Writes the login kind to the "TOURIST" preferences; commit writes it at once.
	 */
	private void saveTourist(String tourist){
		SharedPreferences sp= LoginFirstActivity.this.getSharedPreferences("TOURIST", LoginFirstActivity.this.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("tourist", tourist);
		editor.commit();
	}
	/**
	 * Fetches guest permissions with UrlUtils.getPower("0"). A null, empty or "null" body, a flag
	 * other than "1", or any parse error leaves the Permission null, which handler reports as a
	 * failed guest login.
	 */
	private class permissionThread implements Runnable {
		@Override
		public void run() {
			// Gives this worker thread a Looper of its own.
			Looper.prepare();
			// URL
			String url = UrlUtils.getPower("0");
			Log.i(TAG, "request permissionThread massage Infor:" + url);
			Permission p =null;
			// 根据HTTPCLient将返回请求报文，获取服务器的响应结果
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "response permissionThread massage resJson:" + resJson);
			if (resJson != null) {
				try {
					if (!"".equals(resJson) && !resJson.equals("null")) {
						String flag = JsonUtil.getInstance().getJSONString(LoginFirstActivity.this, resJson,"flag");
						JSONObject j = new JSONObject(resJson);

						if (flag.equals("1")) {
							JSONObject d = j.getJSONObject("datas");
							// Reads keys "0" to "17" and "21" to "36" from power_list; a missing
							// key throws, and the catch block resets p to null.
							d=d.getJSONObject("power_list");
							p=new Permission();
							p.setA0(d.getString("0"));
							p.setA1(d.getString("1"));
							p.setA2(d.getString("2"));
							p.setA3(d.getString("3"));
							p.setA4(d.getString("4"));
							p.setA5(d.getString("5"));
							p.setA6(d.getString("6"));
							p.setA7(d.getString("7"));
							p.setA8(d.getString("8"));
							p.setA9(d.getString("9"));
							p.setA10(d.getString("10"));
							p.setA11(d.getString("11"));
							p.setA12(d.getString("12"));
							p.setA13(d.getString("13"));
							p.setA14(d.getString("14"));
							p.setA15(d.getString("15"));
							p.setA16(d.getString("16"));
							p.setA17(d.getString("17"));
							p.setA21(d.getString("21"));
							p.setA22(d.getString("22"));
							p.setA23(d.getString("23"));
							p.setA24(d.getString("24"));
							p.setA25(d.getString("25"));
							p.setA26(d.getString("26"));
							p.setA27(d.getString("27"));
							p.setA28(d.getString("28"));
							p.setA29(d.getString("29"));
							p.setA30(d.getString("30"));
							p.setA31(d.getString("31"));
							p.setA32(d.getString("32"));
							p.setA33(d.getString("33"));
							p.setA34(d.getString("34"));
							p.setA35(d.getString("35"));
							p.setA36(d.getString("36"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					p = null;
				}
			}
			// The message keeps the default what of 0 and carries arg1 3, which is the case
			// handler acts on.
			Message msg=mhandler.obtainMessage();
			msg.obj=p;
			msg.arg1=3;
			handler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
		/**
		 * Main-thread handler for the guest result: a null Permission shows a failure toast,
		 * anything else is saved before moving on.
		 */
		Handler handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case 0:
					switch(msg.arg1){
					case 3:
						dismissDialog(0);
						Log.i(TAG, "游客登录成功");
						Permission permission= (Permission) msg.obj;
						if (permission == null) {
							ShowToastView.showToastToCenter(LoginFirstActivity.this.getApplicationContext(), "游客登录失败");
							break;
						}
						// Old permissions are cleared before the new object is saved under the
						// same key.
						MyPreferences.getInstance().ClearObject(LoginFirstActivity.this, "permission", null);
						Log.i(TAG, "permission:"+permission);
						saveTourist("1");
						MyPreferences.getInstance().saveObject(LoginFirstActivity.this, "permission", permission);
						// The guest uses -1 for both uid and user_id, stored as the string "-1".
						MyPreferences.getInstance().setUid(Integer.valueOf(-1)+"");
						MyPreferences.getInstance().setUser_id(Integer.valueOf(-1)+"");
						// Same return path as the account login: result 10 if MainActivity is
						// open, otherwise ActUtil opens it.
						if (appManager.findActivity(MainActivity.class)) {
							LoginFirstActivity.this.setResult(10);
							android.util.Log.i(TAG,"检测到有MainActivity.class");
							LoginFirstActivity.this.finish();
						} else {
							android.util.Log.i(TAG,"没有检测到有 MainActivity.class");
							ActUtil.getInstance().MoveToNewAct(LoginFirstActivity.this,
									MainActivity.class);
							LoginFirstActivity.this.finish();
						}
						break;
					}
				}
			}
		};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only result code 2 is handled; the phone and password in its extras are sent
			// straight to the login request, skipping the field checks.
			switch (resultCode) {
			case 2:
				Bundle bundle=data.getExtras();
				name=bundle.getString("phone");
				pwd=bundle.getString("pwd");
				// The dialog opened here is closed when mhandler handles the reply.
				showDialog(0);
				SLDataUtils.GetDatasByGet(this.getApplicationContext(),
						UrlUtils.getInstance().UserLogin(name, pwd), mhandler, 0);
				break;
			default:
				break;
			}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect r=new Rect();
		View focus=getCurrentFocus();
		// If no text field has focus the rectangle stays empty, so every touch counts as outside.
		if(focus instanceof EditText){
			focus.getGlobalVisibleRect(r);
		}
		// A zero-size rectangle at the touch point; intersect succeeds only when the point lies
		// strictly inside the field's rectangle.
		Rect r1=new Rect((int)ev.getX(), (int)ev.getY(),(int)ev.getX(), (int)ev.getY());
		boolean isintersect=r.intersect(r1);
		// A touch outside the focused field hides the soft keyboard; the event is still passed on
		// to super below.
		if(!isintersect){
			// 得到InputMethodManager的实例
			InputMethodManager imm1 = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			// 关闭软键盘
			imm1.hideSoftInputFromWindow(
					getWindow().peekDecorView().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}
}
