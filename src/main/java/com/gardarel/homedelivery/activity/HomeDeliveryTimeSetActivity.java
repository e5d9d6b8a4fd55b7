/*
 * Lets the user pick a start and end time of day and hands them back to the calling screen.
 * Tapping either time text opens a 24-hour TimePickerDialog preset to the current time, and its
 * listener writes the zero-padded HH:mm into that text. The use button checks that both times are
 * set and that the end is later than the start. It then returns start-end under the data extra
 * with result code 101 and finishes.
 */
package com.gardarel.homedelivery.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * @description 上门设备时间设置activity
 * 
 */

public class HomeDeliveryTimeSetActivity extends BaseActivity implements View.OnClickListener{
	// 控件
	private RelativeLayout mHeaderRl;
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private TextView mStartTxt;
	private TextView mEndTxt;
	private Button mUseBtn;
	//提交时的时间
	private String mRealStartTime;
	private String mRealEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homedelivery_timeset);
		initView();		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The current time is read on every click only to preset the picker; both pickers reuse
		// the timePickerDialog field.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.devicemanage_deviceconf_start_time_txt:
			timePickerDialog = new TimePickerDialog(this, startTimeSetting, hour, minute, true);
			timePickerDialog.show();
			break;
		case R.id.devicemanage_deviceconf_end_time_txt:
			timePickerDialog = new TimePickerDialog(this, endTimeSetting, hour, minute, true);
			timePickerDialog.show();
			break;
		case R.id.devicemanage_deviceconf_use_btn:
			if(validateInput(mStartTxt.getText().toString(), mEndTxt.getText().toString())){
				Intent data = new Intent ();
				// The confirm screen splits this value on its hyphen, so it must keep the form
				// HH:mm-HH:mm.
				data.putExtra("data", mStartTxt.getText().toString() + "-" + mEndTxt.getText().toString());
				// 101 is the result code the confirm screen reads as a new time slot.
				setResult(101, data);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	private TimePickerDialog timePickerDialog;
	//设置开始时间监听器，小时和分钟一位时补足两位显示
	TimePickerDialog.OnTimeSetListener startTimeSetting = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Pads single digits, so hour 9 and minute 5 show as 09:05; minuteStr holds the padded
			// hour and secondStr the padded minute.
			String minuteStr = "";
			if(String.valueOf(hourOfDay).length() == 1) {
				minuteStr = "0" + hourOfDay;
			} else {
				minuteStr = String.valueOf(hourOfDay);
			}
			
			String secondStr = "";
			if(String.valueOf(minute).length() == 1) {
				secondStr = "0" + minute;
			} else {
				secondStr = String.valueOf(minute);
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			String dateStr = sdf.format(new Date(System.currentTimeMillis()));
			mRealStartTime = dateStr + minuteStr + minute + "00" ;
			mStartTxt.setText(minuteStr + ":" + secondStr);
		}
	};
	
	//设置结束时间监听器
	TimePickerDialog.OnTimeSetListener endTimeSetting = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String minuteStr = "";
			if(String.valueOf(hourOfDay).length() == 1) {
				minuteStr = "0" + hourOfDay;
			} else {
				minuteStr = String.valueOf(hourOfDay);
			}
			
			String secondStr = "";
			if(String.valueOf(minute).length() == 1) {
				secondStr = "0" + minute;
			} else {
				secondStr = String.valueOf(minute);
			}
			
			// A picked end of 00:00 is shown as 20:00; any other time is shown as picked, padded
			// the same way as the start.
			if("00".equals(minuteStr) && "00".equals(secondStr)) {
				mEndTxt.setText("20:00");
			} else {
				mEndTxt.setText(minuteStr + ":" + secondStr);
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			String dateStr = sdf.format(new Date(System.currentTimeMillis()));
			mRealEndTime = dateStr + minuteStr + minute + "00" ;
		}
	};
	
	/**
	 * @Description 初始化view
	 */
	private void initView() {
		mHeaderRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeaderRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		mBackImg = (ImageView) findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.img_cross_red);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.tv_middle);
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		mTitleTxt.setText(getString(R.string.homedelivery_servicecomfirm_time_set));
		mStartTxt = (TextView) findViewById(R.id.devicemanage_deviceconf_start_time_txt);
		mEndTxt = (TextView) findViewById(R.id.devicemanage_deviceconf_end_time_txt);
		mUseBtn = (Button) findViewById(R.id.devicemanage_deviceconf_use_btn);
		mStartTxt.setOnClickListener(this);
		mEndTxt.setOnClickListener(this);
		mUseBtn.setOnClickListener(this);
	}
	
	/**
	 * @description 验证用户输入
	 */
	private boolean validateInput(String startStr, String endStr){
		String errormsg = "";
		if(TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)){
			errormsg = "请选择开始和结束时间";
			ToastWidget.newToast(errormsg, this);
		} else {
			if(!timeIsCorrect(startStr, endStr)){
				errormsg = "开始时间不能晚于结束时间";
				ToastWidget.newToast(errormsg, this);
			} else {
				return true;
			}
		}
		return false;
	}
	
	//判断开始时间和结束时间的先后顺序，正确返回true
	private boolean timeIsCorrect(String startTime , String endTime){
		// Both texts are parsed as HH:mm on the same base day, so the end must be strictly later.
		// 09:00 to 09:00 fails and 09:00 to 10:30 passes, while an unparsable text also gives
		// false.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		boolean flag = false;
		try {
			Date dateStartTime = df.parse(startTime);
			Date dateEndTime = df.parse(endTime);
			flag = dateEndTime.after(dateStartTime);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
}
