/*
 * Shows one community share post with its comment thread, lets the user like the post, and lets
 * the user post a comment or reply to someone else's comment. initWidget takes the post from
 * CommunityFragment.slist at the index in the "posit" extra and fills the list header. It then
 * starts a worker thread that requests the comment list; mhander receives the answer and replaces
 * or extends slist_s before refreshing the adapter. Liking and commenting work the same way: a
 * worker thread with its own Looper builds a JSON request and hands a main-thread Handler (hander
 * or handler1) to SLDataUtils. The reply-target fields (author_id, pscmt_id, user_from,
 * author_from, information) are set by a click path before the input popup opens and are read when
 * the comment is sent.
 */
package com.gardarel.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.main.fragment.CommunityFragment;
import com.gardarel.activity.my.ImagePagerActivity;
import com.gardarel.adapter.my.MyGridAdapter;
import com.gardarel.adapter.my.MyGridPrictureAdapter;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CommentTake;
import com.gardarel.bean.CommunityShareList;
import com.gardarel.bean.HomePageCommentTakeList;
import com.gardarel.bean.ReplyPicture;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.CircleImageView;
import com.gardarel.view.NoScrollGridView;
import com.gardarel.view.PullToRefreshLayout;
import com.gardarel.view.ShowToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity that also acts as the pull-to-refresh listener for its comment list; the
 * Parcelable methods at the end carry no state.
 */
@SuppressLint("InflateParams")
public class MoreCommentsActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener,Parcelable {

	private ImageView img_back, reply_t;
	private TextView pingluin, titel, share_title, share_content, comments;
	private ListView listShare;
	private NoScrollGridView gridView;
	private View header;
	private TextView share_time, zhan, zambia;
	/**
	 * The post on display. It is the same object that sits in CommunityFragment.slist, so setLike
	 * and setComment_num on it also change that list's entry.
	 */
	private CommunityShareList si;

	private CircleImageView share_header;
	private PullToRefreshLayout community_shrae_view;

	private LinearLayout ll_loading, comments_l;
	private RelativeLayout layout_content;
	private LinearLayout reply_t_l;
	/**
	 * A reference to CommunityFragment's static list, not a copy; an entry is read from it by
	 * index in initWidget.
	 */
	private List<CommunityShareList> slist = null;
	/**
	 * The adapter keeps this same list object, so mhander clears and refills it in place instead
	 * of assigning a new list.
	 */
	private ArrayList<HomePageCommentTakeList> slist_s = new ArrayList<HomePageCommentTakeList>();
	private ReadilyCommentDetialAdapter adapter;
	private int share_id;
	private View PopView = null;
	private View parentView = null;
	private EditText infor;
	/**
	 * comment_dt is the paging cursor sent with request 100014: "0" asks for the first page, and
	 * each answer replaces it with CommentTake.getComment_dt so the next load-more continues from
	 * there. type is only ever "1" in this class.
	 */
	private String comment_dt = "0", type = "1";
	/**
	 * Hint text for the input popup: the default prompt when commenting on the post, or "回复 name:"
	 * when replying to a comment.
	 */
	private String information = "我也说一句";
	private boolean state = false;
	/**
	 * Paging flag from the last answer; onLoadMore requests another page only while it equals "0".
	 */
	private String finish = "0";

	private String uid = "";

	// 被回复人ID
	private String author_id = "0";
	// 回复信息ID
	private String pscmt_id = "0";
	/**
	 * Both values go into every request, as auth_key and cilent_ver.
	 */
	private String session_id = "", cilent_ver = "";
	// 回复人身份标识
	// 1.普通用户 2.后台管理员
	private String user_from = "1";
	// 被回复人身份标识
	private String author_from = "1";

	/**
	 * String form of the index into slist; it comes from the "posit" intent extra and must parse
	 * as an int within range.
	 */
	private String posit = "0";
	protected ShowToastView PubToast;
	protected MyPreferences myPreferences;
	protected JsonUtil jsonUtil;
	/**
	 * The input popup currently open; PopupWindowView builds a new one each time, and the cancel
	 * path and handler1 dismiss it.
	 */
	private PopupWindow pw = null;
	private InputMethodManager imm = null;

