/*
 * Shows a paged list of community board posts for the category named by the "uuid" extra, which
 * also becomes `type`. getLifeListRequest asks for page `page`, ten posts at a time, and the
 * answer comes back to handlerForProjectList, which appends it to projectList and rebinds the
 * adapter. Pull-to-refresh resets to page 1 and clears the list first. Reaching the last row
 * advances `page`, and a failed load rolls it back. The compose screen and a 100 result code
 * trigger a full reload, and tapping a row opens the post's detail screen.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.communitybbs.adapter.CommunityBbsAdapter;
import com.gardarel.communitybbs.entity.CommunityBbs;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewTopicActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private RelativeLayout headRl;
	private TextView titleTv, middleTv;
	private ImageView leftIv, rightIv, emptyIv, fbIv;
	private TextView emptyTv;
	private RelativeLayout empty, empty22;
	private PullToRefreshListView listview;
	private String type = "0";
	private int page = 1;

	private CommunityBbsAdapter listViewPageAdapter;
	private List<CommunityBbs> projectList = new ArrayList<CommunityBbs>();

	private String title = "", des = "";
	private int pos = 0;
	private String uuid = "";
	private int sel = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);
		title = getIntent().getStringExtra("title");
		des = getIntent().getStringExtra("des");
		uuid = getIntent().getStringExtra("uuid");
		pos = getIntent().getIntExtra("pos", 0);
		// The category id doubles as `type`, so "0" selects both the notice tracker event here and
		// the adapter rebind in onResume.
		type = uuid;
		if (!TextUtils.isEmpty(type)) {
			if ("0".equals(type)) {
				// 社区公告
				sendTrackerEvent(MTA.MTAEvent_BBS_NoticeList);
			} else {
				// 非社区公告
				sendTrackerEvent(MTA.MTAEvent_BBS_OtherModuleList);
			}
		}
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		empty = (RelativeLayout) findViewById(R.id.empty2);
		emptyIv = (ImageView) findViewById(R.id.iv_empty2);
		emptyTv = (TextView) findViewById(R.id.tv_empty2);
		emptyTv.setVisibility(View.GONE);

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		rightIv = (ImageView) findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.img_search_red);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.tv_title);
		fbIv = (ImageView) findViewById(R.id.iv_fb);
		fbIv.setOnClickListener(this);
		initTitle(pos);
		empty22 = (RelativeLayout) findViewById(R.id.empty22);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(title);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		// listview初始化
		listview = (PullToRefreshListView) findViewById(R.id.page_list);

		// projectList is the single backing list: the refresh listener, the load-more listener and
		// onActivityResult mutate it, and the result handler hands it to the adapter.
		listViewPageAdapter = new CommunityBbsAdapter(this);
		listview.setAdapter(listViewPageAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page is reset before clearing so the next response fills an empty list as page 1
				// rather than being appended after stale rows.
				page = 1;
				projectList.clear();
				getLifeListRequest();
			}
		});

		listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page number advances before the request is sent; if the load fails,
				// handlerForProjectList steps it back so the same page is requested next time.
				page++;
				getLifeListRequest();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewTopicActivity.this,
						GGDetailActivity.class);
				// Click positions are one ahead of projectList indices, e.g. the first post is
				// reported as position 1 and read from index 0.
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
				// The cast succeeds only if CommunityBbs implements Serializable; otherwise this
				// throws ClassCastException when the row is tapped.
				intent.putExtra("data", (Serializable) projectList.get(position - 1));
				intent.putExtra("type", type);
				startActivity(intent);

			}

		});
		listview.setOnScrollListener(this);

		// The initial load shows a progress indicator, which handlerForProjectList dismisses
		// whatever the outcome.
		showProgress(null);
		getLifeListRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the notice category ("0") rebinds the adapter to the current list on every resume;
		// other categories keep whatever was last bound.
		if ("0".equals(type)) {
			listViewPageAdapter.setData(projectList);
			listViewPageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			Intent intent2 = new Intent(NewTopicActivity.this,
					SearchTopic2Activity.class);
			// The search screen receives flag "1" together with this category's uuid.
			intent2.putExtra("flag", "1");
			intent2.putExtra("uuid", uuid);
			startActivity(intent2);
			break;
		case R.id.iv_fb:
			Intent intent = new Intent(NewTopicActivity.this,
					SendGGActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", uuid);
			// Posting is started for a result; onActivityResult checks only the result code (100),
			// not this request code 101.
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}

	}

	/**
	 * Positions 0 to 7 each map to a fixed background colour for the title badge, and any other
	 * value keeps the layout's colour. The text is always set to `des`, even when no case matches.
	 */
	public void initTitle(int pos) {
		switch (pos) {
		case 0:
			titleTv.setBackgroundColor(Color.parseColor("#F49D46"));
			break;
		case 1:
			titleTv.setBackgroundColor(Color.parseColor("#8CCDBE"));
			break;
		case 2:
			titleTv.setBackgroundColor(Color.parseColor("#B99ABD"));
			break;
		case 3:
			titleTv.setBackgroundColor(Color.parseColor("#D4BC8C"));
			break;
		case 4:
			titleTv.setBackgroundColor(Color.parseColor("#EF8E92"));
			break;
		case 5:
			titleTv.setBackgroundColor(Color.parseColor("#86B9D8"));
			break;
		case 6:
			titleTv.setBackgroundColor(Color.parseColor("#B4E087"));
			break;
		case 7:
			titleTv.setBackgroundColor(Color.parseColor("#E39071"));
			break;
		default:
			break;
		}
		titleTv.setText(des);
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			if (message.what == 0) {
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
				getLifeListRequest();
			}
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			// Both the progress indicator and the pull-to-refresh spinner are stopped before
			// branching, so they end on success and on every error code alike.
			dismissProgress();
			listview.onRefreshComplete();
			if (message.what == 0) {
				// On success obj holds the parsed page as a List<CommunityBbs>, matching the type
				// token sent in getLifeListRequest.
				List<CommunityBbs> projectTempList = (List<CommunityBbs>) message.obj;
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listview.scrollTo(0, 0);
				listViewPageAdapter.notifyDataSetChanged();
				// The size is checked after appending, so only an empty accumulated list shows an
				// empty state; a load-more page that returns nothing leaves earlier rows visible.
				if (projectList.size() == 0) {
					if (1 == sel) {
						empty22.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					} else if (2 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (3 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (4 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (5 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (6 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (7 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (8 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (9 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else {
						empty22.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					}
				} else {
					// With at least one post, both empty-state layouts are hidden.
					empty.setVisibility(View.GONE);
					empty22.setVisibility(View.GONE);
				}
			} else {
				// The requested page was not loaded, so the next load-more asks for it again.
				if (page > 1) {
					page--;
				}
				if (message.what == 1) {
				} else if (message.what == 2) {
				}
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity with result code 100 and a non-empty "fb" extra reloads the list
		// from page 1.
		if (resultCode == 100) {
			if (!TextUtils.isEmpty(data.getStringExtra("fb"))) {
				page = 1;
				projectList.clear();
				// The adapter is notified right after clearing so the old rows disappear while the
				// progress indicator shows and the new page loads.
				listViewPageAdapter.notifyDataSetChanged();
				showProgress(null);
				getLifeListRequest();
			}
		}

	};

	private void getLifeListRequest() {
		// The saved auth token is sent as the "Authorization" parameter on every page request.
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", NewTopicActivity.this);

		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("Authorization", auth);

		params1.put("pageSize", "10");
		params1.put("pageNum", String.valueOf(page));
		params1.put("type", uuid);
		// Search type 0 with an empty search value asks for the plain category listing, ten posts
		// per page numbered from 1.
		params1.put("searchType", String.valueOf(0));
		params1.put("searchValue", "");

		// The call is asynchronous: its result arrives later in handlerForProjectList, described
		// by the List<CommunityBbs> type token.
		HttpUtils.HttpGetRequest_Asyn(NewTopicActivity.this,
				"lifeshare?", params1, handlerForProjectList,
				new TypeToken<List<CommunityBbs>>() {
				}.getType());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Glide image loads pause while the user drags the list and resume when scrolling stops. A
		// fling falls to the default branch, so requests stay paused until the list is idle.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Glide.with(getApplicationContext()).resumeRequests();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Glide.with(getApplicationContext()).pauseRequests();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Queued messages and callbacks are dropped and the handlers cleared before the activity
		// is destroyed, so no pending message runs against released views.
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (null != handlerForProjectList) {
			handlerForProjectList.removeCallbacksAndMessages(null);
			handlerForProjectList = null;
		}
		super.onDestroy();
	}

}
