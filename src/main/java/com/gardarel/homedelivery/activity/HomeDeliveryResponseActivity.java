/*
 * Shown after a call to a home-service provider or a property contact went unanswered, so the user
 * can report what happened. Each button sends a numbered result for mCallId to a count endpoint
 * chosen by mType and then closes the screen. "Keep waiting" also opens
 * HomeDeliveryServiceComfirmActivity with the server id, type and user id.
 */
package com.gardarel.homedelivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.utils.HttpUtils;

import java.util.HashMap;

/**
 * @Description 家政呼叫无响应界面
 * 
 */
public class HomeDeliveryResponseActivity extends BaseActivity implements
		View.OnClickListener {

	// 占线
	private ImageView mCallBusyImg;

	// 无人接听
	private ImageView mNoAnswerImg;

	// 查找其他商家
	private ImageView mOtherImg;

	// 继续等待
	private ImageView mSettingImg;

	// 家政员工或商家uuid
	private String mServerId;

	// 用户uuid
	private String mUserId;

	// 家政为1，物业联系人为0
	private int mType;

	private String mCallId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mServerId = getIntent().getStringExtra("serverid");
		mUserId = getIntent().getStringExtra("userid");
		// If the extra is missing, the type defaults to -1, and sendHomeDeliveryResultRequest
		// sends nothing for any type other than 0 or 1.
		mType = getIntent().getIntExtra("type", -1);
		mCallId = getIntent().getStringExtra("callid");

		setContentView(R.layout.activity_homedeliveryresp);

		mCallBusyImg = (ImageView) findViewById(R.id.callbusy_img);
		mNoAnswerImg = (ImageView) findViewById(R.id.noresp_img);
		mOtherImg = (ImageView) findViewById(R.id.findother_img);
		mSettingImg = (ImageView) findViewById(R.id.waitting_img);

		mCallBusyImg.setOnClickListener(this);
		mNoAnswerImg.setOnClickListener(this);
		mOtherImg.setOnClickListener(this);
		mSettingImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callbusy_img:
			// Result codes sent: 1 for busy, 2 for no answer, 0 for keep waiting, 3 for find
			// another merchant.
			sendHomeDeliveryResultRequest(1);
			finish();
			break;
		case R.id.noresp_img:
			sendHomeDeliveryResultRequest(2);
			finish();
			break;
		case R.id.waitting_img:
			sendHomeDeliveryResultRequest(0);
			Intent it = new Intent(this,
					HomeDeliveryServiceComfirmActivity.class);
			it.putExtra("serverid", mServerId);
			it.putExtra("type", mType);
			it.putExtra("userid", mUserId);
			startActivity(it);
			finish();
			break;
		case R.id.findother_img:
			sendHomeDeliveryResultRequest(3);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A plain Handler that does not override handleMessage, so replies to the result requests are
	 * dropped. onDestroy clears its queue because the screen finishes right after each request.
	 */
	private Handler mHandlerForCallResult = new Handler();

	@Override
	protected void onDestroy() {
		mHandlerForCallResult.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 发送呼叫结果到服务器接口
	 * 
	 * @param result
	 */
	private void sendHomeDeliveryResultRequest(int result) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mCallId);
		params.put("result", String.valueOf(result));
		// Type 1 (home service) reports to appDeliveryPlayAfter, and type 0 (property contact)
		// reports to appServerPlayAfter.
		if (1 == mType) {
			HttpUtils.HttpGetRequest_Asyn_Fwdj(
					"app/android/count/appDeliveryPlayAfter.jsp?", params,
					this, mHandlerForCallResult,
					new TypeToken<String>() {
					}.getType(), null);
		} else if (mType == 0) {
			HttpUtils.HttpGetRequest_Asyn_Fwdj(
					"app/android/count/appServerPlayAfter.jsp?", params, this,
					mHandlerForCallResult,
					new TypeToken<String>() {
					}.getType(), null);
		}
	}
}
