/*
 * Builds the message screen: a pull-to-refresh list of conversations, topped by up to two summary
 * rows. One summary row is for community join requests and one is for item-borrow requests.
 * Loading is a chain started in onCreate: owners (isOwner 1) first fetch join requests, then the
 * borrow-request fetch runs, and each handler starts the next request, ending in the paged message
 * list. All three handlers share userList, which the list handler re-seeds with the summary rows
 * whenever a search or refresh has cleared it. Tapping a row opens a request list or a chat,
 * chosen by the row's source name.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.gardarel.adapter.MessageListViewPageAdapter;
import com.gardarel.llhz.activity.LlhzBorrowApplyListActivity;
import com.gardarel.llhz.entity.NeighbourApplyEntity;
import com.gardarel.model.ApplymsgInfo;
import com.gardarel.model.ChatRecordMessage;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/***
 * 消息记录页
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page number of the message list, starting at 1. Search and pull-to-refresh reset it to 1,
	 * and scrolling to the last row increments it. Both apply requests also send it as pageNum.
	 */
	private int page = 1;
	/**
	 * Trimmed search condition, reused by refresh and paging so later pages match the current
	 * filter.
	 */
	private String text = "";
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout headRl;
	private RelativeLayout empty;
	private EditText searchEt;
	private String authtoken = "";
	private int isOwner = 0;// 是否是物业人员登录
	private PullToRefreshListView listview;
	private ZmkmProgressBar progressDialog;
	private MessageListViewPageAdapter listViewPageAdapter;
	/**
	 * Rows the adapter shows, in order: summary rows first, then message pages appended as they
	 * arrive.
	 */
	private LinkedList<ChatRecordMessage> userList = new LinkedList<ChatRecordMessage>();
	private ChatRecordMessage mApplyCommunityMsg;// 社区会话
	private ArrayList<ApplymsgInfo> mApplyCommunitylist = new ArrayList<ApplymsgInfo>();// 社区成员申请列表
	private ChatRecordMessage mApplyGoodsMsg;// 物品申请会话
	private ArrayList<NeighbourApplyEntity> mApplyGoodsList = new ArrayList<NeighbourApplyEntity>();// 物品申请列表
	/**
	 * Advanced whenever page one is requested; list responses from an earlier generation are
	 * dropped.
	 */
	private ReplyRound listReplies = new ReplyRound();

	private Handler mApplyCommunityHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 0 carries a result. For any other code the chain still goes on to the
			// borrow request, so the message list loads even when this fetch fails. The summary
			// uses only the first entry: source name A and community B give the content A + "请求加入"
			// + B.
			if (msg.what == 0) {
				mApplyCommunitylist = (ArrayList<ApplymsgInfo>) msg.obj;
				if (mApplyCommunitylist != null && mApplyCommunitylist.size() > 0 ) {
					mApplyCommunityMsg = new ChatRecordMessage();
					mApplyCommunityMsg.setSourceName("成员申请");
					String content = mApplyCommunitylist.get(0)
							.getSourceName()
							+ "请求加入"
							+ mApplyCommunitylist.get(0)
									.getCommunitiesName();
					mApplyCommunityMsg.setContent(content);
					mApplyCommunityMsg.setTime(mApplyCommunitylist.get(0)
							.getTime());
					mApplyCommunityMsg.setReadStatus("1");
					// Appended at the end; on the first load userList is still empty, so this row
					// lands at index 0.
					userList.add(mApplyCommunityMsg);
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
			getApplyGoodsListRequest();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForFMList = new Handler() {

		public void handleMessage(Message msg) {
			// The spinner is dismissed and onRefreshComplete stops the pull indicator for every
			// outcome, so a failed load does not leave either running.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			if (msg.what == 0) {
				LinkedList<ChatRecordMessage> userTempList = (LinkedList<ChatRecordMessage>) msg.obj;
				// 将物品申请成员申请会话添加到数组最前面
				if (mApplyCommunityMsg != null && !userList.contains(mApplyCommunityMsg)) {
					userList.add(0, mApplyCommunityMsg);
				}
				if (mApplyGoodsMsg != null && !userList.contains(mApplyGoodsMsg)) {
					// For owners, the borrow row goes right after the community row when both
					// exist, giving the order community, borrow, messages; otherwise it takes
					// index 0.
					if (isOwner == 1) {
						if (mApplyCommunityMsg != null && userList.contains(mApplyCommunityMsg)) {
							userList.add(1, mApplyGoodsMsg);
						} else {
							userList.add(0, mApplyGoodsMsg);
						}
					}else {
						userList.add(0, mApplyGoodsMsg);
					}
				}
				// Each reply is appended: later pages build up the list, while page-one loads
				// start from a list the caller cleared.
				if (userTempList != null) {
					userList.addAll(userTempList);
				}
				listViewPageAdapter.setData(userList);
				listViewPageAdapter.notifyDataSetChanged();
				if (userList.size() == 0) {
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {
				// A failed load shows the empty view but leaves the adapter's previous rows in
				// place.
				empty.setVisibility(View.VISIBLE);
			} else if (2 == msg.what) {
			}
		}
	};

	private Handler mHandlerForApplyGoods = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Same pattern as the community handler. It builds a summary from the first entry,
				// then requests the message list with no condition at the current page, whatever
				// the outcome.
				mApplyGoodsList = (ArrayList<NeighbourApplyEntity>) msg.obj;
				if (mApplyGoodsList != null && mApplyGoodsList.size() > 0 ) {
					mApplyGoodsMsg = new ChatRecordMessage();
					mApplyGoodsMsg.setSourceName("借物申请");
					String content = mApplyGoodsList.get(0).getApplyMemberName() + "请求借用" + mApplyGoodsList.get(0).getName();
					mApplyGoodsMsg.setContent(content);
					// The apply time goes through CommonUtils.getDateStr, while the community row
					// uses its time value as it is.
					mApplyGoodsMsg.setTime(CommonUtils.getDateStr(mApplyGoodsList.get(0).getApplyTime()));
					mApplyGoodsMsg.setReadStatus("1");
					userList.add(mApplyGoodsMsg);
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
			getMessageListRequest("", page);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message);
		// Defaults to 0 when the extra is missing, which skips the join-request fetch.
		isOwner = getIntent().getIntExtra("isOwner", 0);
		headRl = (RelativeLayout) findViewById(R.id.rl_header2);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left2);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle2);
		middleTv.setText("消息");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		empty = (RelativeLayout) findViewById(R.id.empty);
		searchEt = (EditText) findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit restarts at page one with a cleared list. The length test uses the
				// untrimmed text, so whitespace-only input takes this branch but sends an empty
				// condition. Typing "ab" fires two loads; each page-one load advances listReplies,
				// so the reply for "a" is dropped once the "ab" request has gone out.
				int textCount = searchEt.getText().length();
				if (textCount > 0) {
					text = searchEt.getText().toString().trim();
					page = 1;
					userList.clear();
					getMessageListRequest(searchEt.getText().toString().trim(), page);
				} else if (textCount == 0) {
					text = "";
					page = 1;
					userList.clear();
					getMessageListRequest("", page);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
		listViewPageAdapter = new MessageListViewPageAdapter(getApplicationContext());
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Keeps the current search text. The apply requests are not re-run, so the list
				// handler re-adds the summary rows already held in the fields.
				page = 1;
				userList.clear();
				getMessageListRequest(text, page);
			}
		});
		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// page rises each time the last row becomes visible, and that page's rows are
				// appended to the existing ones.
				page++;
				getMessageListRequest(text, page);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position is one higher than the userList index, so row 1 maps to index 0.
				// Summary rows are recognised by source name: join requests open a plain list,
				// borrow requests pass the fetched list and wait for a result, and all other rows
				// open a chat.
				if ("成员申请".equals(userList.get(position - 1).getSourceName())) {
					startActivity(intent.setClass(MessageActivity.this, ApplymsglistActivity.class));
				} else if ("借物申请".equals(userList.get(position - 1).getSourceName())){
					intent.setClass(MessageActivity.this, LlhzBorrowApplyListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", mApplyGoodsList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} else {
					intent.setClass(MessageActivity.this, ChatActivity.class);
					intent.putExtra("tuuid", userList.get(position - 1).getSourceUuid());
					intent.putExtra("nickname", userList.get(position - 1).getSourceName());
					// Marks the row locally with the status value the summary rows also carry,
					// then redraws before leaving.
					userList.get(position - 1).setReadStatus("1");
					listViewPageAdapter.notifyDataSetChanged();
					startActivity(intent);
				}
			}
		});
		// Read before the first request is sent, since every request puts it in the Authorization
		// parameter.
		authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		if (isOwner == 1) {
			getApplyCommunityListRequest();
		} else {
			getApplyGoodsListRequest();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left2:
			finish();
			break;
		default:
			break;
		}
	}

	private void getMessageListRequest(String condition, int pageNum) {
		if (pageNum == 1) {
			// Only page-one loads start a new generation, so later pages of the same search still
			// reach the handler.
			listReplies.next();
		}
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);
		params.put("condition", condition);
		params.put("pageSize", "10");
		params.put("pageNum", String.valueOf(pageNum));
		// The handler is passed through listReplies.pass right after any generation change, so
		// each reply is tied to the latest page-one request.
		HttpUtils.HttpGetRequest_Asyn(this, "message?", params, listReplies.pass(handlerForFMList), new TypeToken<LinkedList<ChatRecordMessage>>() {}.getType());
	}

	/***
	 * 小区申请
	 */
	private void getApplyCommunityListRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);
		params.put("pageNum", String.valueOf(page));
		// A page size of 10000 fetches the join requests in one call; only the first entry feeds
		// the summary row.
		params.put("pageSize", String.valueOf(10000));
		HttpUtils.HttpGetRequest_Asyn(this, "apply/message?", params,mApplyCommunityHandler, new TypeToken<ArrayList<ApplymsgInfo>>() {}.getType());
	}

	/***
	 * 物品申请
	 */
	private void getApplyGoodsListRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", authtoken);
		params.put("pageNum", String.valueOf(page));
		params.put("pageSize", String.valueOf(10));
		HttpUtils.HttpGetRequest_Asyn(this, "neighbour/apply/self?", params,mHandlerForApplyGoods, new TypeToken<ArrayList<NeighbourApplyEntity>>() {}.getType());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 is handled. The list is updated in place so the next tap passes the
		// new entries on, but the summary row text is not rebuilt. An empty or missing list keeps
		// the previous entries.
		if (resultCode == 100) {
			Bundle bd = data.getExtras();
			if (bd != null) {
				ArrayList<NeighbourApplyEntity> applyGoodslist = (ArrayList<NeighbourApplyEntity>) bd.getSerializable("data");
				if (applyGoodslist != null && applyGoodslist.size() > 0) {
					mApplyGoodsList.clear();
					mApplyGoodsList.addAll(applyGoodslist);
				}
			}
		}
	}
}
