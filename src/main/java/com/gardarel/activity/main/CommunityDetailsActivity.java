/*
 * Builds one notice's detail page from Intent extras and keeps its numbers in step with the PHP
 * server. initWidget loads the web body, registers the refresh receiver and asks for the reader
 * and like counts. onResume and each successful post ask for the comment total and the latest
 * comments. Each reply lands in its own Handler, which updates fields and views on the main
 * thread. Every request is the JSON from requestJson with its own op_id, and leaving by the back
 * arrow or the back key goes through backResult with the current reader count.
 */
package com.gardarel.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.adapter.main.NewThreadAdapter;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.Comments;
import com.gardarel.bean.CommentsList;
import com.gardarel.bean.Num;
import com.gardarel.bean.RelatedNewsAndAdList;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.listview.MyListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻/公告详情：网页正文、阅读数和点赞、最新跟帖（最多三条，更多的进 MoreThreadActivity）、写跟帖。
 * 由首页、公告列表（requestCode 1）和消息详情打开；返回时以结果码 1 带回 int "reader_num"。
 * PHP 指令：100007 阅读/点赞数，100003 跟帖总数，100002 跟帖列表，100001 写跟帖，100004 点赞。
 */
@SuppressLint({ "InflateParams", "HandlerLeak", "SetJavaScriptEnabled" })
public class CommunityDetailsActivity extends BaseActivity {
	/** 跟帖总数，NewThreadAdapter 据此决定是否显示“查看更多跟帖” */
	public static int comment_num = 0;
	// Cap on listed comments: commentsHandler stops adding after three even when the server sends
	// more.
	private static final int SHOW_NUM = 3;

	private View parentView;
	private ImageView img_back;
	private TextView txt_titel;
	private TextView detail_title;
	private WebView detail_web;
	private TextView reader;
	private TextView like;
	private TextView no_comment;
	private TextView comments;
	private MyListView comment_list;
	private EditText infor;
	private PopupWindow popupWindow;

	// These defaults are overwritten in initWidget, and a missing extra makes the field null
	// rather than the default.
	private String url = "";
	private String title = "";
	private String notice_id = "";
	private String key_id = "";
	// Kept as a string because it arrives as a string extra; backResult parses it back to an int.
	private String reader_num = "0";
	private String func = "0";
	// Starts at 0, is set by numHandler, and rises by one for each successful like.
	private int like_num = 0;

	private ArrayList<Comments> clist = new ArrayList<Comments>();
	private NewThreadAdapter nadapter;
	private MyRefreshReceiver receiver;

