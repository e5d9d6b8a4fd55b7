/*
 * Shows the community announcements one page at a time in a pull-to-refresh list, ten items per
 * request. page and projectList are shared state: onResume and pull-down refresh reset both and
 * load page 1, while reaching the last visible item raises page and loads the next one behind a
 * progress dialog. handlerForProjectList appends each result to projectList, hands the whole list
 * to the adapter and shows or hides the empty view. On codes 1 or 2 it steps page back, so the
 * next scroll asks for the same page again. Tapping a row opens GGDetailActivity with that
 * announcement's fields as extras.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.SQGGListViewPageAdapter;
import com.gardarel.model.GG;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 社区公告列表界面
 *
 */
public class SQGGActivity extends BaseActivity implements View.OnClickListener{

	private ZmkmProgressBar progressDialog;
	
	private RelativeLayout headRl;
	private TextView middleTv;
	private TextView rightTv;
	private ImageView leftIv;
	private RelativeLayout empty;
	/**
	 * Sent as pageNum and counted from 1; it is reset to 1 on resume or refresh and never lowered
	 * below 1.
	 */
	private int page = 1; 	//页数默认为1
	private PullToRefreshListView listview;
	private SQGGListViewPageAdapter listViewPageAdapter;
	/**
	 * Holds every loaded page in order; the adapter receives this same list, and row clicks index
	 * into it.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		
		empty = (RelativeLayout) findViewById(R.id.empty);
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("社区公告");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));	
		
		listview = (PullToRefreshListView)findViewById(R.id.page_list);
		listViewPageAdapter = new SQGGListViewPageAdapter(getApplicationContext());
		listview.setAdapter(listViewPageAdapter);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			// 刷新
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reset the page number and clear the list before requesting, otherwise page 1
				// would be appended after the items already shown.
				page = 1;
				projectList.clear();
				getGGlistRequest();
			}

		});
		
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Raise the page before requesting; if the request fails, the handler undoes the
				// step. For example, from page 2 a scroll to the end asks for page 3, and a
				// failure puts page back to 2.
				page++;
				progressDialog = ZmkmProgressBar.getInstance(SQGGActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				getGGlistRequest();
			}

		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(SQGGActivity.this, GGDetailActivity.class);
				// The code treats click positions as one ahead of projectList, so position 1 is
				// its first element and each lookup subtracts one.
				intent.putExtra("uuid",projectList.get(position-1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position-1).getPmUuid());				
				intent.putExtra("title", projectList.get(position-1).getTitle());
				intent.putExtra("head", projectList.get(position-1).getHeadShot());
				intent.putExtra("pname", projectList.get(position-1).getPmName());
				intent.putExtra("ptime", projectList.get(position-1).getTime());
				intent.putExtra("content", projectList.get(position-1).getContent());
				intent.putExtra("picUrl", projectList.get(position-1).getPicUrl());
				startActivity(intent);
							
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// Every result, success or failure, closes a showing progress dialog and ends the
			// refresh animation, so neither stays on screen after a failed request.
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();

			if (msg.what == 0) 
			{
				// On code 0, msg.obj is treated as the parsed page; addAll appends it, so an empty
				// page keeps the earlier items in place.
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				
				// The empty view appears only when no page loaded so far has given any item.
				if (projectList.size() == 0) 
				{
					empty.setVisibility(View.VISIBLE);
				}
				else
				{
					empty.setVisibility(View.GONE);
				}
						
			} 
			else if (1 == msg.what) 
			{
				// Codes 1 and 2 both undo the increment made in onLastItemVisible, so the next
				// scroll requests the same page; page 1 itself is never lowered.
				if (page > 1) {
					page--;
				}
			} 
			else if (2 == msg.what) 
			{
				if (page > 1) {
					page--;
				}
			}
		}
	};
	
	
	
	
	@Override
	protected void onResume() {
		// Each return to the screen drops the list and reloads from page 1, with the progress
		// dialog shown until the handler reports.
		page = 1;
		projectList.clear();
		progressDialog = ZmkmProgressBar.getInstance(SQGGActivity.this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		getGGlistRequest();
		super.onResume();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取公告列表
	 */
	private void getGGlistRequest(){
		
		// The saved auth token goes in as the Authorization entry next to the paging values.
		String auth =  SharedPreferencesUtils.getSharedPreferences("authToken", SQGGActivity.this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Authorization", auth);
		// pageSize is fixed at 10 and pageNum comes from page, so page 3 asks for the third block
		// of ten.
		map.put("pageSize", "10");
		map.put("pageNum", String.valueOf(page));
		HttpUtils.HttpGetRequest_Asyn(SQGGActivity.this, "ann?", map, handlerForProjectList, new TypeToken<LinkedList<GG>>() {}.getType());
	}
}
