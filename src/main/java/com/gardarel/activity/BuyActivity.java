/*
 * Order screen for one product, with the mode chosen by the giftType extra: "7" exchanges points
 * priced by scoreprice, and any other value buys with money priced by price. The quantity starts
 * at 1, the minus and plus buttons change it, and showNum recomputes the total. Submit sends uid,
 * product id, giftType, quantity and wifiId as a GET to product/product.jsp. handlerForBuy closes
 * the screen on success and gives refusal codes 105 to 108 their own messages.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.Pay;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 限时抢购(giftType 6，按 price 购买)和积分兑换(giftType 7，按 scoreprice 兑换)：
 * 选数量后下单(product/product.jsp)。Intent 传入 name, id, price/scoreprice, date, score,
 * giftType, url, pic。
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {
	private String mId;
	private String mGiftType;
	private String mUnitPrice;
	/**
	 * Quantity is at least 1: minus stops at 1 and plus has no upper bound here, while a server
	 * reply of 108 reports too large a number.
	 */
	private int mNum = 1;
	private TextView mNumTv;
	private TextView mTotalTv;

	/**
	 * what 0 is success, 1 is a server refusal with its code in arg1, and 2 is a network failure;
	 * any other what only dismisses the progress.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForBuy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				// This uses the same giftType test as onCreate, so the toast and the tracked event
				// match the screen's mode.
				if ("7".equals(mGiftType)) {
					ToastWidget.newToast("兑换成功~", BuyActivity.this);
					sendTrackerEvent(MTA.MTAEvent_GIFT_Exchange);
				} else {
					ToastWidget.newToast("购买成功~", BuyActivity.this);
					sendTrackerEvent(MTA.MTAEvent_GIFT_Buy);
				}
				finish();
			} else if (1 == msg.what) {
				if (105 == msg.arg1) {
					ToastWidget.newToast("积分值不够", BuyActivity.this);
				} else if (107 == msg.arg1) {
					ToastWidget.newToast("来晚一步，抢完了", BuyActivity.this);
				} else if (106 == msg.arg1) {
					ToastWidget.newToast("您已经领取过该商品，不可重复领取~", BuyActivity.this);
				} else if (108 == msg.arg1) {
					ToastWidget.newToast("库存不足，请减少商品数量", BuyActivity.this);
				} else {
					ToastWidget.newToast(String.valueOf(msg.obj), BuyActivity.this);
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), BuyActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		mId = getIntent().getStringExtra("id");
		mGiftType = getIntent().getStringExtra("giftType");
		boolean exchange = "7".equals(mGiftType);
		// Both modes keep their unit price in mUnitPrice, so showNum and the price label need not
		// know which extra it came from.
		mUnitPrice = exchange ? getIntent().getStringExtra("scoreprice") : getIntent().getStringExtra("price");

		ImageView leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setOnClickListener(this);
		TextView middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(exchange ? "积分兑换" : "限时抢购");
		((TextView) findViewById(R.id.buy_name_tv)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.buy_price_tv)).setText(exchange ? mUnitPrice + "积分" : "￥" + mUnitPrice);
		((TextView) findViewById(R.id.buy_date_tv)).setText(getIntent().getStringExtra("date"));
		ImageView picIv = (ImageView) findViewById(R.id.buy_pic_iv);
		// Glide gets the application context, so the load follows the application lifecycle rather
		// than this activity; the default banner shows while loading and on error.
		Glide.with(getApplicationContext()).load(getIntent().getStringExtra("pic"))
				.placeholder(R.drawable.img_banner_def).error(R.drawable.img_banner_def).into(picIv);
		mNumTv = (TextView) findViewById(R.id.buy_num_tv);
		mTotalTv = (TextView) findViewById(R.id.buy_total_tv);
		findViewById(R.id.buy_minus_tv).setOnClickListener(this);
		findViewById(R.id.buy_plus_tv).setOnClickListener(this);
		Button submitBtn = (Button) findViewById(R.id.buy_submit_btn);
		submitBtn.setText(exchange ? "确认兑换" : "确认购买");
		submitBtn.setOnClickListener(this);
		showNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.buy_minus_tv:
			// Minus is ignored at 1, so the quantity never reaches 0.
			if (mNum > 1) {
				mNum--;
				showNum();
			}
			break;
		case R.id.buy_plus_tv:
			mNum++;
			showNum();
			break;
		case R.id.buy_submit_btn:
			buyRequest();
			break;
		default:
			break;
		}
	}

	private void showNum() {
		mNumTv.setText(String.valueOf(mNum));
		String total;
		try {
			// BigDecimal keeps decimal prices exact: a unit price of "9.90" with mNum 3 gives
			// "29.70".
			total = new BigDecimal(mUnitPrice).multiply(new BigDecimal(mNum)).toPlainString();
		} catch (Exception e) {
			// A null or non-numeric price makes the BigDecimal constructor throw, which leaves the
			// total blank instead of crashing.
			total = "";
		}
		// Points mode puts the unit after the number and money mode puts ￥ before it, matching the
		// price label set in onCreate.
		mTotalTv.setText("7".equals(mGiftType) ? "合计：" + total + "积分" : "合计：￥" + total);
	}

	private void buyRequest() {
		showProgress("");
		HashMap<String, String> params = new HashMap<String, String>();
		// uid and wifiId are read from shared preferences on each submit rather than kept in
		// fields.
		params.put("uid", SharedPreferencesUtils.getSharedPreferences("uid", this));
		params.put("id", mId);
		params.put("giftType", mGiftType);
		params.put("num", String.valueOf(mNum));
		params.put("wifiId", SharedPreferencesUtils.getSharedPreferences("wifiId", this));
		// The reply is parsed as Pay, but handlerForBuy only looks at what, arg1 and, for other
		// refusals, the message text.
		HttpUtils.HttpGetRequest_Asyn_Kmyl("product/product.jsp?", params, this, handlerForBuy,
				new TypeToken<Pay>() {
				}.getType());
	}
}
