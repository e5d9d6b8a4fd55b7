/*
 * Second step after RegisterActivity: the user types a new password twice and submits it with the
 * auth token handed over in the intent. handlerForSetPWD then branches on logintype: for recovery
 * or change (1, 2) it clears local data, opens LoginActivity and finishes all activities; for
 * registration (0) it logs in at once with the phone and the new password. handlerForLogin stores
 * the returned User and related values in shared preferences, broadcasts an action to close the
 * login screen and opens MainActivity. The spinner shown on submit stays up across the chained
 * set-password and login requests and is dismissed by whichever handler ends the flow.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RegisterSetPWDActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;
	
	private RelativeLayout submitRl;
	
	private EditText pwdEt;
	private EditText pwdAgainEt;
	
	/**
	 * From the "phone" extra; onCreate finishes the activity when it is empty, and loginRequest
	 * sends it as the login name.
	 */
	private String mPhone = "";
	
	private ZmkmProgressBar progressDialog;
	
	
	/**
	 * From the "logintype" extra; -1 when absent, which leaves the hints as the layout defines
	 * them and makes a successful set-password only dismiss the spinner.
	 */
	private int mResetPwdType = -1;
	
	/**
	 * Action of the broadcast sent after a successful login; receivers registered for it, such as
	 * the login screen, close themselves.
	 */
	private String FINISH_ACTIVITY_ACTION = "finish_login_activity";
	
	private ZMKMApplication zMKMApplication;
	@SuppressLint("HandlerLeak")
	private Handler handlerForLogin = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			
			// On success msg.obj is the User that HttpUtils parsed with the TypeToken<User> given
			// in loginRequest.
			if (msg.what == 0) {		

				User user = (User) msg.obj;
             
                if (user != null) {
                    SharedPreferencesUtils.setUserSharedPreferences(user,
                            RegisterSetPWDActivity.this);// 设置User到本地
                }              
                
                // The token, the phone from the intent and the typed password are stored under
                // fixed keys for later use.
                SharedPreferencesUtils.setSharedPreferences("authToken",user.getAuthtoken(),RegisterSetPWDActivity.this);
    			SharedPreferencesUtils.setSharedPreferences("phone",RegisterSetPWDActivity.this.getIntent().getStringExtra("phone"),RegisterSetPWDActivity.this);// 保存手机号码
    			SharedPreferencesUtils.setSharedPreferences("password",pwdEt.getText().toString(),RegisterSetPWDActivity.this);// 保存用户密码
    			// "sel" keeps an address index saved earlier and defaults to "0" only when none is
    			// stored; for example a stored "2" is written back unchanged.
    			if (user.getAddresses() != null && user.getAddresses().size() > 0) {
    				String positionstr = SharedPreferencesUtils.getSharedPreferences("sel", RegisterSetPWDActivity.this);
    				if (positionstr.equals("")) {
    					positionstr = "0";
    				}
    				SharedPreferencesUtils.setSharedPreferences("sel", positionstr, RegisterSetPWDActivity.this);// 保存当前住址信息item位置
    			}
    			if (user.getAddresses() != null && user.getAddresses().size() > 0 && user.getAddresses().get(0) != null) {
    				SharedPreferencesUtils.setSharedPreferences("fmUuid",user.getAddresses().get(0).getFmUuid(),RegisterSetPWDActivity.this);
    				// Each address is saved under indexed keys; two addresses give fmUuid0 and
    				// fmUuid1, fmName0 and fmName1, aliasName0 and aliasName1, and "fmUuid"
    				// repeats the first.
    				for (int i = 0; i < user.getAddresses().size(); i++) {
    					SharedPreferencesUtils.setSharedPreferences("fmUuid" + i, user.getAddresses().get(i).getFmUuid(),RegisterSetPWDActivity.this);
    					SharedPreferencesUtils.setSharedPreferences("fmName" + i, user.getAddresses().get(i).getCommunityName(), RegisterSetPWDActivity.this);
    					SharedPreferencesUtils.setSharedPreferences("aliasName" + i, user.getAddresses().get(i).getAlias(), RegisterSetPWDActivity.this);
    				}

    				// 保存动态密码
    				Date now = new Date();
    				Date now_0 = new Date(now.getTime());
    				Date now_10 = new Date(now.getTime() + 10 * 60 * 1000);
    				SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
    				dateFormat.format(now_0);
    				dateFormat.format(now_10);
    				// The door code comes from CommonUtils.getCodeDate for this user and is
    				// computed only when there is at least one address.
    				String codeDate = CommonUtils.getCodeDate(user, RegisterSetPWDActivity.this);
    				SharedPreferencesUtils.setSharedPreferences("doorCode",codeDate, RegisterSetPWDActivity.this);

    			}	

    			SharedPreferencesUtils.setSharedPreferences("photo",user.getPicurl(), RegisterSetPWDActivity.this);// 保存头像uri

    			// 用户是否入住
    			if (user.getAddresses() == null
    					|| user.getAddresses().size() == 0) {
    				SharedPreferencesUtils.setSharedPreferences("isIn", "0", RegisterSetPWDActivity.this);
    			} else {
    				SharedPreferencesUtils.setSharedPreferences("isIn", "1", RegisterSetPWDActivity.this);
    			}
    			// Broadcast before MainActivity starts so the login page closes and the back stack
    			// does not lead to it.
    			sendBroadcast(new Intent(FINISH_ACTIVITY_ACTION));//finish掉登录页面的activity
    			Intent intent = new Intent(RegisterSetPWDActivity.this,
    					MainActivity.class);
    			startActivity(intent);		
				finish();
				
							
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(),
						RegisterSetPWDActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(
						R.string.net_error),RegisterSetPWDActivity.this);
			}

		}

	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForSetPWD = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Case 0 leaves the spinner up because the login request follows and handlerForLogin
			// dismisses it.
			if (msg.what == 0) {		
				
				// 0 注册，1 找回密码，2 修改密码
				switch (mResetPwdType) {
				case 1:
				case 2:
					dismissProgress();
					ToastWidget.newToast(getResources().getString(
							R.string.forget_pwd_success),RegisterSetPWDActivity.this);
					startActivity(new Intent(RegisterSetPWDActivity.this,LoginActivity.class));
					// After LoginActivity is started, local data is cleared and all tracked
					// activities are finished, so the user signs in again with the new password.
					CommonUtils.clearLocalData(RegisterSetPWDActivity.this);
					CommonUtils.finishAllActivity();
					break;	
				case 0:
					loginRequest();
					break;
				default:
					dismissProgress();
					break;
				}
												
			} else if (1 == msg.what) {
				dismissProgress();
				ToastWidget.newToast(msg.obj.toString(),
						RegisterSetPWDActivity.this);
			} else if (2 == msg.what) {
				dismissProgress();
				ToastWidget.newToast(getResources().getString(
						R.string.net_error),RegisterSetPWDActivity.this);
			}

		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		mPhone = getIntent().getStringExtra("phone");
		mResetPwdType = getIntent().getIntExtra("logintype", -1);
		// finish() only schedules closing; the rest of onCreate still runs, so the views are still
		// set up.
		if (TextUtils.isEmpty(mPhone)) {
			finish();
		}
		
		setContentView(R.layout.activity_set_pwd);
		zMKMApplication = (ZMKMApplication) getApplication();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(R.string.set_pwd);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("提交");
		rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		rightTv.setOnClickListener(this);
		
		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);
		// Submitting goes through the header's "提交" text; this layout button stays hidden.
		submitRl.setVisibility(View.GONE);
		
		pwdEt = (EditText) findViewById(R.id.et_pwd);
		pwdAgainEt = (EditText) findViewById(R.id.et_pwd_again);
		
		switch (mResetPwdType) {
		case 0:
			pwdEt.setHint(R.string.enter_pwd);
			pwdAgainEt.setHint(R.string.enter_pwd_again);
			break;
		case 1:
		case 2:
			pwdEt.setHint(R.string.enter_new_pwd);
			pwdAgainEt.setHint(R.string.enter_new_pwd_again);
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
			
		case R.id.tv_right:
			String pwdStr = pwdEt.getText().toString();
			String pwdAgainStr = pwdAgainEt.getText().toString();
			// Checks run in order: non-empty, at least 6 characters, confirmation non-empty, both
			// equal. For example "abc12" fails the length check, and "abc123" with "abc124" fails
			// the match.
			if (TextUtils.isEmpty(pwdStr)) {
				ToastWidget.newToast(getResources().getString(R.string.pwd_empty), this);
			}else if (pwdStr.length() < 6) {
				ToastWidget.newToast(getResources().getString(R.string.pwd_error), this);
			}else if (TextUtils.isEmpty(pwdAgainStr)) {
				ToastWidget.newToast(getResources().getString(R.string.pwd_again_empty), this);
			}else if (!pwdStr.equals(pwdAgainStr)) {
				ToastWidget.newToast(getResources().getString(R.string.pwd_again_error), this);
			}else {
				showProgress("");
				setPasswordRequest();
			}
			break;
		}
	}
	
	/**
	 * 登录请求
	 */
	private void loginRequest() {
		
		HashMap<String, String> params  = new HashMap<String, String>();
		
		params.put("phone", this.mPhone);
		// Logs in with the password just set, read from the first field.
		params.put("password", this.pwdEt.getEditableText().toString());
		
		HttpUtils.HttpGetRequest_Asyn(
				this, 
				"fm/login?", 
				params, 
				this.handlerForLogin, 
				new TypeToken<User>() {}.getType());
	}
	
	/**
	 * 密码设置请求
	 */
	private void setPasswordRequest() {
				
		String pwdStr = pwdEt.getText().toString();
		
		// The token obtained from checkverify in RegisterActivity goes in the params as
		// "Authorization", together with the password, in a POST to "password" whose reply is
		// handled by handlerForSetPWD.
		String authtoken = getIntent().getStringExtra("authtoken");
		
		HashMap<String, Object> params  = new HashMap<String, Object>();
		params.put("Authorization",authtoken);	
		
		params.put("password",pwdStr);	
		HttpUtils.HttpPostRequest_Asyn(
				this, 
				"password", 				
				params, 
				this.handlerForSetPWD, 
				new TypeToken<String>() {}.getType(), false);
	}
	
}
