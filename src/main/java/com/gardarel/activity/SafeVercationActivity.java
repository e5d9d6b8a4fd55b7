/*
 * Entry screen of a safety check that offers two ways to verify: identity, or security questions.
 * It takes the "phone" extra from its launching intent and forwards it to whichever screen the
 * user picks, adding type "2" for the question route. A static instance field points to the live
 * activity until it is destroyed.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;

/**
 * 安全验证首页界面
 *
 */
public class SafeVercationActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backImg; 
	private TextView middleTxt;
	private TextView rightTxt;
	private TextView tipTxt;
	private Button idBtn;//身份认证
	private Button qasBtn;//密保问题认证
	/**
	 * Read from the intent in initView and passed on as-is to both verification screens; it is
	 * null if the extra is absent.
	 */
	private String phone;
	/**
	 * Set to the most recent instance in onCreate and cleared in onDestroy.
	 */
	public static SafeVercationActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			  
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		// Set after the views are built, so code that reaches instance finds a finished screen.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points to this object, so destroying an older copy
		// does not erase a newer instance set by a later onCreate.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void initView() {
		setContentView(R.layout.activity_safevercation);
		
		phone = getIntent().getStringExtra("phone");
		
		View view = findViewById(R.id.header_layout);
		backImg = (ImageView)view.findViewById(R.id.iv_left00);
		middleTxt = (TextView)view.findViewById(R.id.tv_middle);
		rightTxt = (TextView)view.findViewById(R.id.tv_right);

		backImg.setVisibility(View.VISIBLE);
		middleTxt.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.GONE);
		
		backImg.setImageResource(R.drawable.img_arrow_left_red);
		middleTxt.setText(getResources().getString(R.string.safe_verication_title));
		middleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		
		tipTxt = (TextView)findViewById(R.id.safe_verication_tips_txt);
		//将带有颜色的文字显示出来
		tipTxt.setText(Html.fromHtml(getResources().getString(R.string.safe_verication_tips)));
		idBtn = (Button)findViewById(R.id.safe_verication_id_btn);
		qasBtn = (Button)findViewById(R.id.safe_verication_qas_btn);
		
	}

	private void initEvent(){
		backImg.setOnClickListener(this);
		idBtn.setOnClickListener(this);
		qasBtn.setOnClickListener(this);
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
		
		case R.id.safe_verication_id_btn:
			Intent intent = new Intent(SafeVercationActivity.this,
					VercationIdActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			break;
		case R.id.safe_verication_qas_btn:
			Intent intent2 = new Intent(SafeVercationActivity.this,
					ValidatePwdProtendActivity.class);
			intent2.putExtra("phone", phone);
			// The question screen gets type "2" along with the phone, while the identity screen
			// gets only the phone.
			intent2.putExtra("type", "2");
			startActivity(intent2);
			break;
		default:
			break;
		}

	}
}
