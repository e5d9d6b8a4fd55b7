/*
 * Lets the user set a new password to unfreeze an account, sending it with the "verify" value from
 * the launching intent and a uuid kept in shared preferences. onCreate reads both values and then
 * builds the screen. Tapping the right header text runs checkPwd, whose return code onClick turns
 * into either a toast or unlockUserRequest. The asynchronous GET reports back through
 * unlockAccountHandler, and on message code 0 a dialog confirms the unlock and leads to
 * LoginActivity.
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

import java.util.HashMap;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backImg; 
	private TextView middleTxt;
	private TextView rightTxt;
	private EditText resetpwdEdt;
	private EditText comfirmpwdEdt;
	/**
	 * Read once in onCreate from the "verify" extra and sent unchanged as the verify parameter; it
	 * is null if the launching intent has no such extra.
	 */
	private String verifyStr;
	private String uuid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			  
		super.onCreate(savedInstanceState);
		verifyStr = getIntent().getStringExtra("verify");
		// Stored user id that becomes a path segment of the unlock request URL.
		uuid = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_uuid", ResetPwdActivity.this);
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView assigns; in the other order those fields would still be null.
		initView();
		initEvent();
	}
	
	private void initView() {
		setContentView(R.layout.activity_unlock_resetpwd);
		
		View view = findViewById(R.id.header_layout);
		backImg = (ImageView)view.findViewById(R.id.iv_left00);
		middleTxt = (TextView)view.findViewById(R.id.tv_middle);
		rightTxt = (TextView)view.findViewById(R.id.tv_right);

		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);
		
		backImg.setImageResource(R.drawable.img_arrow_left_red);
		middleTxt.setText(getResources().getString(R.string.sendmms_validatecode_title));
		middleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		rightTxt.setText(getResources().getString(R.string.submit));
		rightTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
		
		// The password fields are looked up on the whole activity layout, not inside the header
		// view.
		resetpwdEdt = (EditText)findViewById(R.id.resetpwd_setnewpwd_edt); 
		comfirmpwdEdt = (EditText)findViewById(R.id.resetpwd_comfirmnewpwd_edt); 
	}

	private void initEvent(){
		backImg.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left00:
			finish();
			break;
		case R.id.tv_right:
			// checkPwd returns 0 when both fields pass, or 1 to 4 for the first rule that fails;
			// any other value falls through to the generic tip.
			int result = checkPwd();
			switch (result) {
			case 0:
				unlockUserRequest();
				break;
			case 1:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_1),ResetPwdActivity.this);
				break;
			case 2:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_2),ResetPwdActivity.this);
				break;
			case 3:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_3),ResetPwdActivity.this);
				break;
			case 4:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips_4),ResetPwdActivity.this);
				break;
			default:
				ToastWidget.newToast(getResources().getString(R.string.resetpwd_error_tips),ResetPwdActivity.this);
				break;
			}
			break;
		default:
			break;
		}

	}
	
	private Handler unlockAccountHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only message code 0 gets a response here, and it opens the success dialog.
			if (msg.what == 0) {
				unlockAccountSuccessDialog();
				
			} else if(msg.what == 1){
			}else if(msg.what == 2){
								
			}
		}
	};
	
	/**
	 * 弹出解冻成功
	 *
	 */
	private void unlockAccountSuccessDialog() {
		final ZmkmCustomDialog dialog = new ZmkmCustomDialog(this,1);
		dialog.setTipMsg(getResources().getString(R.string.unlockaccount_success_tip));
		dialog.setConfirmText(getResources().getString(R.string.comfirm));
		dialog.setComfirmBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismiss the dialog before leaving, then open LoginActivity and finish this
				// screen so Back does not return to it.
				dialog.dismiss();
				startActivity(new Intent(ResetPwdActivity.this,LoginActivity.class));
				ResetPwdActivity.this.finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Checks run in a fixed order and the first failure wins: 1 means an empty new password, 2
	 * means fewer than six characters, 3 means an empty confirmation, 4 means the two differ, and
	 * 0 means valid. For example, a new password "abc12" returns 2 even if the confirmation is
	 * empty, because the length check comes first.
	 */
	private int checkPwd(){
		String newStr = resetpwdEdt.getEditableText().toString();
		String comfirmStr = comfirmpwdEdt.getEditableText().toString();
		if(TextUtils.isEmpty(newStr)){
			return 1;
		}else if(newStr.length() < 6){
			return 2;
		}else if(TextUtils.isEmpty(comfirmStr)){
			return 3;
		}else if(!newStr.equals(comfirmStr)){
			return 4;
		}else{
			return 0;
		}
	}
	
	private void unlockUserRequest(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("verify", verifyStr);
		// Reads the confirmation field; checkPwd has already shown it equals the new password.
		map.put("newPwd", comfirmpwdEdt.getEditableText().toString());
		// The uuid is joined into the path, and the trailing ? lets the map entries follow as
		// query parameters; the reply is parsed as a String and delivered to unlockAccountHandler.
		HttpUtils.HttpGetRequest_Asyn(ResetPwdActivity.this, "secure/unlock/"+uuid+"?", map, unlockAccountHandler, new TypeToken<String>() {}.getType());		
	}
}
