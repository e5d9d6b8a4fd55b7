/*
 * Loads and displays one member's profile, identified by the "uuid" extra. Each onResume shows a
 * progress dialog and requests the profile from either the "member/pm/" or "member/fm/" path,
 * chosen by the "flag" extra. handlerForSetDel fills the views on success. On an error code 1 it
 * first retries once through the other path, counted by `time`. If that fails too, it shows a
 * toast and hides the profile section. The loaded User is kept so the header's send-message button
 * can open a chat with that member.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.User;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl, r1Rl, r2Rl;
	private TextView middleTv, rightTv;
	private TextView nameTv, desTv;
	private ImageView leftIv, sexIv, headIv;
	private EditText communityEt, addressEt;
	private TextView jobTv, dutyTv;
	private ZmkmProgressBar progressDialog;
	private User user;
	/**
	 * Counts fallback attempts in the current load: 0 means only the first path has been tried,
	 * and 1 means the other path was also requested.
	 */
	private int time = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setText(getResources().getString(
				R.string.personinfoactivity_title));
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(getResources().getString(
				R.string.personinfoactivity_sendmesssage));
		rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		rightTv.setOnClickListener(this);
		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.GONE);

		nameTv = (TextView) findViewById(R.id.tv_name);
		headIv = (ImageView) findViewById(R.id.iv_head);
		sexIv = (ImageView) findViewById(R.id.iv_sex);
		desTv = (TextView) findViewById(R.id.tv_des);
		addressEt = (EditText) findViewById(R.id.et_name52);
		addressEt.setEnabled(false);
		communityEt = (EditText) findViewById(R.id.et_shenfen2);
		communityEt.setEnabled(false);
		jobTv = (TextView) findViewById(R.id.et_phone2);
		dutyTv = (TextView) findViewById(R.id.et_zhize);
		r1Rl = (RelativeLayout) findViewById(R.id.rl_4_3);
		r2Rl = (RelativeLayout) findViewById(R.id.rl_4_4);
	}

	@Override
	public void onResume() {
		super.onResume();
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		// The counter is reset on every resume, because the profile is requested again each time
		// the screen returns to the foreground.
		time = 0;
		if ("pm".equals(getIntent().getStringExtra("flag"))) {
			memberPmRequest();
		} else if ("fm".equals(getIntent().getStringExtra("flag"))) {
			memberFmRequest();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Until a profile has loaded there is no nickname to pass, so the tap is ignored.
			if (user == null) {
				break;
			}
			time = 0;
			Intent intent1 = new Intent(PersonInfoActivity.this,
					ChatActivity.class);
			// The chat screen gets the member's uuid from this activity's own extras and the
			// nickname from the loaded profile.
			intent1.putExtra("tuuid", getIntent().getStringExtra("uuid"));
			intent1.putExtra("nickname", user.getNickname());

			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	private Handler handlerForSetDel = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			// The dialog is dismissed before branching, so it closes on success and on every error
			// code.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (message.what == 0) {
				user = (User) message.obj;
				nameTv.setText(user.getNickname());

				Glide.with(PersonInfoActivity.this.getApplicationContext())
						.load(SharedPreferencesUtils.getSharedPreferences(
								"imageServer",
								PersonInfoActivity.this) + user.getPicurl())
						.placeholder(R.drawable.img_head_default)
						.error(R.drawable.img_head_default).fitCenter()
						.transform(new GlideCircleTransform(PersonInfoActivity.this))
						.into(headIv);

				// A sex value of 1 shows the male icon; every other value, including 0, shows the
				// female icon.
				if (1 == user.getSex()) {
					sexIv.setBackgroundResource(R.drawable.img_male);
				} else {
					sexIv.setBackgroundResource(R.drawable.img_female);
				}
				// A total star count of 0 shows a fixed "no credit" text; any other count is
				// inserted into the credit-value string resource.
				if (0 == user.getTotalStar()) {
					desTv.setText("暂无信用");
				} else {
					desTv.setText(String.format(
							getString(R.string.minefragment_credit_value),
							String.valueOf(user.getTotalStar())));
				}

				addressEt.setEnabled(false);
				addressEt.setText(user.getProvince() + " " + user.getCity()
						+ " " + user.getArea());

				communityEt.setEnabled(false);
				communityEt.setText(user.getCommunityName());
				// Rows for an empty job or duty are hidden instead of showing a blank field.
				if (TextUtils.isEmpty(user.getJob())) {
					r1Rl = (RelativeLayout) findViewById(R.id.rl_4_3);
					r1Rl.setVisibility(View.GONE);
				} else {
					jobTv.setText(user.getJob());
				}

				if (TextUtils.isEmpty(user.getDuty())) {
					r2Rl = (RelativeLayout) findViewById(R.id.rl_4_4);
					r2Rl.setVisibility(View.GONE);
				} else {
					dutyTv.setText(user.getDuty());
				}

			} else {
				if (message.what == 1) {
					// For flag "pm": the first failure has time 0, so it sets time to 1 and
					// requests "member/fm/". If that also returns code 1, the toast shows and
					// section sc_6 is hidden. Flag "fm" runs the same sequence through the else
					// branch, trying "member/pm/" second.
					if (1 == time) {
						ToastWidget.newToast("该用户不在该社区",
								PersonInfoActivity.this);
						findViewById(R.id.sc_6).setVisibility(View.GONE);
					} else {
						time = 1;
						if ("pm".equals(getIntent().getStringExtra("flag"))) {
							memberFmRequest();
						} else {
							memberPmRequest();
						}
					}
				} else if (message.what == 2) {

				}
			}
		}
	};

	/**
	 * Requests the member profile under "member/fm/" plus the uuid extra, with the saved auth
	 * token. The result goes asynchronously to handlerForSetDel, parsed as a User.
	 */
	private void memberFmRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", PersonInfoActivity.this);

		HashMap<String, String> params = new HashMap<String, String>();
		String uuid = getIntent().getStringExtra("uuid");
		params.put("Authorization", auth);
		HttpUtils.HttpGetRequest_Asyn(PersonInfoActivity.this,
				"member/fm/" + uuid, params, handlerForSetDel,
				new TypeToken<User>() {
				}.getType());
	}

	/**
	 * Same request as memberFmRequest but under "member/pm/". The retry logic in handlerForSetDel
	 * switches between the two paths.
	 */
	private void memberPmRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", PersonInfoActivity.this);

		HashMap<String, String> params = new HashMap<String, String>();
		String uuid = getIntent().getStringExtra("uuid");
		params.put("Authorization", auth);
		HttpUtils.HttpGetRequest_Asyn(PersonInfoActivity.this,
				"member/pm/" + uuid, params, handlerForSetDel,
				new TypeToken<User>() {
				}.getType());
	}

}
