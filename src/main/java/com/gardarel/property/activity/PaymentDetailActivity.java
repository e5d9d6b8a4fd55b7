/*
 * Shows the detail of one payment record handed over in the launching Intent. initView reads the
 * record first and turns its document state into a newest-first list of dated status entries. Only
 * then does it build the list adapter over that list, so the timeline is ready when the adapter is
 * attached. The record's amount, house name, month count, document date and number fill the
 * summary text views, and the back arrow closes the screen.
 */
package com.gardarel.property.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.property.adapter.PaymentDetailAdapter;
import com.gardarel.property.adapter.PaymentRecordMainListAdapter;
import com.gardarel.property.entity.PaymentRecordInfo;
import com.gardarel.property.entity.PaymentStatesInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PaymentDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView leftIv;
	
	private TextView mReceiptTv;
	
	private Context mContext;
	
	private RelativeLayout headRl;
	private TextView middleTv;

	private ListView mListView;
	
	private TextView paidmoneyTv;
	private TextView paymenthouseTv;
	private TextView paidmonthTv;
	private TextView paidtimeTv;
	private TextView paymentnumberTv;
	
	//accounting unit data
	private double univalent = 1.5;
	
	//list adpter
	private PaymentDetailAdapter mAdpter = null;
	
	private List<String> mData = new ArrayList<String>();
	
	private PaymentRecordInfo paymentRecordInfo;
	
	private ArrayList<PaymentStatesInfo> stateList = new ArrayList<PaymentStatesInfo>();
	
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentdetail);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// The extra key must match the one the record list puts in; when the extra is missing
			// the record stays null, and both the timeline and the summary fields are left
			// unfilled.
			paymentRecordInfo = (PaymentRecordInfo) intent
					.getSerializableExtra("paymentRecordInfo");
			
			if (paymentRecordInfo == null) {
				// no record passed: leave the state list empty
			} else if (3 == paymentRecordInfo.getDoc_state()) {
				// stateList is a field, so clearing it keeps the list to exactly the entries added
				// in this branch.
				stateList.clear();
				PaymentStatesInfo state = new PaymentStatesInfo();
				state.setDoc_state("已缴费");
				state.setDt(paymentRecordInfo.getNc_dt());
				
				PaymentStatesInfo state1 = new PaymentStatesInfo();
				state1.setDoc_state("审核中");
				state1.setDt(paymentRecordInfo.getPay_dt());
				
				PaymentStatesInfo state3= new PaymentStatesInfo();
				state3.setDoc_state("提交订单");
				state3.setDt(paymentRecordInfo.getDoc_dt());
				
				stateList.add(state);
				stateList.add(state1);
				stateList.add(state3);
			} else if (2 == paymentRecordInfo.getDoc_state()){
				stateList.clear();
				PaymentStatesInfo state1 = new PaymentStatesInfo();
				state1.setDoc_state("审核中");
				state1.setDt(paymentRecordInfo.getPay_dt());
				
				PaymentStatesInfo state3= new PaymentStatesInfo();
				state3.setDoc_state("提交订单");
				state3.setDt(paymentRecordInfo.getDoc_dt());
				
				stateList.add(state1);
				stateList.add(state3);
			}
			
		}

		paidmoneyTv = (TextView) findViewById(R.id.tv_paidmoney);
		paymenthouseTv = (TextView) findViewById(R.id.tv_paymenthouse);
		paidmonthTv = (TextView) findViewById(R.id.tv_paidmonth);
		paidtimeTv = (TextView) findViewById(R.id.tv_paidtime);
		paymentnumberTv = (TextView) findViewById(R.id.tv_paymentnumber);

		headRl = (RelativeLayout) findViewById(R.id.rl_header_new2);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) findViewById(R.id.iv_left_new2);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle_new2);
		middleTv.setText("物业缴费");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));

		
		// The adapter is handed the same stateList filled above, so it must be created after that
		// step for the timeline to show.
		mAdpter = new PaymentDetailAdapter(mContext,stateList);
		mListView = (ListView) findViewById(R.id.listview_paymentdetail);
		mListView.setAdapter(mAdpter);

		if (paymentRecordInfo != null) {
			// The currency suffix is appended before span styling, so the single styled last
			// character is that suffix.
			paidmoneyTv.setText(setTextSize(PaymentRecordMainListAdapter
					.getMoney(paymentRecordInfo.getDoc_netamt()) + "元"));
			paymenthouseTv.setText(paymentRecordInfo.getNc_house_name());
			paidmonthTv.setText(paymentRecordInfo.getNc_mouthnum() + "个月");
			paidtimeTv.setText(paymentRecordInfo.getDoc_dt());
			paymentnumberTv.setText(paymentRecordInfo.getDocno());
		}

	}
	
	/**
	 * Colours and resizes only the final character of the given text. For "12.50元" the spans cover
	 * index 5 to 6, the suffix alone, which is painted opaque black at 30 pixels while the digits
	 * keep the view's own style. The text must be non-empty, since an empty string would give a
	 * span start of -1.
	 */
	public SpannableStringBuilder setTextSize(String money) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(money);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFF000000);//设置颜色
		ssb.setSpan(redSpan, money.length() - 1, money.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30);//设置字体大小
		ssb.setSpan(sizeSpan, money.length() - 1, money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new2:
			finish();
			break;
		default:
			break;
		}
	}

}
