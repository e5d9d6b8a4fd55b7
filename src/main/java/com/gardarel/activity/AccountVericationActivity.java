/*
 * Checks an entered phone number, asks the secure/member endpoint for that account's safety info,
 * and on success stores the lock flag and uuid before opening SafeVercationActivity with the phone
 * and closing. The button handler validates the input and starts the asynchronous GET.
 * handlerForUserSafeInfo receives the reply on the main thread: what 0 carries a UserSafeInfo, 1
 * carries a server message, and any other value means a network error.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.UserSafeInfo;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;

/**
 * 账号验证(登录页"冻结账号"进入)：输入手机号，查询该账号的安全信息(secure/member)，保存是否锁定和用户uuid，
 * 再进入安全验证 SafeVercationActivity：未锁定的账号验证后锁定，已锁定的验证后解锁。
 */
public class AccountVericationActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdt;

	/**
	 * Created with the activity on the main thread, so replies from the async request are handled
	 * there and can touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUserSafeInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner is dismissed first on every outcome, so the spinner shown by the button
			// click never stays up.
			dismissProgress();
			if (msg.what == 0) {
				UserSafeInfo u = (UserSafeInfo) msg.obj;
				// Both values are written before startActivity, so they are already stored when
				// SafeVercationActivity starts.
				SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked",
						String.valueOf(u.getIsLocked()), AccountVericationActivity.this);
				SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", u.getUuid(),
						AccountVericationActivity.this);
				Intent intent = new Intent(AccountVericationActivity.this, SafeVercationActivity.class);
				// This takes the field's text at reply time, not the string that was sent.
				intent.putExtra("phone", phoneEdt.getText().toString());
				startActivity(intent);
				finish();
			} else if (msg.what == 1) {
				ToastWidget.newToast(String.valueOf(msg.obj), AccountVericationActivity.this);
			} else {
				ToastWidget.newToast(getResources().getString(R.string.net_error), AccountVericationActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_verication);
		findViewById(R.id.iv_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_middle)).setText("账号验证");
		phoneEdt = (EditText) findViewById(R.id.accountverication_phone_edt);
		findViewById(R.id.accountverication_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.accountverication_btn:
			String phoneStr = phoneEdt.getText().toString();
			if (TextUtils.isEmpty(phoneStr)) {
				ToastWidget.newToast(getResources().getString(R.string.phone_empty), this);
				return;
			} else if (phoneStr.length() != 11) {
				ToastWidget.newToast(getResources().getString(R.string.phone_error), this);
				return;
			}
			showProgress("");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneStr);
			params.put("flag", "0");
			// The type given here matches the UserSafeInfo cast that handlerForUserSafeInfo
			// applies to msg.obj when what is 0.
			HttpUtils.HttpGetRequest_Asyn(this, "secure/member?", params, handlerForUserSafeInfo,
					new TypeToken<UserSafeInfo>() {
					}.getType());
			break;
		default:
			break;
		}
	}
}
