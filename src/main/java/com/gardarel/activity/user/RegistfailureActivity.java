/*
 * Shown after a registration attempt is rejected. It displays the reason and lets the user pick a
 * different identity, then resends the registration with the same phone, password, code and
 * address ids. If the server answers with flag "1", a dialog offers the home screen or the profile
 * screen. Either choice logs in with the same credentials. A successful login is stored in several
 * preference stores, a refresh broadcast is sent, every tracked activity is closed, and the chosen
 * screen opens. The type field carries the identity code for registration and afterwards the
 * dialog choice that decides the screen.
 */
package com.gardarel.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistfailureActivity extends BaseActivity {
	private static final String TAG = "RegistfailureActivity";
	/**
	 * All are copied from the intent extras in initWidget and reused unchanged for both the
	 * registration retry and the login.
	 */
	private String userName, pwd, code, location_id, area_id, building_id,
			units_id, house_id, reson;
	private RadioGroup regist_failue_group;
	private ImageView back;
	private TextView regist_failue_resen, regist_failue_updateinfo,
			regist_failue_reregist, title;
	/**
	 * type starts from the "type" extra and is then overwritten by the radio group. "" means no
	 * identity has been chosen yet. unit_id is rebuilt from each login response.
	 */
	private String type = "", unit_id = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// "Update info" and the back arrow both just close this screen and return to the one below
		// it.
		case R.id.regist_failue_updateinfo:
		case R.id.pub_top_nav_back_back:
			finish();
			break;
		case R.id.regist_failue_reregist:
			if (type.equals("")) {
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), "请您先更换身份后！");
			} else {
				// Sent as request tag 0, so the reply is handled by the arg1 0 branch of mhandler.
				SLDataUtils.GetDatasByGet(getApplicationContext(),
						UrlUtils.UserRegist(userName, pwd, code,
								location_id, area_id, building_id, units_id,
								house_id, type), mhandler, 0);
			}
			break;

		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_registfailure);
		appManager.addActTolist(RegistfailureActivity.this);
		userName = getIntent().getExtras().getString("phone");
		pwd = getIntent().getExtras().getString("pwd");
		code = getIntent().getExtras().getString("code");
		location_id = getIntent().getExtras().getString("location_id");
		area_id = getIntent().getExtras().getString("area_id");
		building_id = getIntent().getExtras().getString("building_id");
		units_id = getIntent().getExtras().getString("units_id");
		house_id = getIntent().getExtras().getString("house_id");
		type = getIntent().getExtras().getString("type");
		reson = getIntent().getExtras().getString("reson");
		regist_failue_group = (RadioGroup) findViewById(R.id.regist_failue_group);
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("注册");
		regist_failue_updateinfo = (TextView) findViewById(R.id.regist_failue_updateinfo);
		regist_failue_resen = (TextView) findViewById(R.id.regist_failue_resen);
		regist_failue_reregist = (TextView) findViewById(R.id.regist_failue_reregist);
		regist_failue_resen.setText(reson);
		regist_failue_updateinfo.setOnClickListener(this);
		regist_failue_reregist.setOnClickListener(this);
		back.setOnClickListener(this);
		// Maps the radio choice to an identity code: regist_fbutton1 gives "5", and any other
		// checked id gives "0".
		regist_failue_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						if (checkId == R.id.regist_fbutton1) {
							type = "5";
						} else {
							type = "0";
						}
					}
				});
	}

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String response = (String) msg.obj;
				// The flag is read once, before branching on the request tag. Both branches treat
				// "1" as success and otherwise show the response's "info" text.
				String flag = JsonUtil.getInstance().getJSONString(
						RegistfailureActivity.this, response, "flag");
				switch (msg.arg1) {
				case 0:
					// Both dialog buttons set type before logging in, "0" for the home screen and
					// "1" for the profile. The login reply (tag 2) uses it to choose the screen.
					if (flag.equals("1")) {
						final Dialog dialog = new Dialog(
								RegistfailureActivity.this, R.style.MyDialog);
						dialog.setContentView(R.layout.dialog_public2);
						TextView pos = (TextView) dialog
								.findViewById(R.id.public_positive);
						pos.setText("进入首页");
						TextView nat = (TextView) dialog
								.findViewById(R.id.public_native);
						nat.setText("完善个人信息");
						pos.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								type = "0";
								dialog.dismiss();
								SLDataUtils.GetDatasByGet(
										getApplicationContext(),
										UrlUtils.getInstance().UserLogin(
												userName, pwd), mhandler, 2);
							}
						});
						nat.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								type = "1";
								dialog.dismiss();
								SLDataUtils.GetDatasByGet(
										getApplicationContext(),
										UrlUtils.getInstance().UserLogin(
												userName, pwd), mhandler, 2);
							}
						});
						dialog.show();
					} else {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(),
								JsonUtil.getInstance().getJSONString(response,"info"));
					}
					break;
				case 2:
					if (flag.equals("1")) {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(), "登录成功");

						// The cached codeInfo object is cleared before parsing starts. If the
						// response then fails to parse, the cache stays empty and the stored user
						// info is left as it was.
						MyPreferences.getInstance();
						MyPreferences.ClearObject(RegistfailureActivity.this,
								"codeInfo", null);
						Log.i(TAG, "用户失败界面");
						UserInfo userinfo = new UserInfo();
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject d = jsonObject.getJSONObject("datas");
							JSONObject j = d.getJSONObject("user");
							JSONArray c = d.getJSONArray("codeInfo");
							String user_id = j.getString("user_id");
							String phone = j.getString("phone");
							String session_id = j.getString("session_id");
							String user_type = j.getString("user_type");

							userinfo.setUser_id(user_id);
							userinfo.setPhone(phone);
							userinfo.setUser_type(user_type);
							userinfo.setSession_id(session_id);
							List<CodeInfo> coList = new ArrayList<CodeInfo>();
							// Reset before the loop so ids from an earlier response are not
							// appended to again.
							unit_id = "";
							// Each codeInfo entry becomes one CodeInfo. Any missing key throws
							// JSONException, which jumps to the catch before any user info is
							// saved.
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
								// 用户所绑定的地址信息
								co.setLocation_name(o.getString("location_name"));
								co.setArea_name(o.getString("area_name"));
								co.setBuilding_name(o.getString("building_name"));
								co.setUnits_name(o.getString("units_name"));
								co.setHouse_name(o.getString("house_name"));
								co.setLocation_id(o.getString("location_id"));
								co.setArea_id(o.getString("area_id"));
								co.setBuilding_id(o.getString("building_id"));
								co.setUnits_id(o.getString("units_id"));
								co.setHouse_id(o.getString("house_id"));
								coList.add(co);
								// The list is built comma-terminated. For example, units 7 and 9
								// give "7,9,", which the trim below turns into "7,9". An empty
								// array stores nothing.
								unit_id += o.getString("units_id") + ",";
                                
							}

							userinfo.setCodeinfo(coList);
							MyPreferences.getInstance().ClearUserInfo();
							MyPreferences.getInstance().SaveUseInfo(user_id,
									"", "", "", pwd, phone, "", "", "", "", "",
									"", "", "", session_id, user_type);
							// Must run after SaveUseInfo, because the user id is read back from
							// what was just saved.
							MyPreferences.getInstance().setUser_id(
									MyPreferences.getInstance().getUid());
							MyPreferences.getInstance().setSession_id(
									session_id);
							MyPreferences.getInstance().saveObject(
									RegistfailureActivity.this, "codeInfo",
									coList);
							if (unit_id.length()>0) {
								MyPreferences.getInstance().setUnit_ids(unit_id.substring(0, unit_id.length()-1));
							}
							// The phone is written to the "userLogin" store here, and again
							// through SharedPreferencesUtils after the try block.
							SharedPreferences settings = 
									RegistfailureActivity.this.getSharedPreferences("userLogin", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("phone", userName);
							editor.commit();

						} catch (JSONException e) {
							e.printStackTrace();
							ShowToastView.getInstance().showToastToCenter(
									getApplicationContext(), "登录失败");
							return;
						}
						// Reached only when parsing succeeded: a JSON failure returns earlier, so
						// neither the credentials nor the navigation below happen.
						SharedPreferencesUtils.setSharedPreferences("phone",
								userName, RegistfailureActivity.this);
						SharedPreferencesUtils.setSharedPreferences("password",
								pwd, RegistfailureActivity.this);
						Intent intent = new Intent();
						// Tells any receiver registered for this action that the login state has
						// changed.
						intent.setAction("com.gardarel.action.refresh");
						sendBroadcast(intent);
						// Writes tag "3" to the tourist flag once login succeeds.
						saveTourist("3");
						// Every tracked activity is closed before the next screen starts. type "1"
						// opens UserInfoActivity and "0" opens MainActivity. Any other value opens
						// nothing.
						appManager.finishAllAct();
						if (type.equals("1")) {
							Intent i = new Intent();
							i.setClass(RegistfailureActivity.this,
									UserInfoActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						} else if (type.equals("0")) {
							Intent i = new Intent();
							i.setClass(RegistfailureActivity.this,
									MainActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						}
					} else {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(),
								JsonUtil.getInstance().getJSONString(response,"info"));
					}
					break;
				}
				break;
			}
		};
	};

	/**
	 * Stores the tag under "tourist" in the TOURIST preferences. commit() writes synchronously, so
	 * the value is saved before the screen changes.
	 */
	private void saveTourist(String tag) {
		SharedPreferences sp = getSharedPreferences("TOURIST", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tourist", tag);
		editor.commit();
	}
}
