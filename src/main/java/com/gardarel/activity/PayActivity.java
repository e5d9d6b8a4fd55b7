/*
 * Shows one order's details from Intent extras and pays it with Alipay or the UnionPay plugin,
 * depending on the pay_alipay radio button. The Alipay path builds an order string, runs PayTask
 * on a worker thread and posts the raw result to mHandler. The UnionPay path hands the bill number
 * to UPPayAssistEx and gets its answer in onActivityResult. Both success paths end in paid(),
 * which sets RESULT_OK and closes; other outcomes only show a toast and keep the screen open.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gardarel.R;
import com.gardarel.alipay.PayResult;
import com.gardarel.base.BaseActivity;
import com.gardarel.view.ShowToastView;
import com.unionpay.UPPayAssistEx;

/**
 * 订单支付：显示订单（"tag" 1 物业费账单，2 服务订单）并用支付宝或银联付款。订单号 "Bill"，
 * 金额 "total"，名称 "payname"；物业费另有 "measure" 面积、"date" 期间、"when_long" 月数。
 * 付款成功以 RESULT_OK 关闭，未付款留在本页。
 */
@SuppressLint("HandlerLeak")
public class PayActivity extends BaseActivity {
	/**
	 * Marks messages from the Alipay thread; mHandler ignores any other what.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/** 银联插件："00" 正式环境 */
	private static final String UNIONPAY_MODE = "00";

	private ImageView back;
	private TextView pay_submit;
	private RadioButton pay_alipay;
	private String tag = "";
	private String bill = "";
	private String total = "";
	private String payname = "";

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_pay);
		Bundle extras = getIntent().getExtras();
		// Precondition: the Intent carries extras, since getExtras() is used directly; missing
		// keys fall back to "" and show as empty text.
		tag = extras.getString("tag", "");
		bill = extras.getString("Bill", "");
		total = extras.getString("total", "");
		payname = extras.getString("payname", "");

		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		back.setOnClickListener(this);
		pay_submit = (TextView) findViewById(R.id.pay_submit);
		pay_submit.setOnClickListener(this);
		pay_alipay = (RadioButton) findViewById(R.id.pay_alipay);

		((TextView) findViewById(R.id.pay_name)).setText(payname);
		((TextView) findViewById(R.id.pay_bill)).setText("订单号：" + bill);
		((TextView) findViewById(R.id.pay_time)).setText("下单时间：" + extras.getString("paytime", ""));
		TextView pay_detail = (TextView) findViewById(R.id.pay_detail);
		// Only tag "1" (a property fee bill) shows the area, period and months line; any other tag
		// hides it.
		if ("1".equals(tag)) {
			pay_detail.setText("面积：" + extras.getString("measure", "") + "　期间：" + extras.getString("date", "")
					+ "　" + extras.getString("when_long", "") + "个月");
		} else {
			pay_detail.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.pay_subtotal)).setText("小计：" + extras.getString("subtotal", "") + "元");
		((TextView) findViewById(R.id.pay_total)).setText("应付：" + total + "元");
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == pay_submit) {
			// Anything other than Alipay being checked goes to UnionPay.
			if (pay_alipay.isChecked()) {
				alipay();
			} else {
				// The bill number is passed as the transaction number, and the plugin reports back
				// through onActivityResult.
				UPPayAssistEx.startPay(this, null, null, bill, UNIONPAY_MODE);
			}
		}
	}

	/** PayTask.pay 会一直等到支付流程结束，所以放在线程里 */
	private void alipay() {
		// Values are wrapped as key="value" pairs joined by &, for example
		// out_trade_no="A1"&subject="物业费"&total_fee="12.50".
		final String orderInfo = "out_trade_no=\"" + bill + "\"&subject=\"" + payname + "\"&total_fee=\"" + total + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This blocks until the Alipay flow ends, and the result string is passed to
				// mHandler without being touched here.
				String result = new PayTask(PayActivity.this).pay(orderInfo);
				// obtainMessage takes a pooled Message, and sendMessage delivers it to mHandler's
				// thread.
				Message msg = mHandler.obtainMessage();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there
	 * even though the message comes from the Alipay thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				// PayResult parses the raw string that PayTask.pay returned.
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				// "9000" 支付成功，"8000" 结果确认中，其余为未付款
				if (TextUtils.equals(resultStatus, "9000")) {
					paid();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(PayActivity.this, "支付结果确认中");
				} else {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(PayActivity.this, "支付未完成");
				}
			}
		}
	};

	/** 银联插件的结果：pay_result 为 success、fail 或 cancel */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns quietly when a result comes back without extras.
		if (data == null || data.getExtras() == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		ShowToastView.getInstance();
		// Comparisons ignore case, and any other pay_result value shows nothing.
		if ("success".equalsIgnoreCase(str)) {
			paid();
		} else if ("fail".equalsIgnoreCase(str)) {
			ShowToastView.showToastToCenter(this, "支付失败");
		} else if ("cancel".equalsIgnoreCase(str)) {
			ShowToastView.showToastToCenter(this, "支付未完成");
		}
	}

	private void paid() {
		ShowToastView.getInstance();
		ShowToastView.showToastToCenter(this, "支付成功");
		// The opener sees RESULT_OK only on success; leaving by back keeps the default
		// RESULT_CANCELED.
		setResult(RESULT_OK);
		finish();
	}
}
