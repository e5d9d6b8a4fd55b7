/*
 * Shows one shared item, a NeighbourEntity passed in the launching intent: its pictures in a
 * ViewPager with indicator dots, its text fields, the owner's avatar, and a footer whose action
 * depends on who published it, whether it is lent out and whether it is online. onClick routes
 * taps to liking, collecting, a borrow application, the comment list, editing, memos and the
 * online/offline toggle. Each network call goes through HttpUtils asynchronously and ends in a
 * Handler that flips the matching flag field and sets mGoodsDetailHasChange. An edit result or the
 * refresh broadcast re-fetches the item, and initData then redraws every view. On back, the
 * updated entity goes to the caller only when something changed.
 */
package com.gardarel.llhz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.PersonInfoActivity;
import com.gardarel.llhz.adapter.LlhzGoodsImgAdaper;
import com.gardarel.llhz.entity.NeighbourAttachEntity;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物品详情
 */
public class LlhzGoodsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout mTitleRl;
	private ImageView mBackImg;
	private TextView mTitleTxt;
	private ImageView mMsgImg;// 消息按钮
	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	/**
	 * One dot per picture, rebuilt by initDotLayout; onPageSelected indexes it by page position,
	 * so it needs an entry for every page position the pager reports.
	 */
	private List<ImageView> mDotimageList = new ArrayList<ImageView>();
	/**
	 * Selected page and the one before it, so onPageSelected can switch the old dot back to
	 * normal; both are reset to 0 before each re-fetch so the rebuilt dots focus the first page.
	 */
	private int currentSelPos = 0;
	private int previousSelPos = 0;
	private TextView mGoodsNameTxt;
	private TextView mGoodsDesTxt;
	private ImageView mNotOnlineImg;
	private TextView mQualityTxt;
	private TextView mBorrowMaxTimeTxt;
	private TextView mBorrowerNameTxt;
	private ImageView mOwnerHeaderImg;

	private TextView mEditTxt;
	private TextView mUpDownTxt;
	private TextView mNoteTxt;
	private TextView mCancelTxt;

	private RelativeLayout mBorrowOutRl;
	private TextView mBorrowerDateTxt;
	private TextView mBorrowExceptTimeTxt;
	private ImageView mPraiseImg;
	private Button mCollectBtn;
	private RelativeLayout mIwantBorrowRl;
	private TextView mIwantBorrowTxt;
	private LinearLayout mManagerLayout;

	/**
	 * Set in initData by comparing the item's fmUuid with the stored "fmUuid" preference; it
	 * switches the footer between the owner's manage panel and the borrow action.
	 */
	private boolean isPublishBySelf = false;
	/**
	 * Before initData these are -1. A request made while a flag is neither 0 nor 1 sends no flag
	 * parameter, and its handler changes nothing on success.
	 */
	private int mIsCommend = -1;// 是否被赞，1：赞过；0：未赞过
	private int mIsCollect = -1;// 是否被收藏，1：收藏过；0：未收藏过
	private int mIsOnline = -1;// 0：上架、可见；1：下架、不可见
	/**
	 * In-flight guards: each is set before its request is sent and cleared first thing in its
	 * handler, so repeated taps during a request are ignored.
	 */
	private boolean mCollectRequesting = false;
	private boolean mCommendRequesting = false;

	private ZmkmCustomDialog mUporDownDialog;
	private ZmkmProgressBar progressDialog;

	private RelativeLayout mCommentNumRl;
	private TextView mCommentsNumTxt;
	private long mCommentNum = 0;

	private NeighbourEntity mNeighbour;

	private String mGoodsNameStr;
	private String mGoodsDesStr;
	private String mGoodsQualityStr;
	private String mGoodsMaxTimesStr;
	private String mGoodsOwnerStr;

	/**
	 * The request code is used for startActivityForResult and is also the result code this screen
	 * hands back on finish; only LLHZGOODSDETAIL_EDIT_RESULT_CODE from a child triggers a refresh
	 * in onActivityResult.
	 */
	public static final int LLHZGOODSDETAIL_EDIT_REQUEST_CODE = 103;
	public static final int LLHZGOODSDETAIL_EDIT_RESULT_CODE = 104;
	/**
	 * Broadcast action this activity both sends, after an online/offline change, and receives
	 * through mReceiver to re-fetch the item.
	 */
	public static final String LLHZGOODSDETAIL_EDIT_REFRESH = "LLHZGOODSDETAIL_EDIT_REFRESH";

	/**
	 * Set by any successful collect, like or online change and by every refresh; back and the back
	 * arrow return mNeighbour under "data" only when it is true.
	 */
	private boolean mGoodsDetailHasChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_llhzgooddetail);
		Bundle bd = getIntent().getExtras();
		if (bd == null) {
			finish();
		}
		// The item arrives as the serializable "neighbour" extra.
		mNeighbour = (NeighbourEntity) bd.get("neighbour");
		// Registered here and unregistered in onDestroy.
		registerReceiver(mReceiver, new IntentFilter(LLHZGOODSDETAIL_EDIT_REFRESH));
		if (mNeighbour == null) {
			finish();
		}
		// initView must run before initData, because initData writes into the views it looks up.
		initView();
		initData(mNeighbour);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent and Bundle per tap; each branch fills only what its target screen reads.
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		switch (v.getId()) {
		case R.id.iv_left4mine:
			// Same result handling as the back key in onKeyDown.
			if (mGoodsDetailHasChange) {
				intent.putExtra("data", mNeighbour);
				setResult(LLHZGOODSDETAIL_EDIT_REQUEST_CODE, intent);
			}
			finish();
			break;
		case R.id.iv_right4mine:
			if(mNeighbour!=null && !TextUtils.isEmpty(mNeighbour.getUuid())){
				intent.setClass(LlhzGoodsDetailActivity.this, LlhzGoodsCommentsListActivity.class);
				intent.putExtra("neighbourUuid", mNeighbour.getUuid());
				// Opened for result, so a child that finishes with
				// LLHZGOODSDETAIL_EDIT_RESULT_CODE makes this screen re-fetch the item.
				startActivityForResult(intent, LLHZGOODSDETAIL_EDIT_REQUEST_CODE);
			}
			break;
		case R.id.llhz_goodsdeatil_borrower_header_img:
			intent.setClass(LlhzGoodsDetailActivity.this,
					PersonInfoActivity.class);
			intent.putExtra("flag", "pm");
			intent.putExtra("uuid", mNeighbour.getFmUuid());
			startActivity(intent);
			break;
		case R.id.llhz_goodsdetail_praise_img:
			commendGoodsRequest();
			break;
		case R.id.llhz_goodsdetail_footer_collect_btn:
			collectGoodsRequest();
			break;
		case R.id.llhz_goodsdetail_footer_borrow_layout:
			// The owner gets the manage panel. Anyone else opens the borrow application only when
			// the item is not lent (state 0) and online (isOnline 0); in every other case the tap
			// does nothing.
			if (isPublishBySelf) {
				managerLayoutShow();
			} else {
				if (mNeighbour.getState() == 0) {// 未借出
					if (mNeighbour.getIsOnline() == 0) {// 未下架
						intent.setClass(LlhzGoodsDetailActivity.this,
								LlhzBorrowApplyDetailActivity.class);
						bd.putSerializable("neighbour", mNeighbour);
						intent.putExtras(bd);
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.llhz_goodsdetail_edit_txt:// 编辑物品
			managerLayoutDismiss();
			intent.setClass(LlhzGoodsDetailActivity.this,
					LlhzUpdateGoodsActivity.class);
			bd.putSerializable("neighbour", mNeighbour);
			intent.putExtras(bd);
			// Opened for result; when the edit screen returns LLHZGOODSDETAIL_EDIT_RESULT_CODE,
			// onActivityResult re-fetches the item and redraws it.
			startActivityForResult(intent, LLHZGOODSDETAIL_EDIT_REQUEST_CODE);
			break;
		case R.id.llhz_goodsdetail_updown_txt:// 上下架
			managerLayoutDismiss();
			// Passes the current online state so the dialog wording matches the direction of the
			// change.
			showUpOrdownDialog(mIsOnline);
			break;
		case R.id.llhz_goodsdetail_note_txt:// 备注
			managerLayoutDismiss();
			intent.setClass(LlhzGoodsDetailActivity.this,
					LlhzMemoListActivity.class);
			intent.putExtra("neighbourUuid", mNeighbour.getUuid());
			startActivity(intent);
			break;
		case R.id.llhz_goodsdetail_cancel_txt:// 取消
			managerLayoutDismiss();
			break;
		default:
			break;
		}

	}

	private void initView() {
		mTitleRl = (RelativeLayout) this
				.findViewById(R.id.llhz_goodsdetail_header_rl);
		// The title bar views are looked up inside the header layout rather than the whole window.
		mBackImg = (ImageView) mTitleRl.findViewById(R.id.iv_left4mine);
		mTitleTxt = (TextView) mTitleRl.findViewById(R.id.tv_middle4mine);
		mMsgImg = (ImageView) mTitleRl.findViewById(R.id.iv_right4mine);
		mCommentNumRl = (RelativeLayout) mTitleRl
				.findViewById(R.id.rl_tip4mine);
		mCommentsNumTxt = (TextView) mTitleRl.findViewById(R.id.tv_tip4mine);
		mBackImg.setImageResource(R.drawable.img_arrow_left_red);
		mMsgImg.setImageResource(R.drawable.img_llhz_goodsdetail_msg);
		mTitleTxt.setText(getResources().getString(
				R.string.llhz_goodsdetail_title));
		mTitleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		mBackImg.setVisibility(View.VISIBLE);
		mMsgImg.setVisibility(View.VISIBLE);
		mTitleTxt.setVisibility(View.VISIBLE);

		mViewPager = (ViewPager) this
				.findViewById(R.id.llhz_goodsdetail_goodsimg_viewpager);
		mDotLayout = (LinearLayout) this
				.findViewById(R.id.llhz_goodsdetail_dot_layout);
		mGoodsNameTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdeatil_goodsname_txt);
		mGoodsDesTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdeatil_goodsdes_txt);
		mNotOnlineImg = (ImageView) this
				.findViewById(R.id.llhz_goodsdeatil_isonline_img);
		mQualityTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdeatil_goodsquality_txt);
		mBorrowMaxTimeTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdeatil_borrowtime_txt);
		mBorrowerNameTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdeatil_borrower_name_txt);
		mBorrowerDateTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdeatil_borrowdate_txt);
		mBorrowExceptTimeTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdeatil_borrowexcepttime_txt);
		mPraiseImg = (ImageView) this
				.findViewById(R.id.llhz_goodsdetail_praise_img);
		mCollectBtn = (Button) this
				.findViewById(R.id.llhz_goodsdetail_footer_collect_btn);
		mIwantBorrowRl = (RelativeLayout) this
				.findViewById(R.id.llhz_goodsdetail_footer_borrow_layout);
		mBorrowOutRl = (RelativeLayout) this
				.findViewById(R.id.llhz_goodsdetail_borrowmsg_layout);
		mIwantBorrowTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdetail_footer_borrow_txt);

		mOwnerHeaderImg = (ImageView) this
				.findViewById(R.id.llhz_goodsdeatil_borrower_header_img);

		mManagerLayout = (LinearLayout) this
				.findViewById(R.id.llhz_goodsdetail_manager_layout);
		mEditTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdetail_edit_txt);
		mUpDownTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdetail_updown_txt);
		mNoteTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdetail_note_txt);
		mCancelTxt = (TextView) this
				.findViewById(R.id.llhz_goodsdetail_cancel_txt);

		// Every listener is this activity, so all taps go through the switch in onClick.
		mBackImg.setOnClickListener(this);
		mMsgImg.setOnClickListener(this);
		mCollectBtn.setOnClickListener(this);
		mOwnerHeaderImg.setOnClickListener(this);
		mIwantBorrowRl.setOnClickListener(this);
		mPraiseImg.setOnClickListener(this);

		mEditTxt.setOnClickListener(this);
		mUpDownTxt.setOnClickListener(this);
		mNoteTxt.setOnClickListener(this);
		mCancelTxt.setOnClickListener(this);
		// A ViewPager tap reaches the default branch of onClick, which does nothing.
		mViewPager.setOnClickListener(this);
	}

	/**
	 * Fills every view from the given entity. It runs at creation and again after each re-fetch,
	 * before mNeighbour is replaced, so it reads only its argument and never mNeighbour.
	 */
	private void initData(NeighbourEntity neighbour) {
		mCommentNum = neighbour.getCommentNum();
		// With zero comments the badge is INVISIBLE, keeping its space in the header; with 3
		// comments it shows "3" on the badge background.
		if(mCommentNum==0){
			mCommentNumRl.setVisibility(View.INVISIBLE);
		}else{
			mCommentNumRl.setVisibility(View.VISIBLE);
			mCommentNumRl.setBackgroundResource(R.drawable.bg_llhz_goods_detail_msg);
			mCommentsNumTxt.setText(String.valueOf(mCommentNum));
		}
		mGoodsNameStr = neighbour.getName();
		mGoodsDesStr = neighbour.getContent();
		mGoodsQualityStr = neighbour.getNewOld();
		mGoodsMaxTimesStr = neighbour.getUseTime();
		mGoodsOwnerStr = neighbour.getFmName();
		mIsCollect = neighbour.getIsCollect();
		mIsCommend = neighbour.getIsCommend();
		mIsOnline = neighbour.getIsOnline();

		mGoodsNameTxt.setText(mGoodsNameStr);
		mGoodsDesTxt.setText(mGoodsDesStr);
		// Each value is put into its string resource template with String.format.
		String goodsQuality = String.format(
				getString(R.string.llhz_goodsdetail_quality), mGoodsQualityStr);
		mQualityTxt.setText(goodsQuality);

		String goodsMaxTime = String.format(
				getString(R.string.llhz_goodsdetail_borrowtime),
				mGoodsMaxTimesStr);
		mBorrowMaxTimeTxt.setText(goodsMaxTime);
		mBorrowerNameTxt.setText(String.format(
				getString(R.string.llhz_goodsdetail_borrower_name),
				mGoodsOwnerStr));

		String fmuuid = SharedPreferencesUtils.getSharedPreferences(
				"fmUuid", this);
		// The item's fmUuid is the receiver of equals, so it must be non-null; a null stored
		// preference just means "someone else's item".
		if (neighbour.getFmUuid().equals(fmuuid)) {// 自己发布的
			isPublishBySelf = true;
		} else {// 别人发布的
			isPublishBySelf = false;
		}

		// Only the value 1 changes the collect button; 0 keeps the layout's default look.
		if (mIsCollect == 0) {
		} else {
			if (mIsCollect == 1) {
				mCollectBtn.setBackgroundResource(R.drawable.img_sc1_red_checked);
			}
		}
		if (mIsCommend == 0) {
		} else {
			// A liked item (1) gets the img_llhz_goodsdetail_nopraise background, the same one
			// handlerForCommend sets after a successful like.
			if (mIsCommend == 1) {
				mPraiseImg
						.setBackgroundResource(R.drawable.img_llhz_goodsdetail_nopraise);
			}
		}
		// The label names the action, which is the opposite of the current state: online (0)
		// offers taking it down, offline (1) offers putting it up.
		if (mIsOnline == 0) {
			mUpDownTxt.setText(getString(R.string.llhz_goods_detail_down));
		} else if (mIsOnline == 1) {
			mUpDownTxt.setText(getString(R.string.llhz_goods_detail_up));
		}

		// Footer matrix. The owner always sees the red manage button, with borrow details only
		// when lent. Others see: online and available gives the red "want" button; online and lent
		// gives the grey "borrowed" button with details; offline gives the grey "taken down"
		// button whatever its state.
		if (isPublishBySelf) {// 自己发布
			mIwantBorrowRl.setBackgroundResource(R.drawable.bg_btn_get_red);
			mIwantBorrowTxt.setText(getString(R.string.llhz_goodsdetail_manager));
			if (neighbour.getState() == 0) {// 未借出
				mBorrowOutRl.setVisibility(View.GONE);
			} else {// 借出
				mBorrowOutRl.setVisibility(View.VISIBLE);
				// The borrow date is converted with Long.valueOf before CommonUtils.getDateStr
				// formats it.
				mBorrowerDateTxt.setText(String.format(
						getString(R.string.llhz_goodsdetail_borrowdate),
						CommonUtils.getDateStr(Long.valueOf(neighbour
								.getBorrowDate()))));
				mBorrowExceptTimeTxt.setText(String.format(getString(
						R.string.llhz_goodsdetail_borrowexcepttime),
						neighbour.getBorrowTime()));
			}

			if (mIsOnline == 0) {// 已上架，自己看到的
				mNotOnlineImg.setVisibility(View.GONE);
			} else {// 已下架，自己看到的
				mNotOnlineImg.setVisibility(View.VISIBLE);
			}
		} else {// 别人发布
			if (mIsOnline == 0) {// 已上架
				mNotOnlineImg.setVisibility(View.GONE);

				if (neighbour.getState() == 0) {// 未借出
					mBorrowOutRl.setVisibility(View.GONE);
					mIwantBorrowRl
							.setBackgroundResource(R.drawable.bg_btn_get_red);
					mIwantBorrowTxt
							.setText(getString(R.string.llhz_goodsdetail_iwanted));
				} else {// 已借出
					mBorrowOutRl.setVisibility(View.VISIBLE);
					mBorrowerDateTxt.setText(String.format(
							getString(R.string.llhz_goodsdetail_borrowdate),
							CommonUtils.getDateStr(Long.valueOf(neighbour
									.getBorrowDate()))));
					mBorrowExceptTimeTxt.setText(String.format(getString(
							R.string.llhz_goodsdetail_borrowexcepttime),
							neighbour.getBorrowTime()));

					mIwantBorrowRl
							.setBackgroundResource(R.drawable.bg_btn_cancel);
					mIwantBorrowTxt
							.setText(getString(R.string.llhz_goodsdetail_borrowyet));
				}
			} else {// 已下架
				mNotOnlineImg.setVisibility(View.VISIBLE);
				mIwantBorrowRl.setBackgroundResource(R.drawable.bg_btn_cancel);
				mIwantBorrowTxt
						.setText(getString(R.string.llhz_goodsdetail_downyet));
				if (neighbour.getState() == 0) {// 未借出
					mBorrowOutRl.setVisibility(View.GONE);
				} else {// 已借出
					mBorrowOutRl.setVisibility(View.VISIBLE);
					mBorrowerDateTxt.setText(String.format(
							getString(R.string.llhz_goodsdetail_borrowdate),
							CommonUtils.getDateStr(Long.valueOf(neighbour
									.getBorrowDate()))));
					mBorrowExceptTimeTxt.setText(String.format(getString(
							R.string.llhz_goodsdetail_borrowexcepttime),
							neighbour.getBorrowTime()));
				}
			}
		}

		// The avatar URL is the stored "imageServer" prefix plus the item's head-shot path. The
		// default head image covers both loading and failure, and the result is cropped to a
		// circle.
		String serverImagePath = SharedPreferencesUtils.getSharedPreferences(
				"imageServer", this);
		Glide.with(getApplicationContext())
				.load(serverImagePath + neighbour.getHeadShot())
				.placeholder(R.drawable.img_head_default)
				.error(R.drawable.img_head_default)
				.fitCenter()
				.transform(new GlideCircleTransform(getApplicationContext()))
				.into(mOwnerHeaderImg);

		// A new adapter is built on every call, so a re-fetch replaces the old pages instead of
		// adding to them.
		LlhzGoodsImgAdaper mLlhzGoodsImgAdapter = new LlhzGoodsImgAdaper(
				getSupportFragmentManager());
		mLlhzGoodsImgAdapter.setActivity(this);
		mLlhzGoodsImgAdapter.setData(neighbour.getAttach());
		mLlhzGoodsImgAdapter.setNeighbourEntity(neighbour);
		mViewPager.setAdapter(mLlhzGoodsImgAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Remember the old position first so its dot can be reset. For example, moving
				// from page 0 to page 2 turns dot 0 normal and dot 2 focused.
				previousSelPos = currentSelPos;
				currentSelPos = pos;
				mDotimageList.get(previousSelPos).setImageResource(
						R.drawable.img_dot_normal);
				mDotimageList.get(currentSelPos).setImageResource(
						R.drawable.img_dot_focused);
			}
		});
		// The dots are rebuilt after the adapter is set; a dot starts focused when its index
		// equals currentSelPos.
		initDotLayout(neighbour.getAttach());
	}

	/**
	 * 初始化图片指示点
	 */
	private void initDotLayout(ArrayList<NeighbourAttachEntity> list) {
		try {
			// Clearing both the views and the list keeps them the same size across re-fetches.
			mDotLayout.removeAllViews();
			mDotimageList.clear();
			// No attachments means the pager keeps a default picture, so a single focused dot is
			// shown. Any exception, such as a null list, is caught and leaves the row as already
			// cleared.
			if (list.size() == 0) {// 没有更多图片，保留默认图片，故只有一个小点
				ImageView dotImg = new ImageView(this);
				dotImg.setImageResource(R.drawable.img_dot_focused);
				// The dot size comes from getDimension truncated to int, while the margins come
				// from getDimensionPixelSize.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources()
						.getDimension(R.dimen.dp_5), (int) getResources()
						.getDimension(R.dimen.dp_5));
				params.leftMargin = getResources().getDimensionPixelSize(
						R.dimen.dp_4);
				params.rightMargin = getResources().getDimensionPixelSize(
						R.dimen.dp_4);
				mDotLayout.addView(dotImg, params);
				mDotimageList.add(dotImg);
				mDotLayout.postInvalidate();
			} else {
				for (int i = 0; i < list.size(); i++) {
					ImageView dotImg = new ImageView(this);
					// With 3 pictures and currentSelPos 0 the dots come out focused, normal,
					// normal.
					if (currentSelPos == i) {
						dotImg.setImageResource(R.drawable.img_dot_focused);
					} else {
						dotImg.setImageResource(R.drawable.img_dot_normal);
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources()
							.getDimension(R.dimen.dp_5), (int) getResources()
							.getDimension(R.dimen.dp_5));
					params.leftMargin = getResources().getDimensionPixelSize(
							R.dimen.dp_4);
					params.rightMargin = getResources().getDimensionPixelSize(
							R.dimen.dp_4);
					mDotLayout.addView(dotImg, params);
					mDotimageList.add(dotImg);
					mDotLayout.postInvalidate();
				}
			}
		} catch (Exception e) {
		}

	}

	// 收藏物品请求
	private void collectGoodsRequest() {
		// Ignore taps while a collect request is still pending.
		if (mCollectRequesting) {
			return;
		}
		mCollectRequesting = true;
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// flag 1 adds the item to the collection and 2 removes it, chosen from the state before
		// the request.
		if (mIsCollect == 0) {// 收藏
			params.put("flag", "1");
		} else {// 取消收藏
			if (mIsCollect == 1) {
				params.put("flag", "2");
			}
		}
		// The item's uuid goes in the path; the handler reads what 0 (success), 1 (server message
		// in obj) and 2 (network error) mean.
		HttpUtils.HttpGetRequest_Asyn(this, "neighbour/collect/"
				+ mNeighbour.getUuid() + "?", params, handlerForCollect, null);
	}

	private Handler handlerForCollect = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The guard is cleared before the outcome is checked, so failures also allow a retry.
			mCollectRequesting = false;
			if (msg.what == 0) {
				// Success flips the state the request was built from: 0 becomes 1 with the checked
				// icon, 1 becomes 0 with the plain icon, and the entity is updated to match.
				if (mIsCollect == 0) {
					mCollectBtn
							.setBackgroundResource(R.drawable.img_sc1_red_checked);
					ToastWidget.newToast("收藏成功", LlhzGoodsDetailActivity.this);
					mIsCollect = 1;
					mNeighbour.setIsCollect(1);
					mGoodsDetailHasChange = true;
				} else {
					if (mIsCollect == 1) {
						mCollectBtn
								.setBackgroundResource(R.drawable.img_sc_red);
						ToastWidget.newToast("已取消收藏",
								LlhzGoodsDetailActivity.this);
						mIsCollect = 0;
						mNeighbour.setIsCollect(0);
						mGoodsDetailHasChange = true;
					}
				}
			} else if (1 == msg.what) {
				ToastWidget
						.newToast((String) msg.obj, LlhzGoodsDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getString(R.string.net_error),
						LlhzGoodsDetailActivity.this);
			}
		}
	};

	// 赞物品请求
	private void commendGoodsRequest() {
		if (mCommendRequesting) {
			return;
		}
		mCommendRequesting = true;
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// Unlike the collect call, the uuid travels as the neighbourUuid parameter rather than in
		// the path.
		params.put("neighbourUuid", mNeighbour.getUuid());
		if (mIsCommend == 0) {// 赞
			params.put("flag", "1");// 1：赞 。2：取消赞
		} else {// 取消赞
			if (mIsCommend == 1) {
				params.put("flag", "2");
			}
		}
		HttpUtils.HttpGetRequest_Asyn(this, "neighbour/commend?", params,
				handlerForCommend, null);
	}

	private Handler handlerForCommend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCommendRequesting = false;
			if (msg.what == 0) {
				// The like count is adjusted locally rather than re-read from the server. For
				// example, 5 becomes 6 on a like, and 6 goes back to 5 on an unlike.
				long commendNum = mNeighbour.getCommendNum();
				if (mIsCommend == 0) {
					mPraiseImg
							.setBackgroundResource(R.drawable.img_llhz_goodsdetail_nopraise);
					mIsCommend = 1;
					mNeighbour.setIsCommend(1);
					mNeighbour.setCommendNum(commendNum + 1);
					mGoodsDetailHasChange = true;
					ToastWidget.newToast(
							getString(R.string.llhz_goodsdetail_praise_add),
							LlhzGoodsDetailActivity.this);
				} else {
					if (mIsCommend == 1) {
						mPraiseImg
								.setBackgroundResource(R.drawable.img_llhz_goodsdetail_praise);
						mIsCommend = 0;
						mNeighbour.setIsCommend(0);
						mNeighbour.setCommendNum(commendNum - 1);
						mGoodsDetailHasChange = true;
						ToastWidget.newToast(
								getString(R.string.llhz_goodsdetail_praise_sub),
								LlhzGoodsDetailActivity.this);
					}
				}
			} else if (1 == msg.what) {
				ToastWidget
						.newToast((String) msg.obj, LlhzGoodsDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getString(R.string.net_error),
						LlhzGoodsDetailActivity.this);
			}
		}
	};

	private Handler handlerForUpdown = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Unlike collect and like, this handler has no in-flight guard to clear.
			if (msg.what == 0) {
				if (mIsOnline == 0) {
					mUpDownTxt.setText(getString(R.string.llhz_goods_detail_up));
					mIsOnline = 1;
					mGoodsDetailHasChange = true;
				} else if (mIsOnline == 1) {
					mUpDownTxt
							.setText(getString(R.string.llhz_goods_detail_down));
					mIsOnline = 0;
					mGoodsDetailHasChange = true;
				}
				// Sent after any successful change. Every receiver registered for this action,
				// including this activity's mReceiver, re-fetches, so the offline badge and footer
				// are redrawn from server data.
				sendBroadcast(new Intent(LLHZGOODSDETAIL_EDIT_REFRESH));
			} else if (1 == msg.what) {
				ToastWidget
						.newToast((String) msg.obj, LlhzGoodsDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getString(R.string.net_error),
						LlhzGoodsDetailActivity.this);
			}
		}
	};

	// 上下架物品
	private void UpordownRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("neighbourUuid", mNeighbour.getUuid());
		// isOnline carries the target state: an online item (0) sends 1 to go offline, and an
		// offline item (1) sends 0.
		if (mIsOnline == 0) {// 上架-》下架
			params.put("isOnline", "1");
		} else if (mIsOnline == 1) {// 下架-》上架
			params.put("isOnline", "0");
		}
		HttpUtils.HttpGetRequest_Asyn(this, "neighbour/isonline?",
				params, handlerForUpdown, null);
	}

	/**
	 * 管理layout显示
	 */
	private void managerLayoutShow() {
		// The panel is made visible first, then slides up from one own height below into place
		// over 300 ms.
		mManagerLayout.setVisibility(View.VISIBLE);
		Animation showAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		showAnimation.setDuration(300);
		mManagerLayout.startAnimation(showAnimation);
	}

	/**
	 * 管理layout消失
	 */
	private void managerLayoutDismiss() {
		// The panel slides down by its own height over 300 ms, and its visibility is set to GONE
		// right after the animation starts.
		Animation dismissAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		dismissAnimation.setDuration(300);
		mManagerLayout.startAnimation(dismissAnimation);
		mManagerLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	public void showUpOrdownDialog(int flag) {
		// A new dialog is built on every call. Outside touches do not cancel it, so only the two
		// buttons close it.
		mUporDownDialog = new ZmkmCustomDialog(this, 2);
		if (flag == 0) {// 当前为上架，需要下架
			mUporDownDialog
					.setTipMsg("下架后，物品将处于不可见状态，确定要下架该物品吗？");
		} else if (flag == 1) { // 当前为下架，需要上架
			mUporDownDialog
					.setTipMsg("上架后，物品将恢复为可见状态，确定要上架该物品吗？");
		}
		mUporDownDialog.setOKText("确认");
		mUporDownDialog.setCancleText("取消");
		mUporDownDialog.setCanceledOnTouchOutside(false);
		mUporDownDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent before the dialog closes; its outcome arrives in
				// handlerForUpdown.
				UpordownRequest();
				mUporDownDialog.dismiss();
			}
		});

		mUporDownDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUporDownDialog.dismiss();
			}
		});

		mUporDownDialog.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true is returned for back; other keys go to the default handling. Back
		// returns the updated entity only when something changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mGoodsDetailHasChange) {
				Intent intent = new Intent();
				intent.putExtra("data", mNeighbour);
				setResult(LLHZGOODSDETAIL_EDIT_REQUEST_CODE, intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; only the edit result code triggers a refresh. Positions go
		// back to 0 to match setCurrentItem(0) in initData, and the change flag makes back return
		// the refreshed entity.
		if(resultCode==LLHZGOODSDETAIL_EDIT_RESULT_CODE){
			getLlhzGoodsDetailRequest(mNeighbour.getUuid());
			previousSelPos = 0;
			currentSelPos = 0;
			mGoodsDetailHasChange=true;
		}
	}
	
	private void getLlhzGoodsDetailRequest(String neighbourUuid) {
		// The progress bar shown here is dismissed in mHandlerForGoodsDetail whatever the outcome.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// The TypeToken gives HttpUtils NeighbourEntity as the target type, so on success msg.obj
		// holds a parsed entity.
		HttpUtils.HttpGetRequest_Asyn(this,
				"neighbour/" + neighbourUuid, params,
				mHandlerForGoodsDetail, new TypeToken<NeighbourEntity>() {
				}.getType());
	}

	private Handler mHandlerForGoodsDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				if (msg.obj != null) {
					NeighbourEntity neighbour = (NeighbourEntity) msg.obj;
					if (neighbour != null) {
						// Redraw from the new entity first, then keep it as mNeighbour, so later
						// requests and the result returned on back use fresh data.
						initData(neighbour);
						mNeighbour=neighbour;
					}
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast((String) msg.obj,
						LlhzGoodsDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getString(R.string.net_error),
						LlhzGoodsDetailActivity.this);
			}
		}
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same refresh path as onActivityResult: re-fetch by uuid, reset the page positions
			// and mark the detail as changed.
			if (intent.getAction().equals(LLHZGOODSDETAIL_EDIT_REFRESH)) {
				getLlhzGoodsDetailRequest(mNeighbour.getUuid());
				previousSelPos = 0;
				currentSelPos = 0;
				mGoodsDetailHasChange=true;
			}
		}
	};
}
