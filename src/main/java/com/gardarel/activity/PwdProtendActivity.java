/*
 * Shows the password protection screen with a styled header, an HTML tip and one action button.
 * The button's look depends on the "issetpwdprotend" preference. "1" shows a grey disabled button
 * with the already-set text, while "0", a missing value or any other value shows the active
 * button. Tapping it opens the validation screen with type "0" and closes this one.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.SharedPreferencesUtils;

/**
 * 密码保护 画面
 */
public class PwdProtendActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout headRl;
	private Button setpwdprotendBtn;
	private TextView tipTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwdprotendsetting);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.pwdprotendtitle));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		setpwdprotendBtn = (Button) findViewById(R.id.pwdprotend_btn);

		tipTxt = (TextView) findViewById(R.id.pwdprotendtips_txt);

		String tipStr = getResources().getString(R.string.pwdprotendtips);
		// The tip string is parsed as HTML, so markup in the resource is rendered instead of shown
		// as text.
		tipTxt.setText(Html.fromHtml(tipStr));

		String pwdProtendState = SharedPreferencesUtils.getSharedPreferences("issetpwdprotend", PwdProtendActivity.this);
		if ("0".equals(pwdProtendState)) {//未设置
			setpwdprotendBtn.setBackgroundResource(R.drawable.sl_bg_btn);
			setpwdprotendBtn.setText(getString(R.string.pwdprotendbtn));
			setpwdprotendBtn.setTextColor(getResources().getColor(R.color.cl_ff));
			setpwdprotendBtn.setOnClickListener(this);
		} else if ("1".equals(pwdProtendState)) {//已设置
			setpwdprotendBtn.setBackgroundResource(R.drawable.bg_btn_gray_corner);
			setpwdprotendBtn.setText(getString(R.string.pwdprotend_hasset));
			setpwdprotendBtn.setTextColor(getResources().getColor(R.color.cl_45));
			// Disabled and given no click listener, so the button cannot start the validation flow
			// once protection is set.
			setpwdprotendBtn.setEnabled(false);
		} else {
			// A missing or unexpected preference value is treated the same as "not set".
			setpwdprotendBtn.setBackgroundResource(R.drawable.sl_bg_btn);
			setpwdprotendBtn.setText(getString(R.string.pwdprotendbtn));
			setpwdprotendBtn.setTextColor(getResources().getColor(R.color.cl_ff));
			setpwdprotendBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.pwdprotend_btn:
			Intent intent = new Intent(PwdProtendActivity.this, ValidatePwdProtendActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			// Closing this screen means going back from the validation screen does not return
			// here.
			finish();
			break;
		default:
			break;
		}
	}
}
