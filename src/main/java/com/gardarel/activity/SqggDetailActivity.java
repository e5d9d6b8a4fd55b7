/*
 * Shows one community notice: the launching Intent supplies a serialized HlcCommunitynews, whose
 * notice URL is loaded into a WebView under a fixed header with a back arrow. onCreate reads the
 * stored auth token, binds every view in initView, and only then reads the notice, so all view
 * fields are set before anything touches them. Three Handlers take results on the thread that
 * created them: a list of related notices, a list of comments, or an interest/join count object,
 * each arriving as msg.obj when msg.what is 0. On success the lists are copied into the field
 * lists and up to three fixed layout slots are filled and set visible.
 */
package com.gardarel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.model.HlcActivityIntrested;
import com.gardarel.model.HlcComment;
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 公告详情
 *
 */
public class SqggDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Header bar views; initView recolours the header and sets the title text, and onClick watches
	 * the left arrow.
	 */
	private RelativeLayout mHeadRl;
	private ImageView mLeftIv;
	private TextView mMiddleTv;
	private WebView mWebView;
	/* 分享按钮 */
	private ImageView mPyqImg, mQqImg, mWxImg;// 朋友圈 qq wx
	/* 活动状态 */
	private LinearLayout mActivityStatusLayout;
	/**
	 * Show the counts written by mInterestHandler as "<likeNum>感兴趣" and "<addNum>已报名".
	 */
	private TextView mInterestTxt, mJoinTxt;
	/* 活动 */
	private LinearLayout mActivityactionLayout;
	/**
	 * Sit inside the layout that showActivityActionLayout makes visible; nothing in this class
	 * sets their text.
	 */
	private TextView mIntertestActionTxt, mJoinActionTxt;
	/* 相关推荐 */
	private TextView mRelativeNewsTitle;
	/**
	 * Three fixed slots for related notices; showRelativenewsLayout fills the first n of them for
	 * a list of n items.
	 */
	private LinearLayout mRelativeNewsLayout1, mRelativeNewsLayout2,
			mRelativeNewsLayout3;
	/**
	 * Title and time views paired with the slot of the same number.
	 */
	private TextView mRelativeNewsTxt1, mRelativeNewsTimeTxt1, mRelativeNewsTxt2,
			mRelativeNewsTimeTxt2, mRelativeNewsTxt3, mRelativeNewsTimeTxt3;
	/* 评论 */
	private LinearLayout mCommentTitleLayout;
	private TextView mMoreCommentTxt;
	/**
	 * Three fixed comment slots, filled in order from the comment list by showCommentLayout.
	 */
	private RelativeLayout mCommentLayout1, mCommentLayout2, mCommentLayout3;
	private TextView mCommentContentTxt1, mCommentNameTxt1, mCommentTimeTxt1;
	private TextView mCommentContentTxt2, mCommentNameTxt2, mCommentTimeTxt2;
	private TextView mCommentContentTxt3, mCommentNameTxt3, mCommentTimeTxt3;
	/**
	 * Circular avatars loaded through Glide, one per comment slot.
	 */
	private ImageView mCommentImg1, mCommentImg2, mCommentImg3;
	private EditText mInputEdt;

	/**
	 * Read in onCreate from the shared preference "authToken"; no method in this class reads it
	 * afterwards.
	 */
	private String mAuthtoken;

	/**
	 * Comes from the Intent extra "hlcCommunitynews"; it must be present, or the calls below that
	 * read it throw.
	 */
	private HlcCommunitynews mHlcCommunitynews;
	private int mType, mIsfunc;

	/**
	 * Hold the latest successful handler result; each what == 0 message clears them first, so a
	 * new result replaces the old one rather than adding to it.
	 */
	private ArrayList<HlcComment> mCommentList = new ArrayList<HlcComment>();
	private ArrayList<HlcCommunitynews> mRelativeNewsList = new ArrayList<HlcCommunitynews>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg_detail);

		mAuthtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);

		// Must come before the Intent data is used, because loadUrl below needs mWebView, which is
		// only assigned here.
		initView();

		/* 获取数据并展示 */
		mHlcCommunitynews = (HlcCommunitynews) getIntent().getSerializableExtra(
				"hlcCommunitynews");
		// Passes notice_type in; every value currently reaches the default branch, so no view
		// changes.
		initViewByType(mHlcCommunitynews.getNotice_type());
		initCommentFunction(mHlcCommunitynews.getIs_func());
		// The page body is whatever notice_url points at; this activity renders no notice text
		// itself.
		mWebView.loadUrl(mHlcCommunitynews.getNotice_url());

	}

	private void initView() {
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));

		mLeftIv = (ImageView) findViewById(R.id.iv_left);
		mLeftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		mLeftIv.setVisibility(View.VISIBLE);
		mLeftIv.setOnClickListener(this);

		mMiddleTv = (TextView) findViewById(R.id.tv_middle);
		mMiddleTv.setText(getResources().getString(R.string.jm_sqgg));
		mMiddleTv.setVisibility(View.VISIBLE);
		mMiddleTv.setTextColor(getResources().getColor(R.color.cl_45));

		mWebView = (WebView) findViewById(R.id.sqgg_detail_webview);

		mPyqImg = (ImageView) findViewById(R.id.sqgg_detail_pyq);
		mQqImg = (ImageView) findViewById(R.id.sqgg_detail_qq);
		mWxImg = (ImageView) findViewById(R.id.sqgg_detail_wx);

		mActivityStatusLayout = (LinearLayout) findViewById(R.id.sqgg_detail_activity_status_layout);
		mInterestTxt = (TextView) findViewById(R.id.sqgg_detail_interest_txt);
		mJoinTxt = (TextView) findViewById(R.id.sqgg_detail_join_txt);

		mActivityactionLayout = (LinearLayout) findViewById(R.id.sqgg_detail_activity_action_layout);
		mIntertestActionTxt = (TextView) findViewById(R.id.sqgg_detail_interest_action_txt);
		mJoinActionTxt = (TextView) findViewById(R.id.sqgg_detail_join_action_txt);

		mRelativeNewsTitle = (TextView) findViewById(R.id.sqgg_detail_relation_news_title);
		mRelativeNewsLayout1 = (LinearLayout) findViewById(R.id.sqgg_detail_relation_news_layout_1);
		mRelativeNewsTxt1 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_title_1);
		mRelativeNewsTimeTxt1 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_time_1);

		mRelativeNewsLayout2 = (LinearLayout) findViewById(R.id.sqgg_detail_relation_news_layout_2);
		mRelativeNewsTxt2 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_title_2);
		mRelativeNewsTimeTxt2 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_time_2);

		mRelativeNewsLayout3 = (LinearLayout) findViewById(R.id.sqgg_detail_relation_news_layout_3);
		mRelativeNewsTxt3 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_title_3);
		mRelativeNewsTimeTxt3 = (TextView) findViewById(R.id.sqgg_detail_relation_news_txt_time_3);

		mCommentTitleLayout = (LinearLayout) findViewById(R.id.sqgg_detail_comment_title_layout);
		mMoreCommentTxt = (TextView) findViewById(R.id.sqgg_detail_more_comment_txt);
		mCommentLayout1 = (RelativeLayout) findViewById(R.id.sqgg_detail_comment_layout_1);
		mCommentContentTxt1 = (TextView) findViewById(R.id.sqgg_detail_comment_content_txt_1);
		mCommentImg1 = (ImageView) findViewById(R.id.sqgg_detail_comment_head_img_1);
		mCommentNameTxt1 = (TextView) findViewById(R.id.sqgg_detail_comment_name_txt_1);
		mCommentTimeTxt1 = (TextView) findViewById(R.id.sqgg_detail_comment_time_txt_1);

		mCommentLayout2 = (RelativeLayout) findViewById(R.id.sqgg_detail_comment_layout_2);
		mCommentContentTxt2 = (TextView) findViewById(R.id.sqgg_detail_comment_content_txt_2);
		mCommentImg2 = (ImageView) findViewById(R.id.sqgg_detail_comment_head_img_2);
		mCommentNameTxt2 = (TextView) findViewById(R.id.sqgg_detail_comment_name_txt_2);
		mCommentTimeTxt2 = (TextView) findViewById(R.id.sqgg_detail_comment_time_txt_2);

		mCommentLayout3 = (RelativeLayout) findViewById(R.id.sqgg_detail_comment_layout_3);
		mCommentContentTxt3 = (TextView) findViewById(R.id.sqgg_detail_comment_content_txt_3);
		mCommentImg3 = (ImageView) findViewById(R.id.sqgg_detail_comment_head_img_3);
		mCommentNameTxt3 = (TextView) findViewById(R.id.sqgg_detail_comment_name_txt_3);
		mCommentTimeTxt3 = (TextView) findViewById(R.id.sqgg_detail_comment_time_txt_3);

		mInputEdt = (EditText) findViewById(R.id.sqgg_detail_commet_edt);
	}

	@Override
	public void onClick(View view) {
		// Matches the clicked view by reference; only the back arrow has this listener, and
		// clicking it closes the screen.
		if (view == mLeftIv) {
			finish();
		}

	}

	private void initViewByType(int type) {
		switch (type) {
		default:
			break;
		}

	}

	private void initCommentFunction(int type) {
		switch (type) {
		default:
			break;
		}
	}

	/**
	 * Sets the section title visible, then fills slots by list size: with 2 items, slots 1 and 2
	 * get titles and times and slot 3 is left as it was. A list of 0 or more than 3 items reaches
	 * the default branch, so only the title is shown.
	 */
	private void showRelativenewsLayout(ArrayList<HlcCommunitynews> resultList) {
		mRelativeNewsTitle.setVisibility(View.VISIBLE);
		int i = resultList.size();
		switch (i) {
		case 1:
			mRelativeNewsLayout1.setVisibility(View.VISIBLE);
			mRelativeNewsTxt1.setText(resultList.get(0).getNotice_title());
			mRelativeNewsTimeTxt1.setText(resultList.get(0).getTime());
			break;
		case 2:
			mRelativeNewsLayout1.setVisibility(View.VISIBLE);
			mRelativeNewsTxt1.setText(resultList.get(0).getNotice_title());
			mRelativeNewsTimeTxt1.setText(resultList.get(0).getTime());
			mRelativeNewsLayout2.setVisibility(View.VISIBLE);
			mRelativeNewsTxt2.setText(resultList.get(1).getNotice_title());
			mRelativeNewsTimeTxt2.setText(resultList.get(1).getTime());
			break;
		case 3:
			mRelativeNewsLayout1.setVisibility(View.VISIBLE);
			mRelativeNewsTxt1.setText(resultList.get(0).getNotice_title());
			mRelativeNewsTimeTxt1.setText(resultList.get(0).getTime());
			mRelativeNewsLayout2.setVisibility(View.VISIBLE);
			mRelativeNewsTxt2.setText(resultList.get(1).getNotice_title());
			mRelativeNewsTimeTxt2.setText(resultList.get(1).getTime());
			mRelativeNewsLayout3.setVisibility(View.VISIBLE);
			mRelativeNewsTxt3.setText(resultList.get(2).getNotice_title());
			mRelativeNewsTimeTxt3.setText(resultList.get(2).getTime());
			break;

		default:
			break;
		}
	}

	/**
	 * Works like showRelativenewsLayout, but each filled slot also loads an avatar. With 3
	 * comments, all three slots get text and three Glide loads are started; with more than 3, only
	 * the comment title layout becomes visible.
	 */
	private void showCommentLayout(ArrayList<HlcComment> commentlist) {
		mCommentTitleLayout.setVisibility(View.VISIBLE);
		int i = commentlist.size();
		switch (i) {
		case 1:
			mCommentLayout1.setVisibility(View.VISIBLE);
			mCommentContentTxt1.setText(commentlist.get(0).getComment());
			mCommentNameTxt1.setText(commentlist.get(0).getNickname());
			mCommentTimeTxt1.setText(commentlist.get(0).getTime());
			// The avatar URL is the stored "imageServer" prefix followed by the comment's
			// headShot. The default head image shows while loading and also on error. The image is
			// cropped to a circle. Using the application context keeps the load tied to the app's
			// lifecycle, not to this activity's.
			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils.getSharedPreferences(
							"imageServer", this)
							+ commentlist.get(0).getHeadShot())
					.placeholder(R.drawable.img_head_default)
					.error(R.drawable.img_head_default)
					.fitCenter()
					.transform(new GlideCircleTransform(this))
					.into(mCommentImg1);
			break;
		case 2:
			mCommentLayout1.setVisibility(View.VISIBLE);
			mCommentContentTxt1.setText(commentlist.get(0).getComment());
			mCommentNameTxt1.setText(commentlist.get(0).getNickname());
			mCommentTimeTxt1.setText(commentlist.get(0).getTime());
			mCommentLayout2.setVisibility(View.VISIBLE);
			mCommentContentTxt2.setText(commentlist.get(1).getComment());
			mCommentNameTxt2.setText(commentlist.get(1).getNickname());
			mCommentTimeTxt2.setText(commentlist.get(1).getTime());
			// Each filled slot needs its own load; slot 1's avatar is loaded again here because
			// this case does not fall through from case 1.
			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils.getSharedPreferences(
							"imageServer", this)
							+ commentlist.get(0).getHeadShot())
					.placeholder(R.drawable.img_head_default)
					.error(R.drawable.img_head_default)
					.fitCenter()
					.transform(new GlideCircleTransform(this))
					.into(mCommentImg1);
			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils.getSharedPreferences(
							"imageServer", this)
							+ commentlist.get(1).getHeadShot())
					.placeholder(R.drawable.img_head_default)
					.error(R.drawable.img_head_default)
					.fitCenter()
					.transform(new GlideCircleTransform(this))
					.into(mCommentImg2);
			break;
		case 3:
			mCommentLayout1.setVisibility(View.VISIBLE);
			mCommentContentTxt1.setText(commentlist.get(0).getComment());
			mCommentNameTxt1.setText(commentlist.get(0).getNickname());
			mCommentTimeTxt1.setText(commentlist.get(0).getTime());
			mCommentLayout2.setVisibility(View.VISIBLE);
			mCommentContentTxt2.setText(commentlist.get(1).getComment());
			mCommentNameTxt2.setText(commentlist.get(1).getNickname());
			mCommentTimeTxt2.setText(commentlist.get(1).getTime());
			mCommentLayout3.setVisibility(View.VISIBLE);
			mCommentContentTxt3.setText(commentlist.get(2).getComment());
			mCommentNameTxt3.setText(commentlist.get(2).getNickname());
			mCommentTimeTxt3.setText(commentlist.get(2).getTime());

			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils.getSharedPreferences(
							"imageServer", this)
							+ commentlist.get(0).getHeadShot())
					.placeholder(R.drawable.img_head_default)
					.error(R.drawable.img_head_default)
					.fitCenter()
					.transform(new GlideCircleTransform(this))
					.into(mCommentImg1);

			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils.getSharedPreferences(
							"imageServer", this)
							+ commentlist.get(1).getHeadShot())
					.placeholder(R.drawable.img_head_default)
					.error(R.drawable.img_head_default)
					.fitCenter()
					.transform(new GlideCircleTransform(this))
					.into(mCommentImg2);

			Glide.with(getApplicationContext())
					.load(SharedPreferencesUtils.getSharedPreferences(
							"imageServer", this)
							+ commentlist.get(2).getHeadShot())
					.placeholder(R.drawable.img_head_default)
					.error(R.drawable.img_head_default)
					.fitCenter()
					.transform(new GlideCircleTransform(this))
					.into(mCommentImg3);
			break;

		default:
			break;
		}

	}

	/* 显示输入框 */
	private void showInputEdt() {
		mInputEdt.setVisibility(View.VISIBLE);
	}

	private void showActivityStatusLayout() {
		mActivityStatusLayout.setVisibility(View.VISIBLE);
	}

	private void showActivityActionLayout() {
		mActivityactionLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs there and may touch
	 * views. what 0 means success with a list in obj; 1 and 2 are accepted but change nothing.
	 */
	private Handler mRelativeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				// Cleared before the null/empty check, so an empty result empties the list but
				// leaves any slots already shown on screen.
				mRelativeNewsList.clear();
				@SuppressWarnings("unchecked")
				ArrayList<HlcCommunitynews> resultList = (ArrayList<HlcCommunitynews>) msg.obj;
				if (resultList == null || resultList.size() == 0) {
				} else {
					mRelativeNewsList.addAll(resultList);
					showRelativenewsLayout(mRelativeNewsList);
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
		}
	};

	private Handler mCommentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				mCommentList.clear();
				@SuppressWarnings("unchecked")
				ArrayList<HlcComment> resultList = (ArrayList<HlcComment>) msg.obj;
				if (resultList == null || resultList.size() == 0) {
				} else {
					mCommentList.addAll(resultList);
					// The field list is passed rather than resultList, so what is shown matches
					// what is stored.
					showCommentLayout(mCommentList);
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
		}
	};

	/**
	 * On success it sets both activity layouts visible before writing the counts; a null obj
	 * changes nothing.
	 */
	private Handler mInterestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				HlcActivityIntrested result = (HlcActivityIntrested) msg.obj;
				if (result != null) {
					showActivityActionLayout();
					showActivityStatusLayout();

					// The numbers are joined to the labels by string concatenation: likeNum 12
					// gives "12感兴趣".
					mInterestTxt.setText(result.getLikeNum() + "感兴趣");
					mJoinTxt.setText(result.getAddNum() + "已报名");
				}
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		}
	};

}
