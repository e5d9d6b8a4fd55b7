/*
 * Lets a registering user pick a community, a group and a room, checks the selection, and passes
 * the chosen address ids on to the registration screen. It starts from values passed in the
 * launching intent's extras. Each of the three rows opens UserAddressInfoActivity for result, and
 * a picker's answer replaces all five ids and all three captions at once. "Next" checks the
 * captions, the agreement checkbox and the ids, then opens RegistActivity for result. When that
 * screen returns result code 2, its extras are handed back to this screen's caller and this screen
 * closes. The URL of the service agreement is fetched once in initWidget, arrives through
 * mhandler, and is opened by tapping the agreement text.
 */
package com.gardarel.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.UserAddressInfoActivity;
import com.gardarel.activity.main.WebDetilActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistSelctAddressActivity extends BaseActivity {
	private RelativeLayout regist_addr_conmmnity, regist_addr_group,
			regist_addr_room;
	private TextView regist_addr_conmmnity_text, regist_addr_group_text,
			regist_addr_room_text, regist_addr_next, regist_addr_xy_text,
			regist_addr_tologin, regist_addr_areatype;
	/**
	 * Replaced by a new Bundle on every click, so extras from one picker request never carry into
	 * the next.
	 */
	private Bundle bundle;
	private Intent i;
	/**
	 * Picker depth sent as the "level" extra: "1" for community, "2" for group, "4" for room.
	 */
	private String level = "";
	private ImageView back;
	private TextView title;
	private CheckBox regist_check;
	/**
	 * Hold the ids of the current selection, passed on as strings. XyUrl stays "" until the
	 * agreement request is answered.
	 */
	private String location_id, area_id, building_id, units_id, house_id,
			XyUrl = "";

	@Override
	public void onClick(View v) {
		bundle = new Bundle();
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		case R.id.regist_addr_conmmnity:
			level = "1";
			i = new Intent(getApplicationContext(),
					UserAddressInfoActivity.class);
			bundle.putString("level", level);
			bundle.putString("index", "1");
			i.putExtras(bundle);
			// Request codes 1 to 3 are sent, but onActivityResult branches only on the result
			// code, so each picker is handled the same way.
			startActivityForResult(i, 1);
			break;
		case R.id.regist_addr_group:
			level = "2";
			i = new Intent(getApplicationContext(),
					UserAddressInfoActivity.class);
			bundle.putString("level", level);
			// The group picker is narrowed by the chosen community's location_id. The room picker
			// further down is narrowed by building_id.
			bundle.putString("id", location_id);
			bundle.putString("index", "1");
			i.putExtras(bundle);
			startActivityForResult(i, 2);
			break;
		case R.id.regist_addr_room:
			level = "4";
			i = new Intent(getApplicationContext(),
					UserAddressInfoActivity.class);
			bundle.putString("level", level);
			bundle.putString("id", building_id);
			bundle.putString("index", "1");
			i.putExtras(bundle);
			startActivityForResult(i, 3);
			break;
		case R.id.regist_addr_next:
			// Checks run in a fixed order: community, group, room, then the agreement box. The
			// first one that fails shows a toast and stops the rest.
			if ("".equals(regist_addr_conmmnity_text.getText().toString())) {
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), "社区不能为空！！！");
			} else if ("".equals(regist_addr_group_text.getText().toString())) {
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), "组团不能为空！！！");
			} else if ("".equals(regist_addr_room_text.getText().toString())) {
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), "房号不能为空！！！");
			} else if (!regist_check.isChecked()) {
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), "请您先勾选友邻服务条款及协议！");
			} else {
				// A caption can be filled while an id is empty, so the five ids are checked again
				// before the screen moves on.
				if (!"".equals(location_id) && !"".equals(area_id)
						&& !"".equals(building_id) && !"".equals(units_id)
						&& !"".equals(house_id)) {
					// Request code 2 matters here: onActivityResult treats result code 2 as the
					// end of registration.
					ActUtil.getInstance().MoveToNewActForReSult(
							RegistSelctAddressActivity.this,
							RegistActivity.class,
							new String[] { "location_id", "area_id",
									"building_id", "units_id", "house_id" },
							new String[] { location_id + "",
									area_id + "", building_id + "",
									units_id + "", house_id + "" }, 2);
				} else {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "请选择您的住址信息！");
				}
			}
			break;
		case R.id.regist_addr_tologin:
			appManager.finishActivity();
			break;
		case R.id.regist_addr_xy_text:
			// Tag "3" and the fetched agreement URL are passed to the web page screen. Before the
			// response arrives, the URL sent is the initial "".
			ActUtil.getInstance().MoveToNewAct(
					RegistSelctAddressActivity.this,
					WebDetilActivity.class,
					new String[] { "tag", "url", "title" },
					new String[] { "3", XyUrl, "友邻服务条款及隐私协议" });
			break;
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_regist_selctaddress);
		appManager.addActTolist(RegistSelctAddressActivity.this);
		regist_addr_conmmnity = (RelativeLayout) findViewById(R.id.regist_addr_conmmnity);
		regist_addr_group = (RelativeLayout) findViewById(R.id.regist_addr_group);
		regist_addr_room = (RelativeLayout) findViewById(R.id.regist_addr_room);
		regist_addr_next = (TextView) findViewById(R.id.regist_addr_next);
		regist_addr_conmmnity_text = (TextView) findViewById(R.id.regist_addr_conmmnity_text);
		regist_addr_group_text = (TextView) findViewById(R.id.regist_addr_group_text);
		regist_addr_room_text = (TextView) findViewById(R.id.regist_addr_room_text);
		regist_addr_xy_text = (TextView) findViewById(R.id.regist_addr_xy_text);
		regist_addr_tologin = (TextView) findViewById(R.id.regist_addr_tologin);
		regist_addr_areatype = (TextView) findViewById(R.id.regist_addr_areatype);
		regist_check = (CheckBox) findViewById(R.id.regist_check);
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("注册");
		back.setOnClickListener(this);
		regist_addr_next.setOnClickListener(this);
		regist_addr_conmmnity.setOnClickListener(this);
		regist_addr_group.setOnClickListener(this);
		regist_addr_room.setOnClickListener(this);
		regist_addr_xy_text.setOnClickListener(this);
		regist_addr_tologin.setOnClickListener(this);
		// Requires the launching intent to carry extras: getExtras() is dereferenced with no
		// check.
		location_id = getIntent().getExtras().getString("location_id");
		area_id = getIntent().getExtras().getString("area_id");
		building_id = getIntent().getExtras().getString("building_id");
		units_id = getIntent().getExtras().getString("units_id");
		house_id = getIntent().getExtras().getString("house_id");
		String com = getIntent().getExtras().getString("community");
		regist_addr_conmmnity_text.setText(com);
		// The group caption joins area and dong. The room caption joins unity, ceng and no.
		regist_addr_group_text.setText(getIntent().getExtras().getString(
				"area")
				+ getIntent().getExtras().getString("dong"));
		regist_addr_room_text.setText(getIntent().getExtras().getString("unity")
				+ getIntent().getExtras().getString("ceng")
				+ getIntent().getExtras().getString("no"));
		// The area-type label depends on which of two community names the caption contains. If it
		// contains neither, the label keeps its layout text.
		if (VerifyUtil.containsAny(com, "花果园")) {
			regist_addr_areatype.setText("区域");
		} else if (VerifyUtil.containsAny(com, "山水黔城")) {
			regist_addr_areatype.setText("组团");
		}
		// Sent with what 0. The reply comes back to mhandler as what 0, arg1 0.
		SLDataUtils.GetDatasByGet(getApplicationContext(),
				UrlUtils.GetRegistXy(), mhandler, 0);
	}

	/**
	 * Created on the thread that builds the activity, so it handles messages there. It expects
	 * msg.obj to be the response string and msg.arg1 to be the request tag.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String response = (String) msg.obj;
				switch (msg.arg1) {
				case 0:
					try {
						// Reads datas.service as the agreement URL. If the JSON is malformed, the
						// error is only printed and XyUrl keeps its old value.
						JSONObject obj = new JSONObject(response);
						JSONObject d = obj.getJSONObject("datas");
						XyUrl = d.getString("service");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			}

		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code: 1 means a picker returned a full address, 2 means
		// registration finished.
		switch (resultCode) {
		case 1:
			String com = data.getExtras().getString("community");
			regist_addr_conmmnity_text.setText(com);
			regist_addr_group_text.setText(data.getExtras().getString("area")
					+ data.getExtras().getString("dong"));
			regist_addr_room_text.setText(data.getExtras().getString("unity")
					+ data.getExtras().getString("ceng")
					+ data.getExtras().getString("no"));
			// All five ids are replaced together, so ids from a previous selection are never mixed
			// with the new one.
			location_id = data.getExtras().getString("location_id");
			area_id = data.getExtras().getString("area_id");
			building_id = data.getExtras().getString("building_id");
			units_id = data.getExtras().getString("units_id");
			house_id = data.getExtras().getString("house_id");
			if (VerifyUtil.containsAny(com, "花果园")) {
				regist_addr_areatype.setText("区域");
			} else if (VerifyUtil.containsAny(com, "山水黔城")) {
				regist_addr_areatype.setText("组团");
			}
			break;
		case 2:
			// The registration result extras are copied into an intent aimed at LoginActivity and
			// returned with result code 2, so the caller also sees code 2.
			Intent loginIntent = new Intent(RegistSelctAddressActivity.this,
					LoginActivity.class);
			loginIntent.putExtras(data.getExtras());
			setResult(2, loginIntent);
			finish();
			break;
		}
	}
}
