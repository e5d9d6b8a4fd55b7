/*
 * Shows a family's members in a pull-to-refresh list loaded from the server. A tapped member
 * either opens its detail screen or, when the screen was started with a "select" extra, is
 * returned to the caller as a result. onCreate finds the views, then wires the listeners, then
 * starts the request, and onResume starts it again. The request is given mHandler, whose message
 * codes 0, 1 and 2 either refill the list shared with the adapter or show an error.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.MeminfoListAdapter;
import com.gardarel.model.MemberInfo;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberListActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView titleTxt;
	private String familyUuid;
	private ImageView backImg;
	private PullToRefreshListView meminfoListview;
	private MeminfoListAdapter memlistAdapter;
	private Button mAddMemberBtn;
	private LinearLayout mOperLayout;
	private Button mAnwserDeviceBtn;
	/**
	 * A non-empty value switches to selection mode: the add and answer buttons are hidden, and a
	 * tap returns the member instead of opening its details. A missing extra gives null, which
	 * TextUtils.isEmpty treats as empty.
	 */
	private String mSelectMember = "";
	/**
	 * The adapter holds this same instance, so refreshes clear and refill it in place; assigning a
	 * new list would leave the adapter showing the old rows.
	 */
	public ArrayList<MemberInfo> meminfolist = new ArrayList<MemberInfo>();
	private String communityUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		familyUuid = getIntent().getStringExtra("familyUuid");
		mSelectMember = getIntent().getStringExtra("select");
		// initView must run before initEvent, because initEvent attaches listeners to views that
		// initView looks up.
		initView();
		initEvent();
		initData();

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_left00:
			finish();
			break;
		case R.id.meminfo_oper_add_btn:
			sendTrackerEvent(MTA.MTAEvent_SETTING_AddMember);
			intent.setClass(MemberListActivity.this,
					MeminfodetailActivity.class);
			intent.putExtra("type", "add");
			intent.putExtra("uuid", familyUuid);
			startActivity(intent);
			break;
		case R.id.meminfo_oper_answer_btn:
			intent.setClass(MemberListActivity.this,
					MemSettingAnswerActivity.class);
			intent.putExtra("familyUuid", familyUuid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initView() {
		setContentView(R.layout.activity_memberlist);
		backImg = (ImageView) findViewById(R.id.iv_left00);
		backImg.setImageResource(R.drawable.img_arrow_left_red);
		titleTxt = (TextView) findViewById(R.id.tv_middle);
		titleTxt.setText(getResources().getString(R.string.memberlist));
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
		mOperLayout = (LinearLayout) findViewById(R.id.meminfo_oper_layout);
		mAddMemberBtn = (Button) findViewById(R.id.meminfo_oper_add_btn);
		mAnwserDeviceBtn = (Button) findViewById(R.id.meminfo_oper_answer_btn);
		if (!TextUtils.isEmpty(mSelectMember)) {
			mOperLayout.setVisibility(View.GONE);
		} else {
			mOperLayout.setVisibility(View.VISIBLE);
		}
		backImg.setVisibility(View.VISIBLE);
		meminfoListview = (PullToRefreshListView) findViewById(R.id.meminfo_list);
		memlistAdapter = new MeminfoListAdapter(getApplicationContext(),
				meminfolist);
		meminfoListview.setAdapter(memlistAdapter);
		// This listener is replaced by the one set in initItemEvent, which runs later through
		// initEvent.
		meminfoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}

		});

	}

	private void initData() {
		getMemberListRequest();

	}

	private void initEvent() {
		backImg.setOnClickListener(this);
		mAddMemberBtn.setOnClickListener(this);
		mAnwserDeviceBtn.setOnClickListener(this);
		initItemEvent();
	}

	private void initItemEvent() {
		meminfoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// the pull-to-refresh header occupies position 0
				if (TextUtils.isEmpty(mSelectMember)) {
					// For example, tapping the first member gives position 1, which maps to
					// meminfolist index 0.
					String uuid = meminfolist.get(position - 1).getUuid();
					intent.setClass(MemberListActivity.this,
							MeminfodetailActivity.class);
					intent.putExtra("type", "clear");
					intent.putExtra("uuid", uuid);
					startActivity(intent);
				} else {
					intent.putExtra("familyMembersUuid", meminfolist.get(
							position - 1).getUuid());
					// Result code 101 carries the member uuid under "familyMembersUuid" back to
					// the activity that started this one for a result.
					setResult(101, intent);
					finish();

				}
			}

		});
		meminfoListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull reissues the same request, and every handled reply code stops the
						// refresh indicator.
						getMemberListRequest();

					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so members added or changed in the detail screen
		// appear without a manual pull.
		initData();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Code 0 carries the parsed ArrayList<MemberInfo> in msg.obj; codes 1 and 2 only toast
			// an error and leave the current rows as they were.
			if (msg.what == 0) {
				meminfoListview.onRefreshComplete();
				ArrayList<MemberInfo> resultlist = (ArrayList<MemberInfo>) msg.obj;
				meminfolist.clear();
				meminfolist.addAll(resultlist);
				memlistAdapter.notifyDataSetChanged();

			} else if (1 == msg.what) {
				meminfoListview.onRefreshComplete();
				Toast.makeText(MemberListActivity.this, getResources().getString(R.string.OTHER_ERROR),
						Toast.LENGTH_SHORT).show();
			} else if (2 == msg.what) {
				meminfoListview.onRefreshComplete();
				Toast.makeText(MemberListActivity.this, getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Reads the token stored under "authToken" and sends it with familyUuid in the params map. The
	 * TypeToken tells HttpUtils to parse the reply as ArrayList<MemberInfo>, which the code 0
	 * branch casts back.
	 */
	private void getMemberListRequest() {
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", MemberListActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);
		params.put("familyUuid", familyUuid);
		HttpUtils.HttpGetRequest_Asyn(MemberListActivity.this,
				"fm/owner/members?", params, mHandler,
				new TypeToken<ArrayList<MemberInfo>>() {}.getType());
	}

}
