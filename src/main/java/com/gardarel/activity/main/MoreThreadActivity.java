/*
 * Shows the comment thread of one notice and lets the user post a new comment from a bottom popup.
 * Every network call runs on a short-lived worker thread that prepares its own Looper, builds a
 * JSON request and passes the reply to one of three main-thread handlers. handler1 replaces the
 * shared list for a fresh load, handler appends a further page, and handler3 reports a posted
 * comment and then starts a fresh load. The fields comment_dt and finish serve as a paging cursor
 * and an end flag: the handlers update them and the next request reads them.
 * OnMoreStickOnClickListenerImpl and the refresh receiver both request the next page only while
 * finish is "0".
 */
package com.gardarel.activity.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.adapter.main.NewThreadAdapter;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.Comments;
import com.gardarel.bean.CommentsList;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MoreThreadActivity extends BaseActivity {
	private static final String TAG = "MoreThreadActivity";

	private ListView related_news;
	private ImageView img_back;
	private TextView comments;
	private EditText infor;
	private TextView reader;
	private RelativeLayout infor_r;
	private LinearLayout loading;

	private TextView txt_titel;
	private String url = "";
	private String title = "";
	private String notice_id = "";
	private String key_id = "";

	private View footer;

	private TextView more;
	private RelativeLayout more_stick;

	private View PopView = null;

	private View parentView = null;
	private PopupWindow popupWindow = null;

	/**
	 * Static, so it outlives any one instance; initWidget clears it before the adapter is built,
	 * so a new screen never starts with an earlier screen's rows. The handlers change this same
	 * list in place and then call notifyDataSetChanged on the adapter that was given it.
	 */
	public static ArrayList<Comments> clist = new ArrayList<Comments>();

	/**
	 * End flag taken from the last reply. "0" lets another page be requested; any other string
	 * form, such as "1" from a getFinish of 1, makes the paging paths show a toast instead.
	 */
	private String finish = "0";
	/**
	 * Paging cursor sent as comment_dt. "0" asks for the first page, and each reply stores the
	 * value to send for the next page, so it must be reset to "0" before any full reload.
	 */
	private String comment_dt = "0";
	/**
	 * Sent unchanged as the type field of every comment list request.
	 */
	private String type = "1";
	/**
	 * Each worker thread refreshes uid, session_id and cilent_ver from preferences and the app
	 * version just before building its request.
	 */
	private String uid = "";
	private String session_id = "";
	private String cilent_ver = "";
	private NewThreadAdapter nadapter;
	private String reader_num = "";

	@Override
	public void initWidget() {
		// Inflated by hand and kept in parentView because the popup needs a view to anchor to in
		// showAtLocation.
		parentView = LayoutInflater.from(MoreThreadActivity.this).inflate(R.layout.layout_more_thread, null);
		setContentView(parentView);

		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing key just leaves its field null.
		url = this.getIntent().getExtras().getString("url");
		title = this.getIntent().getExtras().getString("title");
		notice_id = this.getIntent().getExtras().getString("notice_id");
		key_id = this.getIntent().getExtras().getString("key_id");
		reader_num = this.getIntent().getExtras().getString("reader_num");

		loading = (LinearLayout) findViewById(R.id.ll_loading);
		infor_r = (RelativeLayout) findViewById(R.id.infor_r);

		// The comment bar stays hidden and the loading view stays up until the first list reply
		// reaches handler1.
		infor_r.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);

		txt_titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		comments = (TextView) findViewById(R.id.comments);
		comments.setOnClickListener(new OnPoperOnClickListenerImpl());

		reader = (TextView) findViewById(R.id.reader);
		reader.setVisibility(View.GONE);
		reader.setText(reader_num);

		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		img_back.setOnClickListener(new OnBackOnClickListenerImpl());

		txt_titel.setText(title);

		related_news = (ListView) findViewById(R.id.related_news);
		clist.clear();

		nadapter = new NewThreadAdapter(this, clist, 2);
		related_news.setAdapter(nadapter);
		related_news.setOnItemClickListener(new OnItemClickListenerImpl());

		// Registered here and unregistered in onDestroy; each "com.gardarel.action.morerefresh"
		// broadcast asks for the next page.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gardarel.action.morerefresh");
		receiver = new MyRefreshReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
	}

	// 弹出
	private void PopupWindowView() {
		// Each call inflates a fresh popup and overwrites infor and popupWindow, so the cancel,
		// send and reply code works on the latest popup.
		PopView = LayoutInflater.from(MoreThreadActivity.this).inflate(R.layout.layout_cd, null);
		TextView cancel = (TextView) PopView.findViewById(R.id.cancel);
		infor = (EditText) PopView.findViewById(R.id.infor);
		RelativeLayout cancel_r = (RelativeLayout) PopView.findViewById(R.id.cancel_r);
		cancel.setOnClickListener(new OnCancelOnClickListenerImpl());
		cancel_r.setOnClickListener(new OnCancelOnClickListenerImpl());

		TextView send = (TextView) PopView.findViewById(R.id.send);
		RelativeLayout send_r = (RelativeLayout) PopView.findViewById(R.id.send_r);
		send.setOnClickListener(new OnSendOnClickListenerImpl());
		send_r.setOnClickListener(new OnSendOnClickListenerImpl());

		popupWindow = new PopupWindow(PopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// On older Android versions a PopupWindow dismisses on an outside touch or Back only when
		// it has a background drawable, which is set below.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so with the keyboard hidden this opens it for
		// the new input field.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		popupWindow.setAnimationStyle(R.style.MyDialogStyleBottom);

		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from the first page, so the cursor is reset before the worker reads
		// it.
		comment_dt = "0";
		Thread thread = new Thread(new ThreadComments());
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initWidget.
		unregisterReceiver(receiver);
	}

	/**
	 * Handlers built as fields are created on the main thread during construction, so
	 * handleMessage runs on the main looper and may touch views although the requests run on
	 * worker threads.
	 */
	private Handler1 handler1 = new Handler1();

	private class Handler1 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				CommentsList mylist = (CommentsList) msg.obj;
				// A null list leaves the loading view up and the list unchanged.
				if (mylist != null) {
					finish = String.valueOf(mylist.getFinish());
					comment_dt = mylist.getComment_dt();
					// Clearing before addAll makes this a replacement, while handler below appends
					// instead.
					clist.clear();
					clist.addAll(mylist.getList());
					infor_r.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					Log.i(TAG, "clist.size:" + clist.size());
					// 更新数据
					nadapter.notifyDataSetChanged();
				}
			} else if (1 == msg.what) {

			} else {

			}
		}
	}

	private Handler3 handler3 = new Handler3();

	private class Handler3 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog that OnSendOnClickListenerImpl opened with showDialog(0),
			// whatever the what value of the reply.
			dismissDialog(0);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor.getWindowToken(), 0); // 强制隐藏键盘
			if (msg.what == 0) {
				// When what is 0, msg.obj must be an Integer; 1 means the comment was accepted.
				int result = (Integer) msg.obj;
				if (result == 1) {
					// Success resets the cursor and starts ThreadComments, so handler1 replaces
					// the list with a fresh first page.
					comment_dt = "0";
					popupWindow.dismiss();
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(MoreThreadActivity.this, "评论成功");

					Thread thread = new Thread(new ThreadComments());
					thread.start();
				} else {
					// On failure the popup stays open with its text, so the user can send again.
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(MoreThreadActivity.this, "评论失败");

				}
			} else if (1 == msg.what) {

			} else {

			}
		}
	}

	/**
	 * Posts the text in infor as a comment; it runs between showDialog(0) in the send listener and
	 * dismissDialog(0) in handler3.
	 */
	private class ThreadComment implements Runnable {

		@Override
		public void run() {
			// A thread needs its own Looper before Handlers or Toasts are created on it; loop()
			// below keeps this thread in that loop until the reply is handed on.
			Looper.prepare();

			uid = MyPreferences.getInstance().getUid();
			session_id = MyPreferences.getInstance().getSession_id();
			cilent_ver = ClassUtils.getInstance().getVerName(MoreThreadActivity.this);
			// Trimmed the same way as in the empty check of OnSendOnClickListenerImpl.
			String comment = infor.getText().toString().trim();

			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100001);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				oj.put("notice_id", notice_id);
				oj.put("comment", comment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String reuquestUrl = oj.toString();

			SLDataUtils.Comment(getApplicationContext(), UrlUtils.GetPhp(reuquestUrl), OtherHelper.relayThenQuit(handler3));

			Looper.loop();
		}
	}

	/**
	 * Loads the first page for a full reload and its reply goes to handler1. It sends the same
	 * fields as ThreadMoreComments; the two differ only in which handler receives the reply.
	 */
	private class ThreadComments implements Runnable {

		@Override
		public void run() {
			// 非UI线程中也可以调用Toast
			Looper.prepare();

			uid = MyPreferences.getInstance().getUid();
			session_id = MyPreferences.getInstance().getSession_id();
			cilent_ver = ClassUtils.getInstance().getVerName(MoreThreadActivity.this);

			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100002);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				oj.put("notice_id", notice_id);
				// Read when the thread runs, which is why callers set comment_dt to "0" before
				// starting this thread.
				oj.put("comment_dt", comment_dt);
				oj.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String reuquestUrl = oj.toString();
			SLDataUtils.Comments(getApplicationContext(), UrlUtils.GetPhp(reuquestUrl), OtherHelper.relayThenQuit(handler1));

			Looper.loop();
		}
	}

	private class OnBackOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 评论
	 */
	private class OnPoperOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PopupWindowView();
		}
	}

	/**
	 * 关闭
	 */
	private class OnCancelOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor.getWindowToken(), 0); // 强制隐藏键盘

			popupWindow.dismiss();
		}
	}

	/**
	 * 发送
	 */
	private class OnSendOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Whitespace-only input counts as empty, and nothing is sent.
			if ("".equals(infor.getText().toString().trim())) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreThreadActivity.this, "评论信息不能为空");
			} else {
				// The dialog shown here is closed by handler3 once the reply arrives.
				showDialog(0);
				Thread thread = new Thread(new ThreadComment());
				thread.start();
			}
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	}

	/**
	 * 更多数据
	 */
	private class OnMoreStickOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Paging is allowed only while the last reply's finish value was "0"; the dialog
			// opened here is closed in handler.
			if (finish.equals("0")) {
				showDialog(0);
				Thread thread = new Thread(new ThreadMoreComments());
				thread.start();
			} else {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreThreadActivity.this, "没有更多数据信息");
			}
		}
	}

	/**
	 * Requests the page after the current cursor; its reply goes to handler, which appends rather
	 * than replaces.
	 */
	private class ThreadMoreComments implements Runnable {
		@Override
		public void run() {
			// 非UI线程中也可以调用Toast
			Looper.prepare();

			uid = MyPreferences.getInstance().getUid();
			session_id = MyPreferences.getInstance().getSession_id();
			cilent_ver = ClassUtils.getInstance().getVerName(MoreThreadActivity.this);

			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100002);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				oj.put("notice_id", notice_id);
				oj.put("comment_dt", comment_dt);
				oj.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String reuquestUrl = oj.toString();
			SLDataUtils.Comments(getApplicationContext(), UrlUtils.GetPhp(reuquestUrl), OtherHelper.relayThenQuit(handler));

			Looper.loop();
		}
	}

	/**
	 * Appending handler for ThreadMoreComments that dismisses the dialog each starter of that
	 * thread opens. Example: a first page of 10 rows followed by a page of 10 gives clist.size 20,
	 * with comment_dt moved to the second reply's value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissDialog(0);
			if (msg.what == 0) {
				CommentsList mylist = (CommentsList) msg.obj;
				if (mylist != null) {
					finish = String.valueOf(mylist.getFinish());
					comment_dt = mylist.getComment_dt();
					Log.i(TAG, "comment_dt:" + comment_dt);
					// No clear here, so pages accumulate.
					clist.addAll(mylist.getList());
					infor_r.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					Log.i(TAG, "clist.size:" + clist.size());
					// 更新数据
					nadapter.notifyDataSetChanged();
				}
			} else if (1 == msg.what) {

			} else {

			}
		}
	};

	MyRefreshReceiver receiver;

	private class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Same rule as the more listener: while finish is not "0", a broadcast shows a toast
			// instead of sending a request.
			if (finish.equals("0")) {
				showDialog(0);
				Thread thread = new Thread(new ThreadMoreComments());
				thread.start();
			} else {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreThreadActivity.this, "没有更多数据信息");
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch outside the focused view hides the soft keyboard before normal dispatch continues.
		Rect left = new Rect();
		if (getCurrentFocus() != null) {
			getCurrentFocus().getGlobalVisibleRect(left);
		}
		// A zero-size rect at the touch point. Rect.intersect uses strict comparisons, so it is
		// true only when the point lies strictly inside the focused view's rect. Example: a focus
		// rect (0,100)-(720,200) and a touch at (50,150) give true and keep the keyboard, while a
		// touch at (50,300), or no focused view (empty rect), gives false and hides it.
		Rect r = new Rect((int) ev.getX(), (int) ev.getY(), (int) ev.getX(), (int) ev.getY());

		if (false == left.intersect(r)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
		}
		// super is always called, so the touch still reaches its target after the keyboard check.
		return super.dispatchTouchEvent(ev);
	}

}