	/**
	 * Saved by onRefresh and onLoadMore so that mhander can end the matching animation. The arg1 1
	 * branch uses hpRefresh, and the arg1 2 and 3 branches use FpRefresh.
	 */
	private PullToRefreshLayout hpRefresh, FpRefresh;

	/**
	 * Only the title-bar back button is handled; it returns the result the same way as the
	 * hardware back key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			backRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the whole screen, then starts the first comment load. The views inside the header are
	 * looked up on the inflated header view, while comments and comments_l are looked up on the
	 * activity content.
	 */
	@Override
	public void initWidget() {
		parentView = LayoutInflater.from(this).inflate(
				R.layout.layout_more_comments, null);
		setContentView(parentView);
		jsonUtil = JsonUtil.getInstance();
		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		titel.setText("全部回复");
		img_back.setOnClickListener(this);
		uid = MyPreferences.getInstance().getUid();
		// Every path that opens the input popup overwrites author_id, so this starting value is
		// never what a send carries.
		author_id = uid;
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(this);
		slist = CommunityFragment.slist;
		posit = getIntent().getStringExtra("posit");
		// Integer.parseInt throws if the extra is missing or not numeric, and get throws if the
		// index is outside slist.
		si = slist.get(Integer.parseInt(posit));
		share_id = si.getShare_id();

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		layout_content = (RelativeLayout) findViewById(R.id.layout_content);
		listShare = (ListView) findViewById(R.id.list_community_share);

		header = getLayoutInflater().inflate(R.layout.more_comments_header,
				null);
		// The header is added before setAdapter, which older Android versions require. It also
		// shifts every list position by one, and OnClik undoes that shift.
		listShare.addHeaderView(header);
		adapter = new ReadilyCommentDetialAdapter(this, slist_s,
				si.getUser_id(), si.isTag());
		listShare.setAdapter(adapter);
		listShare.setOnItemClickListener(new OnItemClickListenerImpl());

		share_title = (TextView) header.findViewById(R.id.share_title);
		share_content = (TextView) header.findViewById(R.id.share_content);
		pingluin = (TextView) header.findViewById(R.id.pingluin);
		zhan = (TextView) header.findViewById(R.id.zhan);
		zambia = (TextView) header.findViewById(R.id.zambia);
		reply_t = (ImageView) header.findViewById(R.id.reply_t);
		reply_t_l = (LinearLayout) header.findViewById(R.id.reply_t_l);

		comments = (TextView) findViewById(R.id.comments);
		comments_l = (LinearLayout) findViewById(R.id.comments_l);
		gridView = (NoScrollGridView) header.findViewById(R.id.gridView);
		share_time = (TextView) header.findViewById(R.id.share_time);
		share_header = (CircleImageView) header.findViewById(R.id.share_header);
		// The comment button row shows only when the current user wrote the post and the post's
		// tag flag is set.
		if (!si.getUser_id().equals(uid)) {
			comments_l.setVisibility(View.GONE);
		} else {
			if (si.isTag()) {
				comments_l.setVisibility(View.VISIBLE);
			} else {
				comments_l.setVisibility(View.GONE);
			}
		}

		if (si != null) {
			String h = FormatOrTimeChageUtil.getStandardDate(si.getShare_dt());
			share_time.setText("  " + h);
			int comment_num = si.getComment_num();
			// The reply-count label is hidden when the count is zero, for example "3条回复" for three
			// replies.
			if (comment_num > 0) {
				pingluin.setText(comment_num + "条回复");
				pingluin.setVisibility(View.VISIBLE);
			} else {
				pingluin.setVisibility(View.GONE);
			}
			int commend_num = si.getCommend_num();
			zhan.setText(commend_num + "人觉得赞");
			zhan.setVisibility(View.VISIBLE);

			share_title.setText(si.getUser_name());
			share_content.setText(si.getShare_desc());

			String header = si.getAvatar_url();
			// An empty string, the literal text "null" or a null URL all fall back to the bundled
			// avatar drawable.
			if (!"".equals(header) && !"null".equals(header) && header != null) {
				ImageLoader.getInstance().displayImage(header, share_header);
			} else {
				share_header.setImageResource(R.drawable.share_big);
			}

			if (si.getImginfos() != null && si.getImginfos().size() > 0) {
				gridView.setVisibility(View.VISIBLE);
				// ColorDrawable(0) is fully transparent, so tapping a thumbnail shows no selector
				// highlight.
				gridView.setSelector(new ColorDrawable(0));
				gridView.setAdapter(new MyGridAdapter(si.getImginfos(), this));
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The URL array is built when the user taps, in the order of imginfos, and
						// the tapped position becomes the starting page of the viewer.
						String[] urls = new String[si.getImginfos().size()];
						for (int i = 0; i < si.getImginfos().size(); i++) {
							urls[i] = si.getImginfos().get(i).getShare_attach();
						}
						imageBrower(position, urls);
					}
				});
			} else {
				gridView.setVisibility(View.GONE);
			}
		}
		// The reply row under the post follows the same tag flag that, in OnClik, lets any user
		// reply to others' comments.
		if (si.isTag()) {
			reply_t_l.setVisibility(View.VISIBLE);
		} else {
			reply_t_l.setVisibility(View.GONE);
		}

		// A like value of "1" means the current user already liked the post, shown with the filled
		// icon.
		if (si.getLike().equals("1")) {
			zambia.setBackgroundResource(R.drawable.zambia_b);
		} else {
			zambia.setBackgroundResource(R.drawable.zambia_a);
		}

		Object pPer = MyPreferences.getInstance().readObject(this, "pPer");
		// perList is the stored list of user ids; when uid is in it, outgoing comments are sent
		// with user_from "2".
		perList = (List<String>) pPer;
		zambia.setOnClickListener(new OnZANOnClickListenerImpl());
		reply_t.setOnClickListener(new OnPLOnClickListenerImpl());
		reply_t_l.setOnClickListener(new OnPLOnClickListenerImpl());
		// The three entry points share one behavior: comment on the post itself rather than reply
		// to a comment.
		comments.setOnClickListener(new OnPLOnClickListenerImpl());

		community_shrae_view = (PullToRefreshLayout) this
				.findViewById(R.id.community_shrae_view);
		community_shrae_view.setOnRefreshListener(this);

		// The loading view stays up until mhander handles the first answer (arg1 0).
		ll_loading.setVisibility(View.VISIBLE);
		layout_content.setVisibility(View.GONE);

		// Tag 0 marks the initial load; mhander's arg1 0 branch swaps the loading view for the
		// content.
		Thread a = new Thread(new moreInforThread(0));
		a.start();

	}

	private class OnItemClickListenerImpl implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Forwards the raw ListView position, header included, to the shared handler.
			OnClik(pos);
		}
	}

	/**
	 * List positions count the header view as 0, so one is subtracted to index slist_s. The
	 * adapter's own row click passes position + 1 so that both paths go through the same shift.
	 * Position 0 is the header and opens nothing.
	 */
	void OnClik(int pos) {

		// Position 0 is the header row.
		if (pos == 0) {
			return;
		}
		pos--;
		Log.i("-------------------pos--------------", pos + "");

		// With the tag flag set, any user may reply to another user's comment. Otherwise only the
		// post's author may reply. Tapping one's own comment opens nothing in either case.
		if (si.isTag()) {// 需要点击回复按钮 才能回复
			if (!slist_s.get(pos).getUser_id().equals(uid)) {
				information = "回复 " + slist_s.get(pos).getUser_name() + ":";
				author_id = slist_s.get(pos).getUser_id();
				pscmt_id = slist_s.get(pos).getScmt_id();

				// user_from becomes "2" when uid is in perList; nothing in this class sets it back
				// to "1".
				for (String s : perList) {
					if (s.equals(uid)) {
						user_from = "2";
						break;
					}
				}
				// 被回复人
				author_from = slist_s.get(pos).getUser_from();
				PopupWindowView();
			}

		} else {
			if (si.getUser_id().equals(uid)) {// 作者回复直接可以点击
				if (!slist_s.get(pos).getUser_id().equals(uid)) {
					information = "回复 " + slist_s.get(pos).getUser_name() + ":";
					author_id = slist_s.get(pos).getUser_id();
					pscmt_id = slist_s.get(pos).getScmt_id();

					for (String s : perList) {
						if (s.equals(uid)) {
							user_from = "2";
							break;
						}
					}
					// 被回复人
					author_from = slist_s.get(pos).getUser_from();
					PopupWindowView();

				}
			}
		}

	}

	/**
	 * Liking is blocked locally when si already has like "1"; otherwise progress dialog 0 shows
	 * while zhanThread runs.
	 */
	private class OnZANOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (si.getLike().equals("1")) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreCommentsActivity.this,
						"您已经赞过");
			} else {
				showDialog(0);
				Thread zhan = new Thread(new zhanThread());
				zhan.start();
			}
		}

	}

	private class zhanThread implements Runnable {
		@Override
		public void run() {
			// The worker gets its own Looper before the request call, and loop() keeps the thread
			// running until the reply is handed on.
			Looper.prepare();
			// Request 100015 carries the post's share id together with the common uid, client and
			// auth fields.
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100015);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				oj.put("share_id", si.getShare_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			// The answer is relayed to hander on the main thread, which closes dialog 0 and
			// updates the like count.
			SLDataUtils.Zambia(MoreCommentsActivity.this,
					UrlUtils.GetPhp(requestUrl), OtherHelper.relayThenQuit(hander), 0);
			Looper.loop();
		}

	}

	/**
	 * Resets the target to the post itself. author_id "0" is the same value the adapter reads as
	 * "no reply target" when it draws a comment.
	 */
	private class OnPLOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			author_id = "0";
			pscmt_id = "0";
			for (String s : perList) {
				if (s.equals(uid)) {
					user_from = "2";
					break;
				}
			}
			// 被回复人
			author_from = "1";
			information = "我也说一句";
			PopupWindowView();
		}
	}

	/**
	 * Returns result code 1 with share_id and the current like value, then closes the screen.
	 * setResult comes before finish so that the result is delivered.
	 */
	private void backRefresh() {
		Intent it = new Intent(this, CommunityFragment.class);
		Bundle bundle = new Bundle();
		bundle.putInt("share_id", share_id);
		bundle.putString("like", si.getLike());
		it.putExtras(bundle);
		this.setResult(1, it);
		this.finish();
	}

	/* 大图查看 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Builds a new full-screen input popup each time, with the hint taken from information. Cancel
	 * and send each have two click targets, the text and its surrounding layout.
	 */
	private void PopupWindowView() {
		PopView = LayoutInflater.from(this).inflate(R.layout.layout_cd, null);
		TextView cancel = (TextView) PopView.findViewById(R.id.cancel);
		infor = (EditText) PopView.findViewById(R.id.infor);
		infor.setHint(information);
		RelativeLayout cancel_r = (RelativeLayout) PopView
				.findViewById(R.id.cancel_r);
		cancel.setOnClickListener(new OnCancelOnClickListenerImpl());
		cancel_r.setOnClickListener(new OnCancelOnClickListenerImpl());
		TextView send = (TextView) PopView.findViewById(R.id.send);
		RelativeLayout send_r = (RelativeLayout) PopView
				.findViewById(R.id.send_r);
		send.setOnClickListener(new OnSendOnClickListenerImpl());
		send_r.setOnClickListener(new OnSendOnClickListenerImpl());
		// -1 is MATCH_PARENT for both width and height.
		pw = new PopupWindow(PopView, -1, -1);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable is set so that the focusable, outside-touchable popup can be
		// dismissed by an outside touch or the back key on older Android versions.
		pw.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_transparent));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so that it comes up for the new input field.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		pw.setAnimationStyle(R.style.MyDialogStyleBottom);
		pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		pw.update();
	}

	/**
	 * Hides the keyboard before dismissing, because dismissing alone can leave it showing.
	 */
	private class OnCancelOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor.getWindowToken(), 0);
			pw.dismiss();
		}
	}

	/**
	 * Text that is empty after trimming is rejected with a toast; otherwise dialog 0 shows while
	 * ThreadComments posts the text.
	 */
	private class OnSendOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			if ("".equals(infor.getText().toString().trim())) {
				ShowToastView.getInstance();
				ShowToastView
						.showToastToCenter(MoreCommentsActivity.this, "信息不能为空");
			} else {
				showDialog(0);
				Thread somment = new Thread(new ThreadComments());
				somment.start();
			}

		}
	}

	/**
	 * Request 100013 sends the trimmed text with the reply-target fields exactly as they were when
	 * the popup opened; author_id and pscmt_id "0" mean a plain comment on the post.
	 */
	private class ThreadComments implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100013);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				oj.put("share_id", share_id);
				oj.put("comment", infor.getText().toString().trim());
				oj.put("author_id", author_id);
				oj.put("pscmt_id", pscmt_id);
				oj.put("user_from", user_from);
				oj.put("author_from", author_from);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String gturl = oj.toString();
			SLDataUtils.CommentReadilyTake(MoreCommentsActivity.this,
					UrlUtils.GetPhp(gturl), OtherHelper.relayThenQuit(handler1));
			Looper.loop();
		}
	}

	/**
	 * Handles the comment-post answer: it always closes dialog 0 and the keyboard. A result of 1
	 * counts as success, and msg.obj is an Integer here, unlike the String in hander.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissDialog(0);
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager
					.hideSoftInputFromWindow(infor.getWindowToken(), 0);
			if (msg.what == 0) {
				switch (msg.arg1) {
				case 0:
					int result = (Integer) msg.obj;
					if (result == 1) {
						pw.dismiss();
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(
								MoreCommentsActivity.this, "回复成功");
						// Resetting the cursor and reloading with tag 0 replaces slist_s from the
						// first page, so the new comment appears without paging.
						comment_dt = "0";
						Thread a = new Thread(new moreInforThread(0));
						a.start();
						// The count is raised locally instead of fetched again; because si is
						// shared, CommunityFragment's entry also shows the new count.
						si.setComment_num(si.getComment_num() + 1);
						pingluin.setText(si.getComment_num() + "条回复");
					} else {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(
								MoreCommentsActivity.this, "回复失败");
					}
					break;
				default:
					break;
				}

			} else if (1 == msg.what) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreCommentsActivity.this,
						"请求失败");
			} else if (2 == msg.what) {
			} else {
			}
		};
	};

	private List<String> perList = null;

	/**
	 * Adapter for the comment rows. user_id (the post author) and tag decide whether a row shows
	 * the reply hint, by the same rules that OnClik uses to allow replies.
	 */
	public class ReadilyCommentDetialAdapter extends BaseAdapter {

		private static final String TAG = "NearAsyncAdapter";

		private Context cext;
		private LayoutInflater mInflater;
		private List<HomePageCommentTakeList> rlist;
		private String user_id;
		private boolean tag;

		public ReadilyCommentDetialAdapter(Context cext,
				List<HomePageCommentTakeList> listS, String user_id, boolean tag) {
			this.cext = cext;
			this.rlist = listS;
			this.user_id = user_id;
			this.tag = tag;
			mInflater = LayoutInflater.from(cext);
		}

		@Override
		public int getCount() {
			return rlist.size();
		}

		@Override
		public Object getItem(int position) {
			return rlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new holder is made on every call, but for a recycled row it is replaced by the
			// holder stored in the view's tag.
			ViewHolder1 holder = new ViewHolder1();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_readily_take_comment_child_more, null);// 评论
				holder.image = (CircleImageView) convertView
						.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.huifu = (TextView) convertView.findViewById(R.id.huifu);
				holder.who = (TextView) convertView.findViewById(R.id.who);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.huifu_xinxi = (TextView) convertView
						.findViewById(R.id.huifu_xinxi);
				holder.item_read_line = (TextView) convertView
						.findViewById(R.id.item_read_line);
				holder.gridView = (NoScrollGridView) convertView
						.findViewById(R.id.gridView);
				holder.layout_info = (RelativeLayout) convertView
						.findViewById(R.id.layout_info);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			// User role "2" is drawn in the official color for both the commenter and the person
			// being replied to.
			if (rlist.get(position).getUser_from().equals("2")) {
				holder.name.setTextColor(cext.getResources().getColor(
						R.color.official));
			} else {
				holder.name.setTextColor(cext.getResources().getColor(
						R.color.general));
			}
			if (rlist.get(position).getAuthor_from().equals("2")) {
				holder.who.setTextColor(cext.getResources().getColor(
						R.color.official));
			} else {
				holder.who.setTextColor(cext.getResources().getColor(
						R.color.general));
			}
			holder.name.setText(rlist.get(position).getUser_name());
			holder.desc.setText(rlist.get(position).getComment());
			String h = FormatOrTimeChageUtil.getStandardDate(rlist
					.get(position).getComment_dt());
			holder.time.setText(h);
			// The reply hint shows on other users' comments when the viewer wrote the post or the
			// tag flag is set; it never shows on the viewer's own comments.
			if (user_id.equals(MyPreferences.getInstance().getUid())) {
				if (rlist.get(position).getUser_id()
						.equals(MyPreferences.getInstance().getUid())) {
					holder.huifu_xinxi.setVisibility(View.GONE);
				} else {
					holder.huifu_xinxi.setVisibility(View.VISIBLE);
				}
			} else {
				if (tag) {
					if (rlist.get(position).getUser_id()
							.equals(MyPreferences.getInstance().getUid())) {
						holder.huifu_xinxi.setVisibility(View.GONE);
					} else {
						holder.huifu_xinxi.setVisibility(View.VISIBLE);
					}
				} else {
					holder.huifu_xinxi.setVisibility(View.GONE);
				}
			}
			final List<ReplyPicture> ImgsInfo_list = rlist.get(position)
					.getImageUrl();
			if (ImgsInfo_list != null && ImgsInfo_list.size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setSelector(new ColorDrawable(0));
				holder.gridView.setAdapter(new MyGridPrictureAdapter(
						ImgsInfo_list, cext));
				// The inner position is the tapped image index, not the row position; it shadows
				// getView's position.
				holder.gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String[] urls = new String[ImgsInfo_list.size()];
						for (int i = 0; i < ImgsInfo_list.size(); i++) {
							urls[i] = ImgsInfo_list.get(i).getScmt_attach();
						}
						imageBrower(position, urls);
					}
				});
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			// author_id "0" marks a plain comment, so the "reply to" label and name are hidden.
			if (rlist.get(position).getAuthor_id().equals("0")) {
				holder.huifu.setVisibility(View.GONE);
				holder.who.setVisibility(View.GONE);
			} else {
				holder.who.setVisibility(View.VISIBLE);
				holder.huifu.setVisibility(View.VISIBLE);
				holder.who.setText(rlist.get(position).getAuthor_name());
			}
			String header = rlist.get(position).getUser_avatar_url();
			if (!"".equals(header) && !"null".equals(header) && header != null) {
				ImageLoader.getInstance().displayImage(header, holder.image);
			} else {
				holder.image.setImageResource(R.drawable.share_smal);
			}
			holder.layout_info.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adds one so that this click and a ListView item click go through the same
					// header shift in OnClik.
					OnClik(position + 1);
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views so that a recycled row skips findViewById.
		 */
		public class ViewHolder1 {
			private CircleImageView image;

			private TextView name;
			private TextView huifu;
			private TextView who;
			private TextView desc;
			private TextView time;

			private TextView item_read_line;

			private TextView huifu_xinxi;

			private NoScrollGridView gridView;

			private RelativeLayout layout_info;
		}

		/* 大图查看 */
		private void imageBrower(int position, String[] urls) {
			Intent intent = new Intent(cext, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			cext.startActivity(intent);
		}
	}

	// 更新汇总信息
	private class moreInforThread implements Runnable {
		private int tag;

		public moreInforThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100014);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				oj.put("share_id", share_id);
				// comment_dt and type are read when run executes, so callers set them before
				// starting the thread.
				oj.put("comment_dt", comment_dt);
				oj.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			GetData(tag, requestUrl);
			Looper.loop();
		}
	}

	/**
	 * Passes the tag on to SLDataUtils with mhander wrapped by relayThenQuit; mhander's arg1 cases
	 * line up with these tags.
	 */
	void GetData(int tag, String requestUrl) {
		SLDataUtils.CommentListInfor(getApplicationContext(), UrlUtils.GetPhp(requestUrl),
				OtherHelper.relayThenQuit(mhander), tag);
	}

	/**
	 * what 0 is success, and arg1 picks the action. 0 shows the content and replaces the list. 1
	 * replaces it and ends the refresh. 2 appends a page and ends load-more. 3 only ends
	 * load-more. For example, a load-more that returns a finish value other than "0" makes the
	 * next onLoadMore send arg1 3 locally.
	 */
	Handler mhander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 成功
				switch (msg.arg1) {
				case 0:
					layout_content.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.GONE);
					CommentTake take = (CommentTake) msg.obj;
					comment_dt = take.getComment_dt();
					finish = take.getFinish();
					slist_s.clear();
					slist_s.addAll(take.getList());
					adapter.notifyDataSetChanged();
					break;
				case 1:
					CommentTake takes = (CommentTake) msg.obj;
					comment_dt = takes.getComment_dt();
					finish = takes.getFinish();
					slist_s.clear();
					slist_s.addAll(takes.getList());
					adapter.notifyDataSetChanged();
					hpRefresh.refreshFinish(0);
					break;
				case 2:
					CommentTake takess = (CommentTake) msg.obj;
					comment_dt = takess.getComment_dt();
					finish = takess.getFinish();
					slist_s.addAll(takess.getList());
					adapter.notifyDataSetChanged();
					FpRefresh.loadmoreFinish(0);
					break;
				case 3:// 无更多内容
					adapter.notifyDataSetChanged();
					FpRefresh.loadmoreFinish(0);
					break;
				default:
					break;
				}
				break;
			// what 1 shows the text carried in msg.obj, what 2 the network-error string, and what
			// 3 the generic error string.
			case 1:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(),
						String.valueOf(msg.obj));
				break;
			case 2:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(),
						getResources().getString(R.string.NET_ERROR));
				break;
			case 3:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(),
						getResources().getString(R.string.OTHER_ERROR));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the like answer. It always closes dialog 0; a result of "1" raises the count,
	 * switches the icon to the filled one and stores like "1".
	 */
	private Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissDialog(0);
			if (msg.what == 0) {
				switch (msg.arg1) {
				case 0:
					String result = (String) msg.obj;
					if (result.equals("1")) {
						si.setCommend_num(si.getCommend_num() + 1);
						zhan.setText(si.getCommend_num() + "人觉得赞");
						zambia.setBackgroundResource(R.drawable.zambia_b);
						// si is the object taken from slist, so once the share id matches, setting
						// like on si also updates the entry in the list.
						for (CommunityShareList s : slist) {
							if (s.getShare_id() == si.getShare_id()) {
								si.setLike("1");
								break;
							}
						}

						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(
								MoreCommentsActivity.this, "点赞成功");
					} else {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(
								MoreCommentsActivity.this, "您已经点赞");
					}
					break;
				default:
					break;
				}

			} else if (1 == msg.what) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreCommentsActivity.this,
						"请求失败");
			} else if (2 == msg.what) {
			} else {
			}
		};
	};

	/*
	 * 刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		hpRefresh = pullToRefreshLayout;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// These fields are set on the helper thread before the loader thread starts, so
				// the loader's JSON picks them up.
				comment_dt = "0";
				type = "1";
				Thread a = new Thread(new moreInforThread(1));
				a.start();
			}
		}).start();

	}

	/*
	 * 加载
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load-more keeps the current cursor. When finish is not "0", a local arg1 3 message ends
		// the load-more animation without a request.
		FpRefresh = pullToRefreshLayout;
		if (finish.equals("0")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Thread a = new Thread(new moreInforThread(2));
					a.start();
				}
			}).start();
		} else {
			Message msg = mhander.obtainMessage();
			msg.what = 0;
			msg.arg1 = 3;
			mhander.sendMessage(msg);
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(getApplicationContext(), "没有更多数据");
		}
	}

	/**
	 * 点击空白处收起键盘
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch outside the focused view hides the keyboard before the touch is dispatched.
		Rect focusRect = new Rect();
		// With no focused view, focusRect stays empty.
		if (getCurrentFocus() != null) {
			getCurrentFocus().getGlobalVisibleRect(focusRect);
		}
		int i = (int) ev.getX();
		int j = (int) ev.getY();
		Rect touchRect = new Rect(i, j, i, j);
		// Rect.intersect with a zero-size touch rect is true only when the point lies strictly
		// inside the focused view's rect; with an empty rect every touch hides the keyboard.
		if (!focusRect.intersect(touchRect)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow()
					.peekDecorView().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 物理按键触发事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Repeat count 0 limits this to the first key-down, so holding the key does not send
			// the result again.
			if (event.getRepeatCount() == 0) {
				backRefresh();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * No file descriptors are involved, so the flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, so a parcel of this object carries no fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
