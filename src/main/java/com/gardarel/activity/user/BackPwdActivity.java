/*
 * Runs the password-recovery screen: the user enters a phone number, asks for a verification code,
 * then submits the code with a new password twice. onClick checks the input and posts a message to
 * mHanler, which starts the matching network request and names mhandler as the handler for the
 * reply. The phone and pwd fields carry the checked values from onClick to those later steps. A
 * successful code request starts a 60-second TimeCount that keeps the code button disabled. A
 * successful reset offers to hand the credentials back to the calling activity.
 */
package com.gardarel.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

/**
 * 
 * @Description 找回密码
 */
public class BackPwdActivity extends BaseActivity {

	private ImageView back;
	private TextView title;

	private TextView backpwd_name, backpwd_code, backpwd_pwd, backpwd_repwd;
	private TextView backpwd_get_code, backpwd;

	/**
	 * Created in initWidget and started only after the server accepts a code request; onDestroy
	 * cancels it.
	 */
	private TimeCount time;

	/**
	 * Set in onClick and read later when the queued request and its reply are handled, so both
	 * steps use the values that passed the checks.
	 */
	private String pwd = "", phone = "";

	/**
	 * Maps message what 0 to the code request and what 1 to the reset request; each passes
	 * mhandler and a tag of 0 or 1 for the reply.
	 */
	Handler mHanler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.GetCode(phone, 3), mhandler, 0);
			}
			if (msg.what == 1) {
				// The verification code is read from its field here, when the message is handled,
				// not kept from the check in onClick.
				SLDataUtils.GetDatasByGet(getApplicationContext(),
						UrlUtils.getInstance().UserBackPwd(phone, backpwd_code.getText().toString(), pwd), mhandler, 1);
			}
		};
	};

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String object = (String) msg.obj;
				// The reply's flag field decides success in both branches below: "1" succeeds, and
				// anything else shows the server's info text.
				String s = JsonUtil.getInstance().getJSONString(BackPwdActivity.this, object, "flag");

				// arg1 tells the two replies apart: 0 answers the code request and 1 answers the
				// reset request, matching the tags passed in mHanler.
				switch (msg.arg1) {
				case 0:
					if (s.equals("1")) {
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(),
								JsonUtil.getInstance().getJSONString(object, "info"));
						// The countdown starts only after the server accepts, so a rejected
						// request leaves the button usable at once.
						time.start();
					} else
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(),
								JsonUtil.getInstance().getJSONString(object, "info"));

					break;

				case 1:
					if (s.equals("1")) {

						final Dialog dialog = new Dialog(BackPwdActivity.this, R.style.MyDialog);
						dialog.setContentView(R.layout.dialog_public2);
						dialog.show();
						TextView content = (TextView) dialog.findViewById(R.id.public_content);
						content.setText("找回密码成功！");
						TextView positive = (TextView) dialog.findViewById(R.id.public_positive);
						positive.setText("立即登录");
						TextView native_txt = (TextView) dialog.findViewById(R.id.public_native);
						native_txt.setText("暂不登录");
						// 确定
						positive.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("type", "0");
								bundle.putString("phone", phone);
								bundle.putString("pwd", pwd);
								intent.putExtras(bundle);
								// The phone and new password go back as extras, with type "0",
								// under result code 2, so the starting activity can use them to
								// log in.
								setResult(2, intent);
								dialog.dismiss();
								finish();
							}
						});
						// 取消
						native_txt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								appManager.finishActivity();
							}
						});
					} else
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(),
								JsonUtil.getInstance().getJSONString(object, "info"));

					break;
				}

				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backpwd_get_code:// 获取验证码
			// The phone is read again on each tap, so the code goes to the number currently typed.
			phone = backpwd_name.getText().toString();
			if (phone.equals("")) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请先输入手机号码！");
			} else if (!VerifyUtil.regPhones(phone)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请输入正确的手机号码！");
			} else {
				mHanler.sendEmptyMessage(0);
			}

			break;

		case R.id.backpwd:// 找回密码
			phone = backpwd_name.getText().toString();
			pwd = backpwd_pwd.getText().toString();
			String repwd = backpwd_repwd.getText().toString();
			String code = backpwd_code.getText().toString();

			// Checks run in order and stop at the first failure with a single toast; a false from
			// VerifyUtil.IsParamNull is treated as an empty field. A password needs six or more
			// characters: "12345" is rejected and "123456" passes. The repeat must match exactly.
			if (phone.equals("")) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请先输入手机号码！");
			} else if (!VerifyUtil.regPhones(phone)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请输入正确的手机号码！");
			} else if (!VerifyUtil.IsParamNull(code)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请先输入您的验证码！");
			} else if (!VerifyUtil.IsParamNull(pwd)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请先输入您的新密码！");
			} else if (pwd.length() < 6) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "密码至少是六位，请修改后重试！");
			} else if (!VerifyUtil.IsParamNull(repwd)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请再次确认您的新密码！");
			} else if (!pwd.equals(repwd)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "两次输入的密码不一致！");
			} else {
				mHanler.sendEmptyMessage(1);
			}

			break;

		case R.id.pub_top_nav_back_back:// 返回

			appManager.finishActivity();
			break;
		}
	}

	public void initWidget() {
		setContentView(R.layout.layout_backpwd);

		// 获取验证码
		time = new TimeCount(60000, 1000);

		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("找回密码");

		backpwd = (TextView) findViewById(R.id.backpwd);
		backpwd_name = (TextView) findViewById(R.id.backpwd_name);
		backpwd_name.setInputType(InputType.TYPE_CLASS_PHONE);
		backpwd_name.setKeyListener(DigitsKeyListener.getInstance());// 设置只能输入数字

		backpwd_code = (TextView) findViewById(R.id.backpwd_code);
		backpwd_pwd = (TextView) findViewById(R.id.backpwd_pwd);
		backpwd_repwd = (TextView) findViewById(R.id.backpwd_repwd);

		backpwd_get_code = (TextView) findViewById(R.id.backpwd_get_code);
		backpwd_get_code.setOnClickListener(this);
		backpwd.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/*** 定时器 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Puts back the label, clickability and green background once the 60 seconds run out.
			backpwd_get_code.setText("获取验证码");
			backpwd_get_code.setClickable(true);
			backpwd_get_code.setBackgroundResource(R.drawable.btn_bg_gree);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Each tick keeps the button disabled and grey and shows the whole seconds left;
			// integer division truncates, so 42,700 ms shows "(42)".
			backpwd_get_code.setClickable(false);
			backpwd_get_code.setBackgroundResource(R.drawable.btn_bg_gray1);
			backpwd_get_code.setText("获取验证码" + "(" + millisUntilFinished / 1000 + ")");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops later onTick or onFinish calls from touching the views of a
		// destroyed screen.
		time.cancel();
		super.onDestroy();
	}
}
