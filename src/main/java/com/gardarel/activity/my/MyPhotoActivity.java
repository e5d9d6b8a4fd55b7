/*
 * Shows the signed-in user's own photo shares in a pull-to-refresh list, where each row has its
 * comments, image grids, a like button and a reply popup. initWidget reads the uid, session key
 * and location from MyPreferences and starts a worker thread. That thread builds a JSON request,
 * wraps it with UrlUtils.GetPhp and hands it to SLDataUtils together with a Handler, and the
 * handlers branch on msg.arg1 to replace or extend the static slist. Click listeners write the
 * shared fields shareid, author_id, pscmt_id, user_from, author_from and information, and the
 * worker threads read those fields only when they build their JSON, so the click must set them
 * before its thread starts. Each worker thread prepares a Looper, issues its request, records the
 * looper in loopers and then blocks in Looper.loop until onDestroy quits it.
 */
package com.gardarel.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.gardarel.R;
import com.gardarel.activity.TakePhotoActivity;
import com.gardarel.adapter.my.MyGridAdapter;
import com.gardarel.adapter.my.MyGridPrictureAdapter;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CommentTake;
import com.gardarel.bean.CommunityShareList;
import com.gardarel.bean.HomePageCommentTakeList;
import com.gardarel.bean.ReplyPicture;
import com.gardarel.bean.SelectPartition;
import com.gardarel.bean.my.PhotoShareImageInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.CircleImageView;
import com.gardarel.view.NoScrollGridView;
import com.gardarel.view.PullToRefreshLayout;
import com.gardarel.view.PullToRefreshLayout.OnRefreshListener;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.XCRoundAndOvalImageView;
import com.gardarel.view.listview.MyListView;
import com.gardarel.view.pullableview.PullableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的随手拍
 */
