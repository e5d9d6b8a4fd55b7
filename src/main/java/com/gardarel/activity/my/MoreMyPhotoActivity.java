/*
 * Shows one picture share, picked by the "posit" extra from the list held in
 * MyPhotoActivity.slist, as a list header above its comment thread. From that screen the user can
 * like the share, comment on it, or reply to a comment. Each server call runs on its own thread,
 * which prepares a Looper, builds a JSON request and passes it to SLDataUtils along with a
 * Handler. Replies come back on mhander (comment pages), hander (like) or handler1 (posting). The
 * fields comment_dt and finish carry the paging cursor and end flag between calls. The reply
 * fields set by the click listeners decide what the bottom popup's send button posts. Leaving
 * through either back path returns the share id and like state with result code 1.
 */
package com.gardarel.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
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

/***
 * 我的 秀图 点击评论
 * 
 */
@SuppressLint("InflateParams")
public class MoreMyPhotoActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	private ListView listShare;
	/**
	 * Points at MyPhotoActivity.slist itself, not a copy, so changes to the selected entry's
	 * counts and like flag are seen by that screen too.
	 */
	private List<CommunityShareList> slist = null;
	private View header;
	private TextView share_title, share_content, pingluin, zhan, zambia;
	private TextView comments;
	private LinearLayout comments_l;
	private ImageView reply_t;
	private LinearLayout reply_t_l;
	private NoScrollGridView gridView;
	private TextView share_time;
	private CircleImageView share_header;
	private ReadilyCommentDetialAdapter adapter;
	/**
	 * Backing list shared by reference with the comment adapter, so mhander only has to refill it
	 * and call notifyDataSetChanged.
	 */
	private ArrayList<HomePageCommentTakeList> slist_s = new ArrayList<HomePageCommentTakeList>();
	// 列表刷新
	private PullToRefreshLayout community_shrae_view, hpRefresh, FpRefresh;

	private ImageView img_back;
	private TextView titel;
	protected JsonUtil jsonUtil;
	protected MyPreferences myPreferences;
	private LinearLayout ll_loading;
	private RelativeLayout layout_content;
	private LruCache<String, Bitmap> mlruCache;

	private View PopView = null;
	private EditText infor;
	protected ShowToastView PubToast;
	private View parentView = null;
	/**
	 * Paging cursor sent as comment_dt: "0" requests from the start, and each reply in mhander
	 * replaces it with the value the server returns, which the next load-more sends.
	 */
	private String comment_dt = "0";
	private String type = "1";
	/**
	 * Hint shown in the input popup: the plain prompt for a direct comment, or "回复 name:" when
	 * replying to a comment.
	 */
	private String information = "我也说一句";
	private boolean state = false;
	/**
	 * Filled in initWidget from the stored "pPer" object; if the current uid appears in it,
	 * outgoing posts are sent with user_from "2".
	 */
	private List<String> perList = null;
	/**
	 * finish "0" means more pages exist and lets onLoadMore fetch; author_id and pscmt_id stay "0"
	 * for a direct comment and get the target's ids for a reply; "2" in user_from/author_from is
	 * the value the adapter draws in the official colour.
	 */
	private String finish = "0", uid = "", author_id = "0", pscmt_id = "0", session_id = "", cilent_ver = "", user_from = "1", author_from = "1";
	/**
	 * Row index of the share inside slist, passed as a string extra and parsed with
	 * Integer.parseInt, so a missing or non-numeric extra fails at startup.
	 */
	private String posit = "0";
	// 底部
	private PopupWindow pw = null;
	private InputMethodManager imm = null;

	private int share_id; // 图文ID

	/**
	 * Only the top bar back button is handled here; it returns through backRefresh like the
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

	@Override
	public void initWidget() {
		// The inflated root is kept in parentView because PopupWindowView anchors the popup to it.
		parentView = LayoutInflater.from(MoreMyPhotoActivity.this).inflate(R.layout.layout_more_comments, null);
		setContentView(parentView);
		jsonUtil = JsonUtil.getInstance();
		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		img_back.setOnClickListener(this);
		titel.setText("全部回复");
		uid = MyPreferences.getInstance().getUid();
		author_id = uid;
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(this);
		// MyPhotoActivity.slist must already be filled before this screen opens, because the share
		// shown is read from it at the index given by "posit".
		slist = MyPhotoActivity.slist;
		posit = getIntent().getStringExtra("posit");
		si = slist.get(Integer.parseInt(posit));
		share_id = si.getShare_id();

		// 初始化加载提示
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		layout_content = (RelativeLayout) findViewById(R.id.layout_content);

		listShare = (ListView) findViewById(R.id.list_community_share);
		header = getLayoutInflater().inflate(R.layout.more_comments_header, null);
		// The header is added before setAdapter because older ListView versions only accept header
		// views before the adapter is set; it also makes list position 0 the header, which onClike
		// relies on.
		listShare.addHeaderView(header);
		// The adapter receives the share owner's id and the isTag flag so it can apply the same
		// reply rules as onClike when deciding whether a row shows its reply hint.
		adapter = new ReadilyCommentDetialAdapter(this, slist_s, si.getUser_id(), si.isTag());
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

		// isTag decides whether the bottom comment bar (and below, the header reply button) is
		// offered at all.
		if (si.isTag()) {
			comments_l.setVisibility(View.VISIBLE);
		} else {
			comments_l.setVisibility(View.GONE);
		}
		Object pPer = MyPreferences.getInstance().readObject(this, "pPer");
		perList = (List<String>) pPer;
		if (si != null) {
			String h = FormatOrTimeChageUtil.getStandardDate(si.getShare_dt());
			share_time.setText("  " + h);
			zhan.setText(si.getCommend_num() + "人觉得赞");
			pingluin.setText(si.getComment_num() + "条回复");
			share_title.setText(si.getUser_name());
			share_content.setText(si.getShare_desc());
			String header = si.getAvatar_url();
			// Treats an empty string, the literal text "null" or a null reference as no avatar and
			// falls back to the bundled image.
			if (!"".equals(header) && !"null".equals(header) && header != null) {
				ImageLoader.getInstance().displayImage(header, share_header);
			} else {
				share_header.setImageResource(R.drawable.share_big);
			}
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setAdapter(new MyGridAdapter(si.getImginfos(), this));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Collects every attachment URL of the share so the pager opens on the tapped
					// picture with all of them available to swipe.
					String[] urls = new String[MoreMyPhotoActivity.this.si.getImginfos().size()];
					for (int i = 0; i < MoreMyPhotoActivity.this.si.getImginfos().size(); i++) {
						urls[i] = MoreMyPhotoActivity.this.si.getImginfos().get(i).getShare_attach();
					}
					imageBrower(position, urls);
				}
			});
		}
		if (si.isTag()) {
			reply_t_l.setVisibility(View.VISIBLE);
		} else {
			reply_t_l.setVisibility(View.GONE);
		}
		// A like flag of "1" shows the already-liked icon; the like listener checks the same flag
		// to refuse a second like.
		if (si.getLike().equals("1")) {
			zambia.setBackgroundResource(R.drawable.zambia_b);
		} else {
			zambia.setBackgroundResource(R.drawable.zambia_a);
		}
		zambia.setOnClickListener(new OnZANOnClickListenerImpl());
		reply_t.setOnClickListener(new OnPLOnClickListenerImpl());
		reply_t_l.setOnClickListener(new OnPLOnClickListenerImpl());
		comments.setOnClickListener(new OnPLOnClickListenerImpl());
		community_shrae_view = (PullToRefreshLayout) findViewById(R.id.community_shrae_view);
		community_shrae_view.setOnRefreshListener(MoreMyPhotoActivity.this);
		// Content stays hidden behind the loading view until the first page (tag 0) arrives in
		// mhander or onLoadFailed runs.
		layout_content.setVisibility(View.GONE);
		ll_loading.setVisibility(View.VISIBLE);
		Thread a = new Thread(new moreInforThread(0));
		a.start();
	}

	// 返回页面刷新
	private void backRefresh() {
		// Hands the caller the share id and the current like flag with result code 1, so the list
		// screen can update that entry after a like made here.
		Intent it = new Intent(MoreMyPhotoActivity.this, MoreMyPhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("share_id", share_id);
		bundle.putString("like", si.getLike());
		it.putExtras(bundle);
		setResult(1, it);
		finish();
	}

	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(MoreMyPhotoActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * pos is a ListView position in which 0 is the header, so it returns at once for 0 and
	 * subtracts 1 to index slist_s; e.g. the third comment arrives as 3 and reads slist_s.get(2).
	 * When isTag is set, anyone may reply to comments other than their own. Otherwise only the
	 * share's owner may reply, and again not to their own comment. A reply fills the target fields
	 * and hint, then opens the input popup.
	 */
	void onClike(int pos) {
		if (pos == 0) {
			return;
		}
		pos -= 1;
		Log.i("-------------------pos--------------", pos + "");
		if (si.isTag()) {
			if (slist_s.get(pos).getUser_id().equals(uid)) {
				return;
			} else {
				information = "回复 " + slist_s.get(pos).getUser_name() + ":";
				author_id = slist_s.get(pos).getUser_id();
				pscmt_id = slist_s.get(pos).getScmt_id();
				// Marks the sender as "2" when the current uid is in perList; the loop stops at
				// the first match.
				for (String s : perList) {
					if (s.equals(uid)) {
						user_from = "2";
						break;
					}
				}
				author_from = slist_s.get(pos).getUser_from();
				PopupWindowView();
			}
		} else {
			if (si.getUser_id().equals(uid)) {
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
					author_from = slist_s.get(pos).getUser_from();
					PopupWindowView();
				}
			}
		}

	}

	/**
	 * The selected share entry, taken from slist in initWidget; every header view, the like call
	 * and the result intent read from it.
	 */
	private CommunityShareList si;

	/***
	 * 点赞
	 * 
	 */
	private class OnZANOnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A like flag of "1" means the share is already liked, so no request is sent and only
			// a toast is shown.
			if (si.getLike().equals("1")) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreMyPhotoActivity.this, "您已经赞过");
			} else {
				// Dialog 0 is the wait dialog; each response handler (hander, handler1) dismisses
				// it first.
				showDialog(0);
				Thread zhan = new Thread(new zhanThread());
				zhan.start();
			}

		}
	}

	/***
	 * 发评论
	 * 
	 */
	private class OnPLOnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Resets the reply target to "0" so the post is a top-level comment on the share
			// rather than a reply to someone.
			author_id = "0"; // 直接评论，不回复某人
			pscmt_id = "0";
			information = "我也说一句";
			for (String s : perList) {
				if (s.equals(uid)) {
					user_from = "2";
					break;
				}
			}
			author_from = "1";
			PopupWindowView();
		}

	}

	/***
	 * 发送发表的说说
	 * 
	 */
	private class OnSendOnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Text that is blank after trimming is rejected locally and never sent.
			if ("".equals(infor.getText().toString().trim())) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreMyPhotoActivity.this, "信息不能为空");
			} else {
				showDialog(0);
				Thread somment = new Thread(new ThreadComments());
				somment.start();
			}
		}
	}

	/***
	 * 发送说说评论
	 * 
	 */
	private class ThreadComments implements Runnable {
		@Override
		public void run() {
			// The worker thread gets its own Looper before calling SLDataUtils and then loops,
			// keeping the thread alive while the request is running.
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100013);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				oj.put("share_id", share_id);
				// Reads the text from the popup's current EditText; PopupWindowView replaces infor
				// each time, so this is always the box the user just typed in.
				oj.put("comment", infor.getText().toString().trim());
				oj.put("author_id", author_id);
				oj.put("pscmt_id", pscmt_id);
				oj.put("user_from", user_from);
				oj.put("author_from", author_from);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String gturl = oj.toString();
			SLDataUtils.CommentReadilyTake(MoreMyPhotoActivity.this, UrlUtils.GetPhp(gturl), handler1);
			Looper.loop();
		}
	}

	/***
	 * 点赞
	 * 
	 */
	private class zhanThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100015);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				// Uses the share id read from the selected entry, the same value copied into
				// share_id during initWidget.
				oj.put("share_id", si.getShare_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			SLDataUtils.Zambia(MoreMyPhotoActivity.this, UrlUtils.GetPhp(requestUrl), hander, 0);
			Looper.loop();
		}
	}

	/***
	 * 获取更多评论数据
	 * 
	 */
	private class moreInforThread implements Runnable {
		/**
		 * Request kind carried through GetData into the reply's arg1: 0 first load, 1 pull
		 * refresh, 2 load more.
		 */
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
				// Sends the current cursor, so a load more continues after the last page while a
				// refresh or post reset it to "0" first.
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
	 * Receives the like result. what 0 with arg1 0 carries the server status as a String, where
	 * "1" counts the like. Any other status is reported as already liked, and what 1 means the
	 * request failed.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			dismissDialog(0);
			switch (msg.what) {
			case 0: // 成功
				switch (msg.arg1) {// 获得创建是否成功
				case 0: // 成功
					String state = (String) msg.obj;
					if (state.equals("1")) { // 发表成功
						// The count and icon are updated here rather than refetched, so the header
						// changes straight away.
						si.setCommend_num(si.getCommend_num() + 1);
						zhan.setText(si.getCommend_num() + "人觉得赞");
						zambia.setBackgroundResource(R.drawable.zambia_b);
						// Sets the like flag on the selected entry once a matching share id turns
						// up in slist; because the entry came from slist, this happens and the
						// change is visible to the list screen.
						for (CommunityShareList s : slist) {
							if (s.getShare_id() == si.getShare_id()) {
								si.setLike("1");
								break;
							}
						}
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(MoreMyPhotoActivity.this, "点赞成功");
					} else {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(MoreMyPhotoActivity.this, "您已经点赞");
					}
					break;
				default:
					break;
				}
				break;
			case 1:
				// 请求失败
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreMyPhotoActivity.this, "请求失败");
				break;
			default:
				break;
			}
		}
	};
	/***
	 * 评论
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			dismissDialog(0);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor.getWindowToken(), 0);
			switch (msg.what) {
			case 0: // 成功
				switch (msg.arg1) {// 获得创建是否成功
				case 0: // 成功
					int state = (Integer) msg.obj;
					if (state == 1) { // 发表成功
						pw.dismiss();
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(MoreMyPhotoActivity.this, "评论成功");
						// After a successful post the cursor is reset and a tag 0 load replaces
						// the whole comment list, so the new comment appears without a manual
						// refresh.
						comment_dt = "0";
						Thread a = new Thread(new moreInforThread(0));
						a.start();
						// The reply count in the header is bumped locally instead of being read
						// back from the server.
						si.setComment_num(si.getComment_num() + 1);
						pingluin.setText(si.getComment_num() + "条回复");
					} else {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(MoreMyPhotoActivity.this, "评论失败");
					}
					break;
				default:
					break;
				}
				break;
			case 1:
				// 请求失败
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MoreMyPhotoActivity.this, "请求失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Saves the layout so mhander can stop its refresh spinner. It then resets the cursor and type
	 * and reloads with tag 1, which replaces the list.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		hpRefresh = pullToRefreshLayout;
		new Thread(new Runnable() {
			@Override
			public void run() {
				comment_dt = "0";
				type = "1";
				Thread a = new Thread(new moreInforThread(1));
				a.start();
			}
		}).start();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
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
			mhander.sendMessage(msg); // 数据
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(getApplicationContext(), "没有更多数据");
		}
	}

	/***
	 * 获取评论HomePageCommentTakeList数据
	 */
	Handler mhander = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0: // 成功
				switch (msg.arg1) {// 获得创建是否成功
				case 0: // 成功
					// The first load is the only case that swaps the loading view for the content.
					layout_content.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.GONE);
					CommentTake take = (CommentTake) msg.obj;
					comment_dt = take.getComment_dt();
					finish = take.getFinish();
					slist_s.clear();
					slist_s.addAll(take.getList());
					adapter.notifyDataSetChanged();
					break;
				case 1: // 刷新
					CommentTake takes = (CommentTake) msg.obj;
					comment_dt = takes.getComment_dt();
					finish = takes.getFinish();
					slist_s.clear();
					slist_s.addAll(takes.getList());
					adapter.notifyDataSetChanged();
					hpRefresh.refreshFinish(0);
					break;
				case 2: // 加载更多
					CommentTake takess = (CommentTake) msg.obj;
					comment_dt = takess.getComment_dt();
					finish = takess.getFinish();
					// No clear before addAll, so the new page is appended below the comments
					// already shown.
					slist_s.addAll(takess.getList());
					adapter.notifyDataSetChanged();
					FpRefresh.loadmoreFinish(0);
					break;
				case 3: // 没有更多数据
					adapter.notifyDataSetChanged();
					FpRefresh.loadmoreFinish(0);
					break;
				default:
					break;
				}
				break;
			case 1:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(), String.valueOf(msg.obj));
				onLoadFailed(msg.arg1);
				break;
			case 2:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(), getResources().getString(R.string.NET_ERROR));
				onLoadFailed(msg.arg1);
				break;
			case 3:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(), getResources().getString(R.string.OTHER_ERROR));
				onLoadFailed(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the content in any case so a failed first load does not leave the loading view up, and
	 * stops only the spinner matching the tag: 1 refresh, 2 load more.
	 */
	private void onLoadFailed(int tag) {
		layout_content.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.GONE);
		if (tag == 1 && hpRefresh != null) {
			hpRefresh.refreshFinish(0);
		} else if (tag == 2 && FpRefresh != null) {
			FpRefresh.loadmoreFinish(0);
		}
	}

	void GetData(int tag, String requestUrl) {
		SLDataUtils.CommentListInfor(getApplicationContext(), UrlUtils.GetPhp(requestUrl), mhander, tag);
	}

	/***
	 * 底部弹层
	 * 
	 */
	private void PopupWindowView() {
		PopView = LayoutInflater.from(MoreMyPhotoActivity.this).inflate(R.layout.layout_cd, null);
		TextView cancel = (TextView) PopView.findViewById(R.id.cancel);
		infor = (EditText) PopView.findViewById(R.id.infor);
		infor.setHint(information);
		RelativeLayout cancel_r = (RelativeLayout) PopView.findViewById(R.id.cancel_r);
		cancel.setOnClickListener(new OnCancelOnClickListenerImpl());
		cancel_r.setOnClickListener(new OnCancelOnClickListenerImpl());
		TextView send = (TextView) PopView.findViewById(R.id.send);
		RelativeLayout send_r = (RelativeLayout) PopView.findViewById(R.id.send_r);
		send.setOnClickListener(new OnSendOnClickListenerImpl());
		send_r.setOnClickListener(new OnSendOnClickListenerImpl());
		pw = new PopupWindow(PopView, -1, -1);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it opens together with the input popup.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		pw.setAnimationStyle(R.style.MyDialogStyleBottom);
		pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		pw.update();
	}

	private class OnCancelOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor.getWindowToken(), 0);
			pw.dismiss();
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			onClike(pos);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch outside the focused view hides the soft keyboard before normal dispatch.
		Rect focusRect = new Rect();
		if (getCurrentFocus() != null)
			getCurrentFocus().getGlobalVisibleRect(focusRect);
		Rect touchRect = new Rect((int) event.getX(), (int) event.getY(), (int) event.getX(), (int) event.getY());
		if (!focusRect.intersect(touchRect))
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Checking repeatCount 0 makes only the first event of a held back key set the result and
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	backRefresh();
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Renders each comment: the sender's name, text, time and avatar, any attached pictures, and a
	 * "reply to" label when the comment answers someone. It uses the share owner's id and the tag
	 * flag to decide whether a row shows its reply hint.
	 */
	@SuppressLint({"HandlerLeak", "InflateParams"})
	public class ReadilyCommentDetialAdapter extends BaseAdapter {

		private static final String TAG = "NearAsyncAdapter";
		private LayoutInflater mInflater;
		private List<HomePageCommentTakeList> rlist;
		private Context cext;
		private String user_id;
		private boolean tag;

		public ReadilyCommentDetialAdapter(Context cext, List<HomePageCommentTakeList> listS, String user_id, boolean tag) {
			this.cext = cext;
			rlist = listS;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but it is replaced by the one stored in the tag
			// whenever a recycled view is passed in.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_my_phpto_take_comment_child, null);
				holder.image = (CircleImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.huifu = (TextView) convertView.findViewById(R.id.huifu);
				holder.who = (TextView) convertView.findViewById(R.id.who);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.huifu_xinxi = (TextView) convertView.findViewById(R.id.huifu_xinxi);
				holder.item_read_line = (TextView) convertView.findViewById(R.id.item_read_line);
				holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
				holder.layout_info = (RelativeLayout) convertView.findViewById(R.id.layout_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A value of "2" for sender or target is drawn in the official colour; any other value
			// uses the general colour.
			if (rlist.get(position).getUser_from().equals("2")) {
				holder.name.setTextColor(cext.getResources().getColor(R.color.official));
			} else {
				holder.name.setTextColor(cext.getResources().getColor(R.color.general));
			}
			if (rlist.get(position).getAuthor_from().equals("2")) {
				holder.who.setTextColor(cext.getResources().getColor(R.color.official));
			} else {
				holder.who.setTextColor(cext.getResources().getColor(R.color.general));
			}
			holder.name.setText(rlist.get(position).getUser_name());
			holder.desc.setText(rlist.get(position).getComment());
			String h = FormatOrTimeChageUtil.getStandardDate(rlist.get(position).getComment_dt());
			holder.time.setText(h);
			// Mirrors onClike: the share owner sees the reply hint on every comment except their
			// own. Other users see it only when the tag flag is set, and also not on their own
			// comments.
			if (user_id.equals(MyPreferences.getInstance().getUid())) { // 自己是楼主
				if (rlist.get(position).getUser_id().equals(MyPreferences.getInstance().getUid())) { // 自己不能给自己回复
					holder.huifu_xinxi.setVisibility(View.GONE);
				} else {
					holder.huifu_xinxi.setVisibility(View.VISIBLE);
				}
			} else {
				if (tag) {
					if (rlist.get(position).getUser_id().equals(MyPreferences.getInstance().getUid())) { // 自己不能给自己回复
						holder.huifu_xinxi.setVisibility(View.GONE);
					} else {
						holder.huifu_xinxi.setVisibility(View.VISIBLE);
					}
				} else {
					holder.huifu_xinxi.setVisibility(View.GONE);
				}

			}

			// Every branch sets the grid's visibility, so a recycled row never keeps another
			// comment's pictures visible.
			final List<ReplyPicture> ImgsInfo_list = rlist.get(position).getImageUrl();
			if (ImgsInfo_list != null && ImgsInfo_list.size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				holder.gridView.setAdapter(new MyGridPrictureAdapter(ImgsInfo_list, cext));
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
			// An author id of "0" marks a top-level comment, so the "reply" word and target name
			// are hidden.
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

			holder.layout_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adds 1 so onClike's header adjustment lands back on this row; e.g. row 0
					// becomes 1 and then slist_s.get(0).
					onClike(position + 1);
				}
			});
			return convertView;
		}

		// Opens the image pager through the adapter's context, with the tapped index and all of
		// the comment's picture URLs.
		private void imageBrower(int position, String[] urls) {
			Intent intent = new Intent(cext, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			cext.startActivity(intent);
		}

		public class ViewHolder {
			private CircleImageView image;
			private TextView name, desc, huifu, who, time, huifu_xinxi;
			private TextView item_read_line;
			private NoScrollGridView gridView;
			private RelativeLayout layout_info;
		}
	}

}
