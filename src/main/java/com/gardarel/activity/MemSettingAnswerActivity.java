/*
 * Manages the ordered list of family members who answer calls for one family, which is identified
 * by the familyUuid extra. onCreate loads the list through requestMemAnswer into mHandler and
 * registers a local broadcast receiver for a data-change action and a delete action. Adding a
 * member opens MemberListActivity in select mode. A picked member not already present is appended,
 * and the whole uuid list is posted to fm/call/addOrUpdate. Deleting sends a delete request for
 * one uuid. The add and delete handlers show a toast with the outcome and, on success, reload the
 * list from the server, which rebuilds mDataList and mMemberUuidList.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.adapter.CustomDragListAdapter;
import com.gardarel.model.MemAnswerEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomDragListView;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 接听方法设置
 * 
 */
public class MemSettingAnswerActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBackImg;

	private TextView mTitleTxt;

	private CustomDragListView mListView;

	private CustomDragListAdapter mAdapter;

	private List<MemAnswerEntity> mDataList = new ArrayList<MemAnswerEntity>();

	/**
	 * Holds the uuids of the current answerers in list order. It is rebuilt from mDataList on each
	 * successful load and before each add, and onActivityResult uses it to skip members already
	 * present.
	 */
	private List<String> mMemberUuidList = new ArrayList<String>();

	private RelativeLayout mAddRl;

	private ZmkmProgressBar mProgress;

	/**
	 * Registered together with mDelAction in onCreate. A broadcast with this action resubmits the
	 * current list, while mDelAction deletes the uuid carried in the intent.
	 */
	private String mAction = "com.wifiunion.zmkm.activity.memsettingansweractivity.datachange";

	private String mDelAction = "com.wifiunion.zmkm.activity.memsettingansweractivity.deldata";

	private String mFamliyUuid = "";

	/**
	 * The result code from the selection screen that means a member was picked. Any other result
	 * code is ignored by onActivityResult.
	 */
	private int mSelectResultCode = 101;

	private int mDelResultCode = 103;

	/**
	 * Holds the member picked in onActivityResult until requestAddMemberAnswer appends it and
	 * clears it.
	 */
	private String mFamliyMemberUuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFamliyUuid = getIntent().getStringExtra("familyUuid");
		initView();
		initData();
		initEvent();

		IntentFilter intentfilter = new IntentFilter(mAction);
		intentfilter.addAction(mDelAction);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentfilter);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (null != mProgress && mProgress.isShowing()) {
				mProgress.dismiss();
			}

			if (msg.what == 0) {
				// Replaces the list with the reply. A new adapter is built from it, so the view
				// shows the list just fetched.
				mDataList = (List<MemAnswerEntity>) msg.obj;
				if (null != mDataList) {
					mMemberUuidList.clear();
					for (MemAnswerEntity mem : mDataList) {
						mMemberUuidList.add(mem.getFamilyMembersUuid());
					}
					mAdapter = new CustomDragListAdapter(
							MemSettingAnswerActivity.this, mDataList);
					mListView.setAdapter(mAdapter);
				}
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForAdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != mProgress && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("操作成功", MemSettingAnswerActivity.this);
				// Reloads from the server so the shown order and uuids match what was stored.
				requestMemAnswer();
			} else if (1 == msg.what) {
				ToastWidget.newToast("操作失败", MemSettingAnswerActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast("网络问题", MemSettingAnswerActivity.this);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForDel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != mProgress && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("操作成功", MemSettingAnswerActivity.this);
				requestMemAnswer();
			} else if (1 == msg.what) {
				ToastWidget.newToast("操作失败", MemSettingAnswerActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast("网络问题", MemSettingAnswerActivity.this);
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A data-change broadcast posts the current order held in mDataList, plus any pending
			// pick.
			if (intent.getAction().equals(mAction)) {
				requestAddMemberAnswer();
			} else if (intent.getAction().equals(mDelAction)) {
				String uuid = intent.getStringExtra("uuid");
				delMemberAnswer(uuid);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left00:
			finish();
			break;
		case R.id.meminfo_main_add_answer:
			// At most three answerers are allowed. With three or more rows the tip toast is shown
			// instead of the picker; with two rows, one more can still be added.
			if (mDataList.size() > 2) {
				ToastWidget
						.newToast(
								getResources().getString(
										R.string.meminfo_list_add_tips),
								MemSettingAnswerActivity.this);
			} else {
				Intent intent = new Intent(MemSettingAnswerActivity.this,
						MemberListActivity.class);
				intent.putExtra("select", "1");
				intent.putExtra("familyUuid", mFamliyUuid);
				// onActivityResult checks only the result code, not this request code of 100.
				startActivityForResult(intent, 100);
			}

			break;
		default:
			break;
		}
	}

	private void initView() {
		setContentView(R.layout.activity_meminfo_answer);
		mBackImg = (ImageView) findViewById(R.id.iv_left00);
		mBackImg.setImageResource(R.drawable.img_arrow_left_red);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);

		mTitleTxt = (TextView) findViewById(R.id.tv_middle);
		mTitleTxt.setText(getResources().getString(
				R.string.meminfo_list_anwser_device));
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.cl_45));

		mListView = (CustomDragListView) findViewById(R.id.meminfo_main_list);
		mAdapter = new CustomDragListAdapter(MemSettingAnswerActivity.this,
				mDataList);
		mListView.setAdapter(mAdapter);
		mAddRl = (RelativeLayout) findViewById(R.id.meminfo_main_add_answer);
		mAddRl.setOnClickListener(this);
	}

	private void initData() {
		requestMemAnswer();
	}

	private void initEvent() {
		mBackImg.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, so no broadcast reaches the activity after it
		// is destroyed.
		if (null != mReceiver) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSelectResultCode == resultCode) {
			// The data extra is read only when the result code matches. A member who is already
			// answering is not submitted again.
			mFamliyMemberUuid = data.getStringExtra("familyMembersUuid");
			if (!mMemberUuidList.contains(mFamliyMemberUuid)) {
				requestAddMemberAnswer();
			}
		}
	}

	/**
	 * 请求接听设置
	 */
	private void requestMemAnswer() {
		// Keeps the returned progress instance in mProgress so that any of the three handlers can
		// dismiss it.
		mProgress = ZmkmProgressBar.getInstance(this);
		mProgress.setMessage("加载中...");
		mProgress.setSpinnerType(0);
		mProgress.show();
		HashMap<String, String> params = new HashMap<String, String>();
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", MemSettingAnswerActivity.this);
		params.put("Authorization", auth);
		params.put("familyUuid", mFamliyUuid);
		HttpUtils.HttpGetRequest_Asyn(this, "fm/call/list?", params, mHandler,
				new TypeToken<List<MemAnswerEntity>>() {
				}.getType());
	}

	/**
	 * 新增
	 */
	private void requestAddMemberAnswer() {
		// The uuid list is rebuilt from mDataList so the submitted order follows the current list,
		// and the picked member, if any, goes last. For example, answerers A and B plus a pick of
		// C posts [A, B, C].
		mMemberUuidList.clear();
		for (MemAnswerEntity mem : mDataList) {
			mMemberUuidList.add(mem.getFamilyMembersUuid());
		}

		if (!TextUtils.isEmpty(mFamliyMemberUuid)) {
			mMemberUuidList.add(mFamliyMemberUuid);
			mFamliyMemberUuid = "";
		}
		// The whole list is posted as a JSON array under familyMembersUuids, together with
		// familyUuid, not just the new member.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < mMemberUuidList.size(); i++) {
			jsonArray.put(mMemberUuidList.get(i));
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", MemSettingAnswerActivity.this);
		params.put("Authorization", auth);
		params.put("familyMembersUuids", jsonArray);
		params.put("familyUuid", mFamliyUuid);
		HttpUtils.HttpPostRequest_Asyn(this, "fm/call/addOrUpdate", params,
				mHandlerForAdd, null, false);
	}

	/**
	 * 删除
	 */
	private void delMemberAnswer(String uuid) {
		// Sends a delete for the single uuid taken from the broadcast, with the token passed as
		// its own argument. The reply goes to mHandlerForDel.
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", MemSettingAnswerActivity.this);
		HttpUtils.HttpDelRequest_Asyn(MemSettingAnswerActivity.this,
				"fm/call/", authtoken, uuid, mHandlerForDel, null);
	}
}
