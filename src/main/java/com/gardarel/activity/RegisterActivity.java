/*
 * Drives the first step of registration, password recovery or password change: the user enters an
 * 11-character phone number, requests an SMS verification code, then submits that code. The title
 * comes from the "logintype" extra and the request flag from the "verifycode_type" extra.
 * Requesting a code starts a Timer that ticks every second on a background thread and posts to
 * mHandler, which runs a 60-second countdown on the code button. Replies arrive on two handlers
 * keyed by msg.what (0 success, 1 server message, 2 network error), and a successful check passes
 * the returned token, the phone and logintype to RegisterSetPWDActivity and closes this screen.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.utils.HttpUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;

	private RelativeLayout vercodeBtnRl;
	private TextView mVercodeTv;

	private RelativeLayout nextBtnRl;

	private EditText phoneEt;

	private EditText vercodeEt;

	private Timer mTime;

	/**
	 * Overwritten in onCreate by the "verifycode_type" extra; onClick compares it with "0", "1"
	 * and "2" to choose the flag sent to the server.
	 */
	private String verifycodeType = "0"; // 0-注册 1-找回密码 2-修改密码

	/**
	 * Seconds left in the countdown; the timer task decrements it once a second, and mHandler puts
	 * it back to 60 on reaching 0 so the next request counts a full minute again.
	 */
	private int mValue = 60;

	/**
	 * Read from the "logintype" extra and forwarded unchanged to RegisterSetPWDActivity; it also
	 * selects the header title in onCreate.
	 */
	private int mResetPwdType = -1;

	private ZMKMApplication zMKMApplication;

	private ZmkmProgressBar progressDialog;
	
	/**
	 * Runs on the main thread and gets what 0 from the timer each second. Example: the first tick
	 * after a request leaves mValue at 59, so the button is disabled and shows the 59-second
	 * label; the tick that brings it to 0 re-enables the button, restores its label, stops the
	 * timer and resets the count.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mValue <= 0) {
					vercodeBtnRl.setEnabled(true);
					mVercodeTv.setText(getResources().getString(
							R.string.get_vercode));
					// Cancelling stops further ticks, and clearing the field tells
					// getVerifyCodeRequest and onDestroy that no countdown is active.
					mTime.cancel();
					mTime = null;
					mValue = 60;
				} else {
					vercodeBtnRl.setEnabled(false);
					mVercodeTv.setText("倒计时" + mValue + "秒");

				}

			}
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForGetVerifyCode = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closes the spinner shown in onClick before any outcome is handled; for what 1,
			// msg.obj carries the server's text. The countdown keeps running whatever the outcome.
			dismissProgress();
			if (msg.what == 0) {
				ToastWidget.newToast(
						getResources().getString(
								R.string.get_verify_code_success),
						RegisterActivity.this);
				
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(),
						RegisterActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(
						R.string.net_error),
						RegisterActivity.this);
			}
		}

	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForCheckVerifyCode = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			// On success msg.obj is the token, passed as "authtoken"; the next screen sends it to
			// authorize the password request and finishes itself if "phone" is empty.
			if (msg.what == 0) {
				ToastWidget.newToast(
						getResources().getString(
								R.string.check_verify_code_success),
						RegisterActivity.this);
				
				Intent registerSetPwdIntent = new Intent(RegisterActivity.this,RegisterSetPWDActivity.class);
				registerSetPwdIntent.putExtra("authtoken",msg.obj.toString());
				registerSetPwdIntent.putExtra("phone", phoneEt.getText().toString());
				registerSetPwdIntent.putExtra("logintype", mResetPwdType);
				startActivity(registerSetPwdIntent);
				// Closing this screen means going back from the password screen does not return to
				// code entry.
				finish();
			}
			else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(),
						RegisterActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(
						R.string.net_error),
						RegisterActivity.this);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// -1 when the extra is absent, in which case no title branch matches and the middle text
		// keeps its layout value.
		mResetPwdType = getIntent().getIntExtra("logintype", -1);
		verifycodeType = getIntent().getStringExtra("verifycode_type");

		zMKMApplication = (ZMKMApplication) getApplication();
		
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("下一步");
		rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		rightTv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setTextColor(Color.parseColor("#454545"));
		if (mResetPwdType == 2) {
			middleTv.setText("修改密码");
		} else if (mResetPwdType == 1) {
			middleTv.setText(R.string.find_pwd);
		} else if (mResetPwdType == 0) {
			middleTv.setText(R.string.register);
		}
		middleTv.setVisibility(View.VISIBLE);

		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);
		// Submitting goes through the header's right text view; this layout button stays hidden
		// although it has a listener.
		nextBtnRl.setVisibility(View.GONE);

		vercodeBtnRl = (RelativeLayout) findViewById(R.id.rl_btn_vercode);
		vercodeBtnRl.setOnClickListener(this);
		mVercodeTv = (TextView) findViewById(R.id.tv_vercode);

		phoneEt = (EditText) findViewById(R.id.et_phone);

		vercodeEt = (EditText) findViewById(R.id.et_vercode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The phone check counts characters only: empty input and any length other than 11 are
		// rejected, and the content is not checked for digits.
		case R.id.rl_btn_vercode:
			String phoneStr = phoneEt.getText().toString();
			if (TextUtils.isEmpty(phoneStr)) {
				ToastWidget.newToast(getResources().getString(R.string.phone_empty), this);
			}else if (phoneStr.length() != 11) {
				ToastWidget.newToast(getResources().getString(R.string.phone_error), this);
			}else {
				showProgress("");
				// 0-注册 1-找回密码 2-修改密码
				if("0".equals(verifycodeType)){
					getVerifyCodeRequest(0);
				}else if("1".equals(verifycodeType)){
					getVerifyCodeRequest(1);
				}else if("2".equals(verifycodeType)){
					getVerifyCodeRequest(2);
				}				
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			String phoneString = phoneEt.getText().toString();
			String verCodeString = vercodeEt.getText().toString();
			if (TextUtils.isEmpty(phoneString)) {
				ToastWidget.newToast(getResources().getString(R.string.phone_empty), this);
			}else if (phoneString.length() != 11) {
				ToastWidget.newToast(getResources().getString(R.string.phone_error), this);
			}else if (TextUtils.isEmpty(verCodeString)) {
				ToastWidget.newToast(getResources().getString(R.string.vercode_empty), this);
			}else {
				showProgress("");
				// The check maps "0" to 0, while both "1" and "2" send 1 as regflag.
				if("0".equals(verifycodeType)){
					checkVerifyCodeRequest(0);
				}else if("1".equals(verifycodeType)){
					checkVerifyCodeRequest(1);
				}else if("2".equals(verifycodeType)){
					checkVerifyCodeRequest(1);
				}
						
			}					

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the header arrow; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取验证码请求
	 */
	private void getVerifyCodeRequest(int flag) {
		// 倒计时
		if (mTime != null) {
			// Any running countdown is stopped before a new one is created, so two timers never
			// decrement mValue together.
			mTime.cancel();
			mTime = null;
		}

		mTime = new Timer();
		// First tick after 1000 ms, then every 1000 ms; run executes on the Timer's thread, so it
		// only decrements and posts, leaving view changes to mHandler. The countdown starts before
		// the request is sent and does not depend on its result.
		mTime.schedule(new TimerTask() {

			@Override
			public void run() {
				mValue--;
				mHandler.sendEmptyMessage(0);
			}
		}, 1000, 1000);

		// 调用发送短信验证码接口
		String phoneStr = phoneEt.getText().toString();
		
		HashMap<String, String> params  = new HashMap<String, String>();
		params.put("phone", phoneStr);
		params.put("flag", String.valueOf(flag));
		
		
		// Asynchronous GET to "verify?" with the phone and flag; the reply is parsed as a String
		// and delivered to handlerForGetVerifyCode.
		HttpUtils.HttpGetRequest_Asyn(
				this, 
				"verify?", 
				params, 
				this.handlerForGetVerifyCode, 
				new TypeToken<String>() {}.getType());
		

	}
	
	/**
	 * 验证验证码请求
	 */
	private void checkVerifyCodeRequest(int flag) {
		

		String phoneStr = phoneEt.getText().toString();
		String verCodeString = vercodeEt.getText().toString();
		
		HashMap<String, String> params  = new HashMap<String, String>();
		params.put("phone", phoneStr);
		params.put("verify", verCodeString);
		// regflag comes from onClick, while "type" is always "1".
		params.put("regflag", String.valueOf(flag));
		params.put("type", "1");
		
		HttpUtils.HttpGetRequest_Asyn(
				this, 
				"checkverify?", 
				params, 
				this.handlerForCheckVerifyCode, 
				new TypeToken<String>() {}.getType());
		

	}

	@Override
	protected void onDestroy() {
		if (mTime != null) {
			mTime.cancel();
			mTime = null;
		}

		// The timer is cancelled first so no new ticks arrive, then ticks already queued are
		// dropped so the handler does not touch views after destruction.
		mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

}
