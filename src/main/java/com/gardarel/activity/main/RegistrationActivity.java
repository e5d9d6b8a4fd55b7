/*
 * Shows one activity's web page and its reading, sign-up and interest counters, and lets a
 * logged-in user mark interest or start signing up. Each onResume asks the server for the counts,
 * and taps on "interest" and "apply" send their own requests. Replies come back on numHandler,
 * interestHandler and configHandler on the main thread. All three requests share request(), which
 * adds notice_id and key_id from the launching intent to the op id. A sign-up reply fills the
 * static aclist before ApplicatActivity is started.
 */
package com.gardarel.activity.main;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.ActiveConfig;
import com.gardarel.bean.Num;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情与报名：网页正文、阅读/报名/感兴趣人数，“感兴趣”和“我要报名”。报名先取活动的报名项
 * （存入 aclist，ApplicatActivity 读它），已报过名则只提示。返回时以结果码 1 带回 int "reader_num"。
 * PHP 指令：100007 人数，100004 感兴趣，100006 报名项（result 2 表示已报名）。
 */
@SuppressLint("HandlerLeak")
public class RegistrationActivity extends BaseActivity {
	/** 本活动的报名项，ApplicatActivity 按它生成表单 */
	public static ArrayList<ActiveConfig> aclist = new ArrayList<ActiveConfig>();

	private ImageView img_back;
	private TextView txt_titel;
	private TextView detail_title;
	private TextView detail_content;
	private WebView detail_web;
	private TextView act_num;
	private TextView interest;
	private TextView apply;

	private String url = "";
	private String notice_id = "";
	private String key_id = "";
	/**
	 * Starts as the count the intent brought and is replaced only by a positive server count, so
	 * it is what backResult hands back.
	 */
	private String reader_num = "0";
	/**
	 * Holds empty counts until the first count reply; interestHandler raises its like count in
	 * place.
	 */
	private Num num = new Num();

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_registration);
		url = getIntent().getExtras().getString("url");
		notice_id = getIntent().getExtras().getString("notice_id");
		key_id = getIntent().getExtras().getString("key_id");
		reader_num = getIntent().getExtras().getString("reader_num");

		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		img_back.setOnClickListener(this);
		txt_titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		txt_titel.setText("活动详情");
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_title.setText(getIntent().getExtras().getString("notic_title"));
		detail_content = (TextView) findViewById(R.id.detail_content);
		detail_content.setText(getIntent().getExtras().getString("notic_content"));
		act_num = (TextView) findViewById(R.id.act_num);
		interest = (TextView) findViewById(R.id.interest);
		interest.setOnClickListener(this);
		apply = (TextView) findViewById(R.id.apply);
		apply.setOnClickListener(this);

		detail_web = (WebView) findViewById(R.id.detail_web);
		CommunityDetailsActivity.loadPage(detail_web, url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从报名页回来时人数会变
		SLDataUtils.Munber(this, UrlUtils.GetPhp(request(100007)), numHandler);
	}

	/**
	 * Builds the body for all three calls: the base JSON from CommunityDetailsActivity.requestJson
	 * for op_id and notice_id, plus key_id. A string put under a fixed key does not throw here,
	 * and the catch only satisfies the checked exception.
	 */
	private String request(int op_id) {
		JSONObject oj = CommunityDetailsActivity.requestJson(this, op_id, notice_id);
		try {
			oj.put("key_id", key_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oj.toString();
	}

	private void showNum() {
		// A server count of 0 keeps the intent's count. With intent "12" and a reply of 0 the
		// screen shows 12; with a reply of 15 it shows and later returns 15.
		if (num.getReader_num() > 0) {
			reader_num = String.valueOf(num.getReader_num());
		}
		act_num.setText("阅读 " + reader_num + "　已报名 " + num.getAct_num() + "人　感兴趣 " + num.getLike_num() + "人");
	}

	private Handler numHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 carries a Num, so any other reply leaves the counters as they are.
			if (msg.what == 0) {
				num = (Num) msg.obj;
				showNum();
			}
		}
	};

	/** 感兴趣：1 成功，2 已经点过 */
	private Handler interestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int result = (Integer) msg.obj;
				ShowToastView.getInstance();
				// Success adds one to the like count locally instead of asking the server again,
				// so 3 becomes 4.
				if (result == 1) {
					num.setLike_num(num.getLike_num() + 1);
					showNum();
					ShowToastView.showToastToCenter(RegistrationActivity.this, "已添加到我感兴趣的活动");
				} else if (result == 2) {
					ShowToastView.showToastToCenter(RegistrationActivity.this, "您已经感兴趣了");
				}
			}
		}
	};

	/** 报名项：arg1 2 表示已报名，否则带着报名项进报名页 */
	private Handler configHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened by onClick before any branch, so it also closes on
			// the already-signed-up path and the error path.
			dismissDialog(0);
			if (msg.what == 0) {
				ShowToastView.getInstance();
				if (msg.arg1 == 2) {
					ShowToastView.showToastToCenter(RegistrationActivity.this, "您已经报过名了！");
					return;
				}
				// Cleared first so items of an earlier activity do not remain. It must be filled
				// before ApplicatActivity starts, because that screen reads it.
				aclist.clear();
				aclist.addAll((List<ActiveConfig>) msg.obj);
				ActUtil.getInstance().MoveToNewAct(RegistrationActivity.this, ApplicatActivity.class,
						new String[] { "notice_id", "key_id" }, new String[] { notice_id, key_id });
			} else {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(RegistrationActivity.this, getResources().getString(R.string.net_error));
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Back is tested before the login check, so it works for users who are not logged in. A
		// uid of "-1" blocks both interest and sign-up.
		if (v == img_back) {
			CommunityDetailsActivity.backResult(this, reader_num);
		} else if ("-1".equals(MyPreferences.getInstance().getUid())) {
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(this, "请登录后参加活动");
		} else if (v == interest) {
			SLDataUtils.AnnLike(this, UrlUtils.GetPhp(request(100004)), interestHandler);
		} else if (v == apply) {
			showDialog(0);
			SLDataUtils.ActiveConfig(this, UrlUtils.GetPhp(request(100006)), configHandler, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts on the first down event only, so holding the key does not send several results.
		// Returning true keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CommunityDetailsActivity.backResult(this, reader_num);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
