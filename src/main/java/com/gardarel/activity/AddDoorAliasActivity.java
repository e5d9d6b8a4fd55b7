package com.gardarel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gardarel.R;
import com.gardarel.adapter.DoorAliasAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.DoorplateAlias;
import com.gardarel.model.User;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 门牌别名(设置页进入)：每个住址填一个别名，保存到本地的用户住址(aliasName+序号)，
 * 返回 SettingActivity.REQUEST_SETTINGALIAS_CODE 让设置页刷新社区列表。
 */
public class AddDoorAliasActivity extends BaseActivity implements View.OnClickListener {
	private DoorAliasAdapter mAdapter;
	private Gson mGson = new Gson();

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
				list.add(mGson.fromJson(mGson.toJsonTree(address), DoorplateAlias.class));
			}
		}
		mAdapter = new DoorAliasAdapter(this);
		ListView listView = (ListView) findViewById(R.id.dooralias_listview);
		listView.setAdapter(mAdapter);
		mAdapter.setData(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			saveAlias();
			setResult(SettingActivity.REQUEST_SETTINGALIAS_CODE);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 把填写的别名写入本地保存的用户住址
	 */
	private void saveAlias() {
		User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
		if (user == null || user.getAddresses() == null) {
			return;
		}
		JsonObject userJson = mGson.toJsonTree(user).getAsJsonObject();
		JsonArray addresses = userJson.getAsJsonArray("addresses");
		for (Map.Entry<Integer, String> entry : mAdapter.getDataMap().entrySet()) {
			int pos = entry.getKey();
			if (pos < addresses.size()) {
				addresses.get(pos).getAsJsonObject().addProperty("alias", entry.getValue());
				SharedPreferencesUtils.setSharedPreferences("aliasName" + pos, entry.getValue(), this);
			}
		}
		SharedPreferencesUtils.setUserSharedPreferences(mGson.fromJson(userJson, User.class),
				ZMKMApplication.getInstance());
	}
}
