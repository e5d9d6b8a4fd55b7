/*
 * Drives a home screen with three parts: a rotating ad banner, a grid of merchant categories and a
 * paged list of service merchants inside a pull-to-refresh scroll view. Each request runs on its
 * own worker thread, which builds a JSON request, fetches it through UrlUtils and AHClient, parses
 * the reply into beans and posts the result to handler1 (ads, categories) or mhandler (merchants,
 * call log). The handlers replace or extend the static lists in place and notify the adapters that
 * hold those same lists. The paging fields page, type and finish are shared by the threads, the
 * pull listeners and the category grid. A Timer, started in onStart and on touch release and
 * stopped in onStop, moves the banner one page at a time through the handler.
 */
package com.gardarel.activity.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gardarel.R;
import com.gardarel.adapter.GirdMainAdapter;
import com.gardarel.adapter.ServerPagerAdapter;
import com.gardarel.bean.MerchantType;
import com.gardarel.bean.ServiceAd;
import com.gardarel.bean.ServiceList;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.WidgetHeightUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.AdvViewPager;
import com.gardarel.view.OrderView;
import com.gardarel.view.ShowToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 首页 本地商户
 * 
 * */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class ServerFragmentlistB extends Fragment {
	public static final int GETTING_DATA = 1;


	// Static, so it is shared by every instance and outlives a recreated fragment; the adapter
	// keeps this same reference, which is why the handlers clear and refill it in place instead of
	// assigning a new list.
	public static List<ServiceList> list = new ArrayList<ServiceList>();

	// Filled only by handler1 case 1; its size decides how many banner pages and dots initViewA
	// builds and whether the timer may run.
	public static List<ServiceAd> adlist = new ArrayList<ServiceAd>();// 广告
	public static List<MerchantType> mtlist = new ArrayList<MerchantType>();// 分类
	// Full-screen loader for the first load, hidden in mhandler case 0; not the same view as
	// loading below, which covers only a category switch.
	private LinearLayout Loading;

	private ServiceHomeAdapter adapter;

	private OrderView refreshview;
	private View parentview;
	private String uid = "";
	private String session_id = "";
	private String cilent_ver = "";
	// 1-based page number sent as "p"; reset to 1 by pull-down and category taps, raised by one
	// before each pull-up request.
	private int page = 1;
	// Category id sent as "type"; becomes the tapped category's cope_id, and pull-down keeps it,
	// so a refresh stays within the chosen category.
	private String type = "0";
	private int location_id = 1;
	// Written by getServiceThread from the reply's "finish" field; a value of 1 makes pull-up show
	// a no-data toast instead of requesting another page.
	private int finish = 0;

	private PullToRefreshScrollView scorll_home;

	protected JsonUtil jsonUtil;

	// 广告
	private AdvViewPager adv_page = null;
	private ViewGroup dot_view;
	// 装轮播图片
	private ArrayList<View> views;
	// 装轮播圆点
	private ImageView[] indicators = null;
	private ServerPagerAdapter sAdpter;
	// Index of the selected dot, kept within 0..views.size()-1 by the modulo in onPageSelected and
	// in the timer task.
	private int currentItem = 0;
	// 电话
	private Dialog dialogTel;
	private static final String TAG = "ServerFragmentlistB";
	// 存储本地定义
	protected MyPreferences myPreferences;

	protected ShowToastView PubToast;
	// Screen size in pixels; phonex sizes the banner and is passed, divided by 7, to the grid
	// adapter.
	int phonex = 0, phoney = 0;
	boolean isScrolled = false;
	private GridView gridView;

	private GirdMainAdapter gadapter;
	private TextView name_aa;
	private LinearLayout loading;
	private ActUtil actUtil;
	private ImageView not_date;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in parentview because initwidget, the pull listeners and the dialogs all look up
		// views and the Context through it.
		parentview = inflater.inflate(R.layout.fragment_message_cccc, container,
				false);
		return parentview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actUtil = ActUtil.getInstance();
		// Deferred to this point because initwidget needs getActivity() for the WindowManager, the
		// grid adapter and toasts.
		initwidget();

	}

	private void initwidget() {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		phonex = windowManager.getDefaultDisplay().getWidth();
		phoney = windowManager.getDefaultDisplay().getHeight();
		// 广告
		adv_page = (AdvViewPager) parentview.findViewById(R.id.adv_viewpage);
		dot_view = (ViewGroup) parentview.findViewById(R.id.dot_view);
		// 高度
		android.view.ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
				phonex, phonex / 3);
		// Banner is full width and one third as tall, e.g. 1080 px wide gives a 1080 x 360 banner.
		adv_page.setLayoutParams(param);

		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(
				parentview.getContext());
		not_date = (ImageView) parentview.findViewById(R.id.not_date);
		refreshview = (OrderView) parentview.findViewById(R.id.refreshview);
		hlist = (ListView) parentview.findViewById(R.id.home_list);
		scorll_home = (PullToRefreshScrollView) parentview
				.findViewById(R.id.scorll_home);
		// BOTH lets the user pull down (reload page 1) and pull up (next page), handled by
		// OnOnRefreshListener2Impl.
		scorll_home.setMode(PullToRefreshBase.Mode.BOTH);
		scorll_home.setOnRefreshListener(new OnOnRefreshListener2Impl());

		Loading = (LinearLayout) parentview.findViewById(R.id.ll_loading);
		loading = (LinearLayout) parentview.findViewById(R.id.loading);

		hlist = (ListView) parentview.findViewById(R.id.home_list);
		// Bound to the static list itself, so later clear/addAll calls show up after
		// notifyDataSetChanged.
		adapter = new ServiceHomeAdapter(parentview.getContext(), list);
		hlist.setAdapter(adapter);
		hlist.setOnItemClickListener(new OnItemClickListenerImpl());

		// The full loader stays up and the content stays hidden until mhandler case 0 handles the
		// first merchant reply.
		Loading.setVisibility(View.VISIBLE);

		scorll_home.setVisibility(View.GONE);

		gridView = (GridView) parentview.findViewById(R.id.grid_view);
		name_aa = (TextView) parentview.findViewById(R.id.name_aa);
		name_aa.setText("全部");

		gadapter = new GirdMainAdapter(getActivity(), mtlist, phonex / 7);
		gridView.setAdapter(gadapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new ItemProvinceClickListenerImpl());
		// The three requests run in parallel and may finish in any order; tag 0 routes the
		// merchant reply to the first-load case, and that case starts one more ad request.
		if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {
			Thread getsThread = new Thread(new getServiceThread(0));
			getsThread.start();
			Thread adThread = new Thread(new getAdThread());
			adThread.start();
			Thread cyThread = new Thread(new getclassyThread());
			cyThread.start();

		} else {
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(getActivity(), getResources()
					.getString(R.string.NET_ERROR));

			Loading.setVisibility(View.GONE);
			scorll_home.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	// Shows the merchant's number in a dialog; the positive button only closes it, while the other
	// button reports the call with dialTelThread when online and then dials in either case.
	public void ShowCall(final String phone, final String sup_id) {
		dialogTel = new Dialog(getActivity(), R.style.MyDialog);
		dialogTel.setContentView(R.layout.dialog_public_now);
		

		TextView po = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_Positive);
		TextView nat = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_Native);

		TextView content = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_content1);
		content.setText(phone);

		po.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTel.dismiss();
			}
		});

		nat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClassUtils.getInstance().checkNetwork(getActivity())) {
					Thread dialTel = new Thread(new dialTelThread(phone, sup_id));// 数据提交
					dialTel.start();
				}

				// ACTION_CALL places the call directly, without a dialer confirmation, and needs
				// the CALL_PHONE permission.
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(i);
				dialogTel.dismiss();
			}
		});
		dialogTel.show();
 
	}

	// 初始化广告栏
	@SuppressLint("ClickableViewAccessibility")
	private void initViewA() {
		// Rebuilt on every ad reply, so old dots and pages are dropped first to avoid duplicates
		// after a refresh.
		dot_view.removeAllViews();
		views = new ArrayList<View>();
		indicators = new ImageView[adlist.size()];
		views.clear();
		for (ServiceAd ad : adlist) {

			ImageView advImageView = new ImageView(getActivity());
			advImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imgurl = ad.getAd_attach();
			// An empty, literal "null" or null image URL falls back to a bundled banner instead of
			// loading from the network.
			if ("".equals(imgurl) || "null".equals(imgurl) || imgurl == null) {
				advImageView.setImageResource(R.drawable.error_banner);

			} else {
				ImageLoader.getInstance().displayImage(imgurl, advImageView);// 首页广告

			}
			views.add(advImageView);

		}
		for (int i = 0; i < adlist.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 8));
			indicators[i] = imageView;
			// The first dot starts highlighted to match page 0.
			if (i == 0) {
				indicators[i].setImageResource(R.drawable.dot_s);
			} else {
				indicators[i].setImageResource(R.drawable.dot);
			}
			dot_view.addView(indicators[i]);
		}
		sAdpter = new ServerPagerAdapter(actUtil, getActivity(), views, adlist);
		adv_page.setAdapter(sAdpter);
		adv_page.setOnPageChangeListener(new OnOnPageChangeListenerImpl());
		// With a single ad the banner neither rotates nor reacts to touch; with more, releasing a
		// touch restarts the timer and any other action, including a cancel, stops it. Returning
		// false leaves swipes to the pager.
		if (views.size() > 1) {
			adv_page.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						startTimer();
					} else {
						stopTimer();
					}
					return false;
				}
			});
			adv_page.setCurrentItem(0);
		}
	}

	// Gives the banner wrap-around swiping: when a drag ends at an edge page without a settle
	// phase, the pager jumps to the other end.
	private class OnOnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {
		boolean isScrolled = false;

		@Override
		public void onPageScrollStateChanged(int status) {
			switch (status) {
			// Idle (0) arrives after dragging (1), with settling (2) only if the page moved.
			// Example with 3 pages: on page 2, dragging further and letting go gives no settle, so
			// isScrolled stays false and the pager jumps to page 0.
			case 0:
				if (adv_page.getCurrentItem() == adv_page.getAdapter()
						.getCount() - 1 && !isScrolled) {
					adv_page.setCurrentItem(0);
				} else if (adv_page.getCurrentItem() == 0 && !isScrolled) {
					adv_page.setCurrentItem(adv_page.getAdapter().getCount() - 1);
				}
				break;
			case 1:// 手势滑动
				isScrolled = false;
				break;
			case 2:// 界面切换
				isScrolled = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the dot index in range, e.g. 3 views and position 2 gives dot 2, then lights
			// only that dot.
			currentItem = position % views.size();

			for (int i = 0; i < indicators.length; i++) {
				if (currentItem == i) {
					indicators[i].setImageResource(R.drawable.dot_s);
				} else {
					indicators[i].setImageResource(R.drawable.dot);
				}
			}

		}
	}

	// Delay in ms before the first automatic switch; mSwitchTime is the period between later
	// switches.
	private int switchTime = 5000;
	private int mSwitchTime = 5000;
	// Non-null only while rotation is running; stopTimer cancels it and sets it back to null,
	// which lets startTimer create a new one.
	private Timer mTimer;

	// Rotation runs only while the fragment is started; onStop cancels it so no timer thread keeps
	// posting messages in the background.
	@Override
	public void onStart() {
		startTimer();
		super.onStart();
	}

	@Override
	public void onStop() {
		stopTimer();
		super.onStop();
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void startTimer() {
		// Starts at most one Timer. A second call while one runs does nothing, and fewer than two
		// ads never rotate, nor do any before initViewA has built the pages. The first switch comes
		// after switchTime ms, then every mSwitchTime ms, 5 s each. Loading ads does not call this,
		// so rotation begins at the next onStart or when a touch on the pager ends.
		if (mTimer == null && adlist.size() > 1 && mSwitchTime > 0 && views != null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer thread only updates currentItem and posts a message; the pager
					// itself is moved by handler, on the thread the fragment was created on.
					synchronized (adv_page) {
						currentItem = (currentItem + 1) % views.size();
						handler.obtainMessage().sendToTarget();
					}
				}
			}, switchTime, mSwitchTime);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Advances one page and wraps to the first after the last, e.g. count 3 and nowIndex 2
			// gives 3 >= 3, so page 0.
			int nowIndex = adv_page.getCurrentItem();
			int count = adv_page.getAdapter().getCount();
			if (nowIndex + 1 >= count)
				adv_page.setCurrentItem(0);
			else
				adv_page.setCurrentItem(nowIndex + 1);

		};
	};

	// Index of the tapped category; applied to the grid highlight only when the matching reply
	// reaches mhandler case 4.
	private int pos = 0;

	// Switching category restarts paging at page 1 with the new type, hides the list behind the
	// small loader and fetches with tag 4.
	private class ItemProvinceClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (ClassUtils.getInstance().checkNetwork(
					parentview.getContext())) {
				name_aa.setText(mtlist.get(position).getCope_name());
				pos = position;
				page = 1;
				type = mtlist.get(position).getCope_id();

				loading.setVisibility(View.VISIBLE);
				not_date.setVisibility(View.GONE);
				hlist.setVisibility(View.GONE);

				Thread getsThread = new Thread(new getServiceThread(4));
				getsThread.start();

			} else {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getActivity(), getResources()
						.getString(R.string.NET_ERROR));
				// When offline the list stays hidden and the no-data image is shown, while name_aa
				// and type keep their previous values.
				loading.setVisibility(View.GONE);
				not_date.setVisibility(View.VISIBLE);
				hlist.setVisibility(View.GONE);
			}

		}

	}

	public interface OnrefreshListener {
		void onRefresh();
	}

	private class OnOnRefreshListener2Impl implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Created inside the callback, so it runs on the thread that delivers pull events; the
			// 1 s delay keeps the refresh spinner visible before the reload starts.
			Handler mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (ClassUtils.getInstance().checkNetwork(
							parentview.getContext())) {
						// Reloads page 1 of the current type (tag 1 replaces the list), plus ads
						// and categories; onRefreshComplete is called by mhandler case 1, or
						// directly here when offline.
						page = 1;// 下拉加载最新数据
						Thread readilyTake = new Thread(new getServiceThread(1));
						readilyTake.start();
						Thread adThread = new Thread(new getAdThread());
						adThread.start();
						Thread cyThread = new Thread(new getclassyThread());
						cyThread.start();

					} else {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(getActivity(),
								getResources().getString(R.string.NET_ERROR));
						scorll_home.onRefreshComplete();

					}
				}
			};
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			Handler mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (ClassUtils.getInstance().checkNetwork(
							parentview.getContext())) {
						// finish comes from the last merchant reply; 1 means no more pages, so the
						// spinner is closed without a request.
						if (finish == 1) {
							ShowToastView.getInstance();
							ShowToastView.showToastToCenter(getActivity()
									.getApplicationContext(), getResources()
									.getString(R.string.not_date));
							scorll_home.onRefreshComplete();
						} else {
							// page is raised before the request is made; tag 2 makes mhandler
							// append the reply instead of replacing the list.
							page = page + 1;
							Thread readilyTake = new Thread(
									new getServiceThread(2));// 上拉加载最新数据
							readilyTake.start();
						}
					} else {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(getActivity()
								.getApplicationContext(), getResources()
								.getString(R.string.NET_ERROR));
						scorll_home.onRefreshComplete();
					}
				}
			};
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intnet = new Intent();
			intnet.setClass(getActivity(), ServiceMerchantActivity.class);
			// position indexes the static list directly; the merchant id and balance are passed as
			// string extras, with request code 10001.
			String sup_id = list.get(position).getSup_id();
			Bundle bundle = new Bundle();
			bundle.putString("sup_id", sup_id);
			bundle.putString("balance", list.get(position).getBalance());
			intnet.putExtras(bundle);
			startActivityForResult(intnet, 10001);

		}

	}

	private ListView hlist;

	// Rows for merchants: name, service text, a phone icon greyed by balance, and pay/door badges
	// chosen from the merchant's service tags.
	public class ServiceHomeAdapter extends BaseAdapter {

		class ViewHolder {
			private TextView title, desc, pay;
			private LinearLayout image_r_r_r;
			private ImageView image_phone;

			private TextView door;

		}

		class ViewGridHolder {

			private NetworkImageView img;

		}

		private Context mcontext;
		private List<ServiceList> items;

		public ServiceHomeAdapter(Context context, List<ServiceList> ls) {
			mcontext = context;
			items = ls;
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard holder recycling: views are inflated and looked up once, then reused
			// through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.item_service_home, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.pay = (TextView) convertView.findViewById(R.id.pay);
				holder.door = (TextView) convertView.findViewById(R.id.door);
				holder.image_r_r_r = (LinearLayout) convertView
						.findViewById(R.id.image_r_r_r);
				holder.image_phone = (ImageView) convertView
						.findViewById(R.id.image_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(items.get(position).getSup_name());
			holder.desc.setText("提供服务：" + items.get(position).getService_name()
					+ "");

			// A missing, empty or non-numeric balance counts as zero. A value of 0 or below shows
			// the greyed phone icon.
			Double balance = parseBalance(items.get(position).getBalance());
			if (balance <= Double.valueOf("0")) {// <=0
				holder.image_phone.setImageResource(R.drawable.service_phone_no);
			} else {
				holder.image_phone.setImageResource(R.drawable.service_phone);
			}
			// A new listener is set on every bind, and the position is stored on the icon each
			// time, so a recycled row always refers to the merchant it currently shows.
			OnCall phoneal = new OnCall();
			holder.image_phone.setOnClickListener(phoneal);
			holder.image_phone.setTag(position);

			String[] tags = VerifyUtil.GetTag(items.get(position)
					.getSup_service());

			for (String tag : tags) {

				if ("".equals(tag) || "null".equals(tag) || tag == null) {
					holder.image_r_r_r.setVisibility(View.GONE);
				} else {
					holder.image_r_r_r.setVisibility(View.VISIBLE);
					if (tag.equals("1")) {
						holder.pay.setVisibility(View.VISIBLE);
					} else {
						holder.pay.setVisibility(View.GONE);
					}

					if (tag.equals("2")) {
						holder.door.setVisibility(View.VISIBLE);
					} else {
						holder.door.setVisibility(View.GONE);
					}
				}
			}

			// This branch sets image_r_r_r, pay and door in every case, so their final visibility
			// depends on the tag count: for two tags, "1" first shows pay and "2" second shows
			// door; if both are blank, all three are hidden.
			if (tags.length == 2) {
				if (("".equals(tags[0]) || "null".equals(tags[0])
						|| tags[0] == null)
						&& ("".equals(tags[1]) || "null".equals(tags[1])
								|| tags[1] == null)) {
					holder.image_r_r_r.setVisibility(View.GONE);
					holder.pay.setVisibility(View.GONE);
					holder.door.setVisibility(View.GONE);
				} else {
					holder.image_r_r_r.setVisibility(View.VISIBLE);
					if (tags[0].equals("1")) {
						holder.pay.setVisibility(View.VISIBLE);
					} else {
						holder.pay.setVisibility(View.GONE);
					}

					if (tags[1].equals("2")) {
						holder.door.setVisibility(View.VISIBLE);
					} else {
						holder.door.setVisibility(View.GONE);
					}

				}
			} else if (tags.length == 1) {
				// With one tag, "1" shows door and any other non-blank value shows pay; a blank
				// tag hides all three.
				if ("".equals(tags[0]) || "null".equals(tags[0])
						|| tags[0] == null) {
					holder.image_r_r_r.setVisibility(View.GONE);
					holder.pay.setVisibility(View.GONE);
					holder.door.setVisibility(View.GONE);
				} else {
					if (tags[0].equals("1")) {// 上门维修
						holder.door.setVisibility(View.VISIBLE);
						holder.pay.setVisibility(View.GONE);
					} else {// 上门收款
						holder.door.setVisibility(View.GONE);
						holder.pay.setVisibility(View.VISIBLE);
					}
					holder.image_r_r_r.setVisibility(View.VISIBLE);
				}
			} else {
				// Any other tag count, including zero, hides the badge area.
				holder.image_r_r_r.setVisibility(View.GONE);
				holder.pay.setVisibility(View.GONE);
				holder.door.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Treats any value Double.valueOf rejects as zero: "12.5" gives 12.5, while null, "" or
		 * "abc" give 0.
		 */
		private Double parseBalance(String b) {
			try {
				return Double.valueOf(b);
			} catch (Exception e) {
				return Double.valueOf("0");
			}
		}

		private class OnCall implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Reads the row position stored at bind time and checks the balance again against
				// the current items before offering the call.
				int position = (Integer) v.getTag();
				Double balance = parseBalance(items.get(position).getBalance());
				// only merchants with a positive balance can be called
				if (balance > Double.valueOf("0")) {
					String phone = items.get(position).getPhone();
					String sup_id = items.get(position).getSup_id();
					// Clicks on a row with zero or negative balance do nothing, matching the
					// greyed icon.
					ShowCall(phone, sup_id);
				}
			}

		}

	}

	// Fetches the category list and posts it to handler1 as what 2; a failed request or a reply
	// that is blank or the text "null" posts an empty list, which clears the grid.
	private class getclassyThread implements Runnable {// 分类
		public getclassyThread() {
		}

		@Override
		public void run() {
			// prepare gives this worker a Looper; quitting it before loop() makes loop() return at
			// once, so the thread ends after posting.
			Looper.prepare();
			JSONObject json = new JSONObject();
			try {
				json.put("op_id", 100032);
				json.put("uid", uid);
				json.put("cilent_type", 1);
				json.put("cilent_ver", cilent_ver);
				json.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON is handed to UrlUtils.GetPhp to form the URL and fetched with
			// AHClient.getGetBody; the body is returned as a string or may be null.
			String url = UrlUtils.GetPhp(json.toString());
			Log.i(TAG, "getclassyThread request");
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "getclassyThread response resJson :" + resJson);

			List<MerchantType> slist = new ArrayList<MerchantType>();

			if (resJson != null && !"".equals(resJson)
					&& !resJson.equals("null")) {

				// Unlike the other requests, the "result" field is not checked here. If parsing
				// stops partway, the categories parsed so far are still posted.
				try {
					JSONObject object = new JSONObject(resJson);
					JSONArray array = object.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = (JSONObject) array.opt(i);
						MerchantType merchantType = new MerchantType();
						merchantType.setCope_id(item.optString("cope_id"));
						merchantType.setCope_name(item.optString("cope_name"));
						merchantType.setIns_date(item.optString("ins_date"));
						merchantType.setColour_values(item
								.optString("colour_values"));
						slist.add(merchantType);
					}

				} catch (JSONException e) {

				}

			}

			Message msg = handler1.obtainMessage();
			msg.what = 2;
			msg.obj = slist;
			handler1.sendMessage(msg);

			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	// Fetches banner ads for location_id and posts them to handler1 as what 1; ads are parsed only
	// when the reply's "result" is "1", otherwise an empty list is posted.
	private class getAdThread implements Runnable {// 广告

		public getAdThread() {
		}

		@Override
		public void run() {
			Looper.prepare();
			JSONObject json = new JSONObject();
			try {
				json.put("op_id", 100031);
				json.put("uid", uid);
				json.put("type", 3);
				json.put("location_id", location_id);
				json.put("cilent_type", 1);
				json.put("cilent_ver", cilent_ver);
				json.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(json.toString());
			Log.i(TAG, "getAdThread request");
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "getAdThread response resJson :" + resJson);

			List<ServiceAd> slist = new ArrayList<ServiceAd>();

			if (resJson != null && !"".equals(resJson)
					&& !resJson.equals("null")) {
				try {
					String result = JsonUtil.getInstance().getJSONString(
							getActivity(), resJson, "result");
					if (result.equals("1")) {
						JSONObject object = new JSONObject(resJson);
						JSONArray array = object.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.opt(i);
							ServiceAd ad = new ServiceAd();
							ad.setAd_id(item.optString("ad_id"));
							ad.setAd_type(item.optString("ad_type"));
							ad.setAd_val(item.optString("ad_val"));
							ad.setAd_title(item.optString("ad_title"));
							ad.setAd_attach(item.optString("ad_attach"));
							ad.setAd_state(item.optString("ad_state"));
							ad.setAd_dt(item.optString("ad_dt"));
							ad.setLink_type(item.optInt("link_type"));
							ad.setLocation_id(item.optInt("location_id"));
							slist.add(ad);
						}
					}

				} catch (JSONException e) {

				}

			}

			// An empty list still reaches handler1, which then clears adlist but does not rebuild
			// the banner.
			Message msg = handler1.obtainMessage();
			msg.what = 1;
			msg.obj = slist;
			handler1.sendMessage(msg);

			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	// Fetches one merchant page; tag picks the mhandler case: 0 first load, 1 pull-down replace, 2
	// pull-up append, 4 category switch.
	private class getServiceThread implements Runnable {// 首页加载服务商家
		int tag = 0;

		public getServiceThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			Looper.prepare();
			JSONObject json = new JSONObject();
			try {
				json.put("op_id", 100025);
				json.put("uid", uid);
				// page and type are read when the thread runs, not when it is created, so a change
				// made in between goes into this request.
				json.put("p", page);
				json.put("type", type);
				json.put("location_id", location_id);
				json.put("cilent_type", 1);
				json.put("cilent_ver", cilent_ver);
				json.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(json.toString());
			Log.i(TAG, "getServiceThread request");
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "getServiceThread response resJson :" + resJson);

			List<ServiceList> slist = new ArrayList<ServiceList>();

			if (resJson != null && !"".equals(resJson)
					&& !resJson.equals("null")) {
				try {
					String result = JsonUtil.getInstance().getJSONString(
							getActivity(), resJson, "result");
					if (result.equals("1")) {
						JSONObject object = new JSONObject(resJson);
						// Read before the list; if "finish" is missing or not a number, getInt
						// throws, nothing is added, and an empty list is posted.
						finish = object.getInt("finish");
						JSONArray array = object.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = (JSONObject) array.opt(i);
							ServiceList service = new ServiceList();
							service.setSup_id(item.optString("sup_id"));
							service.setSup_name(item.optString("sup_name"));
							service.setService_name(item
									.optString("service_name"));
							service.setPhone(item.optString("phone"));
							service.setSup_service(item
									.optString("sup_service"));
							service.setBalance(item.optString("balance"));
							service.setSup_time(item.optString("sup_time"));
							service.setLocation_id(item.optInt("location_id"));
							slist.add(service);
						}
					}

				} catch (JSONException e) {

				}

			}

			// Every outcome, including a failed request, posts a list, so the loader or refresh
			// spinner waiting on this tag is always dismissed.
			Message msg = mhandler.obtainMessage();
			msg.what = tag;
			msg.obj = slist;
			mhandler.sendMessage(msg);

			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	// Reports a call to the server with the merchant id, the merchant's number and the user's
	// stored phone; the reply is only logged.
	private class dialTelThread implements Runnable {

		String phone;
		String sup_id;

		public dialTelThread(String phone, String sup_id) {
			this.phone = phone;
			this.sup_id = sup_id;
		}

		@Override
		public void run() {
			Looper.prepare();
			JSONObject json = new JSONObject();
			try {
				json.put("op_id", 110012);
				json.put("uid", uid);
				json.put("business_id", sup_id);
				json.put("tel_business", phone);
				json.put("tel_user", MyPreferences.getInstance().getPhone());
				json.put("cilent_ver", cilent_ver);
				json.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(json.toString());
			Log.i(TAG, "dialTelThread request");
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "dialTelThread response resJson :" + resJson);

			// what 3 only writes a log line in mhandler.
			Message msg = mhandler.obtainMessage();
			msg.what = 3;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	// Applies ad and category replies; the lists are replaced in place so the adapters that hold
	// them see the change.
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:

				adlist.clear();
				adlist.addAll((List<ServiceAd>) msg.obj);
				// The banner is rebuilt only when ads exist; an empty reply leaves the previous
				// pages in the pager while adlist is empty, and startTimer then refuses to run.
				if (adlist.size() > 0) {
					initViewA();
				}

				break;

			// Categories replace mtlist and the grid redraws; the highlight set by setCrtId is not
			// changed here.
			case 2:

				mtlist.clear();
				mtlist.addAll((List<MerchantType>) msg.obj);
				gadapter.notifyDataSetChanged();

				break;

			}

		}
	};
	// Applies merchant replies; each case that changes list notifies the adapter and then calls
	// setListViewHeightBasedOnChildren on hlist.
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				Log.i(TAG, "Handler dialTelThread ");

				break;
			// Category switch: hides the small loader, highlights the chosen grid cell, replaces
			// the list and shows either the list or the no-data image.
			case 4:
				Log.i(TAG, "Handler dialTelThread ");
				loading.setVisibility(View.GONE);
				gadapter.setCrtId(pos);
				gadapter.notifyDataSetChanged();

				list.clear();

				list.addAll((List<ServiceList>) msg.obj);
				if (list.size() == 0) {
					hlist.setVisibility(View.GONE);
					not_date.setVisibility(View.VISIBLE);
				} else {
					hlist.setVisibility(View.VISIBLE);
					not_date.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
				WidgetHeightUtil.getInstance().setListViewHeightBasedOnChildren(
						hlist);
				break;
			// First load: reveals the content, hides the full loader and replaces the list;
			// another ad request is started here as well.
			case 0:// 最新获取

				scorll_home.setVisibility(View.VISIBLE);
				Loading.setVisibility(View.GONE);

				list.clear();
				list.addAll((List<ServiceList>) msg.obj);

				Thread adThread = new Thread(new getAdThread());
				adThread.start();
				adapter.notifyDataSetChanged();

				WidgetHeightUtil.getInstance().setListViewHeightBasedOnChildren(
						hlist);
				break;
			// Pull-down result: replaces the list and closes the refresh spinner.
			case 1:// 最新获取
				list.clear();
				list.addAll((List<ServiceList>) msg.obj);
				adapter.notifyDataSetChanged();
				scorll_home.onRefreshComplete();
				WidgetHeightUtil.getInstance().setListViewHeightBasedOnChildren(
						hlist);
				break;
			// Pull-up result: appends to the list, e.g. 10 rows plus a page of 10 gives 20, and
			// closes the spinner; an empty reply adds nothing.
			case 2:// 加载更多
				list.addAll((List<ServiceList>) msg.obj);
				adapter.notifyDataSetChanged();
				scorll_home.onRefreshComplete();
				WidgetHeightUtil.getInstance().setListViewHeightBasedOnChildren(
						hlist);
				break;
			}
		};
	};

}
