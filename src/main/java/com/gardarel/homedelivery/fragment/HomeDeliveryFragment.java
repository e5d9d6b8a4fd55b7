/*
 * Shows home-delivery commodities for the user's selected community as a list grouped under letter
 * headers, with a touch index bar, a name filter and pull-to-refresh. A request fills
 * allHomeDeliveryTypeList through handlerForCs; sortIndex and sortList then build the parallel
 * arrays citys (header letters and display names) and citys2 (entities, null on header rows), and
 * selector maps each letter to its header row. Searching reruns the same steps on a filtered copy
 * of the cached list without a network call. A separate path fills an auto-scrolling banner pager
 * through adListHandler and ScrollTask, and a local broadcast can ask onResume to open the
 * response screen.
 */
package com.gardarel.homedelivery.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.AdActivity;
import com.gardarel.activity.BaseActivity;
import com.gardarel.fragment.BaseFragment;
import com.gardarel.homedelivery.activity.HomeDeliveryDetailActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.gardarel.homedelivery.adapter.HomeDeliveryTypeListAdapter;
import com.gardarel.homedelivery.entity.HomeDeliveryListItemEntity;
import com.gardarel.model.AdvertModel;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.StringHelper;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeDeliveryFragment extends BaseFragment implements View.OnClickListener,
View.OnTouchListener,TextView.OnEditorActionListener{

	private View mMainView;
	
	/**
	 * 标题栏
	 */
	private ImageView leftIv;
	private TextView middleTv;
	
	private EditText searchEt;
	
	/**
	 * 右侧索引
	 */
	private ImageView seekBarIv;
	private TextView zimuShowTv;
	
	/**
	 * 搜索结果列表
	 */
	private PullToRefreshListView listview;
	private HomeDeliveryTypeListAdapter listViewPageAdapter;
	private TextView mEmptyTxt;

	/**
	 * 索引数组 中文转成拼音之后 放到需要拿到 所对应 选项下标的 对应的HashMap中
	 */
	private LinkedList<HomeDeliveryListItemEntity> allHomeDeliveryTypeList = new LinkedList<>();
	private String[] citys;
	private HomeDeliveryListItemEntity[] citys2;
	private String text = "";
	
	/**
	 * The 26 letters drawn on the index bar, top to bottom; onTouch and the height calculation
	 * both rely on this order and count.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	
	/**
	 * Pinyin sort key to display name; sortList uses it to turn sorted keys back into names.
	 */
	private HashMap<String, String> zimuHash = new HashMap<>();
	/**
	 * Pinyin sort key to entity, so citys2 can be filled in the same order as citys.
	 */
	private HashMap<String, HomeDeliveryListItemEntity> zimuHash2 = new HashMap<>();

	/**
	 * Letter to the row index of its header in citys; only letters that have at least one entry
	 * are present.
	 */
	private HashMap<String, Integer> selector;
	
	/**
	 * Pixel height of one letter cell on the index bar, set once after layout as bar height
	 * divided by 26.
	 */
	private int height;
	
	private RelativeLayout headRl;
	/** 广告图片管理器 */
	private ImageView mBannerImg;
	public List<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<AdvertModel> datalist = new ArrayList<AdvertModel>();
	private ArrayList<AdvertModel> newdatalist = new ArrayList<AdvertModel>();
	public ViewPager viewPager;
	public List<View> dots = new ArrayList<View>();
	public LinearLayout dotLayout;
	public int currentItem = 0;
	private String mUid = "";
	private String mCommuid = "";
	private int mPos=0;
	private boolean mNeedShowDialResp = false;
	private String mNeedShowDialAction = "com.wifiunion.zmkm.homedelivery.needshowdialresp";
	
	/**
	 * Runs on the main thread so the page change requested by ScrollTask from the executor thread
	 * touches the view safely.
	 */
	private Handler adHandler=new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	private Handler adListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// On success the lists, dots and dot views are rebuilt from scratch, so repeated
				// responses do not stack old banners.
				if (msg.what == 0) {
					datalist.clear();
					newdatalist.clear();
					imageViews.clear();
					dots.clear();
					dotLayout.removeAllViews();
					dotLayout.postInvalidate();
					datalist = (ArrayList<AdvertModel>) msg.obj;
					// A local placeholder banner is always put first; its empty link means tapping
					// it opens nothing.
					AdvertModel adtmodel = new AdvertModel();
					adtmodel.setLink("");
					adtmodel.setStatus(1);
					adtmodel.setUuid("");
					adtmodel.setPicUrl("default");
					datalist.add(0,adtmodel);
					// Only adverts with status 1 are shown; the placeholder passes because it is
					// created with status 1.
					for(AdvertModel adm : datalist){
						if(adm.getStatus() == 1){
							newdatalist.add(adm);
						}
					}
					for (int i = 0; i < newdatalist.size(); i++) {
						ImageView imageView = new ImageView(getActivity());
						// The placeholder uses the bundled drawable; others load the image-server
						// prefix from preferences joined with the picture path.
						if("default".equals(newdatalist.get(i).getPicUrl())){
							imageView.setImageResource(R.drawable.img_banner);
						}else{
							Glide.with(getActivity().getApplicationContext())
							.load(SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity())+ newdatalist.get(i).getPicUrl())
							.placeholder(R.drawable.img_banner_def).error(R.drawable.img_banner_def).fitCenter().into(imageView);
						}
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						setOnClickListener(imageView, i);
						imageViews.add(imageView);
						View dotView = new View(getActivity());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp_8),(int)getResources().getDimension(R.dimen.dp_8));
						params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
						params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
						// Only the first dot starts highlighted, matching the pager's starting
						// page 0.
						if (i==0) {
							dotView.setBackgroundResource(R.drawable.img_dot_focused);
						} else {
							dotView.setBackgroundResource(R.drawable.img_dot_normal);
						}
						dotLayout.addView(dotView,params);
						dots.add(dotView);
					}
					viewPager = (ViewPager) getView().findViewById(R.id.pager);
					viewPager.setAdapter(new MyAdapter());
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
				}else if(1 == msg.what){
				}else if(2 == msg.what){
				}
			} catch (Exception e) {
			}
		};
	};
	private ScheduledExecutorService scheduledExecutorService;
	
	private void setOnClickListener(final ImageView img,final int position){
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Taps on banners without a link are ignored; position is the index into
					// newdatalist captured when the view was built.
					if (!TextUtils.isEmpty(newdatalist.get(position).getLink())) {
						Intent it = new Intent(getActivity(), AdActivity.class);
						it.putExtra("url", newdatalist.get(position).getLink());
						it.putExtra("uuid", newdatalist.get(position).getUuid());
						startActivity(it);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Does nothing until the banner pager and its images exist.
			if (viewPager == null || imageViews.isEmpty()) {
				return;
			}
			synchronized (viewPager) {
				// Wraps to the first page after the last, e.g. with 3 images currentItem 2 becomes
				// 0.
				currentItem = (currentItem + 1) % imageViews.size();
				adHandler.obtainMessage().sendToTarget();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops pending messages on the adapter's handler so none run after the fragment is gone.
		if (listViewPageAdapter != null && listViewPageAdapter.getHandler() != null) {
			listViewPageAdapter.getHandler().removeCallbacksAndMessages(null);
		}
		// Pairs with the registration in onActivityCreated; the field is nulled so it is not
		// unregistered twice.
		if(mReceiver != null){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		// A new executor is made on each start because onStop shuts the previous one down; first
		// scroll after 1 second, then every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	/** 广告轮播适配器 **/
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, so the page key returned by instantiateItem is
			// the view.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	private void initAdvantise(){
		if(getActivity() != null){
			getAdListRequest();
		}
	}
	
	/**
	 * 广告界面监听 dot点
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Remembers the highlighted dot so only that one is reset when the page changes.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with manual swipes so the timer continues from the page
			// the user chose.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.img_dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.img_dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView =  inflater.inflate(R.layout.fragment_homedelivery, container,false);
		
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		
		setBackImageView(leftIv);
		
		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new);
		middleTv.setText("送货上门");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		
		return mMainView;
	}
	
	@Override
	public void onResume() {
		// Everything here needs a signed-in user, shown by a non-empty auth token.
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
			mUid = SharedPreferencesUtils.getSharedPreferences("uid", getActivity());
			String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			// The community id is stored per selection, under a key suffixed with the selected
			// index.
			mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, getActivity());
			
			try {
				// A missing or non-numeric selection falls back to position 0.
				mPos = Integer.parseInt(sel);
			} catch (Exception e) {
				mPos = 0;
			}
			
			// The list is reloaded only when no search text is present, so a filtered result is
			// not replaced on return.
			if(TextUtils.isEmpty(searchEt.getEditableText().toString())){
				getHomeDeliveryTypeListRequest();
			}
			// Set by mReceiver; the response screen opens once with the stored ids and the flag is
			// then cleared.
			if(mNeedShowDialResp){
				Intent it = new Intent(getActivity(),HomeDeliveryResponseActivity.class);
				it.putExtra("serverid",mServerId);
				it.putExtra("type", 1);
				it.putExtra("userid", mUserId);
				if(!TextUtils.isEmpty(mCallId)){
					it.putExtra("callid",mCallId);
				}
				startActivity(it);
				mNeedShowDialResp = false;
			}
		}
		
		
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		searchEt = (EditText)mMainView.findViewById(R.id.et_search);
		searchEt.setOnEditorActionListener(this);
		
		searchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Only an emptied box triggers a search; an empty string matches every name, restoring
			// the full cached list without a request.
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString())){		
				searchByEdit(s.toString());
				}
			}
		});
		
		seekBarIv = (ImageView) mMainView.findViewById(R.id.iv_friend_seek_bar);
		seekBarIv.setOnTouchListener(this);
		
		ViewTreeObserver viewTreeObserver = seekBarIv.getViewTreeObserver();

		// Measured height is only known after layout, so the per-letter height is computed here
		// once and the listener removes itself.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation") 
			@Override
			public void onGlobalLayout() {
				seekBarIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				height = seekBarIv.getMeasuredHeight() / indexStr.length;
			}
		});
		
		RelativeLayout layout = (RelativeLayout) mMainView.findViewById(R.id.rl_friend_seek_bar);
		zimuShowTv = (TextView) mMainView.findViewById(R.id.tv_zimu_show);
		
		listview = (PullToRefreshListView) mMainView.findViewById(R.id.lv_friend_list);
		
		initListViewAccordBottomHeight();
		listViewPageAdapter = new HomeDeliveryTypeListAdapter(getActivity());
		listview.setAdapter(listViewPageAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include the list's header row, hence the offset of one;
                // header-letter rows hold null in citys2 and open nothing.
                if(citys2[position-1] != null){
                	Intent intent = new Intent(getActivity(), HomeDeliveryDetailActivity.class);
                	intent.putExtra("homedelivery_uuid", citys2[position-1].getCommodityUuid());
                	intent.putExtra("homedelivery_name", citys2[position-1].getCommodityName());
                	startActivity(intent);
                }
			}
		});
		
		// Pulling down refetches the whole list from the server, ignoring any search text.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getHomeDeliveryTypeListRequest();
			}
		});
		
		mEmptyTxt = (TextView) mMainView.findViewById(R.id.empty_content);
		
		((BaseActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_SERVER_ServerList);
		
		// The dot container is looked up in the host activity's view, not in this fragment's
		// layout.
		dotLayout = (LinearLayout) getActivity().findViewById(R.id.dot_layout);
		
		IntentFilter filter = new IntentFilter(mNeedShowDialAction);
		// Registered here and removed in onDestroy; the receiver only stores the extras for the
		// next onResume.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.iv_friend_seek_bar:
			float y = event.getY();
			// Maps the touch to a letter cell, e.g. with a 520 px bar each cell is 20 px, so y =
			// 65 gives index 3, letter D.
			int index = (int) (y / height);
			if (index > -1 && index < indexStr.length) {// 防止越界
				String key = indexStr[index];
				// Letters with no entries still show the overlay but do not move the list.
				if (selector != null && selector.containsKey(key)) {
					int pos = selector.get(key);
					// Header views come before data rows, so their count is added to the selector
					// position.
					if (listview.getRefreshableView().getHeaderViewsCount() > 0) {
						listview.getRefreshableView().setSelectionFromTop(
								pos + listview.getRefreshableView().getHeaderViewsCount(), 0) ;
					} else {
						listview.getRefreshableView().setSelectionFromTop(pos, 0);// 滑动到对应项
					}
				}

				zimuShowTv.setVisibility(View.VISIBLE);
				zimuShowTv.setText(indexStr[index]);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
				break;
			case MotionEvent.ACTION_MOVE:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
				break;
			// Releasing the finger restores the normal bar background and hides the letter
			// overlay.
			case MotionEvent.ACTION_UP:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_nor);
				zimuShowTv.setVisibility(View.GONE);
				break;
			}
			break;

		default:
			break;
		}
		
		// Always consumes the touch so the move and up events of the same gesture keep arriving.
		return true;
	}
	
	
	/**
	 * Builds the sorted row keys: one capital letter per distinct initial plus one pinyin key per
	 * name, sorted together case-insensitively so each letter falls just before the keys it
	 * begins. Also resizes citys2 to the same length and refills zimuHash and zimuHash2, so it
	 * must run before sortList.
	 */
	private String[]  sortIndex(String[] arrays,LinkedList<HomeDeliveryListItemEntity> csList){
		 // A TreeSet keeps the initials unique and sorted, giving one header per letter however
		 // many names share it.
		 TreeSet<String> set = new TreeSet<String>();   
		 for(int index=0;index<arrays.length;index++) {  
			 // These names get a fixed initial instead of the helper's result.
			 if("重庆".equals(arrays[index])){
				 set.add("C");
			 }
             else if("厦门".equals(arrays[index])){
                 set.add("X");
             }
			 else if("长春".equals(arrays[index])){
				 set.add("C");
			 }
			 else if("长治".equals(arrays[index])){
				 set.add("C");
			 }else{
				 set.add(StringHelper.getPinYinHeadChar(arrays[index]).substring(0, 1) );  
			 }
		 }
		 // Rows are headers plus names, e.g. two names starting with P and X give 2 + 2 = 4 rows.
		 String[] names = new String[arrays.length+set.size()];
		 citys2 = new HomeDeliveryListItemEntity[arrays.length+set.size()];
		 
		 int i = 0;  
		 for(String string : set){  
			names[i] = string;  
			i++;  
		 }  
		 
		 zimuHash.clear();
		 zimuHash2.clear();
		 String[] pinYinNames  = new String[arrays.length];
		 for(int j=0;j<arrays.length;j++){
				 // These names get fixed keys; the two provinces get distinct keys so their rows
				 // do not collide.
				 if("重庆".equals(arrays[j].toString())){
					 pinYinNames[j] = "chongqing";
				 }else if("山西".equals(arrays[j].toString())){
					 pinYinNames[j] = "shanxi1";
				 }else if("陕西".equals(arrays[j].toString())){
					 pinYinNames[j] = "shanxi2";
				 }else if("厦门".equals(arrays[j].toString())){
                     pinYinNames[j] = "xiamen";
                 }else if("长春".equals(arrays[j].toString())){
					 pinYinNames[j] = "changchun";
				 }else if("长治".equals(arrays[j].toString())){
					 pinYinNames[j] = "changzhi";
				 }else{
					 pinYinNames[j] = StringHelper.getPingYin(arrays[j].toString());
				 }
				 // Duplicate keys get the loop index appended until unique, e.g. a second pingguo
				 // at index 3 becomes pingguo3, so no entry is overwritten.
				 while(zimuHash.containsKey(pinYinNames[j])){
					 pinYinNames[j] += j;
				 }
				 zimuHash.put(pinYinNames[j], arrays[j].toString());
				 zimuHash2.put(pinYinNames[j], csList.get(j));
		 }
		 // Names fill the array after the header letters already placed at the front.
		 System.arraycopy(pinYinNames, 0, names, set.size(), pinYinNames.length);
		 
		 // Case-insensitive order puts header P before keys like pingguo, since a one-letter
		 // prefix sorts first.
		 Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);//按英文字母的顺序进行排序 
		 
		 return names;
	}
	
	/**
	 * Converts sorted keys in place: one-character entries are treated as header letters and left
	 * as is, others become the display name, with the matching entity written to the same index of
	 * citys2. E.g. [P, pingguo, X, xiangjiao] becomes [P, name, X, name] with entities [null, e0,
	 * null, e1].
	 */
	private void sortList(String[] citys, HomeDeliveryListItemEntity[] citys2){
		for(int i=0;i<citys.length;i++){
			if( citys[i].length() == 1){
			}else{
				citys2[i] = zimuHash2.get(citys[i]);
				citys[i]  = zimuHash.get(citys[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new:
			// Clearing the text also triggers afterTextChanged, which restores the full list.
			getActivity().sendBroadcast(
					new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			searchEt.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * Filters the cached full list by substring match on commodity name and rebuilds the rows,
	 * entities and letter positions exactly as handlerForCs does for a server response.
	 */
	private void searchByEdit(String text){
		LinkedList<HomeDeliveryListItemEntity> searchList = new LinkedList<>();
		for(int i=0;i<allHomeDeliveryTypeList.size();i++){
			HomeDeliveryListItemEntity st = allHomeDeliveryTypeList.get(i);
			if(st.getCommodityName().contains(text)){
				searchList.add(st);
			}
		}
		if(searchList != null&&searchList.size()!=0){
			mEmptyTxt.setVisibility(View.GONE);
		}else{
			mEmptyTxt.setVisibility(View.VISIBLE);
		}
		
		String[] csNames = new String[searchList.size()];
		for(int i=0;i<searchList.size();i++){
			csNames[i] = searchList.get(i).getCommodityName();
		}
		
		// citys2 is replaced inside sortIndex, so it must be read only after this call.
		citys = sortIndex(csNames,searchList);
		
		sortList(citys, citys2);
		//  填充selector
		selector = new HashMap<String, Integer>();  
        for (int index = 0; index < indexStr.length; index++) {// 循环字母表，找出key值
            for (int j = 0; j < citys.length; j++) {
		            if (indexStr[index].equals(citys[j])) {  
		                selector.put(indexStr[index], j);  
		            } 
		         } 
		  }
        listViewPageAdapter.setData(citys,citys2);
		if(searchList.size() ==0){
			mEmptyTxt.setVisibility(View.VISIBLE);
		}else{
			mEmptyTxt.setVisibility(View.GONE);
		}
		listViewPageAdapter.notifyDataSetChanged();
	}

	@Override
	public void initListViewAccordBottomHeight() {
		// The list sits below the search box; outside full-screen mode it keeps a 50 dp bottom
		// margin, otherwise it gets a 10 dp top margin instead.
		if (!Constants.IsFullScreen) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT);
	        params.addRule(RelativeLayout.BELOW, searchEt.getId());
			params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
			listview.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT);
	        params.addRule(RelativeLayout.BELOW, searchEt.getId());
	        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
			listview.setLayoutParams(params);
		}
	}
	
	private void getHomeDeliveryTypeListRequest(){
		// Rereads the user and community ids each time so a changed selection is used; the result
		// arrives in handlerForCs.
		mUid = SharedPreferencesUtils.getSharedPreferences("uid", getActivity());
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, getActivity());
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", mUid);
		params.put("communityUuid", mCommuid);
		HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/delivery/list.jsp?", params, getActivity(), handlerForCs, 
				new TypeToken<LinkedList<HomeDeliveryListItemEntity>>(){}.getType());
	};
	
	private void getAdListRequest(){
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		// The auth token is sent as the Authorization parameter; the response is delivered to
		// adListHandler.
		params.put("Authorization", auth);
		HttpUtils.HttpGetRequest_Asyn(getActivity(), "advert", params, adListHandler,
				new TypeToken<ArrayList<AdvertModel>>(){}.getType());
	}
	@SuppressLint("HandlerLeak")
	private Handler handlerForCs = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator is stopped on every outcome, including failures.
			listview.onRefreshComplete();
			if (msg.what == 0) {
				// The response replaces the cached list that later searches filter.
				allHomeDeliveryTypeList = (LinkedList<HomeDeliveryListItemEntity>) msg.obj;
				String[] csNames = new String[allHomeDeliveryTypeList.size()];
				for(int i=0;i<allHomeDeliveryTypeList.size();i++){
					csNames[i] = allHomeDeliveryTypeList.get(i).getCommodityName();
				}
				
				citys = sortIndex(csNames,allHomeDeliveryTypeList);
				sortList(citys, citys2);
				
				//  填充selector
				selector = new HashMap<String, Integer>();  
		        // Same letter-to-row mapping as in searchByEdit, used by onTouch to jump to a
		        // letter.
		        for (int index = 0; index < indexStr.length; index++) {// 循环字母表，找出key值
		            for (int j = 0; j < citys.length; j++) {
			            if (indexStr[index].equals(citys[j])) {  
			                selector.put(indexStr[index], j);  
			            } 
			         } 
			   }
				listViewPageAdapter.setData(citys,citys2);
				listViewPageAdapter.notifyDataSetChanged();
				
				if (allHomeDeliveryTypeList == null || allHomeDeliveryTypeList.size() == 0) {
					mEmptyTxt.setVisibility(View.VISIBLE);
				} else {
					mEmptyTxt.setVisibility(View.GONE);
				}
			}else if(1 == msg.what){
				// On this outcome the message object is shown to the user as a toast.
				ToastWidget.newToast(msg.obj.toString(), getActivity());
			}else if(2 == msg.what){
			}
		};
	};
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible again, the search is cleared and the list reloaded for
		// the current selection.
		if(!isHidden()){
			searchEt.setText("");
			int currentPos = 0;
			String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			try {
				currentPos = Integer.parseInt(sel);
			} catch (Exception e) {
				currentPos = 0;
			}
			
			mPos = currentPos;
			getHomeDeliveryTypeListRequest();
		}
	}

	/**
	 * Only records the request; the response screen is opened from onResume so it starts while the
	 * fragment is active.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mNeedShowDialResp = true;
			mServerId = intent.getStringExtra("serverid");
			mUserId = intent.getStringExtra("userid");
			mCallId = intent.getStringExtra("callid");
		}
	};
	private String mServerId = "";
	private String mUserId = "";
	private String mCallId = "";
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		try {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Failures while hiding the keyboard are ignored so the search still runs.
			if( imm != null) {
			    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
		
		// Only the search action filters; other editor actions just hide the keyboard.
		if(EditorInfo.IME_ACTION_SEARCH == actionId){
			searchByEdit(v.getText().toString());
		}
		// Returning false leaves the event unconsumed so the default editor handling still
		// happens.
		return false;
	}
}
