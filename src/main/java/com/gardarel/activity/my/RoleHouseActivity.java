/*
 * Adds a house to the signed-in account. The user picks a community, building and room through
 * UserAddressInfoActivity. Each pick returns through onActivityResult, which stores the returned
 * ids and names and switches from the role panel to the address panel. The add_home button runs
 * addHouseTHread, which sends phone, uid, house_id and user_type with AHClient and posts the reply
 * to mhandler. On a "flag" of "1" the handler replaces the stored codeInfo list, user type and
 * unit ids in MyPreferences, marks the tourist state "3", broadcasts a refresh and returns result
 * 200.
 */
package com.gardarel.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.UserAddressInfoActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleHouseActivity extends BaseActivity {

	private static final String TAG = "RoleHouseActivity";
	private TextView txt_titel;
	private RelativeLayout r_conmmnity;
	private RelativeLayout r_group;
	private RelativeLayout r_room;
	private TextView conmmnity;
	private TextView group;
	private TextView addr_room;
	private LinearLayout one;
	private LinearLayout tow;
	private ImageView img_back;
	private TextView add_home;
	private LinearLayout lin_owner;
	private LinearLayout lin_f_members;
	private LinearLayout lin_tenant;
	/**
	 * Picker level sent to UserAddressInfoActivity: "1" for community, "2" for building group, "4"
	 * for room.
	 */
	private String level = "";
	private Intent i;
	private String community;
	private String area;
	private String dong;
	private String unity;
	private String no;
	private String uid;
	private String phone;
	private String user_type;
	/**
	 * Set by the last picker result and sent with the add request; it stays null until a pick
	 * returns.
	 */
	private String house_id;
	/**
	 * Passed as "id" when picking the building group, so that pick depends on a community chosen
	 * first.
	 */
	private String location_id;
	/**
	 * Passed as "id" when picking the room, so the room pick depends on a group chosen first.
	 */
	private String building_id;
	/**
	 * Built as a comma-joined list of every units_id in a successful add response.
	 */
	private String unit_id = "";
	private Bundle bundle;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.layout_role_house);
		tow = (LinearLayout) findViewById(R.id.tow);
		one = (LinearLayout) findViewById(R.id.one);
		lin_owner = (LinearLayout) findViewById(R.id.lin_owner);
		lin_f_members = (LinearLayout) findViewById(R.id.lin_f_members);
		lin_tenant = (LinearLayout) findViewById(R.id.lin_tenant);
		lin_tenant.setOnClickListener(this);
		lin_owner.setOnClickListener(this);
		lin_f_members.setOnClickListener(this);
		txt_titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		txt_titel.setText("增加房屋");
		conmmnity = (TextView) findViewById(R.id.regist_addr_conmmnity_text);
		group = (TextView) findViewById(R.id.regist_addr_group_text);
		addr_room = (TextView) findViewById(R.id.regist_addr_room_text);

		uid = MyPreferences.getInstance().getUid();
		phone = MyPreferences.getInstance().getPhone();
		one.setVisibility(View.VISIBLE);
		tow.setVisibility(View.GONE);

		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		r_conmmnity = (RelativeLayout) findViewById(R.id.regist_addr_conmmnity);
		r_group = (RelativeLayout) findViewById(R.id.regist_addr_group);
		r_room = (RelativeLayout) findViewById(R.id.regist_addr_room);
		add_home = (TextView) findViewById(R.id.add_home);
		img_back.setOnClickListener(this);
		add_home.setOnClickListener(this);
		r_room.setOnClickListener(this);
		r_group.setOnClickListener(this);
		r_conmmnity.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A new bundle on each click keeps keys from an earlier pick out of the next intent.
		bundle = new Bundle();
		switch (v.getId()) {
		case R.id.add_home:
			// Every add request made from this button sends user type "1".
			user_type = "1";
			Thread thread_h = new Thread(new addHouseTHread());
			thread_h.start();
			break;
		case R.id.regist_addr_conmmnity:
			level = "1";
			i = new Intent(getApplicationContext(), UserAddressInfoActivity.class);
			bundle.putString("level", level);
			bundle.putString("index", "6");
			i.putExtras(bundle);
			startActivityForResult(i, 100);
			break;
		case R.id.regist_addr_group:
			level = "2";
			i = new Intent(getApplicationContext(), UserAddressInfoActivity.class);
			bundle.putString("level", level);
			bundle.putString("index", "6");
			bundle.putString("id", location_id);
			i.putExtras(bundle);
			startActivityForResult(i, 100);
			break;
		case R.id.regist_addr_room:
			level = "4";
			i = new Intent(getApplicationContext(), UserAddressInfoActivity.class);
			bundle.putString("index", "6");
			bundle.putString("level", level);
			bundle.putString("id", building_id);
			i.putExtras(bundle);
			startActivityForResult(i, 100);
			break;

		case R.id.lin_owner:
			Intent intent=new Intent(getApplicationContext(),UserAddressInfoActivity.class);
			bundle.putString("level", "1");
			// The owner entry opens the same picker at level "1" but with index "5" instead of
			// "6".
			bundle.putString("index", "5");
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			
			break;
		case R.id.lin_f_members:
			user_type = "2";
			ShowToastView.getInstance().showToastToCenter(getApplicationContext(),
					"将在近期开放,敬请关注。");
			break;
		case R.id.lin_tenant:
			user_type = "0";
			ShowToastView.getInstance().showToastToCenter(getApplicationContext(),
					"将在近期开放,敬请关注。");
			break;
		case R.id.pub_top_nav_back_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加房屋的线程
	 * 
	 */
	private class addHouseTHread implements Runnable {

		public void run() {
			Looper.prepare();
			String getUrl = UrlUtils.addMyHouse(phone, uid, house_id,
					user_type);
			Log.i(TAG, "request getHouseThread massage Infor:" + getUrl);
			String resJson = AHClient.getGetBody(getUrl);
			Log.i(TAG, "response getHouseThread massage resJson:" + resJson);
			// obtainMessage() leaves what at 0, so the reply reaches the handler's case 0 and then
			// its arg1 case 3; mhandler runs on the thread that created the activity.
			Message msg = mhandler.obtainMessage();
			msg.obj = resJson;
			msg.arg1 = 3;
			mhandler.sendMessage(msg);
			// The quit is queued before loop(), so loop() returns at once and the thread ends.
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, such as when the picker is left with back, keeps the earlier choices
		// unchanged.
		if (data != null) {
			// Every pick overwrites all of these fields, and any key the picker did not return
			// becomes null.
			community = data.getStringExtra("community");
			area = data.getStringExtra("area");
			dong = data.getStringExtra("dong");
			unity = data.getStringExtra("unity");
			no = data.getStringExtra("no");
			house_id = data.getStringExtra("house_id");
			location_id = data.getStringExtra("location_id");
			house_id = data.getStringExtra("house_id");
			building_id = data.getStringExtra("building_id");

			Log.i(TAG, "community:" + community + ",area:" + area + ",dong:"
					+ dong);
			switch (requestCode) {
			case 100:
				tow.setVisibility(View.VISIBLE);
				one.setVisibility(View.GONE);
				conmmnity.setText(community);
				// Names are joined with no separator: area "A" and dong "3" show "A3", and a null
				// part shows as "null".
				group.setText(area + dong);
				addr_room.setText(unity + no);
				break;
			default:
				break;
			}
		}
	}

	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 3:
					String response = (String) msg.obj;
					String flag = JsonUtil.getInstance().JSONString(
							getApplicationContext(), response, "flag");
					String info = JsonUtil.getInstance().getJSONString(
							RoleHouseActivity.this, response, "info");
					Log.i(TAG, "response addHouseTHread " + response);
					if (flag.equals("1")) {
						// The old codeInfo is cleared first; if parsing below throws, the
						// exception is only printed, nothing new is saved and the success steps
						// after the catch still run.
						MyPreferences.getInstance().ClearObject(
								getApplicationContext(), "codeInfo", null);
						Log.i(TAG, "服务启动界面");
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject d = jsonObject.getJSONObject("datas");
							JSONObject j = d.getJSONObject("user");
							// This local user_type, not the field, is saved as the account's user
							// type.
							String user_type = j.getString("user_type");
							JSONArray c = d.getJSONArray("codeInfo");

							List<CodeInfo> coList = new ArrayList<CodeInfo>();
							// Reset for each response so ids from an earlier reply do not build
							// up.
							unit_id = "";
							// A missing key in any entry throws JSONException and stops the loop,
							// so the partial list is never saved.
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
								co.setBuilding_name(o.getString("building_name"));
								co.setUnits_name(o.getString("units_name"));
								co.setHouse_name(o.getString("house_name"));
								co.setLocation_id(o.getString("location_id"));
								co.setArea_id(o.getString("area_id"));
								co.setBuilding_id(o.getString("building_id"));
								co.setUnits_id(o.getString("units_id"));
								co.setHouse_id(o.getString("house_id"));
								coList.add(co);
								unit_id = unit_id+o.getString("units_id")+",";
							}
							MyPreferences.getInstance().saveObject(getApplicationContext(),"codeInfo",coList);
							MyPreferences.getInstance().setUser_type(user_type);
							// An empty codeInfo array leaves unit_id empty, and the stored unit
							// ids are not changed.
							if (unit_id.length() > 0) {
								MyPreferences.getInstance().setUnit_ids(unit_id.substring(0,unit_id.length() - 1));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						/**
						 * 保存游客状态
						 */
						saveTourist("3");
						
						//刷新登陆状态
						Intent intent=new Intent();
						// Tells any receiver registered for this action to reload the login state.
						intent.setAction("com.gardarel.action.refresh");
						sendBroadcast(intent);
						
						Intent intent_info = new Intent();
						intent_info.putExtra("flag", flag);
						// Result 200 carries the flag back to the starting activity.
						RoleHouseActivity.this.setResult(200, intent_info);
						RoleHouseActivity.this.finish();
					} else {
						// A failed add shows the server's "info" text and keeps this screen open.
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(), info);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	private void saveTourist(String tourist) {
		  SharedPreferences sp = this.getApplicationContext().getSharedPreferences("TOURIST", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sp.edit();
	        editor.putString("tourist", tourist);
	        // commit() writes synchronously on the calling thread, which here is the handler's
	        // thread.
	        editor.commit();
	}
}
