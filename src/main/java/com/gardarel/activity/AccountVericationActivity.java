package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.HttpUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;

/**
 * 冻结账号(登录页进入)：未登录时用手机号和登录密码验证身份，通过后锁定账号，同快速注销。
 */
public class AccountVericationActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdt;
	private EditText pwdEdt;

	@SuppressLint("HandlerLeak")
	private Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				ToastWidget.newToast("账号已冻结", AccountVericationActivity.this);
				finish();
			} else if (msg.what == 1) {
				ToastWidget.newToast(String.valueOf(msg.obj), AccountVericationActivity.this);
			} else if (msg.what == 2) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), AccountVericationActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_verication);
		ImageView leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setOnClickListener(this);
		TextView middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("冻结账号");
		TextView tipsTv = (TextView) findViewById(R.id.accountverication_tips_txt);
		tipsTv.setText(Html.fromHtml(getResources().getString(R.string.fastlogouttips)));
		phoneEdt = (EditText) findViewById(R.id.accountverication_phone_edt);
		pwdEdt = (EditText) findViewById(R.id.accountverication_pwd_edt);
		Button okBtn = (Button) findViewById(R.id.accountverication_btn);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.accountverication_btn:
			String phoneStr = phoneEdt.getText().toString();
			String pwdStr = pwdEdt.getText().toString();
			if (TextUtils.isEmpty(phoneStr)) {
				ToastWidget.newToast(getResources().getString(R.string.phone_empty), this);
				return;
			} else if (phoneStr.length() != 11) {
				ToastWidget.newToast(getResources().getString(R.string.phone_error), this);
				return;
			}
			if (TextUtils.isEmpty(pwdStr)) {
				ToastWidget.newToast(getResources().getString(R.string.password_empty), this);
				return;
			}
			showProgress("");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneStr);
			params.put("password", pwdStr);
			HttpUtils.HttpGetRequest_Asyn(this, "secure/logout?", params, logoutHandler, null);
			break;
		default:
			break;
		}
	}
}
