/*
 * Shows a paged list of GG posts fetched over HTTP in a pull-to-refresh list, with a header bar, a
 * dropdown menu for search and favorites, and an empty-state view. onCreateView inflates the
 * layout and sets up the header, then onActivityCreated wires the list, adapter and listeners and
 * issues the first request. Every request goes through getLifeListRequest, and its asynchronous
 * result arrives at handlerForListData, which appends the page to projectList and redraws the
 * adapter. The page counter and projectList are shared state: refreshing or re-showing the
 * fragment resets them to page 1 and an empty list, while reaching the last item increments page
 * and appends.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.CollectionTopicActivity;
import com.gardarel.activity.GGDetailActivity;
import com.gardarel.activity.SearchTopic2Activity;
import com.gardarel.adapter.TopicListViewPageAdapter;
import com.gardarel.model.GG;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.LinkedList;

public class ZmkmSqggFragment extends BaseFragment implements View.OnClickListener{
	private PullToRefreshListView listview;
	private RelativeLayout headRl;
	private RelativeLayout mEmptyRl;
	private View mMainView;
	/**
	 * One-based page number sent as pageNum; reset to 1 on pull-down refresh or re-show,
	 * incremented when the last row becomes visible.
	 */
	private int page = 1;
	/**
	 * Items accumulated across all loaded pages; list row position p maps to projectList.get(p-1).
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	private TopicListViewPageAdapter listViewPageAdapter;
	private ImageView leftIv ;
	private TextView middleTv ;
	private ImageView rightIv;
	private String title="";
	private String des="";
	private String uuid="";
	private int sel = 0;
	/**
	 * Sent as the request's type parameter; "0" switches the adapter to GG mode and makes clicked
	 * items marked as read. The shown code never changes it.
	 */
	private String type = "0";
	private LinearLayout mMenuLayout;
	private TextView mSearchTxt;
	private TextView mMineFavTxt;
	@Override
	public void initListViewAccordBottomHeight() {
		// Both branches place the list below the header; only the non-full-screen branch also adds
		// the dp_50 dimension as a bottom margin. headRl must already be found (onCreateView) and
		// listview set (onActivityCreated) before this runs.
		if(!Constants.IsFullScreen){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, headRl.getId());
			params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(
					R.dimen.dp_50);

			listview.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, headRl.getId());
			listview.setLayoutParams(params);
		}
	}
	/**
	 * Receives the HTTP results and is also given to the adapter; onRefreshComplete runs first for
	 * every message so the pull indicator always stops, even for codes 1 and 2, which do nothing
	 * else.
	 */
	@SuppressLint("HandlerLeak")  
	private Handler handlerForListData = new Handler(){  
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){  
			listview.onRefreshComplete();
			if(msg.what == 0){  
				// The cast holds because getLifeListRequest passes a LinkedList<GG> TypeToken to
				// HttpUtils.
				LinkedList<GG> projectTempList = (LinkedList<GG>)msg.obj;
				projectList.addAll(projectTempList);
				if("0".equals(type)){
					listViewPageAdapter.setGG(true);
				}else{
					listViewPageAdapter.setGG(false);
				}
				listViewPageAdapter.setData(projectList);
				listview.scrollTo(0, 0);
				listViewPageAdapter.notifyDataSetChanged();
				// The empty view checks the accumulated list, so it shows only when page 1 returns
				// no items; an empty later page leaves earlier rows visible.
				if(projectList.size()==0){
					mEmptyRl.setVisibility(View.VISIBLE);
				}else{
					mEmptyRl.setVisibility(View.GONE);
				}
			}else if(msg.what == 1){  

			}else if(msg.what == 2){

			} 
		}  
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mMenuLayout = (LinearLayout)mMainView.findViewById(R.id.sqgg_menu_layout);
		mSearchTxt = (TextView)mMainView.findViewById(R.id.sqgg_search);
		mMineFavTxt = (TextView)mMainView.findViewById(R.id.sqgg_minefav);
		mMenuLayout.setOnClickListener(this);
		mSearchTxt.setOnClickListener(this);
		mMineFavTxt.setOnClickListener(this);
		
		listview = (PullToRefreshListView)mMainView.findViewById(R.id.page_list);
		initListViewAccordBottomHeight();
		listViewPageAdapter = new TopicListViewPageAdapter(getActivity().getApplicationContext(), handlerForListData);
		listViewPageAdapter.setGG(true);
		listview.setAdapter(listViewPageAdapter);

		// 设置下拉刷新操作
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting page and clearing the list before requesting makes the result replace
				// the old rows instead of appending to them.
				page = 1;
				projectList.clear();
				getLifeListRequest(type, "0", "");

			}
		});

		// 设置上拉加载功能
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Incremented before the request, so after the first 10 items the next call asks
				// for pageNum 2 and the handler appends its items.
				page++;
				getLifeListRequest(type, "0", "");
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener (){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row also closes the dropdown menu if it is open.
				if(mMenuLayout.getVisibility()==View.VISIBLE){
					mMenuLayout.setVisibility(View.GONE);
				}
				Intent intent = new Intent(getActivity(), GGDetailActivity.class);
				// Rows are offset by one from projectList, so position 1 reads index 0.
				intent.putExtra("uuid", projectList.get(position-1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position-1).getPmFmUuid());
				intent.putExtra("title", projectList.get(position-1).getTitle());
				intent.putExtra("head", projectList.get(position-1).getHeadShot());
				intent.putExtra("pname", projectList.get(position-1).getPmFmName());
				intent.putExtra("ptime", projectList.get(position-1).getTime());
				intent.putExtra("content", projectList.get(position-1).getContent());
				intent.putExtra("picUrl", projectList.get(position-1).getPicUrl());
				intent.putExtra("picUrl2", projectList.get(position-1).getPicUrl2());
				intent.putExtra("picUrl3", projectList.get(position-1).getPicUrl3());
				intent.putExtra("picUrl4", projectList.get(position-1).getPicUrl4());
				intent.putExtra("picUrl5", projectList.get(position-1).getPicUrl5());
				intent.putExtra("picUrl6", projectList.get(position-1).getPicUrl6());
				intent.putExtra("picUrl7", projectList.get(position-1).getPicUrl7());
				intent.putExtra("picUrl8", projectList.get(position-1).getPicUrl8());
				intent.putExtra("picUrl9", projectList.get(position-1).getPicUrl9());
				intent.putExtra("isCollected", projectList.get(position-1).isCollected());
				intent.putExtra("count", projectList.get(position-1).getCommentsCount()+"");
				intent.putExtra("type", type);
				// The read flag is set only in type "0"; notifyDataSetChanged lets the row redraw
				// as read before the detail screen opens.
				if("0".equals(type)){
					projectList.get(position-1).setReaded(1);
				}
				listViewPageAdapter.notifyDataSetChanged();
				startActivity(intent);
			}

		});
		// First load uses page 1 with searchType "0" and an empty search value, like every other
		// call here.
		getLifeListRequest(type, "0", "");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_sqgg_zmkm, container, false);
		// Tapping the fragment's background closes the dropdown menu.
		mMainView.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				if(mMenuLayout.getVisibility()==View.VISIBLE){
					mMenuLayout.setVisibility(View.GONE);
				}
			}
		});
		title = getActivity().getString(R.string.jm_sqgg);
		des = getActivity().getString(R.string.sqgg_content);
		// Passed to the search screen as its uuid extra.
		uuid = "0";

		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = (ImageView) mMainView.findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		mEmptyRl = (RelativeLayout) mMainView.findViewById(R.id.empty2);
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		setBackImageView(leftIv);
		rightIv = (ImageView) mMainView.findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.img_header_more);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);
		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
		middleTv.setText(title);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		return mMainView;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.sqgg_search:
			intent.setClass(getActivity(), SearchTopic2Activity.class);
			intent.putExtra("flag", "1");
			intent.putExtra("uuid", uuid);
			startActivity(intent);
			
			break;
		case R.id.sqgg_minefav:
			intent.setClass(getActivity(), CollectionTopicActivity.class);
			intent.putExtra("isGGType", true);
			startActivity(intent);
			if(mMenuLayout.getVisibility()==View.VISIBLE){
				mMenuLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_left:
			// The back arrow sends a broadcast with this action string to the hosting activity
			// instead of finishing anything itself.
			getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			break;
		case R.id.iv_right:
			// The more button toggles the dropdown menu's visibility.
			if(mMenuLayout.getVisibility()==View.VISIBLE){
				mMenuLayout.setVisibility(View.GONE);
			}else{
				mMenuLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again, the menu is closed and the list reloads from page 1,
		// so changes made in the detail or search screens appear.
		if(!hidden){
			if(mMenuLayout.getVisibility()==View.VISIBLE){
				mMenuLayout.setVisibility(View.GONE);
			}
			page = 1;
			projectList.clear();
			getLifeListRequest(type, "0", "");
		}
	}
	//get请求
	private void getLifeListRequest(String type,String searchType,String searchValue) {
		// The auth token stored under "authToken" in shared preferences is sent as the
		// Authorization parameter.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("type", type);
		// Page size is fixed at 10, so pageNum 3 asks for items 21 to 30.
		params.put("pageSize", "10");
		params.put("pageNum", String.valueOf(page));
		params.put("searchType", searchType);
		params.put("searchValue", searchValue);
		// The response is parsed into a LinkedList<GG> and delivered to handlerForListData, which
		// appends it to projectList.
		HttpUtils.HttpGetRequest_Asyn(getActivity(), "/lifeshare?", params,handlerForListData,new TypeToken<LinkedList<GG>>(){}.getType());
	}
	
}
