/*
 * Runs the security-question screen in one of three modes chosen by the "type" extra. In mode "0"
 * it takes a first answer and starts this same activity in mode "1" with that answer. Mode "1"
 * checks that the retyped answer matches and posts it to "secure/answer". Mode "2" posts the
 * answer and the stored uuid to "secure/answer/check". Both replies arrive in
 * validatepwdprotectHandler. On success, mode "1" stores the "issetpwdprotend" flag, and mode "2"
 * either locks the account or moves on to SendMmsActivity, depending on the stored islocked value.
 * The static instance fields let a later screen finish the earlier ones.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;

public class ValidatePwdProtendActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set only by a mode "0" screen, so the mode "1" screen it starts can finish it after a
	 * successful save; cleared to null once that finish is done.
	 */
	public static ValidatePwdProtendActivity addInstance = null;
	
	private TextView tipTv ;
	private ImageView leftIv;
	private TextView middleTv ;
	private RelativeLayout headRl;
	private TextView rightTv;
	private TextView questionTv;
	private EditText answerEdt;
	/**
	 * Replaced in onCreate by the "answer" extra; only mode "1" reads it, comparing it with the
	 * retyped answer.
	 */
	private String firstAnswer = "";
	private String type;
	private String uuid;
	private String phone;
	private ZmkmProgressBar progressDialog;
	/**
	 * Read from preferences in onCreate; in mode "2" it chooses between locking the account ("0")
	 * and moving to the SMS screen ("1").
	 */
	private String islock;
	
	/**
	 * Handles the replies from both the set request and the check request, so it branches on type;
	 * what 0 is taken as success, 1 carries a result string in obj, 2 is any other failure.
	 */
	private Handler validatepwdprotectHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Only mode "1" shows the progress bar; the null and isShowing guard lets mode "2"
			// replies pass through without one.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(msg.what == 0){
				if("1".equals(type)){
					SharedPreferencesUtils.setSharedPreferences("issetpwdprotend", "1", ValidatePwdProtendActivity.this);
					validateSuccessDialog();
				} else if ("2".equals(type)){
					// For example, islocked "0" sends lockUserRequest, whose reply goes to
					// lockAccountHandler, while "1" opens SendMmsActivity with the phone number;
					// any other value does nothing.
					if("0".equals(islock)){
						lockUserRequest();
					}else if("1".equals(islock)){
						Intent intent = new Intent(ValidatePwdProtendActivity.this,SendMmsActivity.class);
						intent.putExtra("phone", phone);
						startActivity(intent);
						finish();
						if(SafeVercationActivity.instance != null){
							SafeVercationActivity.instance.finish();
							SafeVercationActivity.instance = null;
						}
					}
				}
			}else if (msg.what == 1){
				String result = (String)msg.obj;
				// Only these two exact server strings produce a toast; any other result, including
				// an empty one, falls through to the failure dialog.
				if(!TextUtils.isEmpty(result) && "没有设置密保问题".equals(result)){
					ToastWidget.newToast(result, ValidatePwdProtendActivity.this);
				}else if(!TextUtils.isEmpty(result) && "密保问题不正确".equals(result)){
					ToastWidget.newToast("你的答案和密保答案不一致，请重新设置。", ValidatePwdProtendActivity.this);
				}else {
					validateFailedDailog();
				}
			}else if (msg.what == 2){
				validateFailedDailog();
			}
		}
	};
	
	private Handler lockAccountHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Success shows the lock dialog; a failed lock shows a toast and leaves this screen open.
			if(msg.what == 0){
				lockAccountSuccessDialog();
				if(SafeVercationActivity.instance != null){
					SafeVercationActivity.instance.finish();
					SafeVercationActivity.instance = null;
				}
			}else if (msg.what == 1){
				String result = (String)msg.obj;
				// An empty server message falls back to the default retry text.
				ToastWidget.newToast(TextUtils.isEmpty(result) ? "锁定账户失败，请重试。" : result, ValidatePwdProtendActivity.this);
			}else if (msg.what == 2){
				ToastWidget.newToast("锁定账户失败，请重试。", ValidatePwdProtendActivity.this);
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before the views are set up because type decides what is shown and
		// which texts initView sets.
		type = this.getIntent().getStringExtra("type");
		phone = this.getIntent().getStringExtra("phone");
		firstAnswer = this.getIntent().getStringExtra("answer");
		setContentView(R.layout.activity_validatepwdprotend);
		headRl = (RelativeLayout) findViewById(R.id.header_layout);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		rightTv = (TextView) headRl.findViewById(R.id.tv_right);
		rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setOnClickListener(this);
		tipTv = (TextView) findViewById(R.id.validatepwdprotend_title);
		// Mode "2" hides the tip line, although initView still fills in its text.
		if("2".equals(type)){
			tipTv.setVisibility(View.GONE);
		}
		if ("0".equals(type)){
			addInstance = this;
		}
		questionTv = (TextView) findViewById(R.id.qas_verication_qustion_txt);
		questionTv.setText(getResources().getString(R.string.validatepwdprotend_question));
		answerEdt = (EditText) findViewById(R.id.qas_verication_answer_edt);
		initView(type);
		// uuid and islocked are read once here; the request and reply paths use these copies and
		// do not reread preferences.
		uuid = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_uuid", ValidatePwdProtendActivity.this);
		islock = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_islocked", ValidatePwdProtendActivity.this);
	}


	/**
	 * 初始化界面
	 */
	private void initView(String type){
		// Any type other than "0", "1" or "2" leaves the header title, button text and tip unset.
		if("0".equals(type)){
			middleTv.setText(getResources().getString(R.string.settingpwdprotend_title));
			rightTv.setText(getResources().getString(R.string.settingpwdprotend_save));
			tipTv.setText(getResources().getString(R.string.settingpwdprotend_tip));
		}else if("1".equals(type) || "2".equals(type)){
			middleTv.setText(getResources().getString(R.string.validatepwdprotend_title));
			rightTv.setText(getResources().getString(R.string.validatepwdprotend_submit));
			tipTv.setText(getResources().getString(R.string.validatepwdprotend_tip));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.tv_right:
			String anwser = answerEdt.getEditableText().toString();
			// A blank or whitespace-only answer is rejected, but the untrimmed text is what gets
			// compared and sent, so "abc " and "abc" do not match in mode "1".
			if(TextUtils.isEmpty(anwser.trim())){
				ToastWidget.newToast(getResources().getString(R.string.validatequestion_blank_tips), ValidatePwdProtendActivity.this);
			}else {
				// The mode "0" screen stays open under the new one so that validateSuccessDialog
				// can later finish it through addInstance.
				if("0".equals(type)){
					Intent intent = new Intent(ValidatePwdProtendActivity.this,ValidatePwdProtendActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("answer", anwser);
					startActivity(intent);
				} else if("1".equals(type)){
					if(firstAnswer.equals(anwser)){
						// The progress bar is shown before the request, and the handler dismisses
						// it when the reply arrives.
						progressDialog = ZmkmProgressBar.getInstance(ValidatePwdProtendActivity.this);
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						setPwdProtectRequest();
					} else {
						ToastWidget.newToast("你的答案和密保答案不一致，请重新设置。",ValidatePwdProtendActivity.this);
					}
				} else if ("2".equals(type)){
					ValidatePwdProtectRequest();
				}
			}
			break;
		}
	}

	
	/**
	 * Confirming finishes this mode "1" screen and then the mode "0" screen held in addInstance,
	 * so both setup screens close together.
	 */
	public void validateSuccessDialog(){
		final ZmkmCustomDialog dialog = new ZmkmCustomDialog(ValidatePwdProtendActivity.this, 1);
		dialog.setTipMsg(getResources().getString(R.string.validatequestion_set_success));
		dialog.setConfirmText(getResources().getString(R.string.comfirm));
		dialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ValidatePwdProtendActivity.this.finish();
				if (addInstance != null) {
					addInstance.finish();
					addInstance = null;
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * "OK" starts a fresh mode "0" screen without finishing this one, and "Cancel" only finishes
	 * this one; a tap outside the dialog cannot dismiss it.
	 */
	public void validateFailedDailog(){
		final ZmkmCustomDialog cs = new ZmkmCustomDialog(ValidatePwdProtendActivity.this,
				2);
		cs.setTipMsg(getResources().getString(R.string.validatequestion_set_failed_tip));
		cs.setOKText(getResources().getString(R.string.validatequestion_reset));
		cs.setCancleText(getResources().getString(R.string.cancel));
		cs.setCanceledOnTouchOutside(false);
		cs.setOkBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ValidatePwdProtendActivity.this,ValidatePwdProtendActivity.class);
				intent.putExtra("type", "0");
				startActivity(intent);
				cs.dismiss();
			}
		});

		cs.setCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cs.dismiss();
				ValidatePwdProtendActivity.this.finish();
			}
		});
		cs.show();
	}
	
	/**
	 * 显示锁定账户成功的提示框
	 */
	private void lockAccountSuccessDialog() {
		// Confirming only finishes this screen; SafeVercationActivity was already finished by
		// lockAccountHandler.
		final ZmkmCustomDialog dialog = new ZmkmCustomDialog(ValidatePwdProtendActivity.this,
				1);
		dialog.setTipMsg(getResources().getString(R.string.lockaccount_success_tip));
		dialog.setConfirmText(getResources().getString(R.string.comfirm));
		dialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ValidatePwdProtendActivity.this.finish();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * 锁用户
	 */
	private void lockUserRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends a GET with empty params and the uuid appended to the path, with no result type;
		// the reply goes to lockAccountHandler.
		HttpUtils.HttpGetRequest_Asyn(ValidatePwdProtendActivity.this, "secure/lock/"+uuid,
				params, lockAccountHandler, null);
	}
	
	/**
	 * 验证密保问题
	 */
	private void ValidatePwdProtectRequest() {
		// Reads the field again at send time rather than taking the text checked in onClick.
		String anwser = answerEdt.getEditableText().toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid",uuid);
		params.put("answer", anwser);
		HttpUtils.HttpPostRequest_Asyn(ValidatePwdProtendActivity.this,
				"secure/answer/check", params, validatepwdprotectHandler,
				new TypeToken<String>() {
				}.getType(), false);
	}
	
	/**
	 * 设置密保问题
	 */
	private void setPwdProtectRequest() {
		String anwser = answerEdt.getEditableText().toString();
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken",ValidatePwdProtendActivity.this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The auth token from preferences goes into the same params map as the answer.
		params.put("Authorization", authtoken);
		params.put("answer", anwser);
		HttpUtils.HttpPostRequest_Asyn(ValidatePwdProtendActivity.this,
				"secure/answer", params, validatepwdprotectHandler,
				new TypeToken<String>() {
				}.getType(), false);
	}
}
