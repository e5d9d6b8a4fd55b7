/*
 * Lets a signed-in user end their session after re-entering their password. The button opens a
 * password dialog, and the typed value is compared with the password stored in shared preferences.
 * Only a match leads to a second confirmation dialog, whose OK button sends the logout request.
 * The request carries the stored auth token, phone and password. logoutHandler handles the reply:
 * on success it clears local data and opens the login screen, and on a failure it shows a toast.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.HashMap;

/**
 * 快速注销页
 */
public class FastLogoutActivity extends BaseActivity  implements View.OnClickListener{
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout headRl;
	private Button fastlogoutBtn;
	private TextView tipTxt ;
	/**
	 * Phone and password are read once in onCreate and used by both the password check and the
	 * logout request. Changes made to preferences after the screen opens are not picked up.
	 */
	private String localPhoneStr;
	private String localPwdStr;
	/**
	 * 注销handle
	 */
	private Handler logoutHandler=new Handler(){
		// Codes other than 0, 1 and 2 are ignored and give the user no feedback.
		public void handleMessage(Message msg) {
			if(msg.what==0){ // 注销成功
				//清空本地数据
				CommonUtils.clearLocalData(FastLogoutActivity.this);
				// The login screen is started with type 2 after local data is cleared. This
				// activity is not finished here.
				Intent intent=new Intent(FastLogoutActivity.this,LoginActivity.class);
				intent.putExtra("type",2);
				startActivity(intent);
			}else if(msg.what==1){ // 错误_1
				ToastWidget.newToast("注销失败", FastLogoutActivity.this);
			}else if(msg.what==2){// 网络异常
				ToastWidget.newToast("网络异常", FastLogoutActivity.this);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fastlogout);
		headRl=(RelativeLayout)this.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView)findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.fastlogout_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		fastlogoutBtn = (Button)findViewById(R.id.fastlogout_btn);
		fastlogoutBtn.setOnClickListener(this);
		tipTxt = (TextView)findViewById(R.id.fastlogouttips_txt);
		String tipStr=getResources().getString(R.string.fastlogouttips);
		// The tip string is rendered as HTML, so markup in the resource is styled rather than
		// shown as text.
		tipTxt.setText(Html.fromHtml(tipStr));
		localPhoneStr=SharedPreferencesUtils.getSharedPreferences("phone", FastLogoutActivity.this);
		localPwdStr=SharedPreferencesUtils.getSharedPreferences("password", FastLogoutActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fastlogout_btn:
			fastlogoutDialogShow();
			break;
		case R.id.iv_left:
			finish();
			break;	
		default:
			break;
		}
	}

	/**
	 * 输入密码DIALOG
	 * 
	 */
	private void fastlogoutDialogShow() {
		final ZmkmCustomDialog fastlogoutDialog= new  ZmkmCustomDialog(FastLogoutActivity.this,5);
		fastlogoutDialog.setFastlogoutEdtPwdHint(getResources().getString(R.string.fastlogout_inputpwd_hint));
		fastlogoutDialog.setFastlogoutOkBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwdStr=fastlogoutDialog.getFastLogoutPwdEdtStr();
				// A match moves on to the confirmation step and closes this dialog. On a mismatch
				// the dialog stays open so the user can retry, and a separate tip appears when
				// nothing was typed.
				if(pwdStr.equals(localPwdStr)){
					comfirmLogoutDialog(pwdStr);
					fastlogoutDialog.dismiss();
				}else{
					if(TextUtils.isEmpty(pwdStr)){
						ToastWidget.newToast(getResources().getString(R.string.fastlogout_error_blank_tip),FastLogoutActivity.this);
					}else{
						ToastWidget.newToast(getResources().getString(R.string.fastlogout_error_tip),FastLogoutActivity.this);
					}
				}
			}
		});
		fastlogoutDialog.setFastlogoutCancelBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fastlogoutDialog.dismiss();
			}
		});
		fastlogoutDialog.show();
	}
	
	/**
	 * 注销会话DIALOG
	 */
	private void comfirmLogoutDialog(final String pwdStr){
		// This runs only after pwdStr has matched the stored password.
		final ZmkmCustomDialog comfirmLogoutDialog = new ZmkmCustomDialog(FastLogoutActivity.this, 2);
		comfirmLogoutDialog.setTipMsg(getResources().getString(R.string.fastlogout_comfirm_tip));
		comfirmLogoutDialog.setOKText(getResources().getString(R.string.comfirm));
		comfirmLogoutDialog.setCancleText(getResources().getString(R.string.cancel));
		comfirmLogoutDialog.setOkBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent before the dialog closes. Its outcome arrives later through
				// logoutHandler.
				logoutUserRequest();
				comfirmLogoutDialog.dismiss();
			}
		});
		comfirmLogoutDialog.setCancelBtnListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comfirmLogoutDialog.dismiss();
			}
		});
		comfirmLogoutDialog.show();
	}
	
	/**
	 * 注销session
	 */
	private void logoutUserRequest() {
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", FastLogoutActivity.this);
		HashMap<String,String> params=new HashMap<String,String>();
		// The auth token is sent as a parameter named Authorization, next to the phone and
		// password. By this point the typed password already equals localPwdStr, so sending the
		// stored value sends what the user entered.
		params.put("Authorization", authtoken);
		params.put("phone", localPhoneStr);
		params.put("password", localPwdStr);
		HttpUtils.HttpGetRequest_Asyn(FastLogoutActivity.this, "secure/logout?", params, logoutHandler, null);
	}
}
