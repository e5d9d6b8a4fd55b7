/*
 * Runs the change-password screen for a user whose uid, phone and password are kept in
 * MyPreferences. onClick checks the three fields locally, including the current password against
 * the stored one. It then shows progress dialog 0 and starts a worker thread that sends the change
 * request. The worker stores the reply's flag in a field and posts the reply's info text to
 * mhandler. mhandler closes the dialog, and on success it saves the new password and closes the
 * screen. A touch outside the three fields hides the soft keyboard.
 */
package com.gardarel.activity.user;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.LineEditText;
import com.gardarel.view.ShowToastView;

/**
 * 
 * 功能描述：修改密码
 * 
 */
public class ChangePasswordActivity extends BaseActivity {
	private static final String TAG = "ChangePasswordActivity";
	
	private ImageView back;
	private LineEditText old_pwd, pwd_new, pwd_new_tow;
	private TextView title, submit;
	/**
	 * Loaded in initWidget and used only to build the update URL.
	 */
	private String uid, phone;

	private String pwdA = "";
	private String pwdB = "";
	private String oldPwd = "";
	
	/**
	 * Written by the worker thread from the reply and read by mhandler after the message arrives;
	 * it starts empty, so a reply without flag "1" counts as failure.
	 */
	private String flag = "";

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_change_password);

		old_pwd = (LineEditText) findViewById(R.id.old_pwd);
		pwd_new = (LineEditText) findViewById(R.id.pwd_new);
		pwd_new_tow = (LineEditText) findViewById(R.id.pwd_new_tow);

		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		submit = (TextView) findViewById(R.id.submit);

		title.setText("修改密码");

		uid = MyPreferences.getInstance().getUid();
		phone = MyPreferences.getInstance().getPhone();

		submit.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Each check shows one toast and returns on failure. The current password is compared
			// with the copy in MyPreferences, with no server call.
			oldPwd = old_pwd.getText().toString();
			if ("".equals(oldPwd)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "当前密码不能为空。");
				return;
			}
			
			if (!oldPwd.equals(MyPreferences.getInstance().getPwd())) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "当前密码错误，请重新输入。");
				return;
			}
			pwdA = pwd_new.getText().toString();
			if ("".equals(pwdA)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "新密码不能为空。");
				return;
			}
			if(pwdA.length()<6){
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "密码至少是六位，请修改后重试！");
				return;
			}
			pwdB = pwd_new_tow.getText().toString();
			if ("".equals(pwdB)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "确认新密码不能为空。");
				return;
			}
			if (!pwdA.equals(pwdB)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "两次密码输入不一致");
				return;
			}

			// For example, old "abc123" and new "abc123" pass every earlier check but stop here.
			if (pwdA.equals(oldPwd)) {
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "新设置的密码不能跟旧密码相同，请重新设置。");
				return;
			}

			// Dialog 0 stays up until mhandler dismisses it when the reply is handled.
			showDialog(0);
			Thread updatePwdThread = new Thread(new updatePwdThread());
			updatePwdThread.start();

			break;
		case R.id.pub_top_nav_back_back:
			finish();
			break;
		}
	}

	private class updatePwdThread implements Runnable {
		public void run() {
			Looper.prepare();
			// pwdB is sent as the new password; the checks above made it equal to pwdA.
			String Url = UrlUtils.updatePwd(phone, uid, oldPwd, pwdB);
		
			// the URL carries the passwords, so it is not logged
			Log.i(TAG, "request updatePwdThread");
			String resJson = AHClient.getGetBody(Url);
			Log.i(TAG, "response updatePwdThread massage resJson:" + resJson);
			String info = "";
			// A null, empty or literal "null" reply, or a parse exception, leaves info empty, so
			// the generic failure text below is used.
			if (resJson != null) {
				try {
					if (!"".equals(resJson) && !resJson.equals("null")) {
						flag = JsonUtil.getInstance().getJSONString(ChangePasswordActivity.this, resJson, "flag");
						info = JsonUtil.getInstance().getJSONString(ChangePasswordActivity.this, resJson, "info");
					}
				} catch (Exception e) {
				}
			}
			if ("".equals(info)) {
				info = "修改密码失败，请稍后重试。";
			}

			// obtainMessage leaves what at 0, which is the case mhandler matches; arg1 3 marks the
			// password-change result, and obj carries the text to show.
			Message message = mhandler.obtainMessage();
			message.obj = info;
			message.arg1 = 3;
			mhandler.sendMessage(message);

			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before any branch, so the dialog closes on both success and failure.
			dismissDialog(0);
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 3:
					// 修改密码结果
					String json = (String) msg.obj;

					// On success the stored password becomes pwdB, so later local checks of the
					// current password use the new value.
					if (flag.equals("1")) {
						old_pwd.setText("");
						pwd_new.setText("");
						pwd_new_tow.setText("");
						
						//保存密码
						MyPreferences.getInstance().setPwd(pwdB);
						finish();
					} else {
						ShowToastView.getInstance().showToastToCenter(getApplicationContext(), json);
					}
					break;
				}

				break;
			}
		};
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A zero-size rectangle at the touch point is tested against each field's visible area.
		// The keyboard hides only if no field contains the touch. The event is always passed on,
		// so buttons still receive it.
		Rect rect = new Rect();
		Rect rectTouch = new Rect((int) event.getX(), (int) event.getY(), (int) event.getX(), (int) event.getY());
		boolean inField = false;
		for (View field : new View[] { old_pwd, pwd_new, pwd_new_tow }) {
			if (field.getGlobalVisibleRect(rect) && rect.intersect(rectTouch)) {
				inField = true;
			}
		}
		if (!inField) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getWindow().peekDecorView().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(event);
	}

}
