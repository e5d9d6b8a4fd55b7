/*
 * Shows a pull-to-refresh grid of road monitor images under a header line that announces today's
 * plate-number restriction. Creating the view, pulling to refresh and becoming visible again each
 * recompute that line and send an asynchronous GET to "yl/monitor" with the stored auth token. The
 * reply arrives on refreshHandler, which stamps every item with the current formatted time, hands
 * the list to the grid adapter and switches between the grid and the empty layout. Tapping a cell
 * opens SqlkDetailActivity with that item as a serializable extra.
 */
package com.gardarel.communityroad.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.communityroad.activity.SqlkDetailActivity;
import com.gardarel.communityroad.adapter.SqlkGridViewPageAdapter;
import com.gardarel.communityroad.entity.SqlkListItem;
import com.gardarel.fragment.BaseFragment;
import com.gardarel.utils.DateUtil;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SqlkFragment extends BaseFragment implements View.OnClickListener {
	
	
	/**
	 * Read once from shared preferences in onCreateView and sent as the Authorization parameter on
	 * every request.
	 */
	private String authtoken;
	
	private View mMainView;
	private PullToRefreshGridView gridview;
	private RelativeLayout empty;
    private SqlkGridViewPageAdapter gridViewPageAdapter;
    
    private RelativeLayout headRl;
  	private ImageView leftIv;
  	private TextView middleTv;
  	private ImageView rightIv;
  	
  	private TextView mLimitline;
  	
	private String mCommunityName;
	/**
	 * Replaced wholesale by each successful reply; item clicks index into it, so it must stay the
	 * same list the adapter shows.
	 */
	private ArrayList<SqlkListItem> dataList=new ArrayList<SqlkListItem>();
    private ZMKMApplication zMKMApplication;
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        authtoken = SharedPreferencesUtils.getSharedPreferences ("authToken", getActivity ());
        zMKMApplication = ZMKMApplication.getInstance();	
        mMainView = inflater.inflate(R.layout.fragment_sqlk, container, false);
        initView(mMainView);
        return mMainView;
	}
	
	public void initView(View mMainView) {
		
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new2);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new2);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		setBackImageView(leftIv);
		
		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new2);
		middleTv.setText("交通路况");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		
		rightIv = (ImageView) mMainView.findViewById(R.id.iv_right_new2);
		rightIv.setVisibility(View.GONE);
		
		mLimitline = (TextView) mMainView.findViewById(R.id.tv_limitline);
		
		empty = (RelativeLayout) mMainView.findViewById(R.id.empty_new);
		gridview = (PullToRefreshGridView) mMainView.findViewById(R.id.page_grigview);
		gridViewPageAdapter = new SqlkGridViewPageAdapter(getActivity());
		gridview.setAdapter(gridViewPageAdapter);
		
		// A pull refreshes both the restriction line, in case the day has changed, and the image
		// list.
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
            	setTitleTip();
     			refresh();
            }
        });

		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    // After a successful refresh the adapter holds this same dataList, so position
			    // selects the tapped item.
			    if (dataList.get(position) != null) {
			        Intent intent=new Intent();
                    intent.setClass(getActivity(), SqlkDetailActivity.class);
                    // SqlkDetailActivity reads the item back under this same key.
                    intent.putExtra("sqlkitme", (Serializable) dataList.get(position));
                    startActivity(intent);
                    ((BaseActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_JTLK_XZLK);
			        
			    }
			}
		});
		
		// The first load runs as soon as the views exist, without waiting for a pull.
		setTitleTip();
		refresh();
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. A message with what 0
	 * carries the parsed list in obj; what 1 and what 2 both end the refresh and show the empty
	 * layout.
	 */
	private Handler refreshHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// Every branch calls onRefreshComplete, so the pull indicator stops whatever the
    		// outcome.
    		if (msg.what == 0) {
    			gridview.onRefreshComplete();
    			dataList.clear();
    			try 
    			{
    			    dataList=(ArrayList<SqlkListItem>) msg.obj;
    			    if(dataList.size()>0){	
                        // One timestamp is taken when the reply is handled and shared by all
                        // items, so every cell shows the same time.
                        String formatTime = DateUtil.getFormatStringNowDate();
                        for (SqlkListItem item : dataList) {
                            item.setTime(formatTime);
                        }
                        gridViewPageAdapter.setData(dataList);
                        gridViewPageAdapter.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);		
                        gridview.setVisibility(View.VISIBLE);
                    }else{
                        // An empty list shows the empty layout in place of the grid.
                        empty.setVisibility(View.VISIBLE);		
                        gridview.setVisibility(View.GONE);		
                    }
    			} 
    			catch (Exception e) {}
    		}else if(1 == msg.what){
    		    gridview.onRefreshComplete();
    		    empty.setVisibility(View.VISIBLE);
                gridview.setVisibility(View.GONE);
    		}
    		else if (2 == msg.what) {
    			gridview.onRefreshComplete();
    			empty.setVisibility(View.VISIBLE);
    			gridview.setVisibility(View.GONE);
    		}
    	}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new2:
			// The back arrow only sends a broadcast with this action; no navigation happens in
			// this fragment.
			getActivity().sendBroadcast (new Intent ("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			break;
		}
	}
	
	public void setTitleTip() {
		StringBuffer sb = new StringBuffer();
		Date date = new Date();
		String temp = DateUtil.dateToStr1(date);
		// The result is matched against the Calendar day-of-week constants, so DateUtil.getDay
		// must use the same SUNDAY to SATURDAY numbering.
		int ss = DateUtil.getDay(date);
		
		// Monday to Friday map in order to the digit pairs 1/6, 2/7, 3/8, 4/9 and 5/0; Saturday
		// and Sunday carry no restriction.
		switch (ss) {
		case Calendar.SUNDAY:
			sb.append("今日限行尾号: 不限号");
			sb.append(" " + temp);
			sb.append(" 星期天");
			break;
		case Calendar.MONDAY:
			sb.append("今日限行尾号: 1/6");
			sb.append(" " + temp);
			sb.append(" 星期一");
			break;
			
		case Calendar.TUESDAY:
			sb.append("今日限行尾号: 2/7");
			sb.append(" " + temp);
			sb.append(" 星期二");
			break;
		case Calendar.WEDNESDAY:
			sb.append("今日限行尾号: 3/8");
			sb.append(" " + temp);
			sb.append(" 星期三");
			break;
		case Calendar.THURSDAY:
			sb.append("今日限行尾号: 4/9");
			sb.append(" " + temp);
			sb.append(" 星期四");
			break;
		case Calendar.FRIDAY:
			sb.append("今日限行尾号: 5/0");
			sb.append(" " + temp);
			sb.append(" 星期五");
			break;
		case Calendar.SATURDAY:
			sb.append("今日限行尾号: 不限号");
			sb.append(" " + temp);
			sb.append(" 星期六");
			break;
		}
		

		String show = sb.toString();
		
		SpannableStringBuilder builder = new SpannableStringBuilder(show);

		// 尾号部分（第8到10个字符）高亮
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#e84316"));
		// "今日限行尾号: " fills indices 0 to 7 (seven characters plus a space), so the span [8, 11)
		// covers exactly the three characters that follow, for example "1/6" on Monday or "不限号" at
		// weekends, coloured #e84316.
		builder.setSpan(yellowSpan, 8, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mLimitline.setText(builder);
 
		
	}
	
	public void refresh() {
		mySqlkRequest();
	}

	@Override
	public void initListViewAccordBottomHeight () {}

	/**
	 * 请求路况监控图片列表
	 */
	private void mySqlkRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The token is passed as a parameter named Authorization; HttpUtils decides how it is
		// placed on the request.
		params.put("Authorization", authtoken);
		// The TypeToken makes the helper parse the reply as a list of SqlkListItem, which is the
		// type refreshHandler casts msg.obj to.
		HttpUtils.HttpGetRequest_Asyn(getActivity(), "yl/monitor", params, refreshHandler, new TypeToken<ArrayList<SqlkListItem>>() {
		}.getType());
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads only when the fragment is shown again, not when it is hidden.
		if(!hidden){
			setTitleTip();
			refresh();
		}
	};
}
