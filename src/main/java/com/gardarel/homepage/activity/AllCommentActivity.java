/*
 * Lists the comments of one notice page by page and lets the user post a new one. The notice id
 * and the list position come from the launching intent. getCommentsRequest asks for the current
 * pageNum: pull-to-refresh restarts at page 1, reaching the last item asks for the next page, and
 * mHandlerForYlComments appends each page to the shared list. Posting goes through
 * postCommentsRequest. On success, mHandlerForYlPostComments reloads from page 1 and broadcasts
 * mAction with the position. Input focus switches the editor between a compact and an expanded
 * layout.
 */
package com.gardarel.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.homepage.adapter.CommunityNewsCommentsAdapter;
import com.gardarel.model.HlcComment;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllCommentActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private RelativeLayout headRl, mEdtMainLayout, mEditOperLayout;
	private ImageView leftIv, rightIv;
	private TextView middleTv;
	private Context mContext;
	private EditText mInputEdit;
	private TextView mComfirmTv, mCancelTv;
	private String mNoticeId;
	private long mCommentNum;
	private PullToRefreshListView mCommentsListView;
	private CommunityNewsCommentsAdapter mCommentsAdapter;
	private String authtoken;
	/**
	 * pageNum is the 1-based page being requested, with up to pageSize comments per page.
	 */
	private int pageNum = 1, pageSize = 10;
	/**
	 * Stays -1 when the intent has no "position"; it is echoed back in the post-success broadcast.
	 */
	private int mPosition = -1;
	/**
	 * The adapter shows this same list; the handlers add to it or clear it and then call
	 * notifyDataSetChanged.
	 */
	private List<HlcComment> mCommunityCommentList = new ArrayList<HlcComment>();
	/**
	 * Action of the broadcast sent after a successful post, with "position" as its only extra.
	 */
	private String mAction = "com.zmkm.mainactivity.homepagefragment.updatecomment";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allcomment);
		mContext = this;
		mNoticeId = this.getIntent().getStringExtra("noticeid");
		mCommentNum = this.getIntent().getLongExtra("commentnum", 0);
		mPosition = this.getIntent().getIntExtra("position", -1);
		authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);
		initView();
		initListView();
		// Loads page 1 as soon as the views are ready.
		getCommentsRequest();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void initView() {
		headRl = (RelativeLayout) findViewById(R.id.rl_header_new2);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		leftIv = (ImageView) findViewById(R.id.iv_left_new2);
		leftIv.setImageResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		leftIv.setVisibility(View.VISIBLE);
		middleTv = (TextView) findViewById(R.id.tv_middle_new2);
		middleTv.setText("全部评论");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
	
		mEdtMainLayout = (RelativeLayout) findViewById(R.id.communityactivity_bottom_edt_layout);
		mEditOperLayout = (RelativeLayout) findViewById(R.id.communityactivity_bottom_edt_oper_layout);
		mInputEdit = (EditText) findViewById(R.id.communitynews_comment_edt);
		mInputEdit.setOnFocusChangeListener(this);
		mCommentsListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		mCommentsAdapter = new CommunityNewsCommentsAdapter(
				getApplicationContext());
		mCommentsAdapter.setData(mCommunityCommentList);
		mCommentsListView.setAdapter(mCommentsAdapter);
		mComfirmTv = (TextView) findViewById(R.id.communitynews_reply_comfirm_tv);
		mCancelTv = (TextView) findViewById(R.id.communitynews_reply_cancel_tv);
		mCancelTv.setOnClickListener(this);
		mComfirmTv.setOnClickListener(this);
	}

	public void initListView() {
		mCommentsListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// The list is emptied and the page reset before the request, so the reply
						// rebuilds the list rather than adding to old rows.
						mCommunityCommentList.clear();
						mCommentsAdapter.notifyDataSetChanged();
						pageNum = 1;
						getCommentsRequest();
					}
				});
		mCommentsListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// The page is advanced before the request; if the request fails, the
						// handler steps it back. For example, page 3 fails, pageNum returns to 2,
						// and the next scroll asks for 3 again.
						pageNum++;
						getCommentsRequest();
					}
				});
	}

	private Handler mHandlerForYlComments = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, success or not, ends the pull-to-refresh indicator.
			mCommentsListView.onRefreshComplete();
			// The step back never goes below page 1, so a failed first load still requests page 1
			// next time.
			if (msg.what != 0 && pageNum > 1) {
				pageNum--;
			}
			if (msg.what == 0) {
				// A null page adds nothing, while an empty page still counts as loaded, so the
				// next scroll asks for the page after it. The list is shown only once it holds
				// something.
				List<HlcComment> result = (ArrayList<HlcComment>) msg.obj;
				if (result != null) {
					mCommunityCommentList.addAll(result);
				}
				if (!mCommunityCommentList.isEmpty()) {
					mCommentsListView.setVisibility(View.VISIBLE);
					mCommentsAdapter.notifyDataSetChanged();
				}
			} else if (1 == msg.what) {
				// what 1 carries a server message in obj, shown as a toast; what 2 means a network
				// failure.
				ToastWidget.newToast(msg.obj.toString(), AllCommentActivity.this);
				
			} else if (2 == msg.what) {
				// 显示网络异常
				ToastWidget.newToast(getResources().getString(
						R.string.net_error), AllCommentActivity.this);
				
				
			}

		}
	};

	private void getCommentsRequest() {

		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The stored auth token is sent as a parameter named "Authorization" with the paging
		// values and the notice id, and the reply is parsed as a list of HlcComment.
		params.put("Authorization", auth);
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("noticeId", mNoticeId);
		HttpUtils.HttpGetRequest_Asyn(this, "yl/notice/comment?",
				params, mHandlerForYlComments,
				new TypeToken<ArrayList<HlcComment>>() {
				}.getType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.iv_left_new2:
			this.finish();
			break;
		case R.id.communitynews_reply_cancel_tv:
			// Moving focus to the list takes it from the input, which runs onFocusChange with
			// hasFocus false and collapses the editor.
			mCommentsListView.requestFocus();
			break;
		case R.id.communitynews_reply_comfirm_tv:
			// 发送评论
			String content = mInputEdit.getEditableText().toString();
			// Empty input shows a prompt and sends nothing; otherwise the progress dialog stays up
			// until the post handler dismisses it.
			if (!TextUtils.isEmpty(content)) {
				showProgress("");
				postCommentsRequest();
			} else {
				ToastWidget.newToast("请输入评论内容", AllCommentActivity.this);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the input gains focus, the action bar appears and the input becomes full width
		// below it, 30dp high with 10dp side margins and left padding. Any other focus change
		// hides the bar and returns to a 320dp-wide input. The text is cleared in both cases.
		if (v == mInputEdit && hasFocus) {
			mInputEdit.setText("");
			mEditOperLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelSize(R.dimen.dp_30));
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
			params.rightMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_10);
			params.addRule(RelativeLayout.BELOW, mEditOperLayout.getId());
			mInputEdit.setLayoutParams(params);
			mInputEdit
					.setPadding(
							getResources()
									.getDimensionPixelSize(R.dimen.dp_10), 0,
							0, 0);
		} else {
			mEditOperLayout.setVisibility(View.GONE);
			mInputEdit.setText("");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.dp_320),
					getResources().getDimensionPixelSize(R.dimen.dp_30));
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
			mInputEdit.setLayoutParams(params);
		}

	}

	private Handler mHandlerForYlPostComments = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before any result is handled, so a failed post
			// never leaves it showing.
			dismissProgress();
			if (msg.what == 0) {
				// After a successful post, the list is rebuilt from page 1 so the new comment
				// appears. Focus then moves to the list, which collapses the editor.
				mCommunityCommentList.clear();
				mCommentsAdapter.notifyDataSetChanged();
				pageNum = 1;
				getCommentsRequest();
				// The broadcast goes out only after a successful post and carries the list
				// position from the launching intent.
				Intent intent = new Intent(mAction);
				intent.putExtra("position", mPosition);
				sendBroadcast(intent);
				mCommentsListView.requestFocus();
				// The tracking event is recorded only for a successful post.
				sendTrackerEvent(MTA.MTAEvent_TTZX_Comment);
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), AllCommentActivity.this);
				return;
			} else if (2 == msg.what) {
				// 显示网络异常
				ToastWidget.newToast(getResources().getString(
						R.string.net_error), AllCommentActivity.this);
			}

		}
	};

	private void postCommentsRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The comment body is read from the input again here, so it is the text that the confirm
		// click checked as non-empty.
		params.put("Authorization", auth);
		params.put("notice_id", mNoticeId);
		params.put("comment", mInputEdit.getEditableText()
				.toString());
		HttpUtils.HttpPostRequest_Asyn(this, "yl/notice/comment",
				params, mHandlerForYlPostComments, null, false);
	}
}
