/*
 * Shows one community notice as a web page and builds a comment area, related notices and, for
 * notice type 2, interest and sign-up actions around it. The notice fields come either from intent
 * extras or, when started with "fromnotice", from a detail request whose handler copies them into
 * the same fields before the page is filled. Every server call goes through HttpUtils with its own
 * Handler, and each handler reads msg.what as 0 for success with a parsed obj, 1 for a server
 * error whose obj is the message, and 2 for a network error. A broadcast on mAction, sent after a
 * comment is posted and received by mReceiver, keeps the "跟帖" counter in step; the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.gardarel.homepage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.communitynotice.entity.NoticeConfigEntity;
import com.gardarel.communitynotice.entity.NoticeJoinInterestEntity;
import com.gardarel.homepage.adapter.CommunityNewsCommentsAdapter;
import com.gardarel.homepage.adapter.PropertyNoticeAdapter;
import com.gardarel.model.HlcActivityIntrested;
import com.gardarel.model.HlcComment;
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomListView;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CommunityNewsActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private ImageView mBackIv;
	private TextView mTitleTv;
	private TextView mRightTv;
	private WebView mWebView;
	private ImageView mTimelineShareImg;
	private ImageView mFriendShareImg;
	/**
	 * Relative page path; the full address is always the stored "imageServer" preference followed
	 * by this value, both for the WebView and for WeChat sharing.
	 */
	private String mActivityUrlStr;
	private int mReadNum;
	private PropertyNoticeAdapter mNewsAdapter;
	private CommunityNewsCommentsAdapter mCommentsAdapter;
	private ArrayList<HlcCommunitynews> mCommunityNewsList = new ArrayList<HlcCommunitynews>();
	private List<HlcComment> mCommunityCommentList = new ArrayList<HlcComment>();

	private TextView mMessageNumTv;
	private TextView mRelativityNewsTitleTv;
	private CustomListView mRelativityNewListView;
	private TextView mCommentsTitleTv;
	private CustomListView mCommentsListView;
	private RelativeLayout mEditOperLayout;
	private RelativeLayout mEdtMainLayout;

	private TextView mComfirmTv;
	private TextView mCancelTv;
	private EditText mInputEdit;
	/**
	 * Comment count shown as "<n>跟帖"; it starts from the intent or the detail response and grows
	 * by one per matching broadcast.
	 */
	private long mCommentNum;
	/**
	 * Notice type: 0 and 1 get the comment bar layout, 2 gets the interest and sign-up bar, and
	 * any other value leaves the layout as inflated.
	 */
	private int mNotictype;
	/**
	 * Only the value 2 shows the comment input for types 0 and 1; from extras it defaults to 1,
	 * which keeps the input hidden.
	 */
	private int mIsFunc;
	private TextView mInterestTv;
	private TextView mJoinTv;
	private TextView minterestedTv;
	private TextView mJoinedTv;
	private RelativeLayout mHeadRl;
	private LinearLayout bottomActionll;
	private LinearLayout mInterestedAndjoinedll;

	// 判断是否是推送进来的
	private boolean mFromNotice = false;

	private String mNoticeId;
	private String mNoticeDesc;
	private String mNoticeTitle;
	private ScrollView mScrollView;

	/**
	 * Action of the comment-posted broadcast; the same string is used both to send it and to build
	 * this screen's IntentFilter.
	 */
	private String mAction = "com.zmkm.mainactivity.homepagefragment.updatecomment";

	private IWXAPI api;
	private ZmkmCustomDialog wxnotinstallDialog;

	/**
	 * Index of this notice in the list that launched the screen, or -1 when it was not opened from
	 * a list item, such as from a push.
	 */
	private int mPosition = -1;

	/**
	 * Receives the read-count response; it has no handleMessage, so that reply is ignored.
	 */
	private Handler mHandlerForYlReadSum = new Handler();

	/**
	 * Handles the detail response for the push path: on success it copies every notice field and
	 * then calls fillData4Local, because the layout and later requests depend on mNoticeId and
	 * mNotictype being set first.
	 */
	private Handler mHandlerForNoticeDetail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				HlcCommunitynews detail = (HlcCommunitynews) msg.obj;
				mActivityUrlStr = detail.getNotice_url();
				mReadNum = detail.getReader_num();
				mNoticeId = detail.getNotice_id();
				mNotictype = detail.getNotice_type();
				mCommentNum = detail.getComment_num();
				mIsFunc = detail.getIs_func();
				mNoticeDesc = detail.getNotice_desc();
				mNoticeTitle = detail.getNotice_title();
				fillData4Local();
			} else if (1 == msg.what) {// 服务器错误
				ToastWidget.newToast(msg.obj.toString(),
						CommunityNewsActivity.this);
				// With no detail to show, the screen is closed after the error toast instead of
				// staying on an empty page.
				finish();
			} else if (2 == msg.what) {// 网络错误
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error),
						CommunityNewsActivity.this);
				finish();
			}
		};
	};

	// 获取关联新闻的handler
	private Handler mHandlerForYlNews = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				ArrayList<HlcCommunitynews> result = (ArrayList<HlcCommunitynews>) msg.obj;
				if (result != null) {
					mCommunityNewsList.addAll(result);
				}
				// An empty list, including a null result, hides both the title and the list view;
				// notifyDataSetChanged is only needed when there is something to draw.
				if (mCommunityNewsList.isEmpty()) {
					mRelativityNewsTitleTv.setVisibility(View.GONE);
					mRelativityNewListView.setVisibility(View.GONE);
				} else {
					mRelativityNewsTitleTv.setVisibility(View.VISIBLE);
					mRelativityNewListView.setVisibility(View.VISIBLE);
					mNewsAdapter.notifyDataSetChanged();
				}
			} else if (1 == msg.what) {// 服务器错误
				ToastWidget.newToast(msg.obj.toString(),
						CommunityNewsActivity.this);

			} else if (2 == msg.what) {// 网络错误
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error),
						CommunityNewsActivity.this);
			}
		};
	};

	ZmkmCustomDialog customDialog;
	// 报名成功或失败
	private Handler mHandlerForSignUp = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String message = (String) msg.obj;
				Toast.makeText(CommunityNewsActivity.this, message,
						Toast.LENGTH_SHORT).show();
				getInterestedAndjoinedCount();
				sendTrackerEvent(MTA.MTAEvent_TTZX_Signup);
			} else if (1 == msg.what) {// 服务器错误
				ToastWidget.newToast(msg.obj.toString(),
						CommunityNewsActivity.this);
			} else if (2 == msg.what) {// 网络错误
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error),
						CommunityNewsActivity.this);
			}
		};
	};
	// 获取已感兴趣及已报名
	private Handler mHandlerForCount = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				HlcActivityIntrested result = (HlcActivityIntrested) msg.obj;
				// The type is checked when the response arrives, not when the request was sent; on
				// the push path a count request that returns before the detail still sees type 0
				// and is dropped.
				if (result != null && mNotictype == 2) {
					minterestedTv.setText(result.getLikeNum() + "感兴趣");
					mJoinedTv.setText(result.getAddNum() + "已报名");
				}
			} else if (1 == msg.what) {// 服务器错误
				ToastWidget.newToast(msg.obj.toString(),
						CommunityNewsActivity.this);

			} else if (2 == msg.what) {// 网络错误
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error),
						CommunityNewsActivity.this);
			}
		};
	};

	// 获取评论的handler
	private Handler mHandlerForYlComments = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

				ArrayList<HlcComment> result = (ArrayList<HlcComment>) msg.obj;
				if (result != null) {
					mCommunityCommentList.addAll(result);
				}
				if (mCommunityCommentList.isEmpty()) {
					mCommentsTitleTv.setVisibility(View.GONE);
					mCommentsListView.setVisibility(View.GONE);
				} else {
					mCommentsTitleTv.setVisibility(View.VISIBLE);
					mCommentsListView.setVisibility(View.VISIBLE);
					// The same list object is handed to the adapter again before the redraw, so
					// the adapter always reads the shared list.
					mCommentsAdapter.setData(mCommunityCommentList);
					mCommentsAdapter.notifyDataSetChanged();
				}
			} else if (1 == msg.what) {// 服务器错误
				ToastWidget.newToast(msg.obj.toString(),
						CommunityNewsActivity.this);

			} else if (2 == msg.what) {// 网络错误
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error),
						CommunityNewsActivity.this);
			}
		};
	};

	/**
	 * Handles the post-comment reply; the progress shown on submit is dismissed first so it goes
	 * away on every outcome.
	 */
	private Handler mHandlerForYlPostComments = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgress();

			if (msg.what == 0) {

				// The broadcast carries mPosition, and mReceiver only counts it when that value is
				// not -1, so the local counter rises only for screens opened from a list item.
				Intent intent = new Intent(mAction);
				intent.putExtra("position", mPosition);
				sendBroadcast(intent);

				// Clearing before the refetch stops getCommentsRequest from appending the same
				// three comments after the old ones.
				mCommunityCommentList.clear();
				getCommentsRequest();
				sendTrackerEvent(MTA.MTAEvent_TTZX_Comment);
			} else if (1 == msg.what) {// 服务器错误
				// Server errors on posting are shown in a dismissable dialog rather than a toast.
				AccoutFrozenDialog(msg.obj.toString());
			} else if (2 == msg.what) {// 网络错误
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error),
						CommunityNewsActivity.this);
			}
		};
	};
	// 判断是否要跳转到报名页
	private Handler mHandlerForNoticeCof = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

				ArrayList<NoticeConfigEntity> result = (ArrayList<NoticeConfigEntity>) msg.obj;
				if (result != null && result.size() > 0) {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("noticeconfiglist",
							result);
					intent.setClass(CommunityNewsActivity.this,
							SignUpActivity.class);
					startActivity(intent);
				} else {
					SignUpRequest();
				}
			} else if (1 == msg.what) {// 服务器错误
				ToastWidget.newToast(msg.obj.toString(),
						CommunityNewsActivity.this);

			} else if (2 == msg.what) {// 网络错误
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error),
						CommunityNewsActivity.this);
			}
		};
	};

	// 感兴趣，传noticeId
	private Handler mHandlerForInterest = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String result = (String) msg.obj;
				sendTrackerEvent(MTA.MTAEvent_TTZX_Interest);
				ToastWidget.newToast(result, CommunityNewsActivity.this);
				getInterestedAndjoinedCount();
			} else if (1 == msg.what) {// 服务器错误
				ToastWidget.newToast(msg.obj.toString(),
						CommunityNewsActivity.this);

			} else if (2 == msg.what) {// 网络错误
				ToastWidget.newToast(getResources()
						.getString(R.string.net_error),
						CommunityNewsActivity.this);
			}
		};
	};

	/**
	 * Keeps the counter in step with posted comments; for example with mCommentNum 5 and a
	 * broadcast carrying position 3, the label becomes "6跟帖", while position -1 changes nothing.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("position", -1);
			if (position != -1) {
				mCommentNum = mCommentNum + 1;
				mMessageNumTv.setText(mCommentNum + "跟帖");
			}
		}
	};

	/**
	 * The WeChat API is created and registered before any share click can use it, then the views
	 * are bound and a progress indicator is shown until the page finishes loading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
		api.registerApp(Constants.WX_APP_ID);
		setContentView(R.layout.activity_communitynews);
		initView();
		showProgress("");
		mFromNotice = getIntent().getBooleanExtra("fromnotice", false);
		// On the push path only the id is known, so the detail is requested and the read count is
		// reported here; on the list path the launching screen has already reported the read and
		// passed the incremented count.
		if (mFromNotice) {// 从推送进来的
			mNoticeId = getIntent().getStringExtra("noticeid");
			getNoticeDetailRequest(mNoticeId);
			updatereadsumRequest(mNoticeId);
		} else {
			mActivityUrlStr = getIntent().getStringExtra("url");
			mReadNum = getIntent().getIntExtra("readsum", 0);
			mNoticeId = getIntent().getStringExtra("noticeid");
			mNotictype = getIntent().getIntExtra("notictype", 0);
			mCommentNum = getIntent().getLongExtra("commentnum", 0);
			mIsFunc = getIntent().getIntExtra("isfunc", 1);
			mNoticeDesc = getIntent().getStringExtra("noticedesc");
			mNoticeTitle = getIntent().getStringExtra("noticetitle");
			mPosition = getIntent().getIntExtra("position", -1);
			fillData4Local();
		}
		// The receiver is registered on every launch, so each open instance of this screen,
		// including the one that posted, receives the broadcast.
		IntentFilter intentFilter = new IntentFilter(mAction);
		registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Reloads the interest and sign-up counts each time the screen returns to the front, for
	 * instance after SignUpActivity finishes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getInterestedAndjoinedCount();
	}

	/**
	 * Binds the header, action bars, WebView, share buttons, lists and comment input, and wires
	 * the click and focus listeners that onClick and onFocusChange rely on.
	 */
	private void initView() {
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		mBackIv = (ImageView) findViewById(R.id.iv_left);
		mBackIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		mBackIv.setVisibility(View.VISIBLE);
		mBackIv.setOnClickListener(this);

		mTitleTv = (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setText("正文");
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(getResources().getColor(R.color.cl_e84316));

		mRightTv = (TextView) findViewById(R.id.tv_right);
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setTextColor(Color.parseColor("#454545"));

		// The content is kept invisible until onPageFinished shows it and clears the progress, so
		// the lists and bars never appear before the page.
		mScrollView = (ScrollView) findViewById(R.id.main_layout);
		// 先隐藏，页面加载完成后再显示
		mScrollView.setVisibility(View.INVISIBLE);

		bottomActionll = (LinearLayout) findViewById(R.id.communityactivity_bottom_action_layout);
		mInterestTv = (TextView) findViewById(R.id.communityactivity_interest_tv);
		mJoinTv = (TextView) findViewById(R.id.communityactivity_join_tv);
		mInterestedAndjoinedll = (LinearLayout) findViewById(R.id.interested_joined_ll);
		minterestedTv = (TextView) findViewById(R.id.communityactivity_interested_tv);
		mJoinedTv = (TextView) findViewById(R.id.communityactivity_joined_tv);
		mInterestTv.setOnClickListener(this);
		mJoinTv.setOnClickListener(this);

		Drawable drawable = getResources().getDrawable(
				R.drawable.img_fragment_sqgg_read);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// 设置图片到TextView左侧
		mRightTv.setCompoundDrawables(drawable, null, null, null);
		mRightTv.setCompoundDrawablePadding(getResources()
				.getDimensionPixelOffset(R.dimen.dp_5));

		mWebView = (WebView) findViewById(R.id.communitynews_webview);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				mScrollView.setVisibility(View.VISIBLE);
				dismissProgress();
			}
		});
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 关闭缩放
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		settings.setSupportZoom(false);
		// Starting with focus on the WebView keeps the comment input unfocused, so its collapsed
		// layout stays in place; later calls to mWebView.requestFocus() reuse this to collapse the
		// input.
		mWebView.requestFocus();

		mTimelineShareImg = (ImageView) findViewById(R.id.communitynews_pyq);
		mFriendShareImg = (ImageView) findViewById(R.id.communitynews_wx);

		mTimelineShareImg.setOnClickListener(this);
		mFriendShareImg.setOnClickListener(this);

		mRelativityNewsTitleTv = (TextView) findViewById(R.id.communitynews_relation_news_title);
		mRelativityNewListView = (CustomListView) findViewById(R.id.communitynews_relation_news_listview);
		mCommentsTitleTv = (TextView) findViewById(R.id.communitynews_comment_title_txt);

		mCommentsListView = (CustomListView) findViewById(R.id.communitynews_relation_comment_listview);

		mEdtMainLayout = (RelativeLayout) findViewById(R.id.communityactivity_bottom_edt_layout);
		mEditOperLayout = (RelativeLayout) findViewById(R.id.communityactivity_bottom_edt_oper_layout);
		mInputEdit = (EditText) findViewById(R.id.communitynews_comment_edt);
		mMessageNumTv = (TextView) findViewById(R.id.communitynews_replynum_tv);
		mMessageNumTv.setOnClickListener(this);
		mComfirmTv = (TextView) findViewById(R.id.communitynews_reply_comfirm_tv);
		mCancelTv = (TextView) findViewById(R.id.communitynews_reply_cancel_tv);

		mCancelTv.setOnClickListener(this);
		mComfirmTv.setOnClickListener(this);
		mInputEdit.setOnFocusChangeListener(this);
	}

	/**
	 * Fills the screen from the current fields: loads the page, sets the read and comment labels,
	 * picks the bottom bar by notice type, builds both adapters over the shared lists, and starts
	 * the related-notice and comment requests.
	 */
	private void fillData4Local() {
		mRightTv.setText("阅读" + mReadNum);
		mWebView.loadUrl(SharedPreferencesUtils.getSharedPreferences(
				"imageServer", CommunityNewsActivity.this)
				+ mActivityUrlStr);
		mMessageNumTv.setText(mCommentNum + "跟帖");
		// For types 0 and 1 with mIsFunc 2, the comment bar is shown and the scroll view is placed
		// below the header with a dp_64 bottom margin so the bar does not cover content; with
		// another mIsFunc value the bar is hidden and the inflated layout is kept.
		if (mNotictype == 0 || mNotictype == 1) {
			if (mIsFunc == 2) {
				mEdtMainLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.bottomMargin = (int) getResources().getDimension(
						R.dimen.dp_64);
				params.addRule(RelativeLayout.BELOW, mHeadRl.getId());
				mScrollView.setLayoutParams(params);
			} else {
				mEdtMainLayout.setVisibility(View.GONE);
			}
			bottomActionll.setVisibility(View.GONE);
			mInterestedAndjoinedll.setVisibility(View.GONE);
		} else if (mNotictype == 2) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.bottomMargin = (int) getResources().getDimension(
					R.dimen.dp_64);
			params.addRule(RelativeLayout.BELOW, mHeadRl.getId());
			mScrollView.setLayoutParams(params);
			mEdtMainLayout.setVisibility(View.GONE);
			bottomActionll.setVisibility(View.VISIBLE);
			mInterestedAndjoinedll.setVisibility(View.VISIBLE);
		}
		mNewsAdapter = new PropertyNoticeAdapter(CommunityNewsActivity.this, mCommunityNewsList);
		mNewsAdapter.setData(mCommunityNewsList);
		mRelativityNewListView.setAdapter(mNewsAdapter);
		// Opening a related notice reports the read to the server, raises the local count by one
		// so this list shows it, and starts a new instance of this screen; for example reader_num
		// 10 becomes 11 and readsum 11 is passed on.
		mRelativityNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				updatereadsumRequest(mCommunityNewsList.get(position)
						.getNotice_id());
				int currentReadSum = mCommunityNewsList.get(position)
						.getReader_num() + 1;
				mCommunityNewsList.get(position).setReader_num(currentReadSum);
				Intent mSkipIntent = new Intent(CommunityNewsActivity.this,
						CommunityNewsActivity.class);
				mSkipIntent.putExtra("url",
						mCommunityNewsList.get(position).getNotice_url());
				mSkipIntent.putExtra("readsum", currentReadSum);
				mSkipIntent.putExtra("noticeid",
						mCommunityNewsList.get(position).getNotice_id());
				mSkipIntent.putExtra("notictype",
						mCommunityNewsList.get(position).getNotice_type());
				mSkipIntent.putExtra("commentnum",
						mCommunityNewsList.get(position).getComment_num());
				mSkipIntent.putExtra("isfunc",
						mCommunityNewsList.get(position).getIs_func());
				mSkipIntent.putExtra("noticetitle",
						mCommunityNewsList.get(position).getNotice_title());
				mSkipIntent.putExtra("noticedesc",
						mCommunityNewsList.get(position).getNotice_desc());
				// The index is passed so the new screen's comment broadcasts carry a position
				// other than -1.
				mSkipIntent.putExtra("position", position);
				startActivity(mSkipIntent);

			}
		});

		mCommentsAdapter = new CommunityNewsCommentsAdapter(getApplicationContext());
		mCommentsAdapter.setData(mCommunityCommentList);
		mCommentsListView.setAdapter(mCommentsAdapter);
		// Both lists are filled asynchronously by mHandlerForYlNews and mHandlerForYlComments
		// after the adapters are attached.
		getRelativityNewsRequest();
		getCommentsRequest();
	}

	/**
	 * Takes a detail object directly and fills the screen like fillData4Local, except that it does
	 * not set the "阅读" label and its item click does not pass a position extra.
	 */
	private void fillData4Notice(HlcCommunitynews detail) {
		mActivityUrlStr = detail.getNotice_url();
		mReadNum = detail.getReader_num();
		mNoticeId = detail.getNotice_id();
		mNotictype = detail.getNotice_type();
		mCommentNum = detail.getComment_num();
		mIsFunc = detail.getIs_func();
		mNoticeDesc = detail.getNotice_desc();
		mNoticeTitle = detail.getNotice_title();

		mWebView.loadUrl(SharedPreferencesUtils.getSharedPreferences(
				"imageServer", CommunityNewsActivity.this)
				+ mActivityUrlStr);
		mMessageNumTv.setText(mCommentNum + "跟帖");
		if (mNotictype == 0 || mNotictype == 1) {
			if (mIsFunc == 2) {
				mEdtMainLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.bottomMargin = (int) getResources().getDimension(
						R.dimen.dp_64);
				params.addRule(RelativeLayout.BELOW, mHeadRl.getId());
				mScrollView.setLayoutParams(params);
			} else {
				mEdtMainLayout.setVisibility(View.GONE);
			}
			bottomActionll.setVisibility(View.GONE);
			mInterestedAndjoinedll.setVisibility(View.GONE);
		} else if (mNotictype == 2) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.bottomMargin = (int) getResources().getDimension(
					R.dimen.dp_64);
			params.addRule(RelativeLayout.BELOW, mHeadRl.getId());
			mScrollView.setLayoutParams(params);
			mEdtMainLayout.setVisibility(View.GONE);
			bottomActionll.setVisibility(View.VISIBLE);
			mInterestedAndjoinedll.setVisibility(View.VISIBLE);
		}
		mNewsAdapter = new PropertyNoticeAdapter(CommunityNewsActivity.this, mCommunityNewsList);
		mNewsAdapter.setData(mCommunityNewsList);
		mRelativityNewListView.setAdapter(mNewsAdapter);
		mRelativityNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				updatereadsumRequest(mCommunityNewsList.get(position)
						.getNotice_id());
				int currentReadSum = mCommunityNewsList.get(position)
						.getReader_num() + 1;
				mCommunityNewsList.get(position).setReader_num(currentReadSum);
				Intent mSkipIntent = new Intent(CommunityNewsActivity.this,
						CommunityNewsActivity.class);
				mSkipIntent.putExtra("url",
						mCommunityNewsList.get(position).getNotice_url());
				mSkipIntent.putExtra("readsum", currentReadSum);
				mSkipIntent.putExtra("noticeid",
						mCommunityNewsList.get(position).getNotice_id());
				mSkipIntent.putExtra("notictype",
						mCommunityNewsList.get(position).getNotice_type());
				mSkipIntent.putExtra("commentnum",
						mCommunityNewsList.get(position).getComment_num());
				mSkipIntent.putExtra("isfunc",
						mCommunityNewsList.get(position).getIs_func());
				mSkipIntent.putExtra("noticetitle",
						mCommunityNewsList.get(position).getNotice_title());
				mSkipIntent.putExtra("noticedesc",
						mCommunityNewsList.get(position).getNotice_desc());
				startActivity(mSkipIntent);

			}
		});

		mCommentsAdapter = new CommunityNewsCommentsAdapter(getApplicationContext());
		mCommentsAdapter.setData(mCommunityCommentList);
		mCommentsListView.setAdapter(mCommentsAdapter);
		getRelativityNewsRequest();
		getCommentsRequest();
	}

	/**
	 * Handles every click listener set in initView; share buttons check for the WeChat app and
	 * otherwise offer the download dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communitynews_reply_cancel_tv:// 取消评论
			// Moving focus to the WebView triggers onFocusChange on the input, which collapses it,
			// clears the text and hides the keyboard.
			mWebView.requestFocus();
			break;
		case R.id.communitynews_reply_comfirm_tv:// 回复
			// Only a completely empty input is rejected; a comment of only spaces is still sent.
			if (TextUtils.isEmpty(mInputEdit.getEditableText().toString())) {
				ToastWidget.newToast("请输入评论内容", CommunityNewsActivity.this);
				return;
			}
			showProgress("");
			// The post must come before the focus change, because losing focus clears the input
			// text that postCommentsRequest reads.
			postCommentsRequest();
			mWebView.requestFocus();
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.communityactivity_interest_tv:// 感兴趣
			interestRequest();
			break;
		case R.id.communityactivity_join_tv:// 报名
			noticeCofRequest();
			break;
		case R.id.communitynews_pyq:// 朋友圈
			if (api.isWXAppInstalled()) {
				// 1 selects the timeline scene and 0 a chat session in wechatshare.
				wechatshare(1);
			} else {
				wxnotinstallDialog();
			}
			break;
		case R.id.communitynews_wx:// 微信好友
			if (api.isWXAppInstalled()) {
				wechatshare(0);
			} else {
				wxnotinstallDialog();
			}
			break;
		case R.id.communitynews_replynum_tv:// 跟帖
			// Opens the full comment list, passing the count and position so that screen can show
			// and broadcast them the same way.
			Intent intent = new Intent(CommunityNewsActivity.this,
					AllCommentActivity.class);
			intent.putExtra("noticeid", mNoticeId);
			intent.putExtra("commentnum", mCommentNum);
			intent.putExtra("position", mPosition);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
    //获取报名配置
	private void noticeCofRequest() {
		// Asks for the sign-up form configuration of this notice; mHandlerForNoticeCof uses the
		// result to choose between the form screen and a direct sign-up.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				CommunityNewsActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("noticeId", mNoticeId);

		HttpUtils.HttpGetRequest_Asyn(CommunityNewsActivity.this,
				"yl/notice/activity/conf?", params, mHandlerForNoticeCof,
				new TypeToken<ArrayList<NoticeConfigEntity>>() {
				}.getType());
	}
     //感兴趣请求
	private void interestRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				CommunityNewsActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("noticeId", mNoticeId);

		// Uses a separate HttpUtils entry point from the other GET requests and parses the reply
		// as a NoticeJoinInterestEntity, while the handler treats obj as the message text.
		HttpUtils.HttpGetRequest_Asyn_Interest(CommunityNewsActivity.this,
				"yl/notice/like/add?", params, mHandlerForInterest,
				new TypeToken<NoticeJoinInterestEntity>() {
				}.getType());
	}
    //点击报名立即报名请求
	private void SignUpRequest() {
		// 添加token
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				CommunityNewsActivity.this);
		// Values are Objects because the three type fields are JSONArrays, not strings.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", auth);
		params.put("act_id", mNoticeId);
		// The three lists are created empty here, so type_id, type_name and type_value are sent as
		// empty JSON arrays; this path runs only when the notice has no sign-up configuration.
		ArrayList<String> idList = new ArrayList<String>();
		ArrayList<String> typeNameList = new ArrayList<String>();
		ArrayList<String> typeValueList = new ArrayList<String>();

		JSONArray idjsonArray = new JSONArray();
		for (int i = 0; i < idList.size(); i++) {
			idjsonArray.put(idList.get(i));
		}
		params.put("type_id", idjsonArray);
		JSONArray namejsonArray = new JSONArray();
		for (int i = 0; i < typeNameList.size(); i++) {
			namejsonArray.put(typeNameList.get(i));
		}
		params.put("type_name", namejsonArray);

		JSONArray valuejsonArray = new JSONArray();
		for (int i = 0; i < typeValueList.size(); i++) {
			valuejsonArray.put(typeValueList.get(i));
		}
		params.put("type_value", valuejsonArray);
		HttpUtils.HttpPostRequest_Asyn(CommunityNewsActivity.this,
				"yl/notice/activity/member/join", params, mHandlerForSignUp,
				new TypeToken<String>() {
				}.getType(), false);
	}

	/**
	 * Requests the notices related to mNoticeId; each call appends to mCommunityNewsList through
	 * mHandlerForYlNews.
	 */
	private void getRelativityNewsRequest() {
		// 添加token
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				CommunityNewsActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("noticeId", mNoticeId);
		HttpUtils.HttpGetRequest_Asyn(CommunityNewsActivity.this,
				"yl/notice/relation?", params, mHandlerForYlNews,
				new TypeToken<ArrayList<HlcCommunitynews>>() {
				}.getType());

	}

	/**
	 * Requests the interest and sign-up totals; it is called from onResume and after each
	 * successful interest or sign-up.
	 */
	private void getInterestedAndjoinedCount() {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				CommunityNewsActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("noticeId", mNoticeId);

		HttpUtils.HttpGetRequest_Asyn(CommunityNewsActivity.this,
				"yl/notice/activity/num?", params, mHandlerForCount,
				new TypeToken<HlcActivityIntrested>() {
				}.getType());
	}

	private void getCommentsRequest() {
		// 添加token
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				CommunityNewsActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// Only page 1 with three comments is loaded as a preview; the complete list is in
		// AllCommentActivity.
		params.put("pageNum", "1");
		params.put("pageSize", "3");
		params.put("noticeId", mNoticeId);
		HttpUtils.HttpGetRequest_Asyn(CommunityNewsActivity.this,
				"yl/notice/comment?", params, mHandlerForYlComments,
				new TypeToken<ArrayList<HlcComment>>() {
				}.getType());
	}

	private void postCommentsRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				CommunityNewsActivity.this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", auth);
		params.put("notice_id", mNoticeId);
		params.put("comment", mInputEdit.getEditableText().toString());
		// No response type is given, so success carries no parsed object and the handler only
		// looks at msg.what.
		HttpUtils.HttpPostRequest_Asyn(CommunityNewsActivity.this,
				"yl/notice/comment", params, mHandlerForYlPostComments, null,
				false);
	}

	/**
	 * Only mInputEdit has this listener, so the else branch runs when the input loses focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == mInputEdit && hasFocus) {
			// Gaining focus clears the input, shows the confirm and cancel row, stretches the
			// input to full width beneath that row, hides the comment counter and forces the
			// keyboard up.
			mInputEdit.setText("");
			mEditOperLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.dp_30));
			params.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_10);
			params.rightMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_10);
			params.addRule(RelativeLayout.BELOW, mEditOperLayout.getId());
			mInputEdit.setLayoutParams(params);
			mInputEdit.setPadding(
					getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0,
					0);
			mMessageNumTv.setVisibility(View.GONE);
			if (mInputEdit != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.showSoftInput(mInputEdit,
						InputMethodManager.SHOW_FORCED);
			}
		} else {
			// Losing focus reverses this: the row is hidden, the text cleared, the input shrunk
			// back to dp_230 wide next to the counter, the counter shown again and the keyboard
			// hidden.
			mEditOperLayout.setVisibility(View.GONE);
			mInputEdit.setText("");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.dp_230),
					getResources().getDimensionPixelSize(R.dimen.dp_30));
			params.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.dp_10);
			mInputEdit.setLayoutParams(params);
			mMessageNumTv.setVisibility(View.VISIBLE);
			if (mInputEdit != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(mInputEdit.getWindowToken(),
						0);
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Setting the field to null after unregistering keeps a second pass from unregistering the
		// same receiver twice.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Shares the notice's full page address, the same one loaded in the WebView, with a fixed
	 * thumbnail from resources.
	 */
	private void wechatshare(int sharetype)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = SharedPreferencesUtils.getSharedPreferences(
				"imageServer", CommunityNewsActivity.this) + mActivityUrlStr;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// A chat share uses a fixed title with the notice title as description, while a timeline
		// share uses the notice title and its description.
		if (sharetype == 0) {// 分享到微信好友
			msg.title = "友邻分享";
			msg.description = mNoticeTitle;
		} else if (sharetype == 1) {// 分享到朋友圈
			msg.title = mNoticeTitle;
			msg.description = mNoticeDesc;
		}

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_wx_share_logo);
		msg.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = (sharetype == 0) ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	// 微信客户端未安装，弹框
	private void wxnotinstallDialog() {
		// Built fresh on each click; the confirm button opens the WeChat download page in a
		// browser and both buttons dismiss it.
		wxnotinstallDialog = new ZmkmCustomDialog(this, 2);
		wxnotinstallDialog.setTipMsg("您还未安装微信客户端，无法分享");
		wxnotinstallDialog.setOKText("去下载");
		wxnotinstallDialog.setCancleText("取消");
		wxnotinstallDialog.setOkBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://weixin.qq.com/d"));
				startActivity(intent);
				wxnotinstallDialog.dismiss();
			}
		});
		wxnotinstallDialog.setCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wxnotinstallDialog.dismiss();
			}
		});
		wxnotinstallDialog.show();
	}

	/**
	 * Reports one read of the given notice, only when a login token is stored; the reply goes to
	 * mHandlerForYlReadSum and is not parsed.
	 */
	private void updatereadsumRequest(String noticeId) {
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", CommunityNewsActivity.this);
		if (!TextUtils.isEmpty(authtoken)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			params.put("noticeId", noticeId);
			HttpUtils.HttpGetRequest_Asyn(CommunityNewsActivity.this,
					"yl/notice/read?", params, mHandlerForYlReadSum, null);
		}
	}

	/**
	 * Loads the full notice for the push path, only when a login token is stored; the result
	 * reaches mHandlerForNoticeDetail, which fills the screen.
	 */
	private void getNoticeDetailRequest(String noticeId) {
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", CommunityNewsActivity.this);
		if (!TextUtils.isEmpty(authtoken)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			params.put("noticeId", noticeId);
			HttpUtils.HttpGetRequest_Asyn(CommunityNewsActivity.this,
					"yl/notice/detail?", params, mHandlerForNoticeDetail,
					new TypeToken<HlcCommunitynews>() {
					}.getType());
		}
	}

	/**
	 * @param tips
	 *            账户冻结Dialog
	 */
	private void AccoutFrozenDialog(String tips) {
		// Shows the server's text in a one-button dialog that only dismisses itself; it is used
		// for server errors when posting a comment.
		customDialog = new ZmkmCustomDialog(CommunityNewsActivity.this, 1);
		customDialog.setConfirmText(getResources().getString(R.string.comfirm));
		customDialog.setTipMsg(tips);
		customDialog.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

}
