/*
 * Collects the details for a home-service visit and posts them to the server. On creation it reads
 * userid, serverid and type from the launching intent. It then fills the screen from the stored
 * user's address at the index saved under sel, with the current date and a one-hour slot from now
 * as defaults. The date comes from a picker dialog, while the time slot and the access area come
 * back through onActivityResult from two child screens. Confirm checks the fields and sends an
 * async POST whose reply reaches mHandler; on success a dialog closes the screen.
 */
package com.gardarel.homedelivery.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.DateTimePickerDialog;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.HashMap;

public class HomeDeliveryServiceComfirmActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;

	private TextView mServiceAddrTxt;
	private TextView mServiceTipsTxt;
	private RelativeLayout mServiceDateLayout;
	private RelativeLayout mServiceTimeLayout;
	private RelativeLayout mServiceAssignLayout;
	private TextView mServiceDateTxt;
	private TextView mServiceTimeTxt;
	private TextView mServiceAssignTxt;
	private Button mConfirmBtn;
	private EditText mMessageEdt;
	
	private ZMKMApplication mApplication;

	// 时间设置与通行区域设置的返回码
	private int mTimeSetResultCode = 101;
	/**
	 * 101 is the code the time-set screen passes to setResult. onActivityResult matches on these
	 * result codes, not on the request codes 100 and 101 used to launch the child screens, and
	 * reads a 102 result as an area choice.
	 */
	private int mLocationSetResultCode = 102;
	
	/**
	 * Depth of the access area to grant. sendRequest keeps only the segment id for 1, segment and
	 * building for 2, and all four ids for other values, so the starting 3 sends the full address.
	 * -1 blocks confirmation.
	 */
	private int mSelectSize = 3;
	private String mUserId;
	private String mServerId;
	private int mType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homedelivery_servicecomfirm);
		mUserId = getIntent().getStringExtra("userid");
		mServerId = getIntent().getStringExtra("serverid");
		mType = getIntent().getIntExtra("type", 0);
		mApplication = (ZMKMApplication) getApplication();
		initText();
	}

	/**
	 * Binds the views and fills the address, the tips link, the default date and time slot and the
	 * area label, then wires the click listeners; it reads the stored user and the sel index
	 * twice.
	 */
	private void initText() {
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_cross_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(
				R.string.homedelivery_servicecomfirm_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		mServiceAddrTxt = (TextView) findViewById(R.id.servicecomfirm_address_txt);
		mMessageEdt = (EditText) findViewById(R.id.servicecomfirm_serviceassign_message_edt);
		// 初始化地址Txt
		mApplication = (ZMKMApplication) getApplication();
		User user = SharedPreferencesUtils.getUserSharedPreferences(mApplication);
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		int pos = 0;
		// Any exception here (a non-numeric sel, no stored user, or an index past the address
		// list) is swallowed and only leaves the address text unset.
		try {
			pos = Integer.parseInt(sel);
			Address addr = user.getAddresses().get(pos);
			String communityName = "";
			if (TextUtils.isEmpty(addr.getCommunityName())) {

			} else {
				communityName = addr.getCommunityName();
			}
			String segmentName = "";
			if (TextUtils.isEmpty(addr.getSegmentName())) {

			} else {
				segmentName = addr.getSegmentName();
			}
			String buildName = "";
			if (TextUtils.isEmpty(addr.getBuildingName())) {

			} else {
				buildName = addr.getBuildingName();
			}
			String unitName = "";
			if (TextUtils.isEmpty(addr.getUnitName())) {

			} else {
				unitName = addr.getUnitName();
			}
			String roomName = "";
			if (TextUtils.isEmpty(addr.getRoomName())) {

			} else {
				roomName = addr.getRoomName();
			}
			// Each empty part was replaced by an empty string, so the parts are joined with no
			// separator before going into the format resource.
			mServiceAddrTxt.setText(String.format(getResources().getString(
					R.string.homedelivery_servicecomfirm_addr), communityName
					+ segmentName + buildName + unitName + roomName));
		} catch (Exception e) {
			
		}
		

		mServiceTipsTxt = (TextView) findViewById(R.id.servicecomfirm_tips_txt);
		String linkText = "什么是临时通行权？";
		mServiceTipsTxt.setText("请填写您和商家约定的上门服务时间，系统会为商家分配临时通行权。");
		SpannableString spStr = new SpannableString(linkText);
		// The link text is appended after the plain tips as a span that draws in the accent colour
		// with an underline and opens the guide screen when tapped.
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.cl_e84316));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				startActivity((new Intent(HomeDeliveryServiceComfirmActivity.this,
						HomeDeliveryGuideActivity.class)));
			}
		}, 0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The transparent highlight hides the tap background; the LinkMovementMethod set below is
		// what lets the span receive clicks.
		mServiceTipsTxt.setHighlightColor(Color.TRANSPARENT);
		mServiceTipsTxt.append(spStr);
		mServiceTipsTxt.setMovementMethod(LinkMovementMethod.getInstance());
		mServiceDateLayout = (RelativeLayout) findViewById(R.id.servicecomfirm_servicedate_layout);
		mServiceTimeLayout = (RelativeLayout) findViewById(R.id.servicecomfirm_servicetime_layout);
		mServiceAssignLayout = (RelativeLayout) findViewById(R.id.servicecomfirm_serviceassign_layout);
		mServiceDateTxt = (TextView) findViewById(R.id.servicecomfirm_servicedate_txt);
		mServiceDateTxt.setText(CommonUtils.getDateStr(System
				.currentTimeMillis()));
		mServiceTimeTxt = (TextView) findViewById(R.id.servicecomfirm_servicetime_txt);
		// The default slot runs from the current time to one hour later (60 * 60 * 1000 ms), each
		// formatted by CommonUtils and joined by the hyphen that getStartTime and getEndTime split
		// on.
		mServiceTimeTxt.setText(CommonUtils.getHourTimeStr(System
				.currentTimeMillis())
				+ "-"
				+ CommonUtils.getHourTimeStr(System.currentTimeMillis()
						+ 60 * 60 * 1000));
		
		mServiceAssignTxt = (TextView) findViewById(R.id.servicecomfirm_serviceassign_txt);
		// 初始化Txt
		pos = Integer.parseInt(sel);
		Address addr = user.getAddresses().get(pos);
		String segmentName = "";
		if (TextUtils.isEmpty(addr.getSegmentName())) {

		} else {
			segmentName = addr.getSegmentName();
		}
		String buildName = "";
		if (TextUtils.isEmpty(addr.getBuildingName())) {

		} else {
			buildName = addr.getBuildingName();
		}
		String unitName = "";
		if (TextUtils.isEmpty(addr.getUnitName())) {

		} else {
			unitName = addr.getUnitName();
		}
		String roomName = "";
		if (TextUtils.isEmpty(addr.getRoomName())) {

		} else {
			roomName = addr.getRoomName();
		}
		// Builds the area label. Segment and building each end with >, then unit and room are
		// joined, or whichever one is set. For example, S1, B2, U3, R4 gives S1>B2>U3R4, and with
		// no unit it gives S1>B2>R4.
		String originStr = "";
		if (TextUtils.isEmpty(segmentName)) {

		} else {
			originStr = originStr + segmentName + ">";
		}
		if (TextUtils.isEmpty(buildName)) {

		} else {
			originStr = originStr + buildName + ">";
		}
		if (TextUtils.isEmpty(unitName) || TextUtils.isEmpty(roomName)) {
			if (TextUtils.isEmpty(unitName)) {
				originStr = originStr + roomName;
			} else {
				originStr = originStr + unitName;
			}
		} else {
			originStr = originStr + unitName + roomName;
		}
		
		mServiceAssignTxt.setText(originStr);
		mConfirmBtn = (Button) findViewById(R.id.servicecomfirm_serviceassign_btn);
		mServiceDateLayout.setOnClickListener(this);
		mServiceTimeLayout.setOnClickListener(this);
		mServiceAssignLayout.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.servicecomfirm_servicedate_layout:
			// The picker opens at the current time, and its callback replaces the date text with
			// the chosen date string.
			DateTimePickerDialog dialog = new DateTimePickerDialog(this,
					System.currentTimeMillis());
			dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
				// 设置上门日期
				@Override
				public void OnDateTimeSet(AlertDialog dialog, String date) {
					mServiceDateTxt.setText(date);
				}
			});
			dialog.show();
			break;
		case R.id.servicecomfirm_servicetime_layout:
			Intent intent = new Intent();
			intent.setClass(this, HomeDeliveryTimeSetActivity.class);
			// Request codes are not checked on return; onActivityResult tells the replies apart by
			// result code alone.
			startActivityForResult(intent, 100);
			break;
		case R.id.servicecomfirm_serviceassign_layout:
			startActivityForResult(new Intent(this,
					HomeDeliveryAssignSelectActivity.class), 101);
			break;
		case R.id.servicecomfirm_serviceassign_btn:
			// Confirmation needs a date, a time slot and an area depth other than -1; each failed
			// check shows a toast and sends nothing.
			if(TextUtils.isEmpty(mServiceDateTxt.getText().toString())) {
				ToastWidget.newToast("请选择上门服务日期~", this);
				break;
			}
			if(TextUtils.isEmpty(mServiceTimeTxt.getText().toString())) {
				ToastWidget.newToast("请选择上门服务时段~", this);
				break;
			}
			if(mSelectSize == -1) {
				ToastWidget.newToast("请给商户分配通行区域", this);
				break;
			}
			sendRequest();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches read extras from data, so these result codes must arrive with an Intent.
		if (resultCode == mTimeSetResultCode) {
			String time = data.getStringExtra("data");
			mServiceTimeTxt.setText(time);
		} else if(resultCode == mLocationSetResultCode) {
			String str = data.getStringExtra("str");
			// A 102 result without a pos extra stores -1, which then blocks the confirm button
			// until another area is chosen.
			mSelectSize = data.getIntExtra("pos", -1);
			mServiceAssignTxt.setText(str);
		}
	}

	/**
	 * Strips the label prefixes if present and keeps the part before the hyphen; a date D with
	 * slot 09:30-10:30 gives D 09:30:00.
	 */
	private String getStartTime() {
		String date = mServiceDateTxt.getText().toString().replace("上门服务日期：", "");
		String time = mServiceTimeTxt.getText().toString().replace("上门服务时段：", "").split("-")[0];
		String result = date + " " + time + ":00";
		return result;
	}
	
	/**
	 * Keeps the part after the hyphen, so D with 09:30-10:30 gives D 10:30:00; the slot text must
	 * contain a hyphen, or index [1] throws.
	 */
	private String getEndTime() {
		String date = mServiceDateTxt.getText().toString().replace("上门服务日期：", "");
		String time = mServiceTimeTxt.getText().toString().replace("上门服务时段：", "").split("-")[1];
		String result = date + " " + time + ":00";
		return result;
	}
	
	// 申请上门请求地址
	private String url = "qrlock/shoper";
	
	/**
	 * Does nothing if no user is stored. Otherwise it takes the address at sel (index 0 when sel
	 * is empty), sets lower-level ids to -1 according to mSelectSize, and posts them with the auth
	 * token and the slot to qrlock/shoper.
	 */
	private void sendRequest() {
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		User user = SharedPreferencesUtils.getUserSharedPreferences(mApplication);
		if(user != null) {
			int pos = 0;
			if(TextUtils.isEmpty(sel)) {

			} else {
				pos = Integer.parseInt(sel);
			}
			
			Address addr = user.getAddresses().get(pos);
			String segmentUuid = addr.getSegmentUuid();
			String buildingUuid = addr.getBuildingUuid();
			String unitUuid = addr.getUnitUuid();
			String roomUuid = addr.getRoomUuid();
			//1是小区，2是楼栋，3是单元，4是门牌号
			switch (mSelectSize) {
			// Depth 1 keeps only the segment id. Because no case exists for 3 or 4, those values
			// send every id unchanged.
			case 1:
				buildingUuid = "-1";
				unitUuid = "-1";
				roomUuid = "-1";
				break;
			case 2:
				unitUuid = "-1";
				roomUuid = "-1";
				break;
			}	
			HashMap<String, Object> params = new HashMap<String, Object>();
			String auth = SharedPreferencesUtils.getSharedPreferences(
					"authToken", this);
			params.put("Authorization", auth);
			params.put("userId", mUserId);
			params.put("segmentUuid", segmentUuid);
			params.put("buildingUuid", buildingUuid);
			params.put("unitUuid", unitUuid);
			params.put("roomUuid", roomUuid);
			params.put("startTime", getStartTime());
			params.put("endTime", getEndTime());
			params.put("serverId", mServerId);
			params.put("type", String.valueOf(mType));
			params.put("message", mMessageEdt.getEditableText().toString());
			
			// Runs asynchronously; the reply comes back through mHandler with what set to 0 or 1,
			// and the response type is a plain String.
			HttpUtils.HttpPostRequest_Asyn(this, url, params, mHandler,
					new TypeToken<String>(){}.getType(), false);
		}
	}
	
	// 服务请求handler：0为成功，1为失败
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply to a screen that has been closed is ignored, as is any other what value.
			if (isFinishing()) {
				return;
			}
			if (msg.what == 0) {
				showReultDialog();
			} else if (msg.what == 1) {
				// For a failure, msg.obj is cast to String and shown as the toast text.
				ToastWidget.newToast((String) msg.obj,
						HomeDeliveryServiceComfirmActivity.this);
			}
		}
	};
	
	ZmkmCustomDialog customDialog;
	/**
	 * Shows a one-button success dialog whose text is the community name of the selected address
	 * followed by the area label; confirming dismisses it and closes this screen. A non-numeric
	 * sel falls back to index 0.
	 */
	private void showReultDialog() {
		customDialog = new ZmkmCustomDialog(this, 1);
		String formatstr = getResources().getString(
				R.string.homedelivery_assign_success_tips);
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		int pos = 0;
		if (TextUtils.isEmpty(sel)) {

		} else {
			try{
				pos = Integer.parseInt(sel);
			}catch(Exception e){
				
			}
		}
		User user = SharedPreferencesUtils.getUserSharedPreferences(mApplication);
		String communityName = user.getAddresses().get(pos).getCommunityName();
		String tip = String.format(formatstr, communityName + mServiceAssignTxt.getText().toString());
		
		customDialog.setTipMsg(tip);
		customDialog.setConfirmText(getResources().getString(R.string.comfirm));
		customDialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				finish();
			}
		});
		customDialog.show();
	}
}
