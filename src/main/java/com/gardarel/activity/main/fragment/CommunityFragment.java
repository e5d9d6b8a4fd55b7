/*
 * Shows a paged feed of community shares and lets the user like a share, reply to it or to a
 * comment under it, and open its photos or its full comment list. Network work follows one
 * pattern: a click or lifecycle call sets fragment fields, then a new thread builds a JSON request
 * with an op_id and hands it to SLDataUtils together with one of four handlers. The handler that
 * receives the response updates the static slist and calls notifyDataSetChanged. The share being
 * acted on lives in the shared fields shareid or zanShareid, and the reply target lives in
 * author_id, pscmt_id, user_from and author_from, so these must be set before the reply popup
 * opens and the send thread runs. Guest users pass through Jumplogin, which checks stored
 * permission flags before taking a photo, liking or viewing more comments.
 */
package com.gardarel.activity.main.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.gardarel.R;
import com.gardarel.activity.TakePhotoActivity;
import com.gardarel.activity.main.MoreCommentsActivity;
import com.gardarel.activity.my.ImagePagerActivity;
import com.gardarel.activity.user.LoginActivity;
import com.gardarel.adapter.my.MyGridAdapter;
import com.gardarel.adapter.my.MyGridPrictureAdapter;
import com.gardarel.bean.CommentTake;
import com.gardarel.bean.CommunityShareList;
import com.gardarel.bean.HomePageCommentTakeList;
import com.gardarel.bean.Permission;
import com.gardarel.bean.ReplyPicture;
import com.gardarel.bean.SelectPartition;
import com.gardarel.bean.my.PhotoShareImageInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.config.Constant;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.CircleImageView;
import com.gardarel.view.LoadingView;
import com.gardarel.view.NoScrollGridView;
import com.gardarel.view.PullToRefreshLayout;
import com.gardarel.view.PullToRefreshLayout.OnRefreshListener;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.listview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A header pull calls onRefresh, a footer pull calls onLoadMore, and the top bar's icons report to
 * onClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class CommunityFragment extends Fragment implements OnRefreshListener, OnClickListener {

	private static final String TAG = "CommunityFragment";

	/**
	 * PopView is the reply popup's layout and is inflated again each time the popup opens;
	 * parentView is the fragment's root and serves as the popup's anchor.
	 */
	private View PopView = null, parentView = null;
	private TextView titel;
	private TextView right_txt;
	private ImageView img_back;
	private ImageView right_img;
	/**
	 * The share targeted by the next reply or comment reload. Click handlers, the broadcast
	 * receiver and onActivityResult write it; moreInforThread, ThreadComments and mhander1 read
	 * it.
	 */
	private int shareid;
	/**
	 * Written only by the zhanThread constructor. hander matches against it, so taps that later
	 * change shareid do not move a pending like to another item.
	 */
	private int zanShareid;
	/**
	 * uid, session_id and cilent_ver go into every request body. They are loaded once in
	 * onCreateView and stay empty strings until then.
	 */
	private String uid = "";
	private String session_id = "";
	private String cilent_ver = "";
	private EditText infor;
	private InputMethodManager imm = null;
	private PopupWindow pw = null;
	protected JsonUtil jsonUtil;
	protected ShowToastView PubToast;

	/**
	 * One-based page number, sent as "p". Pull refresh and refreshPull reset it to 1, load more
	 * increments it, and a failed load-more steps it back.
	 */
	private int page = 1;

	/**
	 * Staff list read from the "pPer" preference. When it contains uid, perTag is set and replies
	 * are sent with user_from "2".
	 */
	private List<String> perList = null;
	private boolean perTag = false;

	/**
	 * Sent as "0" in every moreInforThread request; no shown code changes these two values.
	 */
	private String comment_dt = "0";
	private String type = "0";
	/**
	 * Both are "0" for a reply to the share itself. For a reply to a comment they become that
	 * comment's user id and comment id.
	 */
	private String author_id = "0";
	private String pscmt_id = "0";

	/**
	 * Last like value returned by MoreCommentsActivity. onActivityResult copies it into the item,
	 * and mhander1's tag 1 branch copies it in again.
	 */
	private String like = "0";
	/**
	 * Hint text of the reply box. It is the default text for replies to a share and "回复 name:" for
	 * replies to a comment, and it is set before every PopupWindowView call.
	 */
	private String information = "我也说一句";

	/**
	 * Sent with each reply. user_from becomes "2" when uid is in perList. author_from is copied
	 * from the target comment, or is "1" when the target is the share.
	 */
	private String user_from = "1";
	private String author_from = "1";

	/**
	 * Filled from preferences in onCreateView, onResume and refresh, then read by every request
	 * thread when it runs.
	 */
	private String location_id = "";

	/**
	 * One shared dialog reference. Each action overwrites it, and the mhander1, hander and
	 * handler1 handlers dismiss whichever dialog is showing.
	 */
	private ProgressDialog progressDialog;

	SharedPreferences sharedata;

	/**
	 * Static, so every instance of the fragment shares it. The adapter keeps this same list
	 * object, which is why handlers refill it in place with clear and addAll instead of assigning
	 * a new list.
	 */
	public static List<CommunityShareList> slist = new ArrayList<CommunityShareList>();
	private ListView listShare;
	private MyCommunityAdapter adapter;

	/**
	 * Registered in onCreateView and unregistered in onDestroyView. Null marks it as unregistered,
	 * so a later onDestroyView does not unregister it a second time.
	 */
	private ZanReciver receiver = null;
	protected MyPreferences myPreferences;

	/**
	 * The layouts passed to the most recent onRefresh and onLoadMore. mhander uses them to close
	 * the header or footer spinner once the response arrives.
	 */
	private PullToRefreshLayout hRefresh;
	private PullToRefreshLayout fRefresh;

	/**
	 * ll_loading is shown during the first load and pub_loading during refresh and refreshPull. A
	 * tag 0 response, or its failure, hides both.
	 */
	private LinearLayout ll_loading;
	private LinearLayout pub_loading;
	private FrameLayout community_layout_view;

	private PullToRefreshLayout community_shrae_view;

	/**
	 * Permission flags read by Jumplogin. While this is null, Jumplogin refuses every guest
	 * action; refresh1 replaces it.
	 */
	private Permission per = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * @Methods Name getTourist
	 * @return String
	 * @Description 判断是否登录 1否 0是
	 */
	private String getTourist() {
		// Reads the preference again on every call. A missing or empty value counts as "1", which
		// the doc comment marks as not logged in.
		sharedata = getActivity().getSharedPreferences("TOURIST", Context.MODE_PRIVATE);
		String tourist = sharedata.getString("tourist", "");
		if ("".equals(tourist)) {
			tourist = "1";
		}
		return tourist;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		parentView = inflater.inflate(R.layout.layout_communityshare, container, false);
		// The last SelectPartition with state "0" wins. For example, states "1", "0", "0" with ids
		// 5, 7, 9 give "9". If no entry matches, location_id keeps its earlier value ("" on a new
		// instance). A null stored object gives "0".
		Object Selpinfo = MyPreferences.getInstance().readObject(getActivity(), "LocationInfo");
		if (Selpinfo == null) {
			location_id = "0";
		} else {
			List<SelectPartition> SelePartinfo = (List<SelectPartition>) Selpinfo;
			for (SelectPartition s : SelePartinfo) {
				if (s.getState().equals("0")) {
					location_id = s.getLocation_id();
				}
			}
		}

		// Guests ignore the partition list and use the single stored location id instead.
		if (getTourist().equals("1")) {
			location_id = MyPreferences.getInstance().getLocationId();
		}
		// Unchecked casts: "pPer" must hold a List<String>. Both values are read only here, so
		// later changes to the preferences reach this fragment only through refresh1 for per.
		per = (Permission) MyPreferences.getInstance().readObject(getActivity(), "permission");
		Object pPer = MyPreferences.getInstance().readObject(getActivity(), "pPer");
		perList = (List<String>) pPer;
		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(getActivity());

		jsonUtil = JsonUtil.getInstance();

		// Top bar setup: the back arrow and right-hand text are hidden, and the camera icon is
		// shown and routed to onClick.
		img_back = (ImageView) parentView.findViewById(R.id.pub_top_nav_right_back);
		img_back.setVisibility(View.GONE);

		right_img = (ImageView) parentView.findViewById(R.id.pub_top_nav_right_img);
		titel = (TextView) parentView.findViewById(R.id.pub_top_nav_right_title);
		right_txt = (TextView) parentView.findViewById(R.id.pub_top_nav_right_txt);
		right_txt.setVisibility(View.GONE);
		right_img.setVisibility(View.VISIBLE);
		titel.setText("社区分享");
		right_img.setOnClickListener(this);

		right_img.setImageResource(R.drawable.takephoto);
		img_back.setOnClickListener(this);
		listShare = (ListView) parentView.findViewById(R.id.list_community_share);
		ll_loading = (LinearLayout) parentView.findViewById(R.id.ll_loading);
		pub_loading = (LinearLayout) parentView.findViewById(R.id.pub_loading);
		community_layout_view = (FrameLayout) parentView.findViewById(R.id.community_layout_view);
		community_shrae_view = (PullToRefreshLayout) parentView.findViewById(R.id.community_shrae_view);
		community_shrae_view.setOnRefreshListener(this);
		// The content stays hidden and ll_loading stays visible until mhander handles the first
		// tag 0 response or its failure.
		community_layout_view.setVisibility(View.GONE);
		ll_loading.setVisibility(View.VISIBLE);
		pub_loading.setVisibility(View.GONE);
		// The adapter is bound to the static slist, so rows left by an earlier instance appear
		// before the new response arrives.
		adapter = new MyCommunityAdapter(getActivity(), slist);
		listShare.setAdapter(adapter);
		// Tag 0 marks a first load; page is still 1 on a new instance.
		Thread readilyTake = new Thread(new readilyTakeThread(0));
		readilyTake.start();

		// Listens for the like broadcast, whose Intent carries the row position in "cust_p".
		receiver = new ZanReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.zanCommunityShareActivity.action");
		// Registered on the activity, so onDestroyView must unregister it on the same activity.
		getActivity().registerReceiver(receiver, filter);

		return parentView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {
		// Recomputes location_id with the same rules as onCreateView but starts no request; the
		// next request of any kind picks up the new value.
		Object Selpinfo = MyPreferences.getInstance().readObject(getActivity(), "LocationInfo");
		if (Selpinfo == null) {
			location_id = "0";
		} else {
			List<SelectPartition> SelePartinfo = (List<SelectPartition>) Selpinfo;
			for (SelectPartition s : SelePartinfo) {
				if (s.getState().equals("0")) {
					location_id = s.getLocation_id();
				}
			}
		}
		Log.i("CommunityFragment", "location_id:" + location_id);
		if (getTourist().equals("1")) {
			location_id = MyPreferences.getInstance().getLocationId();
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Only the camera icon is handled, because the back arrow was hidden in onCreateView.
		switch (v.getId()) {
		case R.id.pub_top_nav_right_img:
			// Jumplogin(1) returning false means either the login screen was opened or, with no
			// permission data, nothing happens at all.
			if (Jumplogin(1)) {
				ActUtil.getInstance().MoveToNewAct(getActivity(), TakePhotoActivity.class);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * @Methods Name Jumplogin
	 * @param type
	 * @return boolean
	 * @Description 登录权限
	 */
	private boolean Jumplogin(int type) {
		// Logged-in users always get true. For guests, type 1 checks flag A36 and type 2 checks
		// A35; a flag of "0" opens LoginActivity and returns false. Example: a guest whose A35 is
		// "0" taps like, Jumplogin(2) opens the login screen, and the like is not sent. Any other
		// type, or a flag other than "0", returns true.
		boolean result = true;
		if (getTourist().equals("1")) {

			// Guests with no stored permission object are refused without being sent to the login
			// screen.
			if (per == null) {
				result = false;
			} else if (type == 1 && per.getA36().equals("0")) {
				ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
				Log.i(TAG, "36\t(社区)随手拍");
				result = false;
			} else if (type == 2 && per.getA35().equals("0")) {
				ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
				Log.i(TAG, "35(社区)点赞");
				result = false;
			}
		}

		return result;
	}

	/**
	 * 数据统计
	 * 
	 * @param eventId
	 */
	public void sendTrackerEvent(String eventId) {
		// Events are sent only while Constant.XTA_STATUS is true; this form sends an empty value
		// string.
		if (Constant.XTA_STATUS) {
			StatService.trackCustomEvent(getActivity(), eventId, "");

		}
	}

	/**
	 * 数据统计
	 * 
	 * @param eventId
	 * @param eventValue
	 */
	public void sendTrackerEvent(String eventId, String eventValue) {
		if (Constant.XTA_STATUS) {
			// Sends one property, keyed by the event id, that carries the given value.
			Properties prop = new Properties();
			prop.setProperty(eventId, eventValue);
			StatService.trackCustomKVEvent(getActivity(), eventId, prop);
		}

	}

	/**
	 * 处理空白超过触摸隐藏键盘
	 * */
	public boolean dispatchTouchEvent(MotionEvent event) {

		Rect objRect = new Rect();
		Rect jugerouRect = new Rect((int) (event.getX()), (int) (event.getY()), (int) (event.getX()), (int) (event.getY()));
		if (!objRect.intersect(jugerouRect)) {
			// Hides the soft keyboard using the decor view's window token, so the activity window
			// must already exist.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏键盘
			imm.hideSoftInputFromWindow(getActivity().getWindow().peekDecorView().getWindowToken(), 0);
		}
		// Reports the event as consumed whichever branch ran.
		return true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Keeps the layout so mhander can close its header later, then reloads from page 1 with
		// tag 1. When offline, the header is closed at once so it does not stay open.
		hRefresh = pullToRefreshLayout;
		if (ClassUtils.getInstance().checkNetwork(getActivity())) {
			page = 1;
			Thread readilyTake = new Thread(new readilyTakeThread(1));
			readilyTake.start();
		} else {
			// no wifi and network
			ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.NET_ERROR));
			hRefresh.refreshFinish(0);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		fRefresh = pullToRefreshLayout;
		if (ClassUtils.getInstance().checkNetwork(getActivity())) {
			// The page advances before the request. If it fails, mhander's tag 2 branch steps it
			// back. Example: page 1, load more asks for 2; on failure page returns to 1, so the
			// next attempt asks for 2 again.
			page++;
			Thread readilyTake = new Thread(new readilyTakeThread(2));
			readilyTake.start();
		} else {
			// no wifi and network
			ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.NET_ERROR));
			fRefresh.refreshFinish(0);
		}

	}

	// 广播更新数据
	public class ZanReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Log.i(TAG, "OnReceiver");
				// A missing extra gives -1, so slist.get throws. The catch prints the error and no
				// dialog or request follows.
				int position = intent.getIntExtra("cust_p", -1);
				shareid = slist.get(position).getShare_id();

				// The dialog is shown before the thread starts so that hander can dismiss it when
				// the like response arrives.
				progressDialog = ProgressDialog.show(getActivity(), "", "正在处理中", true, true);
				Thread zhan = new Thread(new zhanThread(shareid));
				zhan.start();
			} catch (Exception e) {
				System.out.println(e);
			}
		}

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs there. Case 0 carries the request tag in arg1: 0 replaces the list and
	 * reveals the content, 1 replaces it and closes the header, and 2 appends and closes the
	 * footer.
	 */
	Handler mhander = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int arg1 = 0;
			switch (msg.what) {

			case 0:
				arg1 = msg.arg1;
				switch (arg1) {
				case 0:
					Log.i(TAG, "mhander readilyTakeThread finish");
					community_layout_view.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.GONE);
					pub_loading.setVisibility(View.GONE);
					LoadingView.getInstance().hideLoading();
					Log.i(TAG, "slist size :" + slist.size());
					// Refilled in place so the adapter's reference stays valid. updateDate runs
					// before the redraw so that the new items already carry their reply tags.
					slist.clear();
					slist.addAll((List<CommunityShareList>) msg.obj);

					updateDate();

					adapter.notifyDataSetChanged();
					break;

				case 1:
					slist.clear();
					slist.addAll((List<CommunityShareList>) msg.obj);
					updateDate();
					adapter.notifyDataSetChanged();
					hRefresh.refreshFinish(0);
					break;

				case 2:

					// Load more appends without clearing; items that appear again in the new page
					// are added again.
					slist.addAll((List<CommunityShareList>) msg.obj);
					updateDate();
					adapter.notifyDataSetChanged();
					fRefresh.loadmoreFinish(0);
					break;

				default:
					break;
				}
				break;
			// what 1 carries a message text in obj, shown as is; 2 and 3 map to fixed string
			// resources. A failed list request (2) also ends what its tag started: the loading
			// views, the header spinner, or the footer spinner with the page stepped back.
			case 1:
				ShowToastView.getInstance().showToastToCenter(getActivity(), String.valueOf(msg.obj));
				break;

			case 2:// 提示网络异常
				ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.NET_ERROR));
				if (msg.arg1 == 0) {
					community_layout_view.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.GONE);
					pub_loading.setVisibility(View.GONE);
					LoadingView.getInstance().hideLoading();
				} else if (msg.arg1 == 1) {
					hRefresh.refreshFinish(1);
				} else if (msg.arg1 == 2) {
					page--;
					fRefresh.loadmoreFinish(1);
				}
				break;

			case 3:// 数据库操作异常
				ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.OTHER_ERROR));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches one page of shares with op 100017. The tag selects mhander's branch, and page and
	 * location_id are read when run executes, not when the thread is created.
	 */
	private class readilyTakeThread implements Runnable {

		int tag;

		public readilyTakeThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			// A plain thread needs Looper.prepare before Looper.loop, which then keeps this thread
			// processing its own message queue.
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100017);
				oj.put("uid", uid);
				oj.put("location_id", location_id);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				oj.put("p", page);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			Log.i(TAG, "request readilyTakeThread requestUrl :" + requestUrl);
			// Argument order selects the overload: (int, String) sends the share list to mhander,
			// and (String, int) sends a comment list to mhander1.
			GetData(tag, requestUrl);
			Looper.loop();
		}
	}

	/**
	 * Comment-list request; mhander1 handles the result using the tag in arg1.
	 */
	void GetData(String requestUrl, int tag) {
		SLDataUtils.CommentListInfor(getActivity(), UrlUtils.GetPhp(requestUrl), mhander1, tag);
	}

	/**
	 * Share-list request; mhander handles the result using the tag in arg1.
	 */
	void GetData(int tag, String requestUrl) {
		SLDataUtils.GetDatasByGetFX(getActivity(), UrlUtils.GetPhp(requestUrl), mhander, tag);
	}

	/**
	 * Reloads the preview comments of shareid with op 100014. Tag 0 follows a successful reply and
	 * adds one to the count. Tag 1 follows a return from MoreCommentsActivity and also refreshes
	 * the like state.
	 */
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
				oj.put("location_id", location_id);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
				// shareid is read when run executes, so a tap that changes it before then also
				// changes which share is reloaded.
				oj.put("share_id", shareid);
				oj.put("comment_dt", comment_dt);
				oj.put("type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			GetData(requestUrl, tag);
			Looper.loop();
		}

	}

	/**
	 * Dismisses any dialog for every response first. On success, only the first slist item whose
	 * share_id equals shareid is updated.
	 */
	private Handler mhander1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			CommentTake take;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			int arg1 = 0;
			switch (msg.what) {
			case 0:
				arg1 = msg.arg1;
				switch (arg1) {
				case 0:
					take = (CommentTake) msg.obj;
					for (CommunityShareList ls : slist) {
						if (shareid == ls.getShare_id()) {
							ls.setListInfo(take.getList());
							// Counts the reply just posted. Example: a count of 4 becomes 5 and
							// the row shows "5条回复".
							ls.setComment_num(ls.getComment_num() + 1);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					ShowToastView.getInstance().showToastToCenter(getActivity(), "处理成功");
					break;
				case 1:
					take = (CommentTake) msg.obj;
					for (CommunityShareList ls : slist) {
						if (shareid == ls.getShare_id()) {
							ls.setListInfo(take.getList());
							// The count is left unchanged; only the comment list and the like
							// value from the activity result are applied.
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
				break;
			case 1:
				ShowToastView.getInstance().showToastToCenter(getActivity(), "请求失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles like responses. The string "1" means the like was recorded: the item matching
	 * zanShareid gets one more like and like "1", so 2 likes become 3. Any other string shows the
	 * already-liked toast. With what 0, only arg1 0 is handled.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			int arg1 = 0;
			String result;
			if (msg.what == 0) {
				arg1 = msg.arg1;
				switch (arg1) {
				case 0:
					result = (String) msg.obj;
					if (result.equals("1")) {
						for (CommunityShareList ls : slist) {
							if (zanShareid == ls.getShare_id()) {
								ls.setCommend_num(ls.getCommend_num() + 1);
								ls.setLike("1");
								break;
							}
						}
						adapter.notifyDataSetChanged();
						ShowToastView.getInstance().showToastToCenter(getActivity(), "点赞成功");
					} else {
						ShowToastView.getInstance().showToastToCenter(getActivity(), "您已经点赞");
					}

					break;

				}
			} else if (1 == msg.what) {
				ShowToastView.getInstance().showToastToCenter(getActivity(), "请求失败");
			} else {
			}
		}
	};

	/**
	 * 获取网络数据 刷新最近回复
	 */
	private void updateDate() {

		// Recomputed on each load. If uid is in perList, every item gets tag true, which shows its
		// reply button and lets the user reply to any comment. Otherwise the items are left as the
		// response built them.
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

	/**
	 * Switches on resultCode, not requestCode. Code 1 must carry extras "share_id" and "like". The
	 * first matching item gets the like value, and then its comments reload with tag 1. Any other
	 * code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			shareid = data.getExtras().getInt("share_id");
			like = data.getExtras().getString("like");
			for (CommunityShareList s : slist) {
				if (s.getShare_id() == shareid) {
					s.setLike(like);
					break;
				}
			}

			// The dialog opened here is dismissed by mhander1 when the reload finishes.
			progressDialog = ProgressDialog.show(getActivity(), "", "正在处理中", true, true);
			Thread thread = new Thread(new moreInforThread(1));
			thread.start();

			break;

		default:
			break;
		}
	}

	// 回复
	public void OnClik(List<HomePageCommentTakeList> rlist, int location, String share_id, String user_id, boolean tag) {

		// share_id arrives as a decimal string built from an int by the adapter, so it parses back
		// to the same id.
		shareid = Integer.valueOf(share_id);
		information = "回复 " + rlist.get(location).getUser_name() + ":";
		// Without the tag, only the share's owner may reply, and only to a comment written by
		// someone else. Example: the owner taps another user's comment and the popup opens; a
		// non-owner's tap returns at once.
		if (!tag) {
			if (user_id.equals(uid)) {
				if (!rlist.get(location).getUser_id().equals(uid)) {

					author_id = rlist.get(location).getUser_id();
					pscmt_id = rlist.get(location).getScmt_id();
					for (String s : perList) {
						if (s.equals(uid)) {
							user_from = "2";
							break;
						}
					}
					author_from = rlist.get(location).getUser_from();

				} else {
					return;
				}
			} else {
				return;
			}
		} else {
			// With the tag, the user may reply to any comment that is not their own.
			if (!rlist.get(location).getUser_id().equals(uid)) {
				author_id = rlist.get(location).getUser_id();
				pscmt_id = rlist.get(location).getScmt_id();
				for (String s : perList) {
					if (s.equals(uid)) {
						user_from = "2";
						break;
					}
				}
				author_from = rlist.get(location).getUser_from();
			} else {
				return;
			}
		}

		// Opens the reply box with the target fields set above.
		PopupWindowView(location);
	}

	/**
	 * @param p
	 * @return void
	 * @Description pupwindow界面展示
	 */
	@SuppressLint("InflateParams")
	private void PopupWindowView(int p) {
		// The layout is inflated again on each call and infor is replaced, so ThreadComments and
		// handler1 always read the latest box.
		PopView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_cd, null);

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
		// A full-screen, focusable window, so the EditText can take input. ADJUST_RESIZE lets the
		// layout shrink above the keyboard, and the background drawable makes outside touches
		// dismiss the window.
		pw = new PopupWindow(PopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard, which shows it while it is hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		pw.setAnimationStyle(R.style.MyDialogStyleBottom);
		// Slides in from the bottom of the fragment's root view with the dialog animation style.
		pw.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		pw.update();
	}

	// 取消回复--------pw
	private class OnCancelOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden while infor is still attached, because its window token is
			// needed.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor.getWindowToken(), 0);
			pw.dismiss();

		}
	}

	// 回复评论--------pw
	private class OnSendOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The text is trimmed first, so a reply of only spaces counts as empty and is not
			// sent.
			if ("".equals(infor.getText().toString().trim())) {
				ShowToastView.getInstance().showToastToCenter(getActivity(), "信息不能为空");
			} else {
				progressDialog = ProgressDialog.show(getActivity(), "", "正在处理中", true, true);
				Thread somment = new Thread(new ThreadComments());
				somment.start();
			}

		}

	}

	// 回复评论
	private class ThreadComments implements Runnable {

		/**
		 * Posts the reply with op 100013, using the shared target fields and the box's trimmed
		 * text, read on the worker thread when run executes.
		 */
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
				oj.put("comment", infor.getText().toString().trim());
				oj.put("author_id", author_id);
				oj.put("pscmt_id", pscmt_id);
				oj.put("user_from", user_from);
				oj.put("author_from", author_from);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			String gturl = oj.toString();
			// The response goes to handler1, which closes the popup on success.
			SLDataUtils.CommentReadilyTake(getActivity(), UrlUtils.GetPhp(gturl), handler1);
			Looper.loop();
		}
	}

	// 处理回复评论
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor.getWindowToken(), 0);

			int arg1 = 0;
			if (msg.what == 0) {
				arg1 = msg.arg1;
				switch (arg1) {
				case 0:

					// The result is an Integer, and 1 means the reply was saved. The popup closes,
					// and moreInforThread(0) reloads the comments; mhander1 then adds one to the
					// reply count. Any other value leaves the popup open with the text in it.
					int result = (Integer) msg.obj;
					if (result == 1) {
						pw.dismiss();
						Thread thread = new Thread(new moreInforThread(0));
						thread.start();
						ShowToastView.getInstance().showToastToCenter(getActivity(), "回复成功");
					} else {
						ShowToastView.getInstance().showToastToCenter(getActivity(), "回复失败");
					}
					break;
				}
			} else if (1 == msg.what) {
				ShowToastView.getInstance().showToastToCenter(getActivity(), "请求失败");
			} else {
			}
		}
	};

	// 点赞线程
	private class zhanThread implements Runnable {

		private int shareid;

		/**
		 * The constructor runs on the caller's thread, so zanShareid is set before the thread
		 * starts and before any response can arrive.
		 */
		public zhanThread(int shareid) {
			this.shareid = shareid;
			zanShareid = shareid;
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
			String gturl = oj.toString();
			// Passes tag 0, the only arg1 value hander acts on.
			SLDataUtils.Zambia(getActivity(), UrlUtils.GetPhp(gturl), hander, 0);
			Looper.loop();
		}

	}

	/**
	 * 社区分享 信息
	 * 
	 */
	@SuppressLint("InflateParams")
	public class MyCommunityAdapter extends BaseAdapter {

		private Context mcontext;
		private List<HomePageCommentTakeList> listS = null;
		private List<HomePageCommentTakeList> listSS = null;

		/**
		 * TYPE_1 is 0 and is compared with the row position, so only the first row uses the
		 * bannered layout.
		 */
		private final int TYPE_1 = 0;
		private final int TYPE_2 = 1;
		private final int VIEW_TYPE = 2;

		private List<CommunityShareList> shareList;

		public MyCommunityAdapter(Context context, List<CommunityShareList> communityShareList_list) {
			mcontext = context;
			shareList = communityShareList_list;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public int getItemViewType(int position) {
			// Example: position 0 gives type 0 (item_community_share with banner), and position 5
			// gives type 1 (item_community_share1). The list only recycles a view into a row of
			// the same type, so each holder cast below matches.
			return position == TYPE_1 ? 0 : 1;
		}

		@Override
		public int getCount() {
			return shareList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ViewHolder1 holder1 = null;
			// convertView's tag holds the holder class for its layout, so the type decides which
			// cast to make.
			int type = getItemViewType(position);
			if (convertView == null) {
				if (type == TYPE_1) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_community_share, null);
					holder.banner = (ImageView) convertView.findViewById(R.id.community_banner);
					holder.share_header = (CircleImageView) convertView.findViewById(R.id.share_header);
					holder.share_content = (TextView) convertView.findViewById(R.id.share_content);
					holder.pingluin = (TextView) convertView.findViewById(R.id.pingluin);
					holder.zhan = (TextView) convertView.findViewById(R.id.zhan);
					holder.sgridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
					holder.list = (MyListView) convertView.findViewById(R.id.list);
					holder.share_time = (TextView) convertView.findViewById(R.id.share_time);
					// Captured at inflation, before any bind can clear them for a pinned row.
					holder.timeIcons = holder.share_time.getCompoundDrawables();
					holder.share_title = (TextView) convertView.findViewById(R.id.share_title);
					holder.zambia = (TextView) convertView.findViewById(R.id.zambia);
					holder.reply_t = (ImageView) convertView.findViewById(R.id.reply_t);
					holder.reply_t_l = (LinearLayout) convertView.findViewById(R.id.reply_t_l);
					holder.zambia_l = (LinearLayout) convertView.findViewById(R.id.zambia_l);
					holder.share_line = (TextView) convertView.findViewById(R.id.share_line);
					holder.more = (TextView) convertView.findViewById(R.id.more);
					holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
					convertView.setTag(holder);
				} else if (type == TYPE_2) {
					holder1 = new ViewHolder1();
					convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_community_share1, null);
					holder1.share_header1 = (CircleImageView) convertView.findViewById(R.id.share_header1);
					holder1.pingluin1 = (TextView) convertView.findViewById(R.id.pingluin1);
					holder1.zhan1 = (TextView) convertView.findViewById(R.id.zhan1);
					holder1.share_content1 = (TextView) convertView.findViewById(R.id.share_content1);
					holder1.list1 = (MyListView) convertView.findViewById(R.id.list1);
					holder1.gView1 = (NoScrollGridView) convertView.findViewById(R.id.gridView1);
					holder1.share_time1 = (TextView) convertView.findViewById(R.id.share_time1);
					holder1.timeIcons1 = holder1.share_time1.getCompoundDrawables();
					holder1.share_title1 = (TextView) convertView.findViewById(R.id.share_title1);
					holder1.zambia1 = (TextView) convertView.findViewById(R.id.zambia1);
					holder1.reply_t1 = (ImageView) convertView.findViewById(R.id.reply_t1);
					holder1.reply_t_l1 = (LinearLayout) convertView.findViewById(R.id.reply_t_l1);
					holder1.zambia_l1 = (LinearLayout) convertView.findViewById(R.id.zambia_l1);
					holder1.share_line1 = (TextView) convertView.findViewById(R.id.share_line1);
					holder1.more1 = (TextView) convertView.findViewById(R.id.more1);
					holder1.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
					convertView.setTag(holder1);
				}
			} else {
				if (type == TYPE_1) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder1 = (ViewHolder1) convertView.getTag();
				}

			}

			if (type == TYPE_1) {

				int comment_num = shareList.get(position).getComment_num();
				if (comment_num > 0) {
					holder.pingluin.setText(comment_num + "条回复");
					holder.pingluin.setVisibility(View.VISIBLE);
				} else {
					holder.pingluin.setVisibility(View.GONE);
				}

				int commend_num = shareList.get(position).getCommend_num();
				holder.zhan.setText(commend_num + "人觉得赞");

				// listS is an adapter field that the next row's bind overwrites, so the click
				// listener below reads shareList again instead of using it.
				listS = shareList.get(position).getListInfo();
				if (listS != null && listS.size() > 0) {
					holder.list.setVisibility(View.VISIBLE);
					holder.relativeLayout.setVisibility(View.VISIBLE);

					// A new nested adapter is built on each bind with the share owner's id, the
					// share's tag and its id as a string. It routes row taps to OnClik.
					holder.nadapter = new ReadilyCommentAdapter(mcontext, listS, shareList.get(position).getUser_id(), shareList.get(position).isTag(), shareList.get(position).getShare_id() + "");
					holder.list.setAdapter(holder.nadapter);
					holder.list.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
							// position is this row, captured when it was bound; pos is the tapped
							// comment. The checks repeat OnClik's rules.
							shareid = shareList.get(position).getShare_id();

							information = "回复 " + shareList.get(position).getListInfo().get(pos).getUser_name() + ":";

							if (shareList.get(position).isTag()) {
								if (!shareList.get(position).getListInfo().get(pos).getUser_id().equals(uid)) {
									author_id = shareList.get(position).getListInfo().get(pos).getUser_id();
									pscmt_id = shareList.get(position).getListInfo().get(pos).getScmt_id();
									for (String s : perList) {
										if (s.equals(uid)) {
											user_from = "2";
											break;
										}
									}
									author_from = shareList.get(position).getListInfo().get(pos).getUser_from();
								} else {
									return;
								}
							} else {
								if (shareList.get(position).getUser_id().equals(uid)) {
									if (!shareList.get(position).getListInfo().get(pos).getUser_id().equals(uid)) {
										author_id = shareList.get(position).getListInfo().get(pos).getUser_id();
										pscmt_id = shareList.get(position).getListInfo().get(pos).getScmt_id();
										for (String s : perList) {
											if (s.equals(uid)) {
												user_from = "2";
												break;
											}
										}
										author_from = shareList.get(position).getListInfo().get(pos).getUser_from();
									} else {
										return;
									}
								} else {
									return;
								}
							}
							PopupWindowView(pos);
						}
					});

					// The more link appears only when at least three previews are shown and the
					// total is above three. Example: 3 shown of 5 shows it; 3 shown of 3 hides it.
					if (listS.size() >= 3 && shareList.get(position).getComment_num() > 3) {
						holder.share_line.setVisibility(View.VISIBLE);
						holder.more.setVisibility(View.VISIBLE);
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

				// The position in the tag tells the shared listener class which share was tapped.
				holder.more.setOnClickListener(new OnMoreClickListenerImpl());
				holder.more.setTag(position);

				// A like of "1" shows the filled icon; any other value shows the empty one.
				if (shareList.get(position).getLike().equals("1")) {
					holder.zambia.setBackgroundResource(R.drawable.zambia_b);
				} else {
					holder.zambia.setBackgroundResource(R.drawable.zambia_a);
				}
				// The reply button appears only for tagged items, that is when uid is in perList.
				if (shareList.get(position).isTag()) {
					holder.reply_t_l.setVisibility(View.VISIBLE);
				} else {
					holder.reply_t_l.setVisibility(View.GONE);
				}
				holder.zambia.setOnClickListener(new OnDZOnClickListenerImpl());
				holder.zambia.setTag(position);

				holder.zambia_l.setOnClickListener(new OnDZOnClickListenerImpl());
				holder.zambia_l.setTag(position);

				holder.reply_t.setOnClickListener(new OnHFOnClickListenerImpl());
				holder.reply_t.setTag(position);

				holder.reply_t_l.setOnClickListener(new OnHFOnClickListenerImpl());
				holder.reply_t_l.setTag(position);

				holder.banner.setBackgroundResource(R.drawable.share_banner);
				// Falls back to the phone number when the name is null, empty or the text "null".
				if (shareList.get(position).getUser_name() == null || shareList.get(position).getUser_name().equals("") || shareList.get(position).getUser_name().equals("null")) {
					holder.share_title.setText(shareList.get(position).getUser_tel());
				} else {
					holder.share_title.setText(shareList.get(position).getUser_name());
				}
				// Pinned items show the pinned label instead of a date, and their compound
				// drawables are cleared. Other items get back the drawables the view was created
				// with.
				if (shareList.get(position).getIs_top().equals("1")) {
					holder.share_time.setText("置顶");
					holder.share_time.setCompoundDrawables(null, null, null, null);
				} else {
					String h = FormatOrTimeChageUtil.getStandardDate(shareList.get(position).getShare_dt());
					holder.share_time.setText("  " + h);
					holder.share_time.setCompoundDrawables(holder.timeIcons[0], holder.timeIcons[1], holder.timeIcons[2], holder.timeIcons[3]);
				}
				holder.share_content.setText(shareList.get(position).getShare_desc());
				String header = shareList.get(position).getAvatar_url();
				// Equality tests on the literals handle a null header, so the null check is
				// reached only for non-null values.
				if (!"".equals(header) && !"null".equals(header) && header != null) {
					ImageLoader.getInstance().displayImage(header, holder.share_header);
				} else {
					holder.share_header.setImageResource(R.drawable.share_big);
				}

				// The grid appears only when the share has images; otherwise it is hidden so a
				// recycled row shows no earlier photos.
				final List<PhotoShareImageInfo> ImgsInfo_list = shareList.get(position).getImginfos();
				if (ImgsInfo_list != null && ImgsInfo_list.size() > 0) {
					holder.sgridView.setVisibility(View.VISIBLE);
					holder.sgridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					holder.sgridView.setAdapter(new MyGridAdapter(ImgsInfo_list, mcontext));
					holder.sgridView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String[] urls = new String[ImgsInfo_list.size()];
							for (int i = 0; i < ImgsInfo_list.size(); i++) {
								urls[i] = ImgsInfo_list.get(i).getShare_attach();
							}
							imageBrower(position, urls);
						}
					});

				} else {
					holder.sgridView.setVisibility(View.GONE);
				}
			} else if (type == TYPE_2) {

				// Same rules as the first layout, without the banner.
				int comment_num = shareList.get(position).getComment_num();
				if (comment_num > 0) {
					holder1.pingluin1.setText(comment_num + "条回复");
					holder1.pingluin1.setVisibility(View.VISIBLE);
				} else {
					holder1.pingluin1.setVisibility(View.GONE);
				}

				int commend_num = shareList.get(position).getCommend_num();
				holder1.zhan1.setText(commend_num + "人觉得赞");

				listSS = shareList.get(position).getListInfo();
				if (listSS != null && listSS.size() > 0) {
					holder1.list1.setVisibility(View.VISIBLE);
					holder1.relativeLayout1.setVisibility(View.VISIBLE);
					holder1.nadapter1 = new ReadilyCommentAdapter(mcontext, listSS, shareList.get(position).getUser_id(), shareList.get(position).isTag(), shareList.get(position).getShare_id() + "");
					holder1.list1.setAdapter(holder1.nadapter1);
					holder1.list1.setTag(position);

					holder1.list1.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

							shareid = shareList.get(position).getShare_id();

							information = "回复 " + shareList.get(position).getListInfo().get(pos).getUser_name() + ":";

							if (shareList.get(position).isTag()) {
								if (!shareList.get(position).getListInfo().get(pos).getUser_id().equals(uid)) {
									author_id = shareList.get(position).getListInfo().get(pos).getUser_id();
									pscmt_id = shareList.get(position).getListInfo().get(pos).getScmt_id();
									for (String s : perList) {
										if (s.equals(uid)) {
											user_from = "2";
											break;
										}
									}
									author_from = shareList.get(position).getListInfo().get(pos).getUser_from();
								} else {
									return;
								}
							} else {
								if (shareList.get(position).getUser_id().equals(uid)) {
									if (!shareList.get(position).getListInfo().get(pos).getUser_id().equals(uid)) {

										author_id = shareList.get(position).getListInfo().get(pos).getUser_id();
										pscmt_id = shareList.get(position).getListInfo().get(pos).getScmt_id();
										for (String s : perList) {
											if (s.equals(uid)) {
												user_from = "2";
												break;
											}
										}
										author_from = shareList.get(position).getListInfo().get(pos).getUser_from();

									} else {
										return;
									}
								} else {
									return;
								}
							}
							PopupWindowView(pos);
						}
					});

					if (listSS.size() >= 3 && shareList.get(position).getComment_num() > 3) {
						holder1.share_line1.setVisibility(View.VISIBLE);
						holder1.more1.setVisibility(View.VISIBLE);
					} else {
						holder1.share_line1.setVisibility(View.GONE);
						holder1.more1.setVisibility(View.GONE);
					}
				} else {
					holder1.list1.setVisibility(View.GONE);
					holder1.relativeLayout1.setVisibility(View.GONE);
					holder1.share_line1.setVisibility(View.GONE);
					holder1.more1.setVisibility(View.GONE);
				}

				holder1.more1.setOnClickListener(new OnMoreClickListenerImpl());
				holder1.more1.setTag(position);

				if (shareList.get(position).isTag()) {
					holder1.reply_t_l1.setVisibility(View.VISIBLE);
				} else {
					holder1.reply_t_l1.setVisibility(View.GONE);
				}

				if (shareList.get(position).getLike().equals("1")) {
					holder1.zambia1.setBackgroundResource(R.drawable.zambia_b);
				} else {
					holder1.zambia1.setBackgroundResource(R.drawable.zambia_a);
				}

				holder1.zambia1.setOnClickListener(new OnDZOnClickListenerImpl());
				holder1.zambia1.setTag(position);

				holder1.reply_t1.setOnClickListener(new OnHFOnClickListenerImpl());
				holder1.reply_t1.setTag(position);

				holder1.zambia_l1.setOnClickListener(new OnDZOnClickListenerImpl());
				holder1.zambia_l1.setTag(position);

				holder1.reply_t_l1.setOnClickListener(new OnHFOnClickListenerImpl());
				holder1.reply_t_l1.setTag(position);
				if (shareList.get(position).getUser_name() == null || shareList.get(position).getUser_name().equals("") || shareList.get(position).getUser_name().equals("null")) {
					holder1.share_title1.setText(shareList.get(position).getUser_tel());
				} else {
					holder1.share_title1.setText(shareList.get(position).getUser_name());
				}
				if (shareList.get(position).getIs_top().equals("1")) {
					holder1.share_time1.setText("置顶");
					holder1.share_time1.setCompoundDrawables(null, null, null, null);
				} else {
					String h = FormatOrTimeChageUtil.getStandardDate(shareList.get(position).getShare_dt());
					holder1.share_time1.setText("  " + h);
					holder1.share_time1.setCompoundDrawables(holder1.timeIcons1[0], holder1.timeIcons1[1], holder1.timeIcons1[2], holder1.timeIcons1[3]);
				}

				holder1.share_content1.setText(shareList.get(position).getShare_desc());
				String header = shareList.get(position).getAvatar_url();
				if (!"".equals(header) && !"null".equals(header) && header != null) {
					ImageLoader.getInstance().displayImage(header, holder1.share_header1);
				} else {
					holder1.share_header1.setImageResource(R.drawable.share_big);
				}

				final List<PhotoShareImageInfo> ImgsInfo_list = shareList.get(position).getImginfos();
				if (ImgsInfo_list != null && ImgsInfo_list.size() > 0) {
					holder1.gView1.setVisibility(View.VISIBLE);
					holder1.gView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
					holder1.gView1.setAdapter(new MyGridAdapter(ImgsInfo_list, mcontext));

					holder1.gView1.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String[] urls = new String[ImgsInfo_list.size()];
							for (int i = 0; i < ImgsInfo_list.size(); i++) {
								urls[i] = ImgsInfo_list.get(i).getShare_attach();
							}
							imageBrower(position, urls);
						}
					});

				} else {
					holder1.gView1.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * 打开图片查看器
		 * 
		 * @param position
		 * @param urls
		 */
		private void imageBrower(int position, String[] urls) {
			// Opens ImagePagerActivity with every url of the grid and the index to start from.
			Intent intent = new Intent(mcontext, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			mcontext.startActivity(intent);
		}

		private class OnMoreClickListenerImpl implements OnClickListener {
			@Override
			public void onClick(View v) {

				// The row position comes from the view tag. More comments is gated by the same
				// flag as liking.
				int position = (Integer) v.getTag();
				if (Jumplogin(2)) {
					Intent intnet = new Intent();
					intnet.setClass(mcontext, MoreCommentsActivity.class);
					int share_id = shareList.get(position).getShare_id();
					Bundle bundle = new Bundle();
					bundle.putString("share_id", String.valueOf(share_id));
					bundle.putString("posit", String.valueOf(position));
					intnet.putExtras(bundle);
					// Started from the fragment, so its result comes back to onActivityResult,
					// which acts on result code 1.
					startActivityForResult(intnet, 1);
				}

			}

		}

		// 点赞
		private class OnDZOnClickListenerImpl implements OnClickListener {

			@Override
			public void onClick(View v) {
				// An item already marked "1" only shows a toast and sends no request.
				int position = (Integer) v.getTag();
				if (Jumplogin(2)) {
					if (shareList.get(position).getLike().equals("1")) {
						ShowToastView.getInstance().showToastToCenter(mcontext, "您已经赞过");
					} else {
						// shareid is set too, and zhanThread copies it into zanShareid for hander.
						shareid = shareList.get(position).getShare_id();
						progressDialog = ProgressDialog.show(getActivity(), "", "正在处理中", true, true);
						Thread zhan = new Thread(new zhanThread(shareid));
						zhan.start();
					}
				}
			}

		}

		// 回复 留言版
		private class OnHFOnClickListenerImpl implements OnClickListener {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();

				// Replying to the share itself: the target fields are reset to "0" and "1" and the
				// default hint is restored.
				information = "我也说一句";
				shareid = shareList.get(position).getShare_id();
				author_id = "0";
				pscmt_id = "0";
				for (String s : perList) {
					if (s.equals(uid)) {
						user_from = "2";
						break;
					}
				}
				author_from = "1";
				PopupWindowView(position);
			}

		}

		/**
		 * 社区分享
		 * 
		 */

		class ViewHolder {
			/**
			 * Views of the first row layout. timeIcons keeps the time label's original compound
			 * drawables.
			 */
			private ImageView banner;
			private CircleImageView share_header;
			private MyListView list;
			private TextView share_title;
			private TextView share_time;
			private TextView share_content;
			private TextView pingluin;
			private TextView zhan;
			private NoScrollGridView sgridView;
			private TextView more;
			private LinearLayout reply_t_l, zambia_l;
			private ReadilyCommentAdapter nadapter;
			private TextView zambia;
			private ImageView reply_t;
			private TextView share_line;
			private RelativeLayout relativeLayout;
			private Drawable[] timeIcons;

		}

		class ViewGridHolder {
			private NetworkImageView img;

		}

		/**
		 * Views of the second row layout, holding the same roles as in ViewHolder minus the
		 * banner.
		 */
		class ViewHolder1 {
			private CircleImageView share_header1;
			private MyListView list1;
			private ReadilyCommentAdapter nadapter1;
			private TextView share_title1;
			private TextView share_time1;
			private TextView share_content1;
			private TextView pingluin1;
			private TextView zhan1;
			private NoScrollGridView gView1;
			private TextView more1;
			private LinearLayout reply_t_l1, zambia_l1;
			private TextView zambia1;
			private ImageView reply_t1;
			private TextView share_line1;
			private RelativeLayout relativeLayout1;
			private Drawable[] timeIcons1;

		}
	}

	@SuppressLint("InflateParams")
	public class ReadilyCommentAdapter extends BaseAdapter {
		private Context cext;
		private List<HomePageCommentTakeList> rlist;
		private String user_id;
		private String share_id;

		private boolean tag;
		private LayoutInflater mInflater;

		public ReadilyCommentAdapter(Context cext, List<HomePageCommentTakeList> listS, String user_id, boolean tag, String share_id) {
			this.cext = cext;
			this.rlist = listS;
			this.user_id = user_id;
			this.share_id = share_id;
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

			// A fresh holder is made every call and is replaced by the stored one when a view is
			// recycled.
			ViewHolder1 holder = new ViewHolder1();
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.item_readily_take_comment_child, null);
				holder.image = (CircleImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.huifu = (TextView) convertView.findViewById(R.id.huifu);
				holder.huifu_xinxi = (TextView) convertView.findViewById(R.id.huifu_xinxi);
				holder.who = (TextView) convertView.findViewById(R.id.who);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
				holder.layout_info = (RelativeLayout) convertView.findViewById(R.id.layout_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			// A user_from of "2" gives the commenter's name the official color, and author_from
			// does the same for the replied-to name.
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
			// Reply images get their own grid, and a tap opens them in the same image viewer.
			final List<ReplyPicture> ImgsInfo_list = rlist.get(position).getImageUrl();
			if (ImgsInfo_list != null && ImgsInfo_list.size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				holder.gridView.setAdapter(new MyGridPrictureAdapter(ImgsInfo_list, cext));
				holder.gridView.setOnItemClickListener(new OnItemClickListener() {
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

			String name = rlist.get(position).getUser_name();
			if (!"".equals(name) && !"null".equals(name) && name != null) {
				holder.name.setText(name);
			} else {
				holder.name.setText(rlist.get(position).getUser_name());
			}
			holder.desc.setText(rlist.get(position).getComment());
			String time = FormatOrTimeChageUtil.getStandardDate(rlist.get(position).getComment_dt());
			holder.time.setText(time);

			if (!user_id.equals(MyPreferences.getInstance().getUid())) {
				if (!tag) {
					holder.huifu_xinxi.setVisibility(View.GONE);
				}
			}

			if (tag || user_id.equals(MyPreferences.getInstance().getUid())) {
				holder.huifu_xinxi.setVisibility(View.VISIBLE);
			}
			if (rlist.get(position).getUser_id().equals(MyPreferences.getInstance().getUid())) {
				holder.huifu_xinxi.setVisibility(View.GONE);
			} else {
				holder.huifu_xinxi.setVisibility(View.VISIBLE);
			}

			// Final visibility of the reply label. Tagged: shown unless the comment is the user's
			// own. Untagged: shown only when the user owns the share and did not write this
			// comment. Example: the owner, untagged, sees the label on another user's comment but
			// not on their own.
			boolean isAuthor = rlist.get(position).getUser_id().equals(MyPreferences.getInstance().getUid());
			boolean isOwner = user_id.equals(MyPreferences.getInstance().getUid());
			if (tag && isAuthor) {
				holder.huifu_xinxi.setVisibility(View.GONE);
			} else if (tag && !isAuthor) {
				holder.huifu_xinxi.setVisibility(View.VISIBLE);
			} else if (!tag && isOwner) {
				if (isAuthor) {
					holder.huifu_xinxi.setVisibility(View.GONE);
				} else {
					holder.huifu_xinxi.setVisibility(View.VISIBLE);
				}
			} else {
				holder.huifu_xinxi.setVisibility(View.GONE);
			}

			// An author id of "0" hides the reply-to marker and name; any other id shows the
			// author's name.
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
					// Passes the row's data to OnClik, which decides whether to open the reply
					// popup.
					OnClik(rlist, position, share_id, user_id, tag);
				}
			});
			return convertView;
		}

		private void imageBrower(int position, String[] urls) {
			Intent intent = new Intent(cext, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			cext.startActivity(intent);

		}

		public class ViewHolder1 {
			private CircleImageView image;
			private TextView name;
			private TextView huifu;
			private TextView who;
			private TextView huifu_xinxi;
			private TextView desc, time;
			private NoScrollGridView gridView;
			private RelativeLayout layout_info;

		}
	}

	/**
	 * Recomputes location_id without the guest override, shows pub_loading and reloads with tag 0.
	 * page keeps its current value.
	 */
	public void refresh() {
		Object Selpinfo = MyPreferences.getInstance().readObject(getActivity(), "LocationInfo");
		if (Selpinfo == null) {
			location_id = "0";
		} else {
			@SuppressWarnings("unchecked")
			List<SelectPartition> SelePartinfo = (List<SelectPartition>) Selpinfo;
			for (SelectPartition s : SelePartinfo) {
				if (s.getState().equals("0")) {
					location_id = s.getLocation_id();
				}
			}
		}
		Log.i("CommunityFragment", "refresh location_id:" + location_id);
		ll_loading.setVisibility(View.GONE);
		pub_loading.setVisibility(View.VISIBLE);
		Thread readilyTake = new Thread(new readilyTakeThread(0));
		readilyTake.start();
	}

	/**
	 * Reloads from page 1 with tag 0, leaving location_id unchanged.
	 */
	public void refreshPull() {

		ll_loading.setVisibility(View.GONE);
		pub_loading.setVisibility(View.VISIBLE);
		page = 1;
		Thread readilyTake = new Thread(new readilyTakeThread(0));
		readilyTake.start();
	}

	private String state = "";

	public void state(String s) {
		state = s;
	}

	/**
	 * Replaces the permission flags, so later Jumplogin checks use the new object.
	 */
	public void refresh1(String s, Permission p) {
		state = s;
		per = p;
	}
}
