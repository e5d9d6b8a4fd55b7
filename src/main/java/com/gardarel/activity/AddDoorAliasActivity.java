/*
 * Lets the user give each stored address an alias and saves the aliases on the server. onCreate
 * copies the cached user's addresses into DoorplateAlias rows for DoorAliasAdapter. The right
 * header button builds a JSON copy of the user with the edited aliases, keeps it in mUserJson, and
 * posts fmUuid/alias pairs to fm/alias. Only when the reply is a success does the handler turn on
 * isShowAlias, store the copy as the cached user, and close with
 * SettingActivity.REQUEST_SETTINGALIAS_CODE as the result code.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardarel.R;
import com.gardarel.adapter.DoorAliasAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.DoorplateAlias;
import com.gardarel.model.User;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 门牌别名(设置页进入)：每个住址填一个别名(aliasName+序号)，发到服务器(fm/alias，保存在用户的住址上并显示别名)，
 * 成功后写入本地的用户住址，返回 SettingActivity.REQUEST_SETTINGALIAS_CODE 让设置页刷新社区列表。
 */
public class AddDoorAliasActivity extends BaseActivity implements View.OnClickListener {
	private DoorAliasAdapter mAdapter;
	private Gson mGson = new Gson();
	// 填好别名的用户(JSON)，服务器保存成功后写入本地
	private JsonObject mUserJson;

	/**
	 * what 0 means saved, 1 carries a server message, and other values mean a network error; the
	 * progress shown by saveAliasRequest is dismissed first in all three cases.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForAlias = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				// 服务器已保存: 本地的用户住址也换成新别名，并显示别名
				mUserJson.addProperty("isShowAlias", 1);
				SharedPreferencesUtils.setSharedPreferences("showalias", "1", AddDoorAliasActivity.this);
				// The JSON copy is turned back into a User with the same Gson, so only properties
				// that map to User fields survive this step.
				SharedPreferencesUtils.setUserSharedPreferences(mGson.fromJson(mUserJson, User.class),
						ZMKMApplication.getInstance());
				setResult(SettingActivity.REQUEST_SETTINGALIAS_CODE);
				finish();
			} else if (msg.what == 1) {
				ToastWidget.newToast(String.valueOf(msg.obj), AddDoorAliasActivity.this);
			} else {
				ToastWidget.newToast(getResources().getString(R.string.net_error), AddDoorAliasActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddooralias);
		ImageView leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setOnClickListener(this);
		TextView middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("门牌别名");
		TextView rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setOnClickListener(this);

		ArrayList<DoorplateAlias> list = new ArrayList<DoorplateAlias>();
		User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
		if (user != null && user.getAddresses() != null) {
			for (Address address : user.getAddresses()) {
				// Each Address is copied through a JSON tree, so fields with matching names carry
				// over and the others keep their defaults; rows keep the order of getAddresses().
				list.add(mGson.fromJson(mGson.toJsonTree(address), DoorplateAlias.class));
			}
		}
		mAdapter = new DoorAliasAdapter(this);
		ListView listView = (ListView) findViewById(R.id.dooralias_listview);
		listView.setAdapter(mAdapter);
		// A row's position here is the index saveAliasRequest uses in the addresses array, so both
		// lists must stay in the same order.
		mAdapter.setData(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			saveAliasRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * 把填写的别名发到服务器: 每个住址的 fmUuid 和别名
	 */
	private void saveAliasRequest() {
		User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
		// With no cached user or no addresses, nothing is sent and no progress is shown.
		if (user == null || user.getAddresses() == null) {
			return;
		}
		// The code edits a JSON copy, so the cached User is replaced only after the server accepts
		// the aliases.
		mUserJson = mGson.toJsonTree(user).getAsJsonObject();
		JsonArray addresses = mUserJson.getAsJsonArray("addresses");
		// Rows missing from getDataMap keep whatever alias their address JSON already has.
		for (Map.Entry<Integer, String> entry : mAdapter.getDataMap().entrySet()) {
			int pos = entry.getKey();
			// Indexes past the end are skipped; for example, an entry for row 3 is dropped when
			// only addresses 0 to 2 exist.
			if (pos < addresses.size()) {
				addresses.get(pos).getAsJsonObject().addProperty("alias", entry.getValue());
				// Each alias is also stored locally under aliasName plus the row index (aliasName0
				// for the first address) before the request is even sent.
				SharedPreferencesUtils.setSharedPreferences("aliasName" + pos, entry.getValue(), this);
			}
		}
		JsonArray aliases = new JsonArray();
		// The payload lists every address, edited or not, as one fmUuid/alias pair.
		for (JsonElement address : addresses) {
			JsonObject alias = new JsonObject();
			alias.add("fmUuid", address.getAsJsonObject().get("fmUuid"));
			alias.add("alias", address.getAsJsonObject().get("alias"));
			aliases.add(alias);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authToken", this));
		// The whole aliases array is sent as one JSON string value.
		params.put("aliases", aliases.toString());
		showProgress("");
		HttpUtils.HttpPostRequest_Asyn(this, "fm/alias", params, mHandlerForAlias, null, false);
	}
}