	@Override
	public void initWidget() {
		// The inflated root is kept in parentView because the comment popup is anchored to it.
		parentView = LayoutInflater.from(this).inflate(R.layout.layout_community_details, null);
		setContentView(parentView);
		url = getIntent().getExtras().getString("url");
		title = getIntent().getExtras().getString("notic_title");
		notice_id = getIntent().getExtras().getString("notice_id");
		key_id = getIntent().getExtras().getString("key_id");
		reader_num = getIntent().getExtras().getString("reader_num");
		func = getIntent().getExtras().getString("func");
		// comment_num is static and shared with NewThreadAdapter, so resetting it here stops the
		// last notice's total from showing until relatedHandler answers.
		comment_num = 0;

		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		img_back.setOnClickListener(this);
		txt_titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		txt_titel.setText("详情");
		detail_title = (TextView) findViewById(R.id.detail_title);
		detail_title.setText(title);
		reader = (TextView) findViewById(R.id.reader);
		reader.setText("阅读 " + reader_num);
		like = (TextView) findViewById(R.id.like);
		like.setText("赞 " + like_num);
		like.setOnClickListener(this);
		no_comment = (TextView) findViewById(R.id.no_comment);
		comments = (TextView) findViewById(R.id.comments);
		comments.setOnClickListener(this);

		detail_web = (WebView) findViewById(R.id.detail_web);
		// Must run after detail_web is found; a null or empty url leaves the page blank.
		loadPage(detail_web, url);

		comment_list = (MyListView) findViewById(R.id.comment_list);
		nadapter = new NewThreadAdapter(this, clist, 1);
		comment_list.setAdapter(nadapter);

		// NewThreadAdapter 的“查看更多跟帖”发这个广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gardarel.action.clikrefresh");
		receiver = new MyRefreshReceiver();
		// Registering before the guest check matters: finishing early still leads to onDestroy,
		// which always unregisters, and unregistering a receiver that was never registered throws.
		registerReceiver(receiver, filter);

		// 限制访问的内容，游客不能查看
		if ("1".equals(func) && "-1".equals(MyPreferences.getInstance().getUid())) {
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(this, "请登录后查看");
			finish();
			return;
		}
		// Only reached when the viewer was not turned away above.
		SLDataUtils.Munber(this, UrlUtils.GetPhp(request(100007)), numHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页（包括从 MoreThreadActivity 回来）都重读跟帖
		loadComments();
	}

	/** 跟帖总数和最新跟帖 */
	private void loadComments() {
		// The two requests are independent, and either reply may arrive first because each handler
		// updates only its own part.
		SLDataUtils.RelatedNews(this, UrlUtils.GetPhp(request(100003)), relatedHandler);
		SLDataUtils.Comments(this, UrlUtils.GetPhp(commentsRequest()), commentsHandler);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 网页正文，不用缓存；没有地址时不加载（RegistrationActivity 也用） */
	static void loadPage(WebView web, String url) {
		// The settings apply to whichever WebView is passed in, so every caller gets no cache and
		// JavaScript on.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser.
		web.setWebViewClient(new WebViewClient());
		if (url != null && !"".equals(url)) {
			web.loadUrl(url);
		}
	}

	/** 公共字段加上 notice_id 的 PHP 请求（RegistrationActivity 也用） */
	static JSONObject requestJson(Context context, int op_id, String notice_id) {
		// op_id selects the operation, uid and auth_key come from MyPreferences, cilent_type is 1
		// and cilent_ver is the app's version name.
		JSONObject oj = new JSONObject();
		try {
			oj.put("op_id", op_id);
			oj.put("uid", MyPreferences.getInstance().getUid());
			oj.put("cilent_type", 1);
			oj.put("cilent_ver", ClassUtils.getInstance().getVerName(context));
			oj.put("auth_key", MyPreferences.getInstance().getSession_id());
			oj.put("notice_id", notice_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oj;
	}

	// The string form of requestJson, for operations that need nothing beyond notice_id.
	private String request(int op_id) {
		return requestJson(this, op_id, notice_id).toString();
	}

	private String commentsRequest() {
		JSONObject oj = requestJson(this, 100002, notice_id);
		try {
			oj.put("comment_dt", "0");
			oj.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oj.toString();
	}

	/** 阅读数、点赞数 */
	private Handler numHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed reply (what other than 0) leaves the counts as they were.
			if (msg.what == 0) {
				Num num = (Num) msg.obj;
				// Replaces the reader_num taken from the extras, so backResult returns the
				// server's count.
				reader_num = String.valueOf(num.getReader_num());
				like_num = num.getLike_num();
				reader.setText("阅读 " + reader_num);
				like.setText("赞 " + like_num);
			}
		}
	};

	/** 跟帖总数 */
	private Handler relatedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Only the adapter is refreshed because the total lives in the static comment_num
				// that the adapter reads.
				comment_num = ((RelatedNewsAndAdList) msg.obj).getComment_num();
				nadapter.notifyDataSetChanged();
			}
		}
	};

