/*
 * Shows a service directory screen: an ad banner carousel, a grid of merchant categories, and a
 * pull-to-refresh list of service providers for the selected category. Each server fetch runs on a
 * new worker thread. The thread builds a JSON request, sends it through AHClient, parses the reply
 * and posts the result to handler1 or mhandler on the main thread, where the message's what value
 * picks the branch: first load, pull-down refresh, next page or category switch. Results go into
 * static lists that the adapters hold, so the handlers clear and refill those lists in place
 * rather than replacing them. Categories must arrive before services, because the first category's
 * id becomes the type sent in the service request. The banner advances on a Timer that posts to
 * handler, and the timer stops while the fragment is stopped or the banner is being touched.
 */
package com.gardarel.activity.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.listview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class ServerFragmentlistA extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = "ServerFragmentlist";
	private View parentview;
	protected ShowToastView PubToast;
	private ImageView not_date;
	private LinearLayout loading;
	private PullToRefreshScrollView scorll_home;
	private MyListView hlist;
	private ServiceHomeAdapter adapter;
	private ServerPagerAdapter sAdpter;
	// Shared by every instance of this fragment and held by adapter. Handlers refill it with clear
	// and addAll so the adapter keeps seeing the same list object.
	public static List<ServiceList> list = new ArrayList<ServiceList>();// 服务列表
	private String uid = "";
	private String session_id = "";
	private String cilent_ver = "";
	// One-based page number sent as "p" in service requests. It is reset to 1 on pull-down and on
	// a category switch, raised by pull-up, and lowered again when a pull-up load fails.
	private int page = 1;
	// Sent unchanged as location_id in both the ad request and the service request.
	private int location_id = 2;
	// Copied from the "finish" field of the last successful service reply. When it is 1, pull-up
	// shows the no-data toast instead of requesting another page.
	private int finish = 0;
	public static List<ServiceAd> adlist = new ArrayList<ServiceAd>();
	private ViewPager adv_page = null;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators = null;
	private int currentItem = 0; // 当前图片的索引号
	private Timer mTimer;
	private ArrayList<View> views;
	private Dialog dialogTel;
	private Dialog dialogNotic;
	private GirdMainAdapter gadapter;
	private TextView name_aa;
	private GridView gridView;
	// Category id sent as "type" in service requests. It keeps "0" until the category reply
	// arrives, then becomes the first category's cope_id or the tapped one.
	private String type = "0";
	public static List<MerchantType> mtlist = new ArrayList<MerchantType>();
	// Index of the category tapped last, applied as the grid highlight once that category's
	// services arrive in mhandler case 4.
	private int pos;
	private LinearLayout Loading;
	protected JsonUtil jsonUtil;
	protected MyPreferences myPreferences;
	private ActUtil actUtil;
	private FrameLayout layout_addv;
	int phonex = 0;
	int phoney = 0;
	boolean isScrolled = false;
	// Delay in milliseconds before the banner's first automatic advance.
	private int switchTime = 5000;
	// Period in milliseconds between later banner advances. A value of 0 or less stops startTimer
	// from creating a timer.
	private int mSwitchTime = 5000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentview = inflater.inflate(R.layout.fragment_message, container,
				false);
		return parentview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actUtil = ActUtil.getInstance();

		// Runs after the view exists, because initwidget looks up widgets under parentview and
		// needs getActivity for the window service.
		initwidget();
	}

	
	// Sizes the banner and grid from the screen width, wires the list, grid and pull-to-refresh
	// listeners, and shows the loading panel. It then starts the ad and category fetches; the
	// category reply later triggers the first service fetch. Without a network it only shows a
	// toast and hides both the loading panel and the content.
	private void initwidget() {
		// 获取手机屏幕宽高
		WindowManager wmm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		phonex = wmm.getDefaultDisplay().getWidth();
		phoney = wmm.getDefaultDisplay().getHeight();
		layout_addv = (FrameLayout) parentview.findViewById(R.id.layout_addv);
		// The banner is full width with a 3:1 ratio. For example, a 1080 px wide screen gives a
		// 360 px tall banner.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(phonex,
				phonex / 3);
		layout_addv.setLayoutParams(param);

		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(parentview.getContext());
		not_date = (ImageView) parentview.findViewById(R.id.not_date);
		loading = (LinearLayout) parentview.findViewById(R.id.loading);
		hlist = (MyListView) parentview.findViewById(R.id.home_list);
		scorll_home = (PullToRefreshScrollView) parentview
				.findViewById(R.id.scorll_home);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), handled by the two
		// callbacks below.
		scorll_home.setMode(PullToRefreshBase.Mode.BOTH);
		scorll_home.setOnRefreshListener(this);
		// 加载首页
		Loading = (LinearLayout) parentview.findViewById(R.id.ll_loading);
		adapter = new ServiceHomeAdapter(parentview.getContext(), list);
		hlist.setAdapter(adapter);

		// 监听
		hlist.setOnItemClickListener(new OnItemClickListenerImpl());
		Loading.setVisibility(View.VISIBLE);
		scorll_home.setVisibility(View.GONE);

		gridView = (GridView) parentview.findViewById(R.id.grid_view);
		name_aa = (TextView) parentview.findViewById(R.id.name_aa);
		name_aa.setText("全部");
		// Each grid cell gets a seventh of the screen width; on a 1080 px screen that is 154 px
		// after integer division.
		gadapter = new GirdMainAdapter(getActivity(), mtlist, phonex / 7);
		gridView.setAdapter(gadapter);
		// A transparent colour drawable hides the grid's default selection highlight, so the
		// chosen category is shown only through gadapter's own marking.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(new ItemProvinceClickListenerImpl());

		// getclassyThread(2) routes its reply to handler1 case 2, which picks the first category
		// and starts the first service load.
		if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {
			Thread adThread = new Thread(new getAdThread());
			adThread.start();
			Thread cyThread = new Thread(new getclassyThread(2));
			cyThread.start();
		} else {
			ShowToastView.getInstance().showToastToCenter(getActivity(),
					getResources().getString(R.string.NET_ERROR));
			Loading.setVisibility(View.GONE);
			scorll_home.setVisibility(View.GONE);
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The Handler is created inside the callback, so its delayed message is handled on this
		// callback's thread. The 1000 ms delay lets the refresh indicator show before the reload
		// starts.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {
					// Resets paging before the reload. The category reply (handler1 case 3) then
					// fetches page 1 of the first category and replaces the list.
					page = 1;
					Thread adThread = new Thread(new getAdThread());
					adThread.start();
					Thread cyThread = new Thread(new getclassyThread(3));
					cyThread.start();
				} else {
					ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.NET_ERROR));
					scorll_home.onRefreshComplete();
				}
			};
		};
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 上啦加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {

					// The server reported the last page, so no request is made and the refresh
					// indicator is closed at once.
					if (finish == 1) {
						ShowToastView.getInstance().showToastToCenter(
										getActivity().getApplicationContext(),
										getResources().getString(
												R.string.not_date));
						scorll_home.onRefreshComplete();
					} else {
						// Advances before the request so getServiceThread sends the new page.
						// mhandler case 2 lowers it again if that load fails, so the next pull
						// retries the same page.
						page++;
						Thread cThread = new Thread(new getServiceThread(2));
						cThread.start();
					}
				} else {
					ShowToastView.getInstance().showToastToCenter(getActivity().getApplicationContext(), getResources().getString(R.string.NET_ERROR));
					scorll_home.onRefreshComplete();
				}
			};
		};
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 服务列表
	 */
	public class ServiceHomeAdapter extends BaseAdapter {
		private List<ServiceList> items;
		private Context mcontext;

		/**
		 * Keeps a reference to the list passed in, not a copy, so changes made through the static
		 * list followed by notifyDataSetChanged show up here.
		 */
		public ServiceHomeAdapter(Context mcontext, List<ServiceList> items) {
			this.mcontext = mcontext;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the row view and its ViewHolder when the list recycles one. It fills the supplier
		 * name and service text, picks the phone icon from the balance, and shows the pay/door
		 * badges according to the sup_service tags.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_service_home, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.pay = (TextView) convertView.findViewById(R.id.pay);
				holder.door = (TextView) convertView.findViewById(R.id.door);
				holder.image_r_r_r = (LinearLayout) convertView.findViewById(R.id.image_r_r_r);
				holder.image_phone = (ImageView) convertView.findViewById(R.id.image_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(items.get(position).getSup_name());
			holder.desc.setText("提供服务："
					+ items.get(position).getService_name());

			// 余额不足时显示不可拨号图标
			Double balance = parseBalance(items.get(position).getBalance());
			// A balance of zero or less, including a missing one that parseBalance maps to 0,
			// shows the icon that cannot dial.
			if (balance <= Double.valueOf("0")) {
				holder.image_phone.setImageResource(R.drawable.service_phone_no);
			} else {
				holder.image_phone.setImageResource(R.drawable.service_phone);
			}
			holder.image_phone.setOnClickListener(new OnCall());
			// The row position is stored on the icon so the shared OnCall handler can find the
			// tapped item.
			holder.image_phone.setTag(position);
			// 服务类型
			String[] tags = VerifyUtil
					.GetTag(items.get(position).getSup_service());
			// With two tags, all three badge views are hidden only when both tags are empty, null
			// or the text "null". Otherwise all three are shown.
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
					holder.pay.setVisibility(View.VISIBLE);
					holder.door.setVisibility(View.VISIBLE);
				}
			} else if (tags.length == 1) {
				if ("".equals(tags[0]) || "null".equals(tags[0])
						|| tags[0] == null) {
					holder.image_r_r_r.setVisibility(View.GONE);
					holder.pay.setVisibility(View.GONE);
					holder.door.setVisibility(View.GONE);
				} else {
					if (tags[0].equals("1")) {
						holder.door.setVisibility(View.GONE);
						holder.pay.setVisibility(View.VISIBLE);
					} else {
						holder.door.setVisibility(View.VISIBLE);
						holder.pay.setVisibility(View.GONE);
					}
					holder.image_r_r_r.setVisibility(View.VISIBLE);
				}
			} else {
				// Zero tags or more than two hides every badge.
				holder.image_r_r_r.setVisibility(View.GONE);
				holder.pay.setVisibility(View.GONE);
				holder.door.setVisibility(View.GONE);
			}
			return convertView;
		}


		/**
		 * Treats null, blank and the literal text "null" as 0. Any other text that is not a number
		 * makes Double.valueOf throw NumberFormatException.
		 */
		private Double parseBalance(String b) {
			if (b == null || "".equals(b.trim()) || "null".equals(b)) {
				return Double.valueOf("0");
			}
			return Double.valueOf(b);
		}

		/**
		 * Tapping the phone icon opens the call dialog when the balance is above 0. Otherwise it
		 * opens the notice dialog showing the supplier's service_time.
		 */
		private class OnCall implements android.view.View.OnClickListener {
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				Double balance = parseBalance(items.get(p).getBalance());
				if (balance > Double.valueOf("0")) {
					String phone = items.get(p).getPhone();
					String sup_id = items.get(p).getSup_id();
					ShowCall(phone, sup_id);
				} else {
					ShowNotic(items.get(p).getService_time());
				}
			}

		}

		class ViewHolder {
			private TextView title;
			private TextView desc;
			private ImageView image_phone;
			private TextView pay;
			private TextView door;
			private LinearLayout image_r_r_r;
		}

		class ViewGridHolder {
			private NetworkImageView img;

		}

	}

	// Builds the call confirmation dialog showing the number. The Positive-id button only closes
	// the dialog; the Native-id button places the call.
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
				// The call is recorded on the server only when a network is present. The dial
				// intent below is started either way.
				if (ClassUtils.getInstance().checkNetwork(getActivity())) {
					Thread dialTel = new Thread(new dialTelThread(phone, sup_id));
					dialTel.start();
				}
				// ACTION_CALL dials immediately without the dialer's confirmation step, so the app
				// needs the phone call permission.
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));
				startActivity(i);
				dialogTel.dismiss();
			}
		});

		dialogTel.show();
	}

	// Shows a single-button notice that places the service time text into a fixed message.
	public void ShowNotic(String contents) {
		String content2 = "";
		dialogNotic = new Dialog(getActivity(), R.style.MyDialog);
		dialogNotic.setContentView(R.layout.dialog_public3);
		TextView po = (TextView) dialogNotic.findViewById(R.id.dialog_public3);
		TextView content = (TextView) dialogNotic
				.findViewById(R.id.dialog_public3_content);
		content2 = "此时段暂不提供拨号服务，请于" + contents + "之内拨打。";
		content.setText(content2);
		po.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogNotic.dismiss();
			}
		});
		dialogNotic.show();
	}

	/**
	 * 轮播图片
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViewA() {

		adv_page = (ViewPager) parentview.findViewById(R.id.adv_viewpage);
		indicatorLayout = (LinearLayout) parentview.findViewById(R.id.dot_view);
		indicatorLayout.removeAllViews();
		views = new ArrayList<View>();
		// One indicator slot per ad, so indicators, views and adlist share the same index range.
		indicators = new ImageView[adlist.size()];
		views.clear();

		for (int i = 0; i < adlist.size(); i++) {

			ImageView advImageView = new ImageView(getActivity());
			advImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imgurl = adlist.get(i).getAd_attach();
			// An ad without an image address (empty, the text "null" or null) shows the built-in
			// error banner instead of loading from the network.
			if (("".equals(imgurl)) || ("null").equals(imgurl) || imgurl == null) {
				advImageView.setImageResource(R.drawable.error_banner);
			} else {
				ImageLoader.getInstance().displayImage(
						adlist.get(i).getAd_attach(), advImageView);
			}
			views.add(advImageView);
			/*********************** 小点 *************************/
			ImageView imageView = new ImageView(getActivity());
			// Each dot is 25 by 8 pixels, and only the first starts in the selected style to match
			// the pager's first page.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(25, 8);
			imageView.setLayoutParams(params);

			indicators[i] = imageView;
			if (i == 0) {
				indicators[i].setImageResource(R.drawable.dot_s);
			} else {
				indicators[i].setImageResource(R.drawable.dot);
			}
			indicatorLayout.addView(indicators[i]);

		}
		// Called on every rebuild. startTimer does nothing when a timer already exists, and it
		// needs more than one ad.
		startTimer();
		sAdpter = new ServerPagerAdapter(actUtil, getActivity(), views, adlist);
		adv_page.setAdapter(sAdpter);
		adv_page.setOnPageChangeListener(new OnOnPageChangeListenerImpl());
		// Touch stops the auto-advance timer, and lifting the finger restarts it. Returning false
		// lets the ViewPager still handle the swipe.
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
	}

	public interface OnrefreshListener {
		public void onRefresh();
	}

	@Override
	public void onStart() {
		// Before the carousel is built there is no pager to advance, so this does nothing. initViewA
		// starts the timer once the ads arrive.
		if (adv_page != null) {
			startTimer();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		stopTimer();
		super.onStop();
	}

	// Cancels and clears the timer, so a later startTimer can create a new one.
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void startTimer() {
		// Starts only when no timer is running, when there is more than one ad to rotate through,
		// and when the period is positive. With the defaults, the first advance comes after 5000
		// ms and then every 5000 ms.
		if (mTimer == null && adlist.size() > 1 && mSwitchTime > 0) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					synchronized (adv_page) {
						// Runs on the timer thread and only records the next index. With 3 views,
						// index 2 becomes (2 + 1) % 3 = 0. The page change itself is posted to
						// handler on the main thread.
						currentItem = (currentItem + 1) % views.size();
						handler.obtainMessage().sendToTarget();
					}
				}
			}, switchTime, mSwitchTime);
		}
	}

	// Reports a placed call to the server with the supplier id, the supplier phone and the user's
	// phone. The reply is only logged, and mhandler case 3 only logs as well.
	private class dialTelThread implements Runnable {
		String phone;
		String sup_id;

		public dialTelThread(String phone, String sup_id) {
			this.phone = phone;
			this.sup_id = sup_id;
		}

		public void run() {
			// The worker thread gets a Looper. The quit requested before loop() makes loop()
			// return at once, so the thread ends after posting its message.
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 110012);
				oj.put("uid", uid);
				oj.put("business_id", sup_id);
				oj.put("tel_business", phone);
				oj.put("tel_user", MyPreferences.getInstance().getPhone());
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			Log.i(ServerFragmentlistA.TAG, "dialTelThread request");
			String resJson = AHClient.getGetBody(url);
			Log.i(ServerFragmentlistA.TAG, "dialTelThread response resJson :" + resJson);
			Message msg = mhandler.obtainMessage();
			msg.what = 3;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	// Receives ad and category replies on the main thread. Case 1 holds ads, case 2 the categories
	// from the first load, and case 3 the categories from a pull-down refresh.
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adlist.clear();
				adlist.addAll((List<ServiceAd>) msg.obj);
				// With no ads the carousel is not built, so adv_page stays null and onStart does
				// not start the timer.
				if (adlist.size() > 0) {
					initViewA();
				}
				break;
			case 2:
				mtlist.clear();
				mtlist.addAll((List<MerchantType>) msg.obj);
				gadapter.notifyDataSetChanged();
				// The first category becomes the active type, and its services load with tag 0
				// (mhandler case 0). An empty category list only reveals the content and hides the
				// loading panel.
				if (mtlist.size() > 0) {
					type = mtlist.get(0).getCope_id();
					name_aa.setText(mtlist.get(0).getCope_name());
					Thread getsThread = new Thread(new getServiceThread(0));
					getsThread.start();
				} else {
					scorll_home.setVisibility(View.VISIBLE);
					Loading.setVisibility(View.GONE);
				}
				break;
			case 3:
				mtlist.clear();
				mtlist.addAll((List<MerchantType>) msg.obj);
				gadapter.notifyDataSetChanged();
				if (mtlist.size() > 0) {
					type = mtlist.get(0).getCope_id();
					name_aa.setText(mtlist.get(0).getCope_name());
					// A refresh resets the grid highlight to the first category, then reloads its
					// services with tag 1. That reply (mhandler case 1) replaces the list and
					// closes the refresh indicator.
					gadapter.setCrtId(0);
					gadapter.notifyDataSetChanged();
					Thread readilyTake = new Thread(new getServiceThread(1));
					readilyTake.start();
				} else {
					scorll_home.onRefreshComplete();
				}
				break;
			}
		}
	};

	// Receives service replies on the main thread, with msg.what set to the tag given to
	// getServiceThread. Case 0 is the first load, 1 a refresh, 2 the next page, 3 the call record
	// and 4 a category switch.
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The first load replaces the list, swaps the loading panel for the content, and shows
			// the no-data image when the list comes back empty.
			case 0:
				scorll_home.setVisibility(View.VISIBLE);
				Loading.setVisibility(View.GONE);
				list.clear();
				list.addAll((List<ServiceList>) msg.obj);
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					not_date.setVisibility(View.VISIBLE);
				} else {
					not_date.setVisibility(View.GONE);
				}
				break;
			case 1:
				list.clear();
				list.addAll((List<ServiceList>) msg.obj);
				adapter.notifyDataSetChanged();
				scorll_home.onRefreshComplete();
				if (list.size() == 0) {
					not_date.setVisibility(View.VISIBLE);
				} else {
					not_date.setVisibility(View.GONE);
				}
				break;
			case 2:
				// arg1 is 0 when the reply was missing, had result other than "1", or failed to
				// parse. Undoing the page increment makes the next pull-up ask for the same page,
				// and the empty slist leaves the list unchanged.
				if (msg.arg1 == 0) {
					page--;
				}
				list.addAll((List<ServiceList>) msg.obj);
				adapter.notifyDataSetChanged();
				scorll_home.onRefreshComplete();
				break;
			case 3:
				Log.i(ServerFragmentlistA.TAG, "Handler dialTelThread ");
				break;
			case 4:
				Log.i(ServerFragmentlistA.TAG, "Handler dialTelThread ");
				loading.setVisibility(View.GONE);
				// The category highlight moves only now, after the new services arrive, using the
				// index saved when the grid item was tapped.
				gadapter.setCrtId(pos);
				gadapter.notifyDataSetChanged();
				list.clear();
				list.addAll((List<ServiceList>) msg.obj);
				if (list.size() == 0) {
					not_date.setVisibility(View.VISIBLE);
				} else {
					not_date.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * 轮播首页广告
	 */
	private class getAdThread implements Runnable {
		public getAdThread() {

		}

		/**
		 * Requests the ads for location_id with type 3. The ad list is built only when the reply's
		 * result is "1". Any other outcome posts an empty list, which handler1 case 1 treats as no
		 * ads.
		 */
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100031);
				oj.put("uid", uid);
				oj.put("type", 3);
				oj.put("location_id", location_id);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			Log.i(ServerFragmentlistA.TAG, "getAdThread request");
			String resJson = AHClient.getGetBody(url);
			Log.i(ServerFragmentlistA.TAG, "getAdThread response resJson :" + resJson);
			List<ServiceAd> slist = new ArrayList<ServiceAd>();
			if (resJson != null && !"".equals(resJson) && !resJson.equals("null")) {
				try {
					String result = JsonUtil.getInstance().getJSONString(getActivity(), resJson, "result");
					if (result.equals("1")) {
						JSONObject object = new JSONObject(resJson);
						JSONArray array = object.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject ix = (JSONObject) array.opt(i);
							ServiceAd ad = new ServiceAd();
							ad.setAd_id(ix.optString("ad_id"));
							ad.setAd_type(ix.optString("ad_type"));
							ad.setAd_val(ix.optString("ad_val"));
							ad.setAd_title(ix.optString("ad_title"));
							ad.setAd_attach(ix.optString("ad_attach"));
							ad.setAd_state(ix.optString("ad_state"));
							ad.setAd_dt(ix.optString("ad_dt"));
							ad.setLink_type(ix.optInt("link_type"));
							ad.setLocation_id(ix.optInt("location_id"));
							slist.add(ad);
						}
					}
				} catch (JSONException e) {

				}
			}
			Message msg = handler1.obtainMessage();
			msg.what = 1;
			msg.obj = slist;
			handler1.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	* 服务列表
	 */
	private class getServiceThread implements Runnable {
		/**
		 * Becomes msg.what, which selects the mhandler branch: 0 first load, 1 refresh, 2 next
		 * page, 4 category switch.
		 */
		int tag;

		public getServiceThread(int tag) {
			this.tag = tag;
		}

		/**
		 * Requests page page of category type. It reads these shared fields when it runs, so
		 * callers set page and type before starting the thread.
		 */
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100025);
				oj.put("uid", uid);
				oj.put("p", page);
				oj.put("type", type);
				oj.put("location_id", location_id);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			Log.i(ServerFragmentlistA.TAG, "getServiceThread request");
			String resJson = AHClient.getGetBody(url);
			Log.i(ServerFragmentlistA.TAG, "getServiceThread response resJson :" + resJson);
			List<ServiceList> slist = new ArrayList<ServiceList>();
			boolean loaded = false;
			if (resJson != null && !"".equals(resJson) && !resJson.equals("null")) {
				try {
					String result = JsonUtil.getInstance().getJSONString(getActivity(), resJson, "result");
					if (result.equals("1")) {
						JSONObject object = new JSONObject(resJson);
						// getInt throws when "finish" is missing. The catch below then leaves
						// loaded false and posts an empty list.
						finish = object.getInt("finish");
						JSONArray array = object.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject ix = (JSONObject) array.opt(i);
							ServiceList serviceList = new ServiceList();
							serviceList.setSup_id(ix.optString("sup_id"));
							serviceList.setSup_name(ix.optString("sup_name"));
							serviceList.setService_name(ix.optString("service_name"));
							serviceList.setPhone(ix.optString("phone"));
							serviceList.setSup_service(ix.optString("sup_service"));
							serviceList.setBalance(ix.optString("balance"));
							serviceList.setSup_time(ix.optString("sup_time"));
							serviceList.setService_time(ix.optString("service_time"));
							serviceList.setLocation_id(ix.optInt("location_id"));
							slist.add(serviceList);
						}
						loaded = true;
					}
				} catch (JSONException e) {

				}
			}
			Message msg = mhandler.obtainMessage();
			msg.what = tag;
			msg.obj = slist;
			// Lets mhandler case 2 tell a failed page load apart from a successful page that held
			// no items.
			msg.arg1 = loaded ? 1 : 0;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	// Opens the merchant detail screen for the tapped supplier, passing its sup_id and raw balance
	// text, with request code 10001.
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intnet = new Intent();
			intnet.setClass(getActivity(),ServiceMerchantActivity.class);
			String sup_id = list.get(position).getSup_id();
			Bundle bundle = new Bundle();
			bundle.putString("sup_id", sup_id);
			bundle.putString("balance", list.get(position).getBalance());
			intnet.putExtras(bundle);
			startActivityForResult(intnet, 10001);
		}

	}

	// Fetches the merchant categories. The what value passed in becomes the handler1 case: 2 for
	// the first load, 3 for pull-down.
	private class getclassyThread implements Runnable {
		private int what;

		public getclassyThread(int what) {
			this.what = what;
		}

		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100032);
				oj.put("uid", uid);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			Log.i(ServerFragmentlistA.TAG, "getclassyThread request");
			String resJson = AHClient.getGetBody(url);
			Log.i(ServerFragmentlistA.TAG, "getclassyThread response resJson :" + resJson);
			List<MerchantType> slist = new ArrayList<MerchantType>();
			// Unlike the other fetches, this one does not check the reply's result field. Any
			// reply whose "list" parses is used.
			if (resJson != null && !"".equals(resJson) && !resJson.equals("null")) {
				try {
					JSONObject object = new JSONObject(resJson);
					JSONArray array = object.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject ix = (JSONObject) array.opt(i);
						MerchantType merchantType = new MerchantType();
						// Categories whose cope_id is "0" are left out of the grid.
						if (!ix.optString("cope_id").equals("0")) {
							merchantType.setCope_id(ix.optString("cope_id"));
							merchantType.setCope_name(ix.optString("cope_name"));
							merchantType.setIns_date(ix.optString("ins_date"));
							merchantType.setColour_values(ix.optString("colour_values"));
							slist.add(merchantType);
						}
					}
				} catch (JSONException e) {

				}
			}
			Message msg = handler1.obtainMessage();
			msg.what = what;
			msg.obj = slist;
			handler1.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	// Switching category resets paging to 1 and loads that category with tag 4. The name label
	// changes at once, but the grid highlight waits for the reply.
	private class ItemProvinceClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {
				name_aa.setText(mtlist.get(position).getCope_name());
				pos = position;
				page = 1;
				type = mtlist.get(position).getCope_id();
				Thread getsThread = new Thread(new getServiceThread(4));
				getsThread.start();
			} else {
				ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.NET_ERROR));
				// Without a network, the loading panel is hidden and the no-data image is shown,
				// while the current list stays in place.
				loading.setVisibility(View.GONE);
				not_date.setVisibility(View.VISIBLE);
			}
		}
	}

	// Advances the banner one page on the main thread each time the timer posts. It wraps to page
	// 0 after the last page; with 3 pages, index 2 gives 2 + 1 >= 3, so the pager goes to 0.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int nowIndex = adv_page.getCurrentItem();
			int count = adv_page.getAdapter().getCount();
			if (nowIndex + 1 >= count) {
				adv_page.setCurrentItem(0);
			} else {
				adv_page.setCurrentItem(nowIndex + 1);
			}
		}
	};

	// Wraps the banner when the user drags past either end, and keeps the dots in step with the
	// selected page.
	private class OnOnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {
		boolean isScrolled = false;
		@Override
		public void onPageScrollStateChanged(int status) {
			// Pager scroll states are 0 idle, 1 dragging and 2 settling. isScrolled is true only
			// when a drag or programmatic change went on to settle onto a page.
			switch (status) {
			case 0:

				// Reaching idle without settling means a drag at an edge did not move the page. On
				// the last page this jumps to the first; for example, with 3 pages, index 2 jumps
				// to 0. On the first page it jumps to the last.
				if (adv_page.getCurrentItem() == adv_page.getAdapter()
						.getCount() - 1 && !isScrolled) {
					adv_page.setCurrentItem(0);
				} else if (adv_page.getCurrentItem() == 0 && !isScrolled) {
					adv_page.setCurrentItem(adv_page.getAdapter().getCount() - 1);
				}
				break;
			case 1:

				isScrolled = false;

				break;
			case 2:

				isScrolled = true;

				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Taking the remainder keeps the index inside the views range, and the loop marks only
			// that dot as selected.
			currentItem = position % views.size();
			Log.i(ServerFragmentlistA.TAG, "currentItem:" + currentItem);
			for (int i = 0; i < indicators.length; i++) {
				if (currentItem == i) {
					indicators[i].setImageResource(R.drawable.dot_s);
				} else {
					indicators[i].setImageResource(R.drawable.dot);
				}
			}
		}

	}

}