@SuppressLint("InflateParams")
public class MyPhotoActivity extends BaseActivity implements OnClickListener,
		OnRefreshListener {
	private ImageView image_back;
	private TextView titel;
	private ImageView right_img;
	private TextView right_txt;

	private String location_id = "";// 小区ID
	private String session_id = "";// 加密串
	private String cilent_ver = "";// 版本号
	private String uid = "";
	/**
	 * Page number sent as "p" in the list request. onRefresh resets it to 1 and onLoadMore
	 * increments it before the request starts, so a load-more after page 3 asks for page 4.
	 */
	private int page = 1;

	/**
	 * Ids read from the "pPer" preference object. When they contain uid, updateDate marks every
	 * share's tag as true and the reply listeners set user_from to 2.
	 */
	private List<String> perList = null;
	private boolean perTag = false;

	/**
	 * Sent unchanged in every comment-list request, because nothing in this class reassigns
	 * comment_dt or type.
	 */
	private String comment_dt = "0";
	private String type = "0";

	/**
	 * 用户看到评论之后所点的回复要用到的值
	 **/
	private String author_id = "0";
	private String pscmt_id = "0";
	/**
	 * Like flag returned by MoreMyPhotoActivity. It is applied to the matching share in
	 * onActivityResult and applied again when the refetched comment list arrives.
	 */
	private String like = "0";

	/**
	 * Hint for the reply input. OnHFOnClickListenerImpl resets it to this default, and replying to
	 * a comment sets it to "回复 name:".
	 */
	private String information = "我也说一句";
	private View PopView = null;
	/**
	 * Content view kept so PopupWindowView can anchor the reply popup to it.
	 */
	private View parentView = null;
	private PopupWindow pw = null;
	private InputMethodManager imm = null;
	private EditText infor;
	/**
	 * Starts at 1 and becomes 2 when perList contains uid. Once it is 2, no code here sets it back
	 * to 1.
	 */
	private int user_from = 1;
	private String author_from = "1";

	private PullToRefreshLayout photo_view;
	/**
	 * Static, so it is shared by every instance of this activity. The adapter holds this same list
	 * object, so clear and addAll on slist show up through notifyDataSetChanged without creating a
	 * new adapter.
	 */
	public static List<CommunityShareList> slist = new ArrayList<CommunityShareList>();

	/**
	 * Created only by the first successful load (arg1 0). The refresh and load-more paths call
	 * notifyDataSetChanged on it.
	 */
	private MyHandPatAdapter adapter;
	private PullableListView list_photo;
	private LinearLayout ll_loading;
	private TextView myphoto_net;
	/**
	 * Both managers stay null until the user first pulls. They are stored so the handler and
	 * finishLoading can end that same gesture.
	 */
	private PullToRefreshLayout refManager; // 刷新的时候用的
	private PullToRefreshLayout loadManager; // 加载更多的时候用的
	// The loopers of the request threads; the replies arrive on them, and onDestroy quits them.
	private List<Looper> loopers = new CopyOnWriteArrayList<Looper>();


	/**
	 * Receives replies to the comment-list request started from onActivityResult. For arg1 1, it
	 * replaces the comment list of the share matching shareid and reapplies the like value from
	 * the result. It dismisses dialog 0 first to pair with the showDialog(0) called before the
	 * thread started.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhander1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			MyPhotoActivity.this.dismissDialog(0);
			if (msg.what == 0) {
				switch (msg.arg1) {
				case 1:// 刷新列表
					CommentTake t = (CommentTake) msg.obj;

					for (CommunityShareList ls : slist) {
						if (shareid == ls.getShare_id()) {
							ls.setListInfo(t.getList());
							ls.setComment_num(ls.getComment_num());
							ls.setLike(like);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			} else if (1 == msg.what) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(MyPhotoActivity.this, "请求失败");
			} else {
				int what = msg.what;
			}
		}

	};

	/**
	 * 获取该账户下“我的随手拍”信息数据
	 */
	Handler mHander1 = new Handler() {
		// Receives list-request replies. arg1 0 is the first load, 1 a refresh and 2 a load-more,
		// the same values passed as tags by initWidget, onRefresh and onLoadMore. what 1 shows
		// msg.obj as text, 2 a network error and 3 another error, and each of these then ends any
		// running pull gesture.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					// Clears the static list before adding, so the first load replaces anything a
					// previous instance left in it.
					slist.clear();
					ll_loading.setVisibility(View.GONE);
					slist.addAll((List<CommunityShareList>) msg.obj);
					// slist is a field that is never null here, so both branches turn only on
					// whether the reply was empty. An empty reply shows myphoto_net in place of
					// the list.
					if (slist != null && slist.size() != 0) {

						photo_view.setVisibility(View.VISIBLE);

						myphoto_net.setVisibility(View.GONE);
						// Tags are set before the adapter is created, so the first getView already
						// knows whether to show reply buttons.
						updateDate();
						adapter = new MyHandPatAdapter(MyPhotoActivity.this,
								slist);
						list_photo.setAdapter(adapter);

					} else if (slist == null || slist.size() == 0) {
						myphoto_net.setVisibility(View.VISIBLE);
						photo_view.setVisibility(View.GONE);
					}

					break;
				case 1:// 刷新数据
					// A refresh replaces the whole list. refManager is set here because only
					// onRefresh starts a tag-1 list request.
					slist.clear();
					slist.addAll((List<CommunityShareList>) msg.obj);
					updateDate();
					adapter.notifyDataSetChanged();
					refManager.refreshFinish(0);
					break;
				case 2:// 添加数据
					// Load-more appends, so 10 rows plus a 10-item page gives 20 rows. updateDate
					// then re-tags all of them.
					slist.addAll((List<CommunityShareList>) msg.obj);
					updateDate();
					adapter.notifyDataSetChanged();
					// 加载完成
					loadManager.loadmoreFinish(0);
					break;

				}
				break;
			case 1:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(),
						String.valueOf(msg.obj));
				// After an error, the loading view is hidden and any pull spinner is stopped so
				// the list does not stay busy.
				finishLoading();
				break;
			case 2:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(),
						getResources().getString(R.string.NET_ERROR));
				finishLoading();
				break;
			case 3:
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(),
						getResources().getString(R.string.OTHER_ERROR));
				finishLoading();
				break;
			default:
				break;
			}

		}

		;
	};

	/**
	 * Share targeted by the next comment-list, reply or like request. Listeners and
	 * onActivityResult write it, and the worker threads read it when they build their JSON, so it
	 * must be set before the thread starts.
	 */
	private int shareid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Only code 1 is handled, and its extras must
		// carry an int "share_id" and a String "like".
		switch (resultCode) {
		case 1:
			shareid = data.getExtras().getInt("share_id");
			like = data.getExtras().getString("like");
			// Updates the like flag locally right away, before the comment list is refetched.
			for (CommunityShareList s : slist) {
				if (s.getShare_id() == shareid) {
					s.setLike(like);
					break;
				}
			}
			showDialog(0);
			// Inside the activity body, this name resolves to the activity-level moreInforThread,
			// whose GetData sends the reply to mhander1. Tag 1 matches mhander1's arg1 case 1.
			Thread a = new Thread(new moreInforThread(1));
			a.start();
			break;

		}
	}

	/**
	 * Builds the comment-list request for the current shareid on its own thread. Replies reach
	 * mhander1 through the String-first GetData overload.
	 */
	private class moreInforThread implements Runnable {
		private int tag;

		public moreInforThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			// Looper.prepare() gives this worker thread a looper before the request starts, and
			// Looper.loop() then blocks and keeps the thread alive to run queued work, such as the
			// reply, until onDestroy quits that looper. Any code placed after loop() runs only then.
			Looper.prepare();
			// A JSONException here is only printed, and the object as filled so far is still sent.
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100014);
				oj.put("uid", uid);
				oj.put("location_id", location_id);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				// shareid is read when the thread runs, so a click that changes it before this
				// line changes which share is fetched.
				oj.put("share_id", shareid);
				oj.put("comment_dt", comment_dt);
				oj.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			GetData(requestUrl, tag);
			// Recorded after the request is issued and before loop blocks, so onDestroy can quit
			// this thread.
			loopers.add(Looper.myLooper());
			Looper.loop();
		}

	}

	/**
	 * Argument order selects the handler. (String, int) sends comment-list replies to mhander1,
	 * while GetData(int, String) below sends list replies to mHander1.
	 */
	void GetData(String requestUrl, int tag) {
		SLDataUtils.CommentListInfor(getApplicationContext(),
				UrlUtils.GetPhp(requestUrl), mhander1, tag);

	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_my_photo);

		// The inflated view is kept and set as the content, so the popup anchor is the view
		// actually attached to the window. This replaces the content set just above.
		parentView = LayoutInflater.from(MyPhotoActivity.this).inflate(
				R.layout.layout_my_photo, null);
		setContentView(parentView);

		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(this);

		list_photo = (PullableListView) findViewById(R.id.list_photo);

		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		myphoto_net = (TextView) findViewById(R.id.myphoto_net);

		photo_view = (PullToRefreshLayout) findViewById(R.id.photo_view);
		photo_view.setOnRefreshListener(this);

		// The stored object is cast to a list of id strings. updateDate and the reply listeners
		// iterate over it.
		Object pPer = MyPreferences.getInstance().readObject(this, "pPer");
		perList = (List<String>) pPer;

		// The list stays hidden behind the loading view until mHander1 gets the first reply.
		photo_view.setVisibility(View.GONE);

		ll_loading.setVisibility(View.VISIBLE);
		image_back = (ImageView) findViewById(R.id.pub_top_nav_right_back);
		right_img = (ImageView) findViewById(R.id.pub_top_nav_right_img);
		titel = (TextView) findViewById(R.id.pub_top_nav_right_title);
		right_txt = (TextView) findViewById(R.id.pub_top_nav_right_txt);
		right_txt.setVisibility(View.GONE);
		right_img.setVisibility(View.VISIBLE);

		right_img.setImageResource(R.drawable.takephoto);
		titel.setText("我的随手拍");

		right_img.setOnClickListener(this);
		image_back.setOnClickListener(this);

		Object Selpinfo = MyPreferences.getInstance().readObject(this,
				"LocationInfo");

		// Uses "0" when no location list is stored. Otherwise it takes the location_id of the
		// entry whose state is "1", and the last such entry wins. If no entry matches, the empty
		// default remains.
		if (Selpinfo == null)
			location_id = "0";
		else {
			List<SelectPartition> SelePartinfo = (List<SelectPartition>) Selpinfo;
			for (SelectPartition s : SelePartinfo) {
				if (s.getState().equals("1")) {
					location_id = s.getLocation_id();
				}
			}
		}
		// Tag 0 selects mHander1's first-load branch, which creates the adapter.
		Thread readilyTake = new Thread(new readilyTakeThread(0));
		readilyTake.start();
	}

	/**
	 * Builds the list request for the current page. Replies go to mHander1, and tag picks the
	 * first-load, refresh or append branch.
	 */
	private class readilyTakeThread implements Runnable {
		int tag;

		public readilyTakeThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {

				oj.put("op_id", 100022);
				oj.put("uid", uid);
				oj.put("location_id", location_id);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				// page is read when the thread runs, after onRefresh or onLoadMore has already
				// changed it.
				oj.put("p", page);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String requestUrl = oj.toString();
			// The int-first overload sends the reply to mHander1, not mhander1.
			GetData(tag, requestUrl);

			loopers.add(Looper.myLooper());
			Looper.loop();

		}

	}

	/**
	 * 处理数据 通过网络读取数据
	 * 
	 * @param tag
	 * @param requestUrl
	 */
	void GetData(int tag, String requestUrl) {
		SLDataUtils.GetDatasByGetFX(getApplicationContext(),
				UrlUtils.GetPhp(requestUrl), mHander1, tag);
	}

	/**
	 * If uid appears in perList, sets every share's tag to true. It never sets a tag to false, so
	 * earlier tags remain. The tag controls the reply button and which comments can be answered.
	 */
	private void updateDate() {
		perTag = false;
		for (String s : perList) {
			if (s.equals(uid)) {
				perTag = true;
				break;
			}
		}
		if (perTag) {
			for (CommunityShareList s : slist) {
				s.setTag(true);
			}
		}
	}

	private void finishLoading() {
		// Null checks are needed because the managers exist only after the user has pulled at
		// least once.
		ll_loading.setVisibility(View.GONE);
		if (refManager != null)
			refManager.refreshFinish(0);
		if (loadManager != null)
			loadManager.loadmoreFinish(0);
	}

	@Override
	protected void onDestroy() {
		// Quitting each looper lets its worker thread return from Looper.loop. Without this the
		// threads would stay blocked after the activity is destroyed.
		for (Looper looper : loopers)
			looper.quit();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_right_img:
			ActUtil.getInstance().MoveToNewAct(MyPhotoActivity.this,
					TakePhotoActivity.class);
			break;

		case R.id.pub_top_nav_right_back:
			appManager.finishActivity();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		refManager = pullToRefreshLayout;
		// Without a network, the refresh is finished at once so the spinner stops and no request
		// is sent.
		if (ClassUtils.getInstance().checkNetwork(MyPhotoActivity.this)) {
			// The outer thread only resets page and starts the real request thread with tag 1.
			new Thread(new Runnable() {

				@Override
				public void run() {
					page = 1;
					Thread readilyTake = new Thread(new readilyTakeThread(1));
					readilyTake.start();
				}
			}).start();
		} else {
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(MyPhotoActivity.this, getResources()
					.getString(R.string.NET_ERROR));
			refManager.refreshFinish(0);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		loadManager = pullToRefreshLayout;
		if (ClassUtils.getInstance().checkNetwork(MyPhotoActivity.this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Increments before the request, so page 1 becomes 2 and the reply is
					// appended.
					page++;
					Thread readilyTake = new Thread(new readilyTakeThread(2));
					readilyTake.start();
				}
			}).start();
		} else {
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(MyPhotoActivity.this, getResources()
					.getString(R.string.NET_ERROR));
			// 加载完成
			loadManager.loadmoreFinish(0);
		}
	}

	/**
	 * 信息适配器
	 */
	public class MyHandPatAdapter extends BaseAdapter {
		private Context mcontext;
		/**
		 * 要显示的数据
		 */

		private List<CommunityShareList> shareList;
		/**
		 * Comments of the row currently being bound. This field is overwritten on every getView
		 * call.
		 */
		private List<HomePageCommentTakeList> listSS;

		public MyHandPatAdapter(Context context,
				List<CommunityShareList> communityShareList_list) {
			this.mcontext = context;
			this.shareList = communityShareList_list;
		}

		@Override
		public int getCount() {

			return shareList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the share, and getItemId is always 0, so callers
			// cannot look shares up through these methods.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Viewholder holder = null;
			// Inflates and caches the child views only for a new row. Reused rows get their holder
			// back from the tag.
			if (convertView == null) {
				holder = new Viewholder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.item_my_photo_new, null);

				holder.share_header = (CircleImageView) convertView
						.findViewById(R.id.share_header1);
				holder.pingluin = (TextView) convertView
						.findViewById(R.id.pingluin1);
				holder.zhan = (TextView) convertView.findViewById(R.id.zhan1);

				holder.share_content = (TextView) convertView
						.findViewById(R.id.share_content1);
				holder.list = (MyListView) convertView.findViewById(R.id.list1);
				holder.gridView = (NoScrollGridView) convertView
						.findViewById(R.id.gridView);
				holder.share_time = (TextView) convertView
						.findViewById(R.id.share_time1);
				holder.share_title = (TextView) convertView
						.findViewById(R.id.share_title1);
				holder.zambia = (TextView) convertView
						.findViewById(R.id.zambia1);
				holder.reply_t = (TextView) convertView
						.findViewById(R.id.reply_t1);
				holder.share_line = (TextView) convertView
						.findViewById(R.id.share_line1);
				holder.more = (TextView) convertView.findViewById(R.id.more1);
				holder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.relativeLayout1);

				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}

			// 评论数
			final int comment_num = shareList.get(position).getComment_num();
			// Shows the reply count only when it is positive, so 5 gives "5条回复" and 0 hides the
			// label.
			if (comment_num > 0) {
				holder.pingluin.setText(comment_num + "条回复");
				holder.pingluin.setVisibility(View.VISIBLE);
			} else {
				holder.pingluin.setVisibility(View.GONE);

			}
			// 点赞数
			final int commend_num = shareList.get(position).getCommend_num();
			holder.zhan.setText(commend_num + "人觉得赞");
			holder.zhan.setVisibility(View.VISIBLE);
			// 评论列表
			listSS = shareList.get(position).getListInfo();

			if (listSS != null && listSS.size() > 0) {
				holder.list.setVisibility(View.VISIBLE);
				holder.relativeLayout.setVisibility(View.VISIBLE);
				// Builds a new comment adapter on every bind, because a reused row may have
				// belonged to another share.
				holder.nadapter = new MyHandPatReadilyAdapter(mcontext, listSS);
				holder.list.setAdapter(holder.nadapter);
				holder.list.setTag(position);

				holder.list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						shareid = shareList.get(position).getShare_id();
						information = "回复 "
								+ shareList.get(position).getListInfo()
										.get(pos).getUser_name() + ":";
						// For a tagged share, replying is allowed when the comment is not the
						// user's own. For an untagged share, it is allowed only when the share is
						// the user's own. The inner check then also rejects the user's own
						// comment. Example: an untagged share by uid with a comment by someone
						// else opens the popup.
						if (shareList.get(position)
								.isTag() ? !shareList.get(position)
								.getListInfo().get(pos).getUser_id().equals(uid)
								: shareList.get(position).getUser_id()
										.equals(uid)) {
							if (!shareList.get(position).getListInfo().get(pos)
									.getUser_id().equals(uid)) {
								author_id = shareList.get(position)
										.getListInfo().get(pos).getUser_id();// 被回复者的ID
								pscmt_id = shareList.get(position).getListInfo()
										.get(pos).getScmt_id();// 评论ID

								// Posts as user_from 2 when uid is in perList, and otherwise keeps
								// the current value.
								for (String s : perList) {
									if (s.equals(uid)) {
										user_from = 2;
										break;
									}
								}
								author_from = String.valueOf(shareList
										.get(position).getListInfo().get(pos)
										.getUser_from());
								PopupWindowView(pos);
							}
						}

					}

				});
				// "More" appears only when at least 3 comments are loaded and the total is above
				// 3. So 3 loaded of 7 shows it, and 3 loaded of 3 hides it.
				if (listSS.size() >= 3) {
					if (shareList.get(position).getComment_num() > 3) {
						holder.share_line.setVisibility(View.VISIBLE);
						holder.more.setVisibility(View.VISIBLE);
					} else {
						holder.share_line.setVisibility(View.GONE);
						holder.more.setVisibility(View.GONE);
					}

				} else {
					holder.share_line.setVisibility(View.GONE);
					holder.more.setVisibility(View.GONE);

				}
			} else {
				holder.list.setVisibility(View.GONE);
				holder.relativeLayout.setVisibility(View.GONE);
				holder.share_line.setVisibility(View.GONE);
				holder.more.setVisibility(View.GONE);
			}

			// 更多
			holder.more.setOnClickListener(new OnMoreClickListenerImpl());
			holder.more.setTag(position);
			// 点赞
			holder.zambia.setOnClickListener(new OnDZOnClickListenerImpl());
			holder.zambia.setTag(position);
			// 回复
			holder.reply_t.setOnClickListener(new OnHFOnClickListenerImpl());
			holder.reply_t.setTag(position);
			// 点赞图片颜色
			if (shareList.get(position).getLike().equals("1")) {
				holder.zambia.setBackgroundResource(R.drawable.zambia_b);
			} else {
				holder.zambia.setBackgroundResource(R.drawable.zambia_a);
			}
			// Only tagged shares show the direct reply button.
			if (shareList.get(position).isTag()) {
				holder.reply_t.setVisibility(View.VISIBLE);
			} else {
				holder.reply_t.setVisibility(View.GONE);
			}

			// Falls back to the phone number when the name is empty or the text "null".
			if (shareList.get(position).getUser_name().equals("")
					|| shareList.get(position).getUser_name() == null
					|| shareList.get(position).getUser_name().equals("null")) {
				holder.share_title.setText(shareList.get(position).getUser_tel());
			} else {
				holder.share_title.setText(shareList.get(position).getUser_name());
			}

			String time = shareList.get(position).getShare_dt();

			String h = FormatOrTimeChageUtil.getStandardDate(time);

			holder.share_time.setText("  " + h);

			holder.share_content.setText(shareList.get(position)
					.getShare_desc());
			final String header = shareList.get(position).getAvatar_url();

			// Empty, "null" or null avatar URLs show the large placeholder instead of loading an
			// image.
			if ("".equals(header) || "null".equals(header) || header == null) {
				holder.share_header.setImageResource(R.drawable.share_big);
			} else {
				ImageLoader.getInstance().displayImage(header,
						holder.share_header);
			}

			final List<PhotoShareImageInfo> ImgsInfo_list = shareList.get(position)
					.getImginfos();
			if ((ImgsInfo_list != null && ImgsInfo_list.size() > 0)) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView
						.setAdapter(new MyGridAdapter(ImgsInfo_list, mcontext));

				holder.gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes every image URL in order plus the clicked index. For example,
						// tapping the third of 4 images opens the pager at index 2 of a 4-item
						// array.
						String[] urls = new String[ImgsInfo_list.size()];
						for (int i = 0; i < ImgsInfo_list.size(); i++) {
							urls[i] = ImgsInfo_list.get(i).getShare_attach();
						}
						imageBrower(position, urls);
					}
				});
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			return convertView;
		}

		class Viewholder {
			private NoScrollGridView gridView;
			// 分享者的头像
			private CircleImageView share_header;
			private TextView pingluin;
			private TextView zhan;
			// 分享者的名字
			private TextView share_title;
			// 随手拍的内容
			private TextView share_content;
			// 信息发布时间
			private TextView share_time;
			// 点赞
			private TextView zambia;
			private TextView share_line;
			// 回复
			private TextView reply_t;
			private MyListView list;
			private MyHandPatReadilyAdapter nadapter;
			private TextView more;
			private RelativeLayout relativeLayout;

		}

		class ViewGridHolder {

			private NetworkImageView img;

		}

		/**
		 * Opens ImagePagerActivity with the URL array as "image_urls" and the start index as
		 * "image_index".
		 */
		private void imageBrower(int position, String[] urls) {
			Intent intent = new Intent(mcontext, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			mcontext.startActivity(intent);
		}

		/**
		 * Binds one share's comments. Tapping a comment by another user sets the reply target and
		 * opens the input popup.
		 */
		public class MyHandPatReadilyAdapter extends BaseAdapter {

			private LayoutInflater mInflater;
			private List<HomePageCommentTakeList> rlist;
			private Context cext;
			private static final String TAG = "MyHandPatReadilyAdapter";

			// 构造方法
			public MyHandPatReadilyAdapter(Context cext,
					List<HomePageCommentTakeList> listS) {
				this.cext = cext;
				this.rlist = listS;
				mInflater = LayoutInflater.from(cext);
			}

			public class ViewHolder {
				private CircleImageView image;
				private TextView name;
				private TextView huifu;
				private TextView huifu_xinxi;
				private TextView who;
				private TextView desc;
				private TextView time;
				private RelativeLayout one; // 回复时得到父布局
				private TextView item_read_line;
				private RelativeLayout more_stick;
				private NoScrollGridView gridView;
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

			@SuppressLint("CutPasteId")
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// 用来显示数据的ImageView和TextView
				ViewHolder holder = new ViewHolder();
				// A fresh holder is built on every call, but it is replaced by the cached one when
				// the row is reused.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.item_my_hand_pat_child, null);
					holder.image = (CircleImageView) convertView
							.findViewById(R.id.image);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.huifu = (TextView) convertView
							.findViewById(R.id.huifu);
					holder.huifu_xinxi = (TextView) convertView
							.findViewById(R.id.huifu_xinxi);
					holder.who = (TextView) convertView.findViewById(R.id.who);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.one = (RelativeLayout) convertView
							.findViewById(R.id.one);

					holder.item_read_line = (TextView) convertView
							.findViewById(R.id.item_read_line);
					holder.gridView = (NoScrollGridView) convertView
							.findViewById(R.id.gridView);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// A user_from of "2" gets the official colour and any other value gets the general
				// colour. author_from colours the reply target the same way.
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
				final String name = rlist.get(position).getUser_name();
				if (!"".equals(name) && !"null".equals(name) && name != null) {
					holder.name.setText(name);
				} else {
					holder.name.setText(rlist.get(position).getUser_name());
				}

				holder.desc.setText(rlist.get(position).getComment());

				final String time = rlist.get(position).getComment_dt();

				String string = FormatOrTimeChageUtil.getStandardDate(time);
				holder.time.setText(string);
				// The user id is read fresh from MyPreferences, and the user's own comments hide
				// huifu_xinxi.
				if (rlist.get(position).getUser_id()
						.equals(MyPreferences.getInstance().getUid())) {
					holder.huifu_xinxi.setVisibility(View.GONE);
				} else {
					holder.huifu_xinxi.setVisibility(View.VISIBLE);
				}
				// An author_id of "0" marks a comment on the share itself, which is what
				// OnHFOnClickListenerImpl sends. Any other id shows "who" with the replied-to
				// user's name.
				if (rlist.get(position).getAuthor_id().equals("0")) {
					holder.huifu.setVisibility(View.GONE);
					holder.who.setVisibility(View.GONE);
				} else {
					holder.who.setVisibility(View.VISIBLE);
					holder.huifu.setVisibility(View.VISIBLE);
					holder.who.setText(rlist.get(position).getAuthor_name());
				}

				final String header = rlist.get(position).getUser_avatar_url();
				if (!"".equals(header) && !"null".equals(header)
						&& header != null) {
					ImageLoader.getInstance().displayImage(header, holder.image);
				} else {
					holder.image.setImageResource(R.drawable.share_smal);
				}
				// Reply pictures use scmt_attach URLs and open the same pager as the share images.
				final List<ReplyPicture> ImgsInfo_list = rlist.get(position).getImageUrl();
				if ((ImgsInfo_list != null && ImgsInfo_list.size() > 0)) {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.gridView.setSelector(new ColorDrawable(
							Color.TRANSPARENT));
					holder.gridView
							.setAdapter(new MyGridPrictureAdapter(ImgsInfo_list,
									cext));

					holder.gridView
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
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

				holder.one.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						OnClik(rlist.get(position), position);
					}
				});
				return convertView;
			}

			/**
			 * Acts only on another user's comment. It stores that comment as the reply target,
			 * broadcasts "com.gardarel.action.myphoto", then opens the input popup.
			 */
			void OnClik(HomePageCommentTakeList l, int p) {
				if (!l.getUser_id().equals(
						MyPreferences.getInstance().getUid())) {
					shareid = l.getShare_id();
					information = "回复 " + l.getUser_name() + ":";
					author_id = l.getUser_id();// 被回复者的ID
					pscmt_id = l.getScmt_id();// 评论ID
					// Same perList check as the other reply paths. It can only raise user_from to
					// 2.
					for (String s : perList) {
						if (s.equals(uid)) {
							user_from = 2;
							break;
						}
					}
					author_from = l.getUser_from();
					Intent intent = new Intent();
					intent.setAction("com.gardarel.action.myphoto");
					cext.sendBroadcast(intent);
					PopupWindowView(p);

				}

			}

			private void imageBrower(int position, String[] urls) {
				Intent intent = new Intent(cext, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				cext.startActivity(intent);
			}
		}

		/**
		 * 发表回复的结果处理
		 */
		private Handler handler1 = new Handler() {

			// Handles the reply result. It hides the keyboard before checking the result, whether
			// or not the reply succeeded.
			@Override
			public void handleMessage(Message msg) {

				MyPhotoActivity.this.dismissDialog(0);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(infor.getWindowToken(), 0); // 强制隐藏键盘

				if (msg.what == 0) {
					switch (msg.arg1) {
					case 0:// 回复

						int result = (Integer) msg.obj;
						// On result 1, the popup closes and the comments are refetched. On any
						// other result, the popup stays open with the text so the user can send
						// again.
						if (result == 1) {
							pw.dismiss();
							// Inside the adapter, this name resolves to the adapter's own
							// moreInforThread, whose GetData routes to mhander2 case 0, and that
							// case adds one to the comment count.
							Thread a = new Thread(new moreInforThread(0));
							a.start();
							ShowToastView.getInstance();
							ShowToastView.showToastToCenter(MyPhotoActivity.this,
									"回复成功");
						} else {
							ShowToastView.getInstance();
							ShowToastView.showToastToCenter(MyPhotoActivity.this,
									"回复失败");
						}

						break;

					default:
						break;
					}
				} else if (1 == msg.what) {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(MyPhotoActivity.this, "请求失败");
				} else {
					int what = msg.what;
				}
			}

		};

		/**
		 * Builds a new input popup on each call. The hint comes from information, and both the
		 * cancel and send views and their surrounding layouts get listeners.
		 */
		@SuppressWarnings("deprecation")
		public void PopupWindowView(final int p) {
			PopView = LayoutInflater.from(MyPhotoActivity.this).inflate(
					R.layout.layout_cd, null);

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

			// Full-screen and focusable, so the EditText can take the keyboard. ADJUST_RESIZE
			// keeps the input visible above the keyboard.
			pw = new PopupWindow(PopView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			pw.setFocusable(true);
			pw.setOutsideTouchable(true);
			pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// 透明背景
			pw.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_transparent));
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard, which opens it when it is hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			pw.setAnimationStyle(R.style.MyDialogStyleBottom);
			// Anchored to parentView at the bottom, which is why initWidget keeps that view.
			pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			pw.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});
			pw.update();
		}

		private class OnCancelOnClickListenerImpl implements OnClickListener {
			@Override
			public void onClick(View v) {
				// Hides the keyboard with infor's window token before dismissing, while that token
				// still belongs to a shown window.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(infor.getWindowToken(), 0); // 强制隐藏键盘
				pw.dismiss();
			}
		}

		private class OnSendOnClickListenerImpl implements OnClickListener {
			@Override
			public void onClick(View v) {
				// Text that is empty after trimming, such as "   ", shows a toast and sends
				// nothing.
				if ("".equals(infor.getText().toString().trim())) {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(MyPhotoActivity.this, "信息不能为空");
				} else {
					// handler1 dismisses this dialog when the reply result arrives.
					showDialog(0);
					Thread somment = new Thread(new ThreadComments());
					somment.start();
				}
			}
		}

		/**
		 * Case 0 follows a successful reply. It replaces the share's comments and adds one to its
		 * count, so 2 becomes 3. Case 1 repeats mhander1's refresh handling.
		 */
		@SuppressLint("HandlerLeak")
		private Handler mhander2 = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				MyPhotoActivity.this.dismissDialog(0);

				if (msg.what == 0) {
					switch (msg.arg1) {
					case 0:// 改变评论列表
						CommentTake take = (CommentTake) msg.obj;

						for (CommunityShareList ls : slist) {
							if (shareid == ls.getShare_id()) {
								ls.setListInfo(take.getList());
								ls.setComment_num(ls.getComment_num() + 1);
								break;
							}
						}
						adapter.notifyDataSetChanged();
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(MyPhotoActivity.this, "处理成功");
						break;
					case 1:// 刷新列表
						CommentTake t = (CommentTake) msg.obj;

						for (CommunityShareList ls : slist) {
							if (shareid == ls.getShare_id()) {
								ls.setListInfo(t.getList());
								ls.setComment_num(ls.getComment_num());
								ls.setLike(like);
								break;
							}
						}
						adapter.notifyDataSetChanged();
						break;

					default:
						break;
					}
				} else if (1 == msg.what) {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(MyPhotoActivity.this, "请求失败");
				} else {
					int what = msg.what;
				}

			}

		};

		/**
		 * Adapter-level overload that sends comment-list replies to mhander2 instead of mhander1.
		 */
		void GetData(String requestUrl, int tag) {
			SLDataUtils.CommentListInfor(getApplicationContext(),
					UrlUtils.GetPhp(requestUrl), mhander2, tag);

		}

		/**
		 * 回复后重新获取评论列表
		 */
		private class moreInforThread implements Runnable {
			/**
			 * Tag 0 selects mhander2's post-reply branch.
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
					oj.put("location_id", location_id);
					oj.put("cilent_type", 1);
					oj.put("cilent_ver", cilent_ver);
					oj.put("auth_key", session_id);
					oj.put("share_id", shareid);
					oj.put("comment_dt", comment_dt);
					oj.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestUrl = oj.toString();
				GetData(requestUrl, tag);
				loopers.add(Looper.myLooper());
				Looper.loop();
			}

		}

		/**
		 * Sends the reply text with the target fields set by the click that opened the popup.
		 * Replies go to handler1.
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
					oj.put("share_id", shareid);
					// Reads the EditText from this worker thread when the thread runs, trimmed the
					// same way as the empty check.
					oj.put("comment", infor.getText().toString().trim());
					oj.put("author_id", author_id);
					oj.put("pscmt_id", pscmt_id);
					oj.put("user_from", user_from);
					oj.put("author_from", author_from);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String gturl = oj.toString();
				SLDataUtils.CommentReadilyTake(MyPhotoActivity.this,
						UrlUtils.GetPhp(gturl), handler1);
				loopers.add(Looper.myLooper());
				Looper.loop();
			}
		}

		/**
		 * Replies to the share itself. author_id and pscmt_id are "0", author_from is "1" and the
		 * hint is reset to the default.
		 */
		private class OnHFOnClickListenerImpl implements OnClickListener {
			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				information = "我也说一句";
				shareid = shareList.get(p).getShare_id();
				author_id = "0";// 被回复者的ID
				pscmt_id = "0";// 评论ID
				for (String s : perList) {
					if (s.equals(uid)) {
						user_from = 2;
						break;
					}
				}
				author_from = "1";
				PopupWindowView(p);
			}
		}

		/**
		 * 点赞的点击事件
		 */
		private class OnDZOnClickListenerImpl implements OnClickListener {

			/**
			 * Already-liked shares only get a toast. Otherwise the share id is stored and a like
			 * request is started.
			 */
			@Override
			public void onClick(View v) {

				int p = (Integer) v.getTag();

				if (shareList.get(p).getLike().equals("1")) {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(mcontext, "您已经赞过");
				} else {
					shareid = shareList.get(p).getShare_id();
					showDialog(0);
					Thread zhan = new Thread(new zhanThread(shareid));
					zhan.start();
				}
			}
		}

		/**
		 * 点赞请求的结果处理
		 */
		private Handler hander = new Handler() {

			// On result "1", adds one to the share's like count and sets like to "1", so 4 becomes
			// "5人觉得赞". Any other result shows an already-liked toast. Rows are matched by the
			// outer shareid field.
			@Override
			public void handleMessage(Message msg) {

				MyPhotoActivity.this.dismissDialog(0);
				if (msg.what == 0) {
					switch (msg.arg1) {
					case 0:// 点赞

						String result = (String) msg.obj;

						if (result.equals("1")) {
							for (CommunityShareList ls : slist) {
								if (shareid == ls.getShare_id()) {
									ls.setCommend_num(ls.getCommend_num() + 1);
									ls.setLike("1");
									break;
								}
							}
							adapter.notifyDataSetChanged();
							ShowToastView.getInstance();
							ShowToastView.showToastToCenter(MyPhotoActivity.this,
									"点赞成功");
						} else {
							ShowToastView.getInstance();
							ShowToastView.showToastToCenter(MyPhotoActivity.this,
									"您已经点赞");
						}

						break;

					default:
						break;
					}
				} else if (1 == msg.what) {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(MyPhotoActivity.this, "请求失败");
				} else {
					int what = msg.what;
				}

			}

		};

		/**
		 * 点赞请求
		 */
		private class zhanThread implements Runnable {
			/**
			 * Copied in the constructor and shadows the outer shareid, so later clicks do not
			 * change which share this request likes.
			 */
			private int shareid;

			public zhanThread(int shareid) {
				this.shareid = shareid;
			}

			@Override
			public void run() {
				Looper.prepare();

				JSONObject oj = new JSONObject();
				try {

					oj.put("op_id", 100015);
					oj.put("uid", uid);
					oj.put("location_id", location_id);
					oj.put("cilent_type", 1);
					oj.put("cilent_ver", cilent_ver);
					oj.put("auth_key", session_id);
					oj.put("share_id", shareid);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				String requestUrl = oj.toString();
				SLDataUtils.Zambia(MyPhotoActivity.this,
						UrlUtils.GetPhp(requestUrl), hander, 0);

				loopers.add(Looper.myLooper());
				Looper.loop();

			}
		}

		// 更多
		private class OnMoreClickListenerImpl implements OnClickListener {

			/**
			 * Opens MoreMyPhotoActivity with "share_id" and "posit" as strings under request code
			 * 1. onActivityResult reads back an int "share_id" and the like flag when the result
			 * code is 1.
			 */
			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				Intent intnet = new Intent();

				intnet.setClass(MyPhotoActivity.this,
						MoreMyPhotoActivity.class);
				int share_id = shareList.get(p).getShare_id();
				Bundle bundle = new Bundle();
				bundle.putString("share_id", String.valueOf(share_id));
				bundle.putString("posit", String.valueOf(p));

				intnet.putExtras(bundle);
				startActivityForResult(intnet, 1);
			}

		}

	}

}
