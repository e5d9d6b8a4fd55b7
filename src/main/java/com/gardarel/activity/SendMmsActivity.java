/*
 * Sends a verification code to the phone number passed in the intent and then checks the code the
 * user types against the server. On a match it opens ResetPwdActivity with that code. onCreate
 * builds the views, wires the clicks and sends the first code. Each send starts a Timer whose
 * background task lowers the shared time counter once a second and posts a message to
 * refreshHandler, which updates the resend button on the main thread and re-enables it when the
 * count reaches zero. The HTTP results arrive asynchronously in their own Handlers, and onDestroy
 * cancels the timer and drops pending ticks.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.UserSafeInfo;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送验证码
 * 
 */
public class SendMmsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImg;
	private TextView middleTxt;
	private TextView rightTxt;
	private EditText validateEdt;
	private TextView sendmmstitleTxt;// 标题

	private Button resendBtn;

	private String phone;// 用户的手机号

	/**
	 * Stores the returned UserSafeInfo fields in shared preferences, with the last time formatted
	 * as a date-time string, and then opens ResetPwdActivity.
	 */
	private Handler handlerForValidatecode = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				UserSafeInfo userSafeInfo = (UserSafeInfo) msg.obj;
				if (userSafeInfo != null) {
					SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked",
							String.valueOf(userSafeInfo.getIsLocked()), SendMmsActivity.this);
					SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice",
							userSafeInfo.getLastDevice(), SendMmsActivity.this);
					SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", userSafeInfo.getUuid(),
							SendMmsActivity.this);
					SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime",
							CommonUtils.getDateTimeSecondStr(userSafeInfo.getLastTime()), SendMmsActivity.this);

					startActivity(new Intent(SendMmsActivity.this, ResetPwdActivity.class));
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		sendverifycode();

	}

	private void initView() {
		setContentView(R.layout.activity_sendmms);
		// The phone extra must be present, because getStarString calls length() on it and both
		// requests send it.
		phone = getIntent().getStringExtra("phone");
		View view = findViewById(R.id.header_layout);
		backImg = (ImageView) view.findViewById(R.id.iv_left00);
		middleTxt = (TextView) view.findViewById(R.id.tv_middle);
		rightTxt = (TextView) view.findViewById(R.id.tv_right);
		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);

		backImg.setImageResource(R.drawable.img_arrow_left_red);
		middleTxt.setText(getResources().getString(R.string.sendmms_validatecode_title));
		middleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		rightTxt.setText(getResources().getString(R.string.next));
		rightTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
		validateEdt = (EditText) findViewById(R.id.sendmms_validatecode_edt);
		String ftStr = getResources().getString(R.string.sendmms_tips);
		// The tip text is filled with the masked phone number.
		String resultFt = String.format(ftStr, getStarString(phone));
		sendmmstitleTxt = (TextView) findViewById(R.id.sendmms_title_txt);
		sendmmstitleTxt.setText(resultFt);
		resendBtn = (Button) findViewById(R.id.sendmms_resendvalidatecode_btn);

	}

	/** 发送验证码 */
	private void sendverifycode() {
		// Resend stays disabled and greyed until the countdown reaches zero.
		resendBtn.setEnabled(false);
		resendBtn.setBackgroundResource(R.drawable.bg_btn_white);
		resendBtn.setTextColor(getResources().getColor(R.color.cl_45));
		getVerifyCodeRequest(2);

		// In onCreate the timer is still null, so a fresh Timer is created.
		if (timer == null) {
			timer = new Timer();
		}
		// The first tick fires after one second and then every second, so 60 ticks bring time from
		// 60 to 0.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// time is changed on the timer thread, and the button is only touched through
				// refreshHandler on the main thread.
				time = time - 1;
				Message message = Message.obtain();
				message.what = 1;
				refreshHandler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	private void initEvent() {
		backImg.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		resendBtn.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	};

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Queued ticks are removed so refreshHandler does not update views after the activity is
		// gone.
		refreshHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_left00:
			finish();
			break;
		case R.id.tv_right:
			// An empty code only shows an error toast; anything else is sent for checking with
			// regflag 1.
			String verifycode = validateEdt.getEditableText().toString();
			if (TextUtils.isEmpty(verifycode)) {
				ToastWidget.newToast(getResources().getString(R.string.sendmms_error_tips), SendMmsActivity.this);
			} else {
				checkVerifyCodeRequest(1);
			}
			break;
		case R.id.sendmms_resendvalidatecode_btn:
			resendBtn.setEnabled(false);
			resendBtn.setBackgroundResource(R.drawable.bg_btn_white);
			resendBtn.setTextColor(getResources().getColor(R.color.cl_45));
			getVerifyCodeRequest(2);
			// A Timer cannot schedule again once cancelled, so a new one replaces the timer that
			// the countdown cancelled at zero.
			if (timer != null) {
				timer = new Timer();
			}
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					time = time - 1;
					Message message = Message.obtain();
					message.what = 1;
					refreshHandler.sendMessage(message);
				}
			}, 1000, 1000);
			break;
		default:
			break;
		}

	}

	/** 重新获取验证码 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForGetVerifyCode = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				ToastWidget.newToast(getResources().getString(R.string.get_verify_code_success), SendMmsActivity.this);
			} else if (1 == msg.what) {
				// For what 1 the server's message in obj is shown as is; for what 2 a generic
				// network error is shown.
				ToastWidget.newToast(msg.obj.toString(), SendMmsActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendMmsActivity.this);

			}
		};
	};
	/** 校验验证码 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForCheckVerifyCode = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String verifycode = validateEdt.getEditableText().toString();
				String message = (String) msg.obj;

				// The server reply is a plain string: this exact error text is shown as a toast,
				// and any other text counts as success.
				if ("验证码错误".equals(message)) {
					ToastWidget.newToast(message, SendMmsActivity.this);
				} else {
					Intent i = new Intent(SendMmsActivity.this, ResetPwdActivity.class);
					i.putExtra("verify", verifycode);
					startActivity(i);
					// The activity finishes so that back from the reset screen does not return
					// here.
					finish();
				}

			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), SendMmsActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendMmsActivity.this);

			}
		};
	};

	/**
	 * Seconds left before resend is allowed; it is shared by the timer thread and refreshHandler.
	 */
	private int time = 60;
	private Timer timer;
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// At zero the button is restored, the counter is reset to 60 for the next send and
				// the timer is cancelled.
				if (time == 0) {
					resendBtn.setEnabled(true);
					resendBtn.setBackgroundResource(R.drawable.sl_bg_btn);
					resendBtn.setTextColor(getResources().getColor(R.color.cl_ff));
					resendBtn.setText(getResources().getString(R.string.sendmms_resendvalidatecode_txt));
					time = 60;
					timer.cancel();
				} else {
					// Otherwise the button shows the seconds left, e.g. 59 after the first tick.
					resendBtn.setText(String.valueOf(time) + "秒后重发");
				}
			}
		};
	};

	/** 显示星号的手机号 */
	private String getStarString(String originStr) {

		String result = "";
		// For 11 characters the first three and last four are kept, e.g. abcdefghijk becomes
		// abc****hijk.
		if (originStr.length() == 11) {
			String beginStr = originStr.substring(0, 3);
			String endStr = originStr.substring(7);
			result = beginStr + "****" + endStr;
		} else if (originStr.length() == 12) {
			// For 12 characters substring(7) keeps the last five, so abcdefghijkl becomes
			// abcd****hijkl.
			String beginStr = originStr.substring(0, 4);
			String endStr = originStr.substring(7);
			result = beginStr + "****" + endStr;
		}
		// Any other length yields an empty string.
		return result;
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCodeRequest(int flag) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("flag", String.valueOf(flag));
		// The reply is parsed as a String, and what 0 only triggers a success toast.
		HttpUtils.HttpGetRequest_Asyn(this, "verify?", params, handlerForGetVerifyCode, new TypeToken<String>() {
		}.getType());
	}

	/**
	 * 校验验证码
	 */
	private void checkVerifyCodeRequest(int flag) {

		String vercodeStr = validateEdt.getText().toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("verify", vercodeStr);
		params.put("regflag", String.valueOf(flag));
		// type is always sent as 1; the caller supplies regflag.
		params.put("type", "1");
		HttpUtils.HttpGetRequest_Asyn(this, "checkverify?", params, handlerForCheckVerifyCode,
				new TypeToken<String>() {
				}.getType());
	}

}