	/** 最新跟帖，只显示前三条 */
	private Handler commentsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				CommentsList mylist = (CommentsList) msg.obj;
				// The list is cleared before refilling, so each reload replaces the old rows
				// instead of appending, and a null reply leaves it empty with no_comment shown.
				clist.clear();
				if (mylist != null) {
					for (Comments c : mylist.getList()) {
						// The loop keeps iterating but adds only while the list is under SHOW_NUM,
						// so the first three in server order are shown.
						if (clist.size() < SHOW_NUM) {
							clist.add(c);
						}
					}
				}
				no_comment.setVisibility(clist.size() == 0 ? View.VISIBLE : View.GONE);
				nadapter.notifyDataSetChanged();
			}
		}
	};

	/** 点赞：1 成功，2 已赞过 */
	private Handler likeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int result = (Integer) msg.obj;
				ShowToastView.getInstance();
				if (result == 1) {
					// The like count is raised locally rather than fetched again; any result other
					// than 1 or 2 changes nothing.
					like_num++;
					like.setText("赞 " + like_num);
					ShowToastView.showToastToCenter(CommunityDetailsActivity.this, "点赞成功");
				} else if (result == 2) {
					ShowToastView.showToastToCenter(CommunityDetailsActivity.this, "您已经赞过了");
				}
			}
		}
	};

	/** 写跟帖 */
	private Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the busy dialog opened by showDialog(0) in onClick, on success and failure
			// alike.
			dismissDialog(0);
			ShowToastView.getInstance();
			// Success needs both a delivered reply and result 1; on failure the popup stays open,
			// so the text can be sent again.
			if (msg.what == 0 && (Integer) msg.obj == 1) {
				popupWindow.dismiss();
				ShowToastView.showToastToCenter(CommunityDetailsActivity.this, "评论成功");
				// Reloads the total and the list, so the new comment appears without leaving the
				// page.
				loadComments();
			} else {
				ShowToastView.showToastToCenter(CommunityDetailsActivity.this, "评论失败");
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			// The back arrow and the back key both go through backResult, so either way out
			// returns result code 1 with the count.
			backResult(this, reader_num);
		} else if (v == like) {
			SLDataUtils.AnnLike(this, UrlUtils.GetPhp(request(100004)), likeHandler);
		} else if (v == comments) {
			// Guests (uid "-1") can read but cannot comment, and the popup is not opened for them.
			if ("-1".equals(MyPreferences.getInstance().getUid())) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(this, "请登录后评论");
				return;
			}
			PopupWindowView();
		} else if (infor != null && (v.getId() == R.id.cancel || v.getId() == R.id.cancel_r)) {
			hideInput();
			popupWindow.dismiss();
		} else if (infor != null && (v.getId() == R.id.send || v.getId() == R.id.send_r)) {
			String comment = infor.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty.
			if ("".equals(comment)) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(this, "评论信息不能为空");
				return;
			}
			hideInput();
			showDialog(0);
			JSONObject oj = requestJson(this, 100001, notice_id);
			try {
				oj.put("comment", comment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SLDataUtils.Comment(this, UrlUtils.GetPhp(oj.toString()), commentHandler);
		}
	}

	// Each call builds a new popup and replaces infor and popupWindow, so text typed in an earlier
	// popup is not kept.
	private void PopupWindowView() {
		View popView = LayoutInflater.from(this).inflate(R.layout.layout_cd, null);
		infor = (EditText) popView.findViewById(R.id.infor);
		popView.findViewById(R.id.cancel).setOnClickListener(this);
		popView.findViewById(R.id.cancel_r).setOnClickListener(this);
		popView.findViewById(R.id.send).setOnClickListener(this);
		popView.findViewById(R.id.send_r).setOnClickListener(this);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Focusable lets the EditText take input, and together with the outside-touch flag and a
		// background it lets a tap outside dismiss the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		popupWindow.setAnimationStyle(R.style.MyDialogStyleBottom);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(infor.getWindowToken(), 0);
	}

	/** 结果码 1 带回阅读数并关闭，首页和公告列表据此更新该行（RegistrationActivity 也用） */
	static void backResult(Activity activity, String reader_num) {
		Intent data = new Intent();
		int num = 0;
		try {
			// A null or non-numeric count falls back to 0: "12" gives 12, and "" gives 0.
			num = Integer.valueOf(reader_num);
		} catch (NumberFormatException e) {
		}
		data.putExtra("reader_num", num);
		// The result code is the literal 1, not RESULT_OK, which is -1.
		activity.setResult(1, data);
		activity.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here, and repeat events from a held key fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backResult(this, reader_num);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 查看更多跟帖 */
	private class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Opens the full comment list with this page's url, notice_id, key_id and current
			// reader_num, using 全部跟帖 as the title.
			ActUtil.getInstance().MoveToNewAct(CommunityDetailsActivity.this, MoreThreadActivity.class,
					new String[] { "url", "title", "notice_id", "key_id", "reader_num" },
					new String[] { url, "全部跟帖", notice_id, key_id, reader_num });
		}
	}
}
