/*
 * Checks the ID card number the user types against the server for the account stored as
 * "usersafeinfo_uuid", posting uuid and card to "secure/card/check". If the check succeeds, the
 * stored islocked value picks the next step. "0" sends a lock request for the account, and "1"
 * opens SendMmsActivity with the phone extra and finishes both this screen and
 * SafeVercationActivity. A failure in either request shows a toast: the ID-error text when what is
 * 1, the network-error text when what is 2.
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;

public class VercationIdActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backImg;
	private TextView middleTxt;
	private TextView rightTxt;
	private String phone;
	private EditText idnumberEdt;
	private String uuid;
	private ZmkmProgressBar progressDialog;
	private String islock;

	private Handler validateidnumberHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Nothing in this screen assigns progressDialog, so the guard keeps the dismiss from
			// running on null.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				if ("0".equals(islock)) {
					lockUserRequest();
				} else if ("1".equals(islock)) {
					Intent intent = new Intent(VercationIdActivity.this,
							SendMmsActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					finish();
					// Only the finish call is guarded; the static reference is cleared either way.
					if (SafeVercationActivity.instance != null) SafeVercationActivity.instance.finish();
					SafeVercationActivity.instance = null;
				}

			} else if (msg.what == 1) {
				// Unlike the security-question screen, the server's message in obj is not shown; a
				// fixed text is used instead.
				ToastWidget
						.newToast(
								getResources()
										.getString(
												R.string.pwdprotend_vericationid_error_tips),
								VercationIdActivity.this);
			} else if (msg.what == 2) {
				ToastWidget
						.newToast(
								getResources().getString(R.string.net_error),
								VercationIdActivity.this);
			}
		}
	};

	private Handler lockAccountHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				lockAccountSuccessDialog();
				if (SafeVercationActivity.instance != null) SafeVercationActivity.instance.finish();
				SafeVercationActivity.instance = null;
			} else if (msg.what == 1) {
				// A failed lock shows the same ID-error text as a failed check, and the screen
				// stays open.
				ToastWidget
						.newToast(
								getResources()
										.getString(
												R.string.pwdprotend_vericationid_error_tips),
								VercationIdActivity.this);
			} else if (msg.what == 2) {
				ToastWidget
						.newToast(
								getResources().getString(R.string.net_error),
								VercationIdActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it sets content and assigns backImg and rightTxt, which
		// initEvent registers listeners on.
		initView();
		initEvent();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.activity_idvercation);
		// The phone extra and the uuid and islocked preferences are read once per onCreate;
		// nothing extra is saved in onSaveInstanceState, so a recreated screen reads them again.
		phone = getIntent().getStringExtra("phone");
		View view = findViewById(R.id.header_layout);
		backImg = (ImageView) view.findViewById(R.id.iv_left00);
		middleTxt = (TextView) view.findViewById(R.id.tv_middle);
		rightTxt = (TextView) view.findViewById(R.id.tv_right);
		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);
		backImg.setImageResource(R.drawable.img_arrow_left_red);
		middleTxt.setText(getResources().getString(R.string.id_verication_title));
		middleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		rightTxt.setText(getResources().getString(R.string.submit));
		rightTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
		idnumberEdt = (EditText) findViewById(R.id.idvercation_edt);
		uuid = SharedPreferencesUtils.getSharedPreferences(
				"usersafeinfo_uuid",
				VercationIdActivity.this);
		islock = SharedPreferencesUtils.getSharedPreferences(
				"usersafeinfo_islocked",
				VercationIdActivity.this);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		backImg.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_left00:
			this.finish();
			break;
		case R.id.tv_right:
			String idNumber = idnumberEdt.getEditableText().toString();
			// Whitespace-only input is rejected, but the request sends the untrimmed text read
			// again from the field.
			if (TextUtils.isEmpty(idNumber.trim())) {
				ToastWidget
						.newToast(
								getResources().getString(
										R.string.validateidnumber_blank_tips),
								VercationIdActivity.this);
			} else {
				ValidateIdNumberRequest();
			}
			break;

		}
	}

	/**
	 * 显示锁定账户成功的提示框
	 */
	private void lockAccountSuccessDialog() {
		final ZmkmCustomDialog dialog = new ZmkmCustomDialog(VercationIdActivity.this,
				1);
		dialog.setTipMsg(getResources().getString(R.string.lockaccount_success_tip));
		dialog.setConfirmText(getResources().getString(R.string.comfirm));
		dialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				VercationIdActivity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * 锁用户
	 */
	private void lockUserRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The uuid goes into the path and params stay empty; the reply is parsed as a String and
		// handled by lockAccountHandler.
		HttpUtils.HttpGetRequest_Asyn(VercationIdActivity.this, "secure/lock/"
				+ uuid, params, lockAccountHandler, new TypeToken<String>() {
		}.getType());
	}

	/**
	 * 验证用户身份证号
	 */
	private void ValidateIdNumberRequest() {
		String idNumber = idnumberEdt.getEditableText().toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", uuid);
		params.put("card", idNumber);
		HttpUtils.HttpPostRequest_Asyn(VercationIdActivity.this,
				"secure/card/check", params, validateidnumberHandler,
				new TypeToken<String>() {
				}.getType(), false);
	}
}
