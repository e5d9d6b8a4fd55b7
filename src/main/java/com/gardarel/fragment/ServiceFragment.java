/*
 * Lists the user's chat messages in a pull-to-refresh list, with a search box, paging and empty
 * view, and opens a chat when a row is tapped. onResume, the search box and pull-to-refresh each
 * reset page to 1 and clear userList before calling getMessageListRequest. Reaching the last item
 * asks for the next page instead. Replies come back to handlerForFMList on the main thread, which
 * appends them and updates the adapter and the empty view. onActivityCreated must run before
 * onResume, because it creates the adapter that onResume notifies.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.ChatActivity;
import com.gardarel.adapter.MessageListViewPageAdapter;
import com.gardarel.model.ChatRecordMessage;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

public class ServiceFragment extends Fragment implements View.OnClickListener {

	/**
	 * One-based number of the last page asked for; only the handler lowers it, after a failed
	 * later page.
	 */
	private int page = 1;

	private ReplyRound listReplies = new ReplyRound();

	private ZmkmProgressBar progressDialog;

	private String text = "";
	
	private EditText searchEt;
	private RelativeLayout empty;

	/**
	 * All rows loaded so far for the current search text, in page order; the adapter is given this
	 * same list.
	 */
	private LinkedList<ChatRecordMessage> userList = new LinkedList<ChatRecordMessage>();
	private PullToRefreshListView listview;

	private MessageListViewPageAdapter listViewPageAdapter;
	
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		// A request is sent only when an auth token is stored; the list is cleared either way, so
		// a logged-out user sees an empty list.
		progressDialog = ZmkmProgressBar.getInstance(getActivity());
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		page = 1;
		userList.clear();
		listViewPageAdapter.notifyDataSetChanged();
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
			progressDialog.show();
			getMessageListRequest(text, page);
		}
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		headRl = (RelativeLayout) getActivity().findViewById(R.id.rl_header2);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		middleTv = (TextView) getActivity().findViewById(R.id.tv_middle2);
		middleTv.setText("消息");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		empty = (RelativeLayout)getActivity().findViewById(R.id.empty);
		searchEt =(EditText) getActivity().findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit restarts from page 1 with no progress bar. The text is trimmed, so a
				// box holding only spaces searches with an empty condition.
				int textCount = searchEt.getText().length();
				if( textCount > 0){
					text = searchEt.getText().toString().trim();
					page = 1;
					userList.clear();
					listViewPageAdapter.notifyDataSetChanged();
					getMessageListRequest(searchEt.getText().toString().trim(), page);
				}else if( textCount == 0 ){
					text = "";
					page = 1;
					userList.clear();
					listViewPageAdapter.notifyDataSetChanged();
					getMessageListRequest("", page);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		listview = (PullToRefreshListView) getActivity().findViewById(R.id.page_list);
		listViewPageAdapter = new MessageListViewPageAdapter(getActivity());
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				userList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				getMessageListRequest(text, page);
			}
			
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page is raised before the request, and the handler lowers it again if the
				// request fails, so the same page is asked for next time.
				page++;
				progressDialog = ZmkmProgressBar.getInstance(getActivity());
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				getMessageListRequest(text, page);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// The list's position runs one ahead of userList, so position 1 maps to index 0.
				intent.putExtra("tuuid", userList.get(position - 1).getSourceUuid());
				intent.putExtra("nickname", userList.get(position - 1).getSourceName());
				startActivity(intent);
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForFMList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results are always appended, so callers clear userList before asking for page 1.
			// Only what == 0 updates the list. Codes 1 and 2 end the refresh, dismiss the
			// progress bar and step back from a failed later page.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			if (msg.what == 0) {
				// The cast holds because the request names LinkedList<ChatRecordMessage> as the
				// type to parse.
				LinkedList<ChatRecordMessage> userTempList = (LinkedList<ChatRecordMessage>) msg.obj;
				userList.addAll(userTempList);
				listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();
				// The empty view depends on the whole accumulated list, so it stays hidden once
				// any page has returned rows.
				if( userList.size() == 0 ){
					empty.setVisibility(View.VISIBLE);
				}else{
					empty.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {
				if (page > 1) page--;
			} else if (2 == msg.what) {
				if (page > 1) page--;
			}
		}
	};

	/**
	 * A page-1 call first advances listReplies, which marks the start of a new list.
	 */
	private void getMessageListRequest(String condition,int pageNum) {
		if (pageNum == 1) {
			listReplies.next();
		}
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
		HashMap<String, String> params = new HashMap<>();
		params.put("Authorization", auth);
		params.put("condition", condition);
		// Ten rows per page, with the token, the search text and the page number sent as
		// parameters, e.g. page 3 as "3".
		params.put("pageSize", "10");
		params.put("pageNum", String.valueOf(pageNum));
		// The response is parsed into LinkedList<ChatRecordMessage> and delivered to
		// handlerForFMList, unless a newer page-1 request has been sent since.
		HttpUtils.HttpGetRequest_Asyn(getActivity(), "message?", params, listReplies.pass(handlerForFMList), new TypeToken<LinkedList<ChatRecordMessage>>() {}.getType());
	}

}
