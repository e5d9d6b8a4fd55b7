/*
 * Fetches a password from the server and shows it, or shows a "not installed" message instead.
 * onCreate styles the header, binds the three content views and then sends an async GET to
 * "qrlock/pwd" with the stored auth token. The result comes back through handlerForTkjPwd: a
 * non-empty string with what 0 shows the password and usage tips. An empty result, or what 1 or 2,
 * hides both and shows the not-installed text.
 */
package com.gardarel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * 获取并显示密码
 *
 */
public class TkjPwdActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mHeaderRl;
	private ImageView mBackImg;
	private TextView mMiddleTv;
	private TextView mNotInstallTxt;
	private TextView mPwdTxt,mTipsTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tkjpwd);

		mHeaderRl = (RelativeLayout) findViewById(R.id.rl_header);
		mBackImg = (ImageView) mHeaderRl.findViewById(R.id.iv_left);
		mMiddleTv = (TextView) mHeaderRl.findViewById(R.id.tv_middle);
		mHeaderRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		mBackImg.setBackgroundResource(R.drawable.img_arrow_left_red);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);

		mMiddleTv.setText(getString(R.string.tkj_pwd_title));
		mMiddleTv.setVisibility(View.VISIBLE);
		mMiddleTv.setTextColor(Color.parseColor("#454545"));

		mNotInstallTxt = (TextView) findViewById(R.id.tkjpwd_notinstall_txt);
		mPwdTxt = (TextView) findViewById(R.id.tkjpwd_pwd_txt);
		mTipsTxt = (TextView) findViewById(R.id.tkjpwd_how_to_use);

		// Sent only after the views are bound, because the handler writes to them when the reply
		// arrives.
		getTkjPwdRequest();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; only the header's iv_left has this listener, and clicking it
		// closes the screen.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void getTkjPwdRequest() {
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The token goes into the params map under "Authorization"; how it is sent is up to
		// HttpUtils.
		params.put("Authorization", authtoken);
		// The TypeToken tells HttpUtils to give back a plain String, which the handler casts
		// msg.obj to.
		HttpUtils.HttpGetRequest_Asyn(this, "qrlock/pwd", params,
				handlerForTkjPwd, new TypeToken<String>() {
				}.getType());
	}

	private Handler handlerForTkjPwd = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				String result = (String) msg.obj;

				// TextUtils.isEmpty is true for both null and "", so either one counts as having
				// no password.
				if (TextUtils.isEmpty(result)) {
					mNotInstallTxt.setVisibility(View.VISIBLE);
					mPwdTxt.setVisibility(View.GONE);
					mTipsTxt.setVisibility(View.GONE);
				} else {
					mNotInstallTxt.setVisibility(View.GONE);
					mPwdTxt.setVisibility(View.VISIBLE);
					mTipsTxt.setVisibility(View.VISIBLE);
					mPwdTxt.setText(result);
				}
			} else if (1 == msg.what) {
				// Codes 1 and 2 lead to the same view state as an empty success, so the user sees
				// the not-installed text in every case where no password is available.
				mNotInstallTxt.setVisibility(View.VISIBLE);
				mPwdTxt.setVisibility(View.GONE);
				mTipsTxt.setVisibility(View.GONE);
			} else if (2 == msg.what) {
				mNotInstallTxt.setVisibility(View.VISIBLE);
				mPwdTxt.setVisibility(View.GONE);
				mTipsTxt.setVisibility(View.GONE);
			}
		}
	};

}
