/*
 * Shows one help post, or with flag "mine2" a plain body view, built from extras in the launching
 * Intent, then loads its replies from the server and lists them underneath. onCreate fills the
 * header views from the extras and starts the reply request; handlerForProjectList rebuilds the
 * reply rows when the response arrives. The "flag" extra picks the variant: "mine" and "mine2"
 * expose a delete action that goes through a confirm dialog to a DELETE request, whose handler
 * closes the screen on success. The shared progressDialog field is shown before each request and
 * dismissed first thing in the response handlers.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.Reply;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Reads the extras flag, uuid, pname, ptime, title, content, head, picUrl and fmUuid; uuid names
 * the post both for the reply list and for deletion.
 */
public class HelpDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headRl;
	private RelativeLayout titleRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;
	private int width;
	private ImageView headIv;
	private ImageView photoIv;
	private TextView titleTv;
	private TextView pnameTv;
	private TextView ptimeTv;
	private TextView ptime2Tv;
	private TextView contentTv;
	private ZmkmProgressBar progressDialog;
	private ImageView rightIv;
	private TextView leftRightTv;
	private LinearLayout detail3Rl;
	private RelativeLayout sendRl;
	private TextView totalTv;

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				final LinkedList<Reply> projectTempList = (LinkedList<Reply>) msg.obj;
				// The count is the size of the whole reply set, because the request always asks
				// for page 1 with a pageSize of 9999.
				totalTv.setText("" + projectTempList.size());
				// Cleared first so a reload after a successful reply replaces the rows instead of
				// appending a second copy of them.
				detail3Rl.removeAllViews();
				for (int i = 0; i < projectTempList.size(); i++) {
					View view = LayoutInflater.from(HelpDetailActivity.this).inflate(R.layout.activity_gg_detail_item,
							null);
					TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
					nameTv.setText(projectTempList.get(i).getSourceName());
					TextView replyContentTv = (TextView) view.findViewById(R.id.tv_content);
					replyContentTv.setText(projectTempList.get(i).getContent());
					TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
					timeTv.setText(projectTempList.get(i).getTime());
					ImageView headIv2 = (ImageView) view.findViewById(R.id.iv_head);
					// The avatar URL is the stored imageServer prefix joined to the reply's
					// headShot path; the default head drawable covers loading and failure, and the
					// circle transform crops the image round.
					Glide.with(getApplicationContext())
							.load(SharedPreferencesUtils.getSharedPreferences("imageServer", HelpDetailActivity.this)
									+ projectTempList.get(i).getHeadShot())
							.placeholder(R.drawable.img_head_default).error(R.drawable.img_head_default).fitCenter()
							.transform(new GlideCircleTransform(HelpDetailActivity.this)).into(headIv2);

					detail3Rl.addView(view);
					// The row index is stored as a String tag so the click listener can find which
					// reply was tapped; for example the third row gets tag "2" and opens the
					// profile from projectTempList.get(2).
					headIv2.setTag("" + i);
					headIv2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(HelpDetailActivity.this, PersonInfoActivity.class);
							// Flag "fm" plus the reply's sourceUuid are what PersonInfoActivity
							// receives to identify the replier's profile.
							intent.putExtra("flag", "fm");
							intent.putExtra("uuid", projectTempList.get(Integer.parseInt((String) v.getTag())).getSourceUuid());
							startActivity(intent);

						}
					});

				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), HelpDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), HelpDetailActivity.this);
			}
		};
	};
	/**
	 * After a successful reply it shows the progress bar again and reloads page 1, so
	 * handlerForProjectList redraws the list with the new entry included.
	 */
	private Handler handlerForaddHelpReply = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("回复成功", HelpDetailActivity.this);
				// 刷新数据
				progressDialog = ZmkmProgressBar.getInstance(HelpDetailActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				getHelpReplyListRequest(getIntent().getStringExtra("uuid"), 1);
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), HelpDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), HelpDetailActivity.this);
			}
		};
	};
	/**
	 * Handles the DELETE response for either a help post or a complaint; on success the activity
	 * finishes, since the post it was showing no longer exists.
	 */
	private Handler handlerForSetDel = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("删除成功", HelpDetailActivity.this);
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), HelpDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), HelpDetailActivity.this);
			}
		};
	};

	private Handler handlerForGG = new Handler() {

		public void handleMessage(android.os.Message msg) {

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_detail);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		// Only the "mine" and "mine2" variants get the delete text in the title bar; for any other
		// flag rightTv is never looked up.
		if ("mine".equals(getIntent().getStringExtra("flag"))
				|| ("mine2".equals(getIntent().getStringExtra("flag")))) {
			rightTv = (TextView) findViewById(R.id.tv_right);
			rightTv.setText("删除");
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setOnClickListener(this);
		}
		middleTv = (TextView) findViewById(R.id.tv_middle);
		if ("mine2".equals(getIntent().getStringExtra("flag")))
			middleTv.setText("正文");
		else
			middleTv.setText("求助详情");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		titleRl = (RelativeLayout) findViewById(R.id.rl_title);
		photoIv = (ImageView) findViewById(R.id.iv_photo2);
		headIv = (ImageView) findViewById(R.id.iv_head);
		titleTv = (TextView) findViewById(R.id.tv_title);
		pnameTv = (TextView) findViewById(R.id.tv_pname);
		ptimeTv = (TextView) findViewById(R.id.tv_ptime);
		ptime2Tv = (TextView) findViewById(R.id.tv_ptime2);
		contentTv = (TextView) findViewById(R.id.tv_nick);
		pnameTv.setText(getIntent().getStringExtra("pname"));
		// The "mine2" variant moves the time into ptime2Tv, hides ptimeTv and the title-bar
		// delete, and exposes tv_detail instead, which onClick routes to the same delete
		// confirmation; rightTv is already assigned here because "mine2" also matched the branch
		// above.
		if ("mine2".equals(getIntent().getStringExtra("flag"))) {
			ptime2Tv.setText(getIntent().getStringExtra("ptime"));
			ptimeTv.setVisibility(View.GONE);
			ImageView iv_detail = (ImageView) findViewById(R.id.iv_detail);
			iv_detail.setVisibility(View.VISIBLE);
			TextView tvDetail = (TextView) findViewById(R.id.tv_detail);
			tvDetail.setVisibility(View.VISIBLE);
			tvDetail.setOnClickListener(this);
			rightTv.setVisibility(View.GONE);
			
		}
		 else
		ptimeTv.setText(getIntent().getStringExtra("ptime"));
		// Without a title extra the whole title row is hidden.
		if (TextUtils.isEmpty(getIntent().getStringExtra("title")))
			titleRl.setVisibility(View.GONE);
		contentTv.setText(getIntent().getStringExtra("content"));
		// The poster's avatar loads only when the head extra is non-empty; otherwise headIv keeps
		// whatever the layout gives it.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("head")))
			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils.getSharedPreferences("imageServer", HelpDetailActivity.this)
							+ getIntent().getStringExtra("head"))
					.transform(new GlideCircleTransform(HelpDetailActivity.this))
					.placeholder(R.drawable.img_head_default).error(R.drawable.img_head_default).fitCenter()
					.into(headIv);
		// The photo is shown only when a picUrl extra is present, with the banner drawable used
		// while loading and on failure.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl"))) {
			photoIv.setVisibility(View.VISIBLE);

			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils.getSharedPreferences("imageServer", HelpDetailActivity.this)
							+ getIntent().getStringExtra("picUrl"))
					.placeholder(R.drawable.img_banner_def).error(R.drawable.img_banner_def).fitCenter().into(photoIv);
		} else
			photoIv.setVisibility(View.GONE);
		// The reply list loads once when the screen opens; the progress bar shown here is
		// dismissed by handlerForProjectList.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		getHelpReplyListRequest(getIntent().getStringExtra("uuid"), 1);
		detail3Rl = (LinearLayout) findViewById(R.id.rl_detail3);
		sendRl = (RelativeLayout) findViewById(R.id.rl_send);
		sendRl.setOnClickListener(this);
		// The "mine2" variant hides the reply entry bar.
		if ("mine2".equals(getIntent().getStringExtra("flag")))
			sendRl.setVisibility(View.GONE);
		totalTv = (TextView) findViewById(R.id.tv_total2);
		// Tapping the poster's avatar opens the profile named by the fmUuid extra, not by the post
		// uuid.
		headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpDetailActivity.this, PersonInfoActivity.class);
				intent.putExtra("flag", "fm");
				intent.putExtra("uuid", getIntent().getStringExtra("fmUuid"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// tv_detail (shown for "mine2") and tv_right (shown for "mine") both open the delete
		// confirmation with the post uuid; the dialog then picks the endpoint from the flag.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_detail:
			showGestureForgetPWDTips((getIntent().getStringExtra("uuid")));
			break;
		case R.id.tv_right:
			showGestureForgetPWDTips((getIntent().getStringExtra("uuid")));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@SuppressLint("RtlHardcoded")
	private void showGestureForgetPWDTips(final String uuid) {
		// 自定义对话框
		final ZmkmCustomDialog dialog = new ZmkmCustomDialog(this, 2);
		dialog.setTipMsg("确定要删除吗");
		dialog.setOKText("确定");
		dialog.setCancleText("取消");
		dialog.setOkBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 弹出加载文字
				progressDialog = ZmkmProgressBar.getInstance(HelpDetailActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				if ("mine".equals(getIntent().getStringExtra("flag")))
					delHelpRequest(uuid);
				else if ("mine2".equals(getIntent().getStringExtra("flag")))
					delComplainRequest(uuid);
			}

		});
		dialog.setCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Sends GET help/reply with the stored auth token and the query fields, passing the TypeToken
	 * for LinkedList<Reply> so msg.obj matches the type handlerForProjectList casts it to.
	 */
	private void getHelpReplyListRequest(String helpUuid, int page) {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> paramsBody = new HashMap<String, String>();
		paramsBody.put("Authorization", auth);
		paramsBody.put("helpUuid", helpUuid);
		// A page size of 9999 puts all replies on one page, which is why every caller asks only
		// for page 1.
		paramsBody.put("pageSize", "9999");
		paramsBody.put("pageNum", String.valueOf(page));
		HttpUtils.HttpGetRequest_Asyn(HelpDetailActivity.this, "help/reply?", paramsBody, handlerForProjectList,
				new TypeToken<LinkedList<Reply>>() {
				}.getType());
	}

	/**
	 * Deletes a help post by uuid; the auth token is passed as its own argument rather than in a
	 * params map, and handlerForSetDel receives the result.
	 */
	private void delHelpRequest(String uuid) {
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", HelpDetailActivity.this);
		HttpUtils.HttpDelRequest_Asyn(HelpDetailActivity.this, "help/", authtoken, uuid, handlerForSetDel, null);
	}

	/**
	 * Same request as delHelpRequest but against the complain/ path; this is the one the "mine2"
	 * variant uses.
	 */
	private void delComplainRequest(String uuid) {
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", HelpDetailActivity.this);
		HttpUtils.HttpDelRequest_Asyn(HelpDetailActivity.this, "complain/", authtoken, uuid, handlerForSetDel, null);
	}

}
