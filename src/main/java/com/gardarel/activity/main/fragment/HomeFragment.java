/*
 * Builds the home screen of a community app: a title that switches between two locations, an ad
 * banner pager, a sliding notice strip, four shortcut tiles and a paged news list inside a
 * pull-to-refresh scroll view. Loading is a chain of background threads. Each worker builds its
 * URL from the shared fields location_id, area_id and page, fetches, and posts a list to mhandler
 * or mhandler1 on the UI thread, where the news result starts the ad request and the ad result
 * starts the notice request, whose result hides the loading view. Jumplogin gates the tap
 * handlers, and most taps also start CountInforThread to report the code held in the shared module
 * field. A Timer that posts to a UI handler auto-advances the banner; touches and detail screens
 * stop it, and startTimer or refresh restart it.
 */
package com.gardarel.activity.main.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gardarel.R;
import com.gardarel.activity.TakePhotoActivity;
import com.gardarel.activity.main.CommunityDetailsActivity;
import com.gardarel.activity.main.NoticeActivity;
import com.gardarel.activity.main.RegistrationActivity;
import com.gardarel.activity.main.WebDetilActivity;
import com.gardarel.activity.manager.ServerAcivity;
import com.gardarel.activity.manager.TransportationActivity;
import com.gardarel.activity.user.LoginActivity;
import com.gardarel.adapter.main.MyHomeAdaper;
import com.gardarel.base.AppManager;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.CommunityNotice;
import com.gardarel.bean.ContactInfo;
import com.gardarel.bean.FamilyAd;
import com.gardarel.bean.Permission;
import com.gardarel.bean.SelectPartition;
import com.gardarel.bean.communityInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.SlidingTextView;
import com.gardarel.view.listview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers below are anonymous inner classes tied to the fragment, which is what the
 * suppressed HandlerLeak check concerns; the touch listener on the banner is what the other
 * suppression covers.
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" }) 
public class HomeFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// parentview must be set before initWidgit, because every view lookup there goes through
		// it.
		parentview = inflater.inflate(R.layout.fragment_home, container, false);
		actUtil = ActUtil.getInstance();

		initWidgit();

		return parentview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The property phone request runs off the UI thread; its reply reaches mhandler, whose
		// arg1 6 branch stores the repair number used by the report shortcut.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				SLDataUtils.GetDatasByGetPhone(getActivity(),
						UrlUtils.GetTel(), mhandler, 6);
				Looper.loop();
			}
		}).start();
	}

	protected AppManager appManager;
	protected ShowToastView PubToast;
	private Permission per = null;
	private static final String TAG = "HomeFragment";
	protected JsonUtil jsonUtil;
	private Dialog dialogTel;
	private View parentview;

	private TextView title;
	private SlidingTextView sliding_textview;
	private LinearLayout notice;
	private RelativeLayout notice_r;
	private TextView text_notic_no;
	private MyListView home_list;
	private MyHomeAdaper myHomeAdaper;// 首页消息适配器类
	private PullToRefreshScrollView scorll_home;
	private FrameLayout layout_addv;
	private LinearLayout layout_report;
	private LinearLayout layout_traffic;
	private LinearLayout layout_convenient;
	private LinearLayout layout_readily;
	private ActUtil actUtil;

	private ViewPager adv_page = null;
	private LinearLayout indicatorLayout = null;
	private ImageView[] indicators = null;
	private int currentItem = 0; // 当前图片的索引号
	private ArrayList<View> views;
	private BasePagerAdapter silderAdpter;

	// Screen width and height in pixels, read once in initWidgit; the banner frame is sized phonex
	// by phonex/3, e.g. a width of 1080 gives a banner 360 pixels tall, and the loading overlay
	// gets the full screen size.
	int phonex = 0;
	int phoney = 0;

	// This is static, so every instance shares it. It names the row opened last.
	private static int position = -1;
	// The notice opened last from the list; refresh(int) finds its row by id, so it has to keep
	// its value until the detail screen returns.
	private static CommunityNotice openNotice;

	boolean isScrolled = false;

	private LinearLayout Loading;
	// Page number sent with each news request; it is reset to 1 on first load, pull-down and
	// location switch and incremented before a pull-up request, and a pull-up that returns nothing
	// leaves it incremented.
	private int page = 1;
	communityInfo community = new communityInfo();
	private List<FamilyAd> adList = new ArrayList<FamilyAd>(); // 广告列表
	private List<CommunityNotice> community_list = new ArrayList<CommunityNotice>();
	private List<CommunityNotice> community_listinfo = new ArrayList<CommunityNotice>();
	private List<CommunityNotice> Notic_listinfo = new ArrayList<CommunityNotice>();
	// The worker threads read area_id and location_id when they build their URLs, so these must be
	// set before a thread starts; touristSave, BoundHouse and the title tap set them.
	private String area_id = "";
	private String location_id = "";
	// SelePart holds the selectable locations: the entry with state "0" is the one shown and used
	// for requests, the others carry "1". It is saved under the LocationInfo preference key after
	// each rebuild.
	private List<SelectPartition> SelePart = new ArrayList<SelectPartition>();
	private List<SelectPartition> SelePartinfo = new ArrayList<SelectPartition>();
	private List<CodeInfo> co = new ArrayList<CodeInfo>();

	// When state is "1", Jumplogin runs its permission checks and the title tap does its plain
	// two-location flip; any other value skips both.
	private String state = "";

	// switchTime is the delay before the first automatic banner step and mSwitchTime the period
	// after it; startTimer creates no timer when mSwitchTime is 0.
	private int switchTime = 5000; // 首次轮播的时间(5秒)
	private int mSwitchTime = 5000; // 每5秒切换一次,0-不自动轮播

	// Non-null only while the banner is auto-advancing; startTimer creates a timer only when this
	// is null and each cancel sets it back to null, so these methods keep at most one running.
	private Timer mTimer;

	private void initWidgit() {
		WindowManager wmm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		phonex = wmm.getDefaultDisplay().getWidth();
		phoney = wmm.getDefaultDisplay().getHeight();

		layout_addv = (FrameLayout) parentview.findViewById(R.id.layout_addv);
		ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(phonex,
				phonex / 3);
		layout_addv.setLayoutParams(param);
		text_notic_no = (TextView) parentview.findViewById(R.id.text_notic_no);
		text_notic_no.setVisibility(View.GONE);
		sliding_textview = (SlidingTextView) parentview
				.findViewById(R.id.sliding_textview);
		sliding_textview.setVisibility(View.VISIBLE);
		sliding_textview.setOnClickListener(new OnClickGGImpl());
		notice = (LinearLayout) parentview.findViewById(R.id.notice);
		notice_r = (RelativeLayout) parentview.findViewById(R.id.notice_r);
		layout_report = (LinearLayout) parentview
				.findViewById(R.id.layout_report);
		layout_traffic = (LinearLayout) parentview
				.findViewById(R.id.layout_traffic);
		layout_convenient = (LinearLayout) parentview
				.findViewById(R.id.layout_convenient);
		layout_readily = (LinearLayout) parentview
				.findViewById(R.id.layout_readily);
		layout_report.setOnClickListener(new OnClickImpl());

		layout_traffic.setOnClickListener(new OnClickImpl());
		layout_convenient.setOnClickListener(new OnClickImpl());
		layout_readily.setOnClickListener(new OnClickImpl());

		notice.setOnClickListener(new OnClickGGImpl());
		notice_r.setOnClickListener(new OnClickGGImpl());
		Loading = (LinearLayout) parentview.findViewById(R.id.ll_loading);
		ViewGroup.LayoutParams param1 = new LinearLayout.LayoutParams(phonex,
				phoney);
		Loading.setLayoutParams(param1);
		scorll_home = (PullToRefreshScrollView) parentview
				.findViewById(R.id.scorll_home);
		// BOTH enables pull-down, which reloads page 1 and the ads, and pull-up, which loads the
		// next page.
		scorll_home.setMode(Mode.BOTH);
		scorll_home.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// This Handler is created on the UI thread inside the listener, so the check runs
				// there one second after the pull; when the network check fails, onRefreshComplete
				// is still called so the refresh indicator is released.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (ClassUtils.getInstance().checkNetwork(
								getActivity())) {
							// Code 2 makes mhandler replace the list instead of rebuilding the
							// adapter, and only code 1 chains into the ad request, so the ad
							// thread is started here as well.
							page = 1;
							Thread a = new Thread(new getcommunityThread(2));
							a.start();
							Thread b = new Thread(new getAdThread());
							b.start();

						} else {
							ShowToastView.getInstance().showToastToCenter(
									getActivity(),getResources().getString(R.string.NET_ERROR));
							scorll_home.onRefreshComplete();
						}
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (ClassUtils.getInstance().checkNetwork(
								getActivity())) {
							// page moves forward before the request; code 3 makes mhandler append
							// the result to the current list.
							page++;
							Thread a = new Thread(new getcommunityThread(3));
							a.start();
						} else {
							ShowToastView.getInstance().showToastToCenter(
									getActivity(),getResources().getString(R.string.NET_ERROR));
							scorll_home.onRefreshComplete();
						}
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		});
		home_list = (MyListView) parentview.findViewById(R.id.home_list);
		Loading.setVisibility(View.VISIBLE);
		scorll_home.setVisibility(View.GONE);
		title = (TextView) parentview.findViewById(R.id.pub_top_nav_txt);
		Drawable leftdraw = getResources()
				.getDrawable(R.drawable.home_change);
		leftdraw.setBounds(0, 0, leftdraw.getMinimumWidth(),
				leftdraw.getMinimumHeight());
		title.setCompoundDrawables(leftdraw, null, null, null);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClassUtils.getInstance().checkNetwork(getActivity())) {
					// show is captured before any change, so both the state "1" flip and the loop
					// below decide from the label the user saw.
					String show = title.getText().toString().trim();
					if(!Jumplogin(1)){
						return;
					}
					// When state is "1" the label and location_id flip between the two locations
					// and the new id is stored in preferences; the loop below then applies the
					// same flip again from show.
					if (state.equals("1")) {
						if (show.equals("花果园")) {
							title.setText(" 山水黔城");
							location_id = "2";
						} else {
							location_id = "1";
							title.setText(" 花果园");
						}
						MyPreferences.getInstance().setLocationId(location_id);

					}
					// CountInforThread reads module when it runs, not when it starts, so the code
					// set here is what gets reported unless another tap changes it first.
					module = "21";
					Thread c = new Thread(new CountInforThread());
					c.start();
					// For each partition, the one whose location_id matches the new location gets
					// state "0" and supplies area_id; all others get "1". With an empty SelePart
					// the loop changes nothing and area_id keeps its old value.
					for (SelectPartition s : SelePart) {
						if (show.equals("花果园")) {
							title.setText(" 山水黔城");
							location_id = "2";
							s.setState("1");
							if (s.getLocation_id().equals("2")) {
								s.setState("0");
								area_id = s.getArea_id();
							}
						} else {
							s.setState("1");
							location_id = "1";
							title.setText(" 花果园");
							if (s.getLocation_id().equals("1")) {
								s.setState("0");
								area_id = s.getArea_id();
							}
						}
					}
					MyPreferences.getInstance().saveObject(getActivity(),
							"LocationInfo", SelePart);

					// Reloading starts at page 1 with code 1, which rebuilds the list adapter and
					// then chains to ads and notices; the banner timer is stopped with its first
					// delay reset until new ads arrive, and the loading view stays up until the
					// notice step hides it.
					page = 1;
					stopTimer();
					switchTime = 5000;
					Thread a = new Thread(new getcommunityThread(1));
					a.start();
					scorll_home.setVisibility(View.GONE);
					Loading.setVisibility(View.VISIBLE);
				} else {
					ShowToastView.getInstance().showToastToCenter(
							getActivity(),getResources().getString(R.string.NET_ERROR));
				}	
				
				// The broadcast is sent after the network branch, so it goes out even when the
				// network check failed; a denied Jumplogin returns before reaching it.
				Intent intent = new Intent();  
				 intent.setAction("com.gardarel.action.refresh1");  
				 getActivity().sendBroadcast(intent);
			}
		});

		home_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(Jumplogin(7)){
				// The tapped row is kept in the static field that NewDetileNews and InsertReader
				// read, so it has to be assigned before either runs.
				HomeFragment.position = position;
				// Runs on the UI thread, the same thread that changes community_list.
				if (ClassUtils.getInstance().checkNetwork(getActivity())) {
					NewDetileNews();
					InsertReader(HomeFragment.position);
					module = "24";
					Thread a = new Thread(new CountInforThread());
					a.start();
				} else {
					ShowToastView.getInstance().showToastToCenter(
							getActivity(),getResources().getString(R.string.NET_ERROR));
				}
				
				
				
				}

			}
		});

		// The stored permission and current state are applied before the first load, so
		// location_id and area_id are set by the time getcommunityThread(1) builds its URL.
		per = (Permission) MyPreferences.getInstance().readObject(getActivity(), "permission");
		FreshLocationInfo(state, per);
		Thread a = new Thread(new getcommunityThread(1));
		a.start();
	}

	// Returns true when the action may go on. Checks apply only when state is "1": a missing
	// Permission denies everything, and for types 1 to 8 a matching flag equal to "0" opens
	// LoginActivity and denies. Example: type 7 with getA24() returning "0" opens the login
	// screen, and the list tap does nothing else. Any other type, or any state other than "1",
	// returns true.
	private boolean Jumplogin(int type) {
		boolean issuccess = true;
		if(state.equals("1")){
			
		if(per==null){
			issuccess=false;
		}else if(type==1){
		if(per.getA21().equals("0")){
			actUtil.MoveToNewAct(getActivity(), LoginActivity.class);
			Log.i(TAG,"21 (首页)切换区域");
			issuccess=false;
		}
		}else if(type==2){
		if(per.getA33().equals("0")){
			actUtil.MoveToNewAct(getActivity(), LoginActivity.class);
			Log.i(TAG,"33 (首页）报事报修");
			issuccess=false;
		}
		}else if(type==3){
		if(per.getA29().equals("0")){
			actUtil.MoveToNewAct(getActivity(), LoginActivity.class);
			Log.i(TAG,"29 (首页)社区路况");
			issuccess=false;
		}
		}else if(type==4){
		if(per.getA30().equals("0")){
			actUtil.MoveToNewAct(getActivity(), LoginActivity.class);
			Log.i(TAG,"30 (首页)便捷生活");
			issuccess=false;
		}
		}else if(type==5){
		if(per.getA28().equals("0")){
			actUtil.MoveToNewAct(getActivity(), LoginActivity.class);
			Log.i(TAG,"28 (首页)随手拍");
			issuccess=false;
		}
		}else if(type==6){
		if(per.getA23().equals("0")){
			actUtil.MoveToNewAct(getActivity(), LoginActivity.class);
			Log.i(TAG,"23 (首页)公告");
			issuccess=false;
		}
		}else if(type==7){
		if(per.getA24().equals("0")){
			actUtil.MoveToNewAct(getActivity(), LoginActivity.class);
			Log.i(TAG,"24 (首页)新闻头条");
			issuccess=false;
		}		
		}else if(type==8){
		if(per.getA31().equals("0")){
			actUtil.MoveToNewAct(getActivity(), LoginActivity.class);
			Log.i(TAG,"31 (首页)广告");
			issuccess=false;
		}
		}
		
		}
		return issuccess;
	}
	

	@SuppressWarnings("unchecked")
	private void HomeInformat() {

		if (state.equals("1")) {
			touristSave();
		} else {
			if ("-1".equals(MyPreferences.getInstance().getUid())) {
				touristSave();
			} else {
				Object Selpinfo = MyPreferences.getInstance()
						.readObject(getActivity(), "LocationInfo");
				SelePartinfo = (List<SelectPartition>) Selpinfo;

				Object codeinfo = MyPreferences.getInstance()
						.readObject(getActivity(), "codeInfo");
				if (codeinfo == null) {
					co = new ArrayList<CodeInfo>();
				} else {
					co = (List<CodeInfo>) codeinfo;
				}
				if (co.size() == 0) {
					touristSave();
				} else {
					BoundHouse();
				}

			}
		}
		MyPreferences.getInstance().saveObject(getActivity(), "LocationInfo",
				SelePart);
	}

	private void BoundHouse() {
		Set<CodeInfo> cos = new HashSet<CodeInfo>();
		cos.addAll(co);
		// VeryF rebuilds SelePart from co and saves it under LocationInfo; reading that key back
		// then picks the first partition with state "0" as the current location. If none has state
		// "0", location_id, area_id and the title keep their earlier values.
		SelePart.clear();
		VeryF();

		Object Selpinfo = MyPreferences.getInstance().readObject(
				getActivity(), "LocationInfo");
		SelePartinfo = (List<SelectPartition>) Selpinfo;
		for (SelectPartition s : SelePartinfo) {
			if (s.getState().equals("0")) {
				location_id = s.getLocation_id();
				area_id = s.getArea_id();
				title.setText(" " + s.getLocation_name());
				break;
			}
		}
	}

	private void touristSave() { // 游客
		// Visitor default: location "1" is selected (state "0") and named in the title, location
		// "2" is listed but not selected, and both carry an empty area_id, which is what the
		// requests then send.
		title.setText(" " + "花果园");
		SelePart.clear();
		SelectPartition a = new SelectPartition();
		a.setArea_id("");
		a.setState("1");
		a.setLocation_id("2");
		a.setLocation_name("山水黔城");

		SelePart.add(a);
		SelectPartition a1 = new SelectPartition();
		a1.setArea_id("");
		a1.setLocation_id("1");
		a1.setState("0");
		a1.setLocation_name("花果园");
		SelePart.add(a1);
		area_id = "";
		location_id = "1";
	}

	// 首页 进入新闻详情
	void NewDetileNews() {
		// Reads the static position set by the list tap. openNotice keeps the notice so
		// refresh(int) can find its row after the detail screen returns. notice_type 2 opens
		// RegistrationActivity; any other value opens CommunityDetailsActivity with the extra func
		// field. Both get tag "2" and request code 1, and the banner timer is stopped until
		// refresh or refresh(int) starts it again.
		openNotice = community_list.get(position);
		int notice_type = community_list.get(position).getNotice_type();
		int func = community_list.get(position).getIs_func();
		System.out.println("func:" + func + ",notice_type:" + notice_type);
		if (notice_type == 2) {
			actUtil.MoveToNewActForReSult(getActivity(),
					RegistrationActivity.class, new String[] { "tag", "url",
							"title", "notice_id", "key_id", "reader_num",
							"notic_title", "notic_content", "img_url" },
					new String[] {
							"2",
							community_list.get(position).getNotice_url(),
							"",
							community_list.get(position).getNotice_id() + "",
							community_list.get(position).getKey_id(),
							community_list.get(position).getReader_num(),
							community_list.get(position).getNotice_title(),
							community_list.get(position).getNotice_desc(),
							community_list.get(position).getImageUrl() }, 1);

			stopTimer();
		} else {
			actUtil.MoveToNewActForReSult(getActivity(),
					CommunityDetailsActivity.class, new String[] { "tag",
							"url", "title", "notice_id", "key_id",
							"reader_num", "notic_title", "notic_content",
							"img_url", "func" }, new String[] {
							"2",
							community_list.get(position).getNotice_url(),
							"",
							community_list.get(position).getNotice_id() + "",
							community_list.get(position).getKey_id(),
							community_list.get(position).getReader_num(),
							community_list.get(position).getNotice_title(),
							community_list.get(position).getNotice_desc(),
							community_list.get(position).getImageUrl(),
							community_list.get(position).getIs_func() + "" }, 1);

			stopTimer();
		}
	}

	void VeryF() {

		// Builds one SelectPartition per stored CodeInfo, the first marked "1" and the rest "0",
		// then merges them through a HashSet, so which entries count as the same depends on
		// SelectPartition's equality and the resulting order is not fixed.
		for (int i = 0; i < co.size(); i++) {
			SelectPartition S = new SelectPartition();
			S.setLocation_id(co.get(i).getLocation_id());
			S.setLocation_name(co.get(i).getLocation_name());
			if (i == 0) {
				S.setState("1");
			} else {
				S.setState("0");
			}
			SelePart.add(S);
		}
		Set<SelectPartition> ts = new HashSet<SelectPartition>();
		ts.addAll(SelePart);
		SelePart.clear();
		for (SelectPartition sl : ts) {
			// Joins the area ids of every code with this location into a comma list and cuts the
			// trailing comma, e.g. areas 5 and 7 under location 1 give "5,7," and then "5,7"; each
			// partition came from at least one code with its id, so the string always has a comma
			// to cut.
			String area_ids = "";
			for (CodeInfo c : co) {
				if (c.getLocation_id().equals(sl.getLocation_id())) {
					area_ids += c.getArea_id() + ",";
				}
			}
			sl.setArea_id(area_ids.substring(0, area_ids.length() - 1));
			SelePart.add(sl);
		}
		// With only one location, that one becomes selected (state "0") and the other location is
		// added unselected with an empty area_id, so the title toggle has two entries; the loop
		// walks a copy because it adds to SelePart.
		if (SelePart.size() == 1) {
			for (SelectPartition s : new ArrayList<SelectPartition>(SelePart)) {
				String id = s.getLocation_id();
				s.setState("0");
				if (id.equals("1")) {
					SelectPartition a = new SelectPartition();
					a.setArea_id("");
					a.setState("1");
					a.setLocation_id("2");
					a.setLocation_name("山水黔城");
					SelePart.add(a);
				} else {
					SelectPartition a = new SelectPartition();
					a.setArea_id("");
					a.setLocation_id("1");
					a.setState("1");
					a.setLocation_name("花果园");
					SelePart.add(a);
				}
			}
		}
		// Names are set from the id alone: id "1" gets one fixed name and any other id gets the
		// other.
		for (SelectPartition s : SelePart) {
			if (s.getLocation_id().equals("1")) {
				s.setLocation_name("花果园");
			} else {
				s.setLocation_name("山水黔城");
			}
		}
		MyPreferences.getInstance().saveObject(
				getActivity(), "LocationInfo",
				SelePart);
	}

	public void FreshLocationInfo(String s, Permission permission) {

		// HomeInformat runs before state and per are assigned, so it decides with the state held
		// before this call; the new values affect only later checks.
		HomeInformat();
		state = s;
		per=permission;

	}

	// Repair number from the phone request; it stays empty until that reply arrives.
	private String repairTel = "";

	// Handler() binds to the looper of the thread that constructs the fragment, which is the UI
	// thread in normal use, so each branch may touch views and community_list.
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			
			// what 0 carries a list, and arg1 says which request produced it. 1, 2 and 3 are the
			// codes given to getcommunityThread (first load, pull-down, pull-up). The branch for 0
			// is logged as the ad result, and 6 carries the property's phone numbers.
			switch (msg.what) {
			case 0:

				switch (msg.arg1) {
				// Ads replace adList. The banner is rebuilt only when there is at least one ad, so
				// with none the old pages stay; the notice request starts either way and is the
				// last step of the load chain.
				case 0:
					Log.i(TAG, "Handler getAdThread");
					adList.clear();
					adList.addAll((List<FamilyAd>) msg.obj);
					if (adList.size() > 0) {
						stopTimer();
						initViewB();

					}

					Thread c = new Thread(new getNoticThread());
					c.start();

					break;
				case 1:
					Log.i(TAG, "Handler getcommunityThread");

					// The first-load result starts the ad request, which in turn starts the notice
					// request. A new adapter is built here each time, and the later branches only
					// notify it, so a code 1 result must arrive before any 2, 3 or 5.
					Thread b = new Thread(new getAdThread());
					b.start();

					List<CommunityNotice> list = (List<CommunityNotice>) msg.obj;
					if (list != null) {
						community_list.clear();
						community_list.addAll(list);
					}

					myHomeAdaper = new MyHomeAdaper(getActivity(),
							community_list);
					home_list.setAdapter(myHomeAdaper);
					myHomeAdaper.notifyDataSetChanged();
					break;
				case 2:
					Log.i(TAG, "Handler XiaLa getcommunityThread");
					community_list.clear();
					community_listinfo.clear();
					// The clear() above empties the previous result list, whose items are already
					// copied into community_list, and this line then points community_listinfo at
					// the new one.
					community_listinfo = (List<CommunityNotice>) msg.obj;
					if (community_listinfo != null) {
						community_list.clear();
						community_list.addAll(community_listinfo);
					}
					myHomeAdaper.notifyDataSetChanged();
					scorll_home.onRefreshComplete();
					break;
				case 3:
					Log.i(TAG, "Handler ShangLa getcommunityThread");
					community_listinfo.clear();
					community_listinfo = (List<CommunityNotice>) msg.obj;
					if (community_listinfo != null
							&& community_listinfo.size() != 0) {
						community_list.addAll(community_listinfo);
					} else {
						ShowToastView.getInstance().showToastToCenter(
								getActivity(), "没有更多数据啦！");
					}

					myHomeAdaper.notifyDataSetChanged();

					scorll_home.onRefreshComplete();
					break;
				case 5:
					// Replaces the list like code 2 but does not end a pull refresh.
					community_list.clear();
					community_listinfo.clear();
					List<CommunityNotice> list1 = (List<CommunityNotice>) msg.obj;
					if (list1 != null) {
						community_list.addAll(list1);
					}
					myHomeAdaper.notifyDataSetChanged();
					break;
				case 6:
					ContactInfo coninfo = (ContactInfo) msg.obj;
					if (coninfo != null) {
						repairTel = coninfo.getRepairTel();
					}
					break;
				}

				break;

			case 1:

				// what 1 shows msg.obj as toast text, and what 3 shows the generic error string.
				ShowToastView.getInstance().showToastToCenter(
						getActivity().getApplicationContext(), String.valueOf(msg.obj));
				break;
			case 3:
				ShowToastView.getInstance().showToastToCenter(
						getActivity().getApplicationContext(),
						getResources().getString(R.string.OTHER_ERROR));
				break;
			default:
				break;
			}
		};
	};

	// 广告接口
	private class getAdThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			// area_id and location_id are read when run() starts, so a location change made after
			// the thread is created may or may not reach the URL; code 0 is the value mhandler's
			// ad branch is keyed on.
			String url = UrlUtils.gerHeaderUtl()
					+ "syso/advertising_list_new.do?" + "area_id=" + area_id
					+ "&location_id=" + location_id;
			Log.i(TAG, "request getadvertising url:" + url);
			SLDataUtils.GetDatasByGetAd(getActivity(), url, mhandler, 0);

			Looper.loop();
		}

	}

	private class getNoticThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			String url = UrlUtils.GetHomeNotice(location_id, area_id);
			android.util.Log.i(TAG, "request getNoticThread URL :" + url);
			String resJson = AHClient.getGetBody(url);
			android.util.Log.i(TAG, "response getNoticThread resJson :" + resJson);
			List<CommunityNotice> ls = new ArrayList<CommunityNotice>();
			// A null, empty or "null" body, a flag other than "1", or a JSONException leaves ls
			// empty, so mhandler1 always receives a list and never null, which its size check
			// relies on.
			if (resJson != null) {
				try {
					if (!"".equals(resJson) && !resJson.equals("null")) {
						if (JsonUtil.getInstance()
								.getJSONString(getActivity(), resJson, "flag")
								.equals("1")) {
							JSONObject j = new JSONObject(resJson);
							JSONArray jsonArray = j.getJSONArray("datas");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) jsonArray.opt(i);
								CommunityNotice c = new CommunityNotice();
								c.setNotice_attach(o.optString("notice_attach"));
								c.setNotice_desc(o.optString("notice_desc"));
								c.setNotice_dt(o.optString("notice_dt"));
								c.setNotice_id(o.optInt("notice_id"));
								c.setNotice_title(o.optString("notice_title"));
								c.setNotice_url(o.optString("notice_url"));
								c.setReader_num(o.optString("reader_num"));
								c.setImageUrl(o.optString("imageUrl"));
								c.setTime_dt(o.optString("time_dt"));
								c.setKey_word(o.optString("key_word"));
								c.setKey_id(o.optString("key_id"));
								c.setKey_color(o.optString("key_color"));
								c.setIs_func(o.optInt("is_func"));
								c.setNotice_type(o.optInt("notice_type"));
								ls.add(c);
							}
						}
					}
				} catch (JSONException e) {
				}

			}

			// obtainMessage leaves what at 0, the only case mhandler1 handles.
			Message msg = mhandler1.obtainMessage();

			msg.obj = ls;

			mhandler1.sendMessage(msg);
			Looper.loop();
		}

	}

	Handler mhandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				// Final step of the load chain: it hides the loading view, shows the content, and
				// fills the sliding strip when there are notices or shows the no-notice text
				// otherwise.
				Log.i(TAG, "Handler  getNoticThread finish");
				Loading.setVisibility(View.GONE);
				scorll_home.setVisibility(View.VISIBLE);
				Notic_listinfo.clear();
				Notic_listinfo = (List<CommunityNotice>) msg.obj;

				if (Notic_listinfo.size() > 0) {
					sliding_textview.setShowText(Notic_listinfo);
					text_notic_no.setVisibility(View.GONE);
					sliding_textview.setVisibility(View.VISIBLE);
				} else {
					text_notic_no.setVisibility(View.VISIBLE);
					sliding_textview.setVisibility(View.GONE);
					sliding_textview.setShowText(Notic_listinfo);
				}
				// 首次进入应用时发送广播
				if(MyPreferences.getInstance().getIsFirst() && getActivity() != null){
					Intent intent = new Intent();  
				    intent.setAction("com.gardarel.Home.main.tp");

					getActivity().sendBroadcast(intent);
				}
				
				break;

			default:
				break;
			}
		};
	};

	void InsertReader(final int i) {
		// notice_id is read on the calling thread before the worker starts, so the worker never
		// touches community_list; it sends the stored uid and this id to the URL from
		// UrlUtils.InsertIntel.
		final String notice_id = community_list.get(i).getNotice_id()+"";
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				SLDataUtils.GetDatasByGet(getActivity(), UrlUtils.InsertIntel(
						MyPreferences.getInstance().getUid(),
						notice_id), mhandler, 4);
				quitWhenIdle();
				Looper.loop();
			}
		}).start();
	}

	// Receives the replies to the usage reports from CountInforThread and ignores them.
	Handler mhandler0 = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};

	@SuppressLint("ClickableViewAccessibility") 
	private void initViewB() {
		// Rebuilds the banner from adList: one full-size image page and one 25 by 8 pixel dot per
		// ad, with the first dot marked selected; an empty, "null" or null image URL gets the
		// error_banner drawable, and other URLs load through the shared ImageLoader.
		adv_page = (ViewPager) parentview.findViewById(R.id.adv_viewpage);
		indicatorLayout = (LinearLayout) parentview.findViewById(R.id.dot_view);
		views = new ArrayList<View>();
		indicatorLayout.removeAllViews();
		indicators = new ImageView[adList.size()];
		for (int i = 0; i < adList.size(); i++) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ScaleType.FIT_XY);
			String imgurl = adList.get(i).getImageUrl();
			if ("".equals(imgurl) || "null".equals(imgurl) || imgurl == null) {
				image.setImageResource(R.drawable.error_banner);
			} else {
				ImageLoader.getInstance().displayImage(imgurl, image);
			}
			views.add(image);
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LayoutParams(25, 8));
			indicators[i] = imageView;
			if (i == 0) {
				indicators[i].setImageResource(R.drawable.dot_s);
			} else {
				indicators[i].setImageResource(R.drawable.dot);
			}
			indicatorLayout.addView(indicators[i]);
		}
		// startTimer runs before the adapter is set, but its first step fires only after
		// switchTime, by which point the adapter and views are in place.
		startTimer();
		silderAdpter = new BasePagerAdapter(getActivity(), adList, views);
		adv_page.setAdapter(silderAdpter);
		adv_page.setOnPageChangeListener(new OnOnPageChangeListenerImpl());
		adv_page.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event other than ACTION_UP stops auto-advance and lifting the finger
				// restarts it; an ACTION_CANCEL stops it without a restart. Returning false leaves
				// the swipe to the ViewPager.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startTimer();
				} else {
					stopTimer();
				}

				return false;
			}
		});
	}

	// 暂停轮播
	public void stopTimer() {
		// Setting the field to null after cancel is what lets startTimer create a fresh timer
		// later, since a cancelled Timer cannot be reused.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

	}

	// 轮播开始
	public void startTimer() {
		if (mTimer == null) {
			// Needs at least two ads and a positive period; with 3 ads and the defaults, the first
			// step comes after 5 seconds and then one every 5 seconds. The TimerTask runs on the
			// Timer's own thread, so it only updates currentItem and posts to handler, which moves
			// the pager on the UI thread.
			if (adList.size() > 1 && mSwitchTime > 0) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						synchronized (adv_page) {
							currentItem = (currentItem + 1) % views.size();
							handler.obtainMessage().sendToTarget();
						}
					}

				}, switchTime, mSwitchTime);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Updates only the row of the notice opened last. Nothing changes when none was opened or it
	// is no longer listed.
	public void refresh(int reader_num) {
		// Restarts the banner timer stopped when the detail screen opened. Rows are matched by
		// notice id rather than the stored position, so a list reloaded in the meantime still
		// updates the right row if the notice is in it.
		startTimer();

		for (int i = 0; i < community_list.size(); i++) {
			if (openNotice != null && community_list.get(i).getNotice_id() == openNotice.getNotice_id()) {
				community_list.get(i).setReader_num(reader_num + "");
				myHomeAdaper.notifyDataSetChanged();
				break;
			}
		}

	}

	public void state(String s) {
		// Sets state without rebuilding SelePart, unlike FreshLocationInfo.
		state = s;
	}

	private class getcommunityThread implements Runnable {
		/**
		 * Request code passed to mhandler as arg1: 1 rebuilds the adapter and starts the ads, 2
		 * replaces the list and 3 appends to it.
		 */
		private int code;

		public getcommunityThread(int code) {
			this.code = code;
		}

		@Override
		public void run() {
			Looper.prepare();
			// page, location_id and area_id are read here, when the thread runs, not when it was
			// created.
			String url = UrlUtils.GetHomeInfo(location_id, area_id,
					page + "");
			Log.i(TAG, "request getcommunityThread infor:" + url);

			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "response getcommunityThread infor:" + resJson);

			List<CommunityNotice> ls = new ArrayList<CommunityNotice>();
			// A null, empty or "null" body, a flag other than "1", or a JSONException leaves ls
			// empty; mhandler then gets an empty list rather than null, which for code 3 shows the
			// no-more-data toast.
			if (resJson != null) {
				try {
					if (!"".equals(resJson) && !resJson.equals("null")) {
						if (JsonUtil.getInstance()
								.getJSONString(getActivity(), resJson, "flag")
								.equals("1")) {
							JSONObject j = new JSONObject(resJson);
							JSONArray jsonArray = j.getJSONArray("datas");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) jsonArray.opt(i);
								CommunityNotice c = new CommunityNotice();
								c.setNotice_attach(o.optString("notice_attach"));
								c.setNotice_desc(o.optString("notice_desc"));
								c.setNotice_dt(o.optString("notice_dt"));
								c.setNotice_id(o.optInt("notice_id"));
								c.setNotice_title(o.optString("notice_title"));
								c.setNotice_url(o.optString("notice_url"));
								c.setReader_num(o.optString("reader_num"));
								c.setImageUrl(o.optString("imageUrl"));
								c.setTime_dt(o.optString("time_dt"));
								c.setKey_word(o.optString("key_word"));
								c.setKey_id(o.optString("key_id"));
								c.setKey_color(o.optString("key_color"));
								c.setIs_func(o.optInt("is_func"));
								c.setNotice_type(o.optInt("notice_type"));
								ls.add(c);
							}
						}
					}
				} catch (JSONException e) {
				}

			}

			Message msg = mhandler.obtainMessage();

			msg.obj = ls;
			msg.arg1 = code;
			mhandler.sendMessage(msg);
			// The message went to mhandler's looper, not this one, so the quit runs as soon as the
			// loop starts and the thread ends.
			quitWhenIdle();
			Looper.loop();
		}

	}

	/*
	 * 首页功能入口点击事件
	 */
	private class OnClickImpl implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Each tile first passes Jumplogin with its own type, 2 to 5. A denied check returns
			// before the usage report; an allowed tap sets module and reaches the CountInforThread
			// started after the switch.
			switch (v.getId()) {
			case R.id.layout_report: // module 33 报事报修
				if(Jumplogin(2)){

				// The dialog is built only when none is showing, so repeated taps do not stack
				// dialogs; an empty or null number is replaced with a fixed string before display.
				if (dialogTel==null||!dialogTel.isShowing()) {
					if(repairTel==null||"".equals(repairTel))repairTel = "000-00000000";
					ShowCall(repairTel);
				}
				module = "33";
				}else{
				    return;
				}
				break;

			case R.id.layout_traffic: // 社区路况
				if(Jumplogin(3)){
				// Without network the toast shows, but module is still set and reported.
				if (ClassUtils.getInstance().checkNetwork(getActivity())) {
					ActUtil.getInstance().MoveToNewAct(getActivity(),
							TransportationActivity.class);

				} else {
					ShowToastView.getInstance().showToastToCenter(
							getActivity(),
							getResources().getString(R.string.net_error));
				}					
				module = "29";
				}else{
					return;
				}
				break;

			case R.id.layout_convenient:// 惠民服务
				if(Jumplogin(4)){
				ActUtil.getInstance().MoveToNewAct(getActivity(),
						ServerAcivity.class);
				module = "30";
				}else{
					return;
				}
				break;

			case R.id.layout_readily: // 随手拍 module 28
				if(Jumplogin(5)){

				ActUtil.getInstance().MoveToNewAct(getActivity(),
						TakePhotoActivity.class);
				module = "28";
				}else{
					return;
				}
				break;
			}
			Thread users = new Thread(new CountInforThread());
			users.start();
		}
	}

	// Pages are the image views built in initViewB, one per ad, so page index and ad index match
	// and position % views.size() equals position.
	public class BasePagerAdapter extends PagerAdapter {

		private Context context;
		private List<FamilyAd> adList;
		private List<View> views = new ArrayList<View>();

		public BasePagerAdapter(Context context, List<FamilyAd> adList,
				List<View> views) {
			this.views = views;
			this.adList = adList;
			this.context = context;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the same view object instantiateItem added, which isViewFromObject compares
			// by identity.
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The listeners are set again each time a page is instantiated, replacing the earlier
			// ones on that view.
			final View view = views.get(position);
			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Log.i(TAG, "===============6666==============");

					return false;
				}
			});
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once Jumplogin(8) allows it, the tap is reported as module 31 whether or not
					// the network check passes. With network, auto-advance is cancelled; is_link
					// "1" with an attached notice opens the same detail screens as a list row, and
					// any other ad opens WebDetilActivity with tag "1", ad_val as url and ad_title
					// as title.
					if(Jumplogin(8)){
					module = "31";
					Thread a = new Thread(new CountInforThread());
					a.start();
					if (ClassUtils.getInstance().checkNetwork(context)) {
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						String link = adList.get(position % views.size())
								.getIs_link();
						CommunityNotice notice = adList.get(position
								% views.size()).getNotice();
						if (link.equals("1") && notice != null) { // 1为有链接
							if (notice.getNotice_type() == 2) {
								actUtil.MoveToNewActForReSult(
										getActivity(),
										RegistrationActivity.class,
										new String[] { "tag", "url", "title",
												"notice_id", "key_id",
												"reader_num", "notic_title",
												"notic_content", "img_url" },
										new String[] { "2", notice.getNotice_url(),
												"", notice.getNotice_id() + "",
												notice.getKey_id(),
												notice.getReader_num(),
												notice.getNotice_title(),
												notice.getNotice_desc(),
												notice.getImageUrl() }, 1);

								stopTimer();
							} else {

								actUtil.MoveToNewActForReSult(
										getActivity(),
										CommunityDetailsActivity.class,
										new String[] { "tag", "url", "title",
												"notice_id", "key_id",
												"reader_num", "notic_title",
												"notic_content", "img_url",
												"func" },
										new String[] { "2", notice.getNotice_url(),
												"", notice.getNotice_id() + "",
												notice.getKey_id(),
												notice.getReader_num(),
												notice.getNotice_title(),
												notice.getNotice_desc(),
												notice.getImageUrl(),
												notice.getIs_func() + "" }, 1);

								stopTimer();
							}

						} else {
							actUtil.MoveToNewActForReSult(context,
									WebDetilActivity.class, new String[] {
											"tag", "url", "title" },
									new String[] {
											"1",
											adList.get(position
													% views.size())
													.getAd_val(),
											adList.get(position % views.size())
													.getAd_title() }, 1);
						}
					} else {
						ShowToastView.getInstance().showToastToCenter(context,
								context.getResources()
								.getString(R.string.net_error));
					}

				}
				}
			});
			((ViewPager) container).addView(view);
			return views.get(position);
		}

	}

	// Makes the banner wrap when the user drags past either end. isScrolled turns true only while
	// the pager settles after a release (state 2), so reaching idle straight from dragging means
	// the drag could not move the page. Example with 3 pages: dragging left on page 2 goes 1 then
	// 0 with no 2, so page 0 is shown; the same drag the other way on page 0 shows page 2.
	private class OnOnPageChangeListenerImpl implements OnPageChangeListener {

		boolean isScrolled = false;

		@Override
		public void onPageScrollStateChanged(int status) {
			switch (status) {
			case 0:// 当前什么都没做
				if ((adv_page.getCurrentItem() == adv_page.getAdapter()
						.getCount() - 1) && !isScrolled) {
					adv_page.setCurrentItem(0);
				} else if (adv_page.getCurrentItem() == 0 && !isScrolled) {
					adv_page.setCurrentItem(adv_page.getAdapter().getCount() - 1);
				}
				break;
			case 1:// 开始滑动
				isScrolled = false;
				break;
			case 2:// 松手后自动滑动中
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
			// Keeps currentItem and the dots in step with the page shown, whether a swipe, the
			// timer or a wrap jump selected it.
			currentItem = (position) % views.size();
			for (int i = 0; i < indicators.length; i++) {
				if (currentItem == i) {
					indicators[i].setImageResource(R.drawable.dot_s);
				} else {
					indicators[i].setImageResource(R.drawable.dot);
				}
			}

		}

	}

	// Runs on the UI thread for each timer tick and moves one page forward, wrapping at the end:
	// with 3 pages, item 2 gives 2 + 1 >= 3, so it goes to 0.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int nowIndex = adv_page.getCurrentItem();
			int count = adv_page.getAdapter().getCount();
			if ((nowIndex + 1) >= count) {
				adv_page.setCurrentItem(0);
			} else {
				adv_page.setCurrentItem(nowIndex + 1);
			}
		};
	};

	/**
	 * 公告点击事件
	 */

	private class OnClickGGImpl implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Shared by the sliding strip and both notice containers. The module 23 report is sent
			// only with network, and NoticeActivity opens only after notices have loaded,
			// receiving the current location_id and area_id.
			if(Jumplogin(6)){

			if (ClassUtils.getInstance().checkNetwork(getActivity())) {
				module = "23";
				Thread a = new Thread(new CountInforThread());
				a.start();
			}

			if (Notic_listinfo.size() > 0) {
				actUtil.MoveToNewAct(getActivity(), NoticeActivity.class,
						new String[] { "location_id", "area_id" }, new String[] {
								location_id, area_id });

			} 
			}
		}

	}

	public void refresh() {
		// Restarts auto-advance only; startTimer does nothing when a timer is already running or
		// there are fewer than two ads.
		startTimer();
	}

	// Lets the current thread's looper finish the messages already queued and then stop.
	private static void quitWhenIdle() {
		// Must run on a thread that has called Looper.prepare, because the Handler is built on its
		// looper; quit() drops anything still queued behind the posted Runnable.
		final Looper looper = Looper.myLooper();
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				looper.quit();
			}
		});
	}

	public void ShowCall(final String phone) {
		// dialogTel is replaced on each call. The positive button only dismisses; the other places
		// the call with ACTION_CALL, which the platform allows only with the CALL_PHONE
		// permission, and then dismisses.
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
				Intent callIntent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(callIntent);
				dialogTel.dismiss();
			}
		});
		dialogTel.show();
	}

	// Shared between the tap handlers and CountInforThread; each thread sends whatever value this
	// holds when it builds its JSON.
	private String module = "";
	private class CountInforThread implements Runnable {

		@Override	
		public void run() {
			// Builds the usage report as JSON: client type 1 with the app version, device id,
			// stored uid and current module. Its text is passed to UrlUtils.GetPhp and the reply
			// goes to mhandler0, which ignores it. A JSONException while filling the object is
			// printed and the partly filled object is still sent.
			Looper.prepare();
			int cilent_type = 1;
			String cilent_ver = ClassUtils.getInstance().getVerName(
					getActivity());
			String dvs_id = ClassUtils.getInstance().ReadDevId(getActivity());

			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100024);
				oj.put("uid", MyPreferences.getInstance().getUid());
				oj.put("cilent_type", cilent_type);
				oj.put("cilent_ver", cilent_ver);
				oj.put("cilent_device", dvs_id);
				oj.put("module", module);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();

			UrlDataUtils.GetDatasByGet(getActivity().getApplicationContext(),
					UrlUtils.GetPhp(requestUrl), mhandler0, 0);
			quitWhenIdle();
			Looper.loop();
		}
	}

}
