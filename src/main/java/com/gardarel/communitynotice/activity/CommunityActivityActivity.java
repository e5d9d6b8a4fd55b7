/*
 * Shows a notice's body page in a WebView under a header holding a back arrow and the read count,
 * and fills two labels with how many users are interested and how many have joined. onCreate reads
 * the "url", "readsum" and "noticeid" Intent extras before setContentView and initView, because
 * initView uses the URL and the read count; it then asks the server for the two counts. Each
 * request sends the stored auth token and the notice id through HttpUtils.HttpGetRequest_Asyn, and
 * the parsed reply comes back as a Message on one of three Handlers, where what 0 carries a
 * NoticeJoinInterestEntity.
 */
package com.gardarel.communitynotice.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.communitynotice.entity.NoticeJoinInterestEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;

/**
 * 活动
 */
public class CommunityActivityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitleTv, mRightTv;
    private RelativeLayout mHeadRl;

    private TextView mInterestedTv, mJoinedTv;
    private WebView mWebView;
    /**
     * mActivityUrlStr is a path that initView appends to the stored image server address;
     * mNoticeId is sent with every request.
     */
    private String mActivityUrlStr, mNoticeId;//正文地址
    /**
     * Taken from the "readsum" extra and shown in the header; it is 0 when the extra is absent.
     */
    private int mReadNum;
    /**
     * On what 0, msg.obj is the NoticeJoinInterestEntity parsed with the TypeToken passed in
     * getInterestSumRequest.
     */
    private Handler mHandlerForGetJoinSum = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                NoticeJoinInterestEntity mNoticeSumEntity = (NoticeJoinInterestEntity) msg.obj;

                int likenum = mNoticeSumEntity.getLikeNum();
                int addnum = mNoticeSumEntity.getAddNum();

                // Each count is put into a string resource with String.format and then passed
                // through Html.fromHtml, so markup in the resource is rendered; for example a
                // likeNum of 12 replaces the placeholder with "12".
                Spanned interestedSpanned = Html.fromHtml(String.format(getResources().getString(R.string
                        .communityactivity_interest_sum), String.valueOf(likenum)));
                Spanned joinedSpanned = Html.fromHtml(String.format(getResources().getString(R.string
                        .communityactivity_join_sum), String.valueOf(addnum)));

                // Both labels exist by the time any reply arrives, because initView looks them up
                // before the request is sent.
                mJoinedTv.setText(joinedSpanned);
                mInterestedTv.setText(interestedSpanned);

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };
    private Handler mHandlerForJoin = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };
    /**
     * On a what 0 reply it shows the toast text "已关注".
     */
    private Handler mHandlerForInterest = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastWidget.newToast("已关注", CommunityActivityActivity.this);

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read first, since initView builds the WebView URL from
        // mActivityUrlStr and the header text from mReadNum.
        mActivityUrlStr = getIntent().getStringExtra("url");
        mReadNum = getIntent().getIntExtra("readsum", 0);
        mNoticeId = getIntent().getStringExtra("noticeid");
        setContentView(R.layout.activity_communityactivity);
        initView();
        // Runs after initView so that mHandlerForGetJoinSum can write to the count labels.
        getInterestSumRequest();
    }

    @Override
    public void onClick(View v) {
        // Only the header's back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * 布局初始化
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
        mRightTv.setText("阅读" + mReadNum);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setTextColor(Color.parseColor("#454545"));

        // setCompoundDrawables draws only a drawable whose bounds are already set, so the bounds
        // are first set to the drawable's own minimum size.
        Drawable drawable = getResources().getDrawable(R.drawable.img_fragment_sqgg_read);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mRightTv.setCompoundDrawables(drawable, null, null, null);
        mRightTv.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dp_5));


        mInterestedTv = (TextView) findViewById(R.id.communityactivity_interested_tv);
        mJoinedTv = (TextView) findViewById(R.id.communityactivity_joined_tv);

        mWebView = (WebView) findViewById(R.id.communityactivity_webview);
        // The full address is the stored "imageServer" value with the relative path appended
        // directly, with no separator added between them.
        mWebView.loadUrl(SharedPreferencesUtils.getSharedPreferences("imageServer", CommunityActivityActivity.this)
                + mActivityUrlStr);
    }

    /**
     * 获取关注和参与数量
     */
    private void getInterestSumRequest() {
        // The token goes in the "Authorization" parameter next to noticeId, and the reply, parsed
        // as NoticeJoinInterestEntity, is posted to mHandlerForGetJoinSum.
        String mAuth = SharedPreferencesUtils.getSharedPreferences("authToken", CommunityActivityActivity.this);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("Authorization", mAuth);
        parms.put("noticeId", mNoticeId);
        HttpUtils.HttpGetRequest_Asyn(CommunityActivityActivity.this, "yl/notice/activity/num?", parms,
                mHandlerForGetJoinSum, new TypeToken<NoticeJoinInterestEntity>() {
                }.getType());
    }

    /**
     * 关注
     */
    private void interestRequest() {
        // Sends the same parameters as getInterestSumRequest to another endpoint and posts the
        // result to mHandlerForInterest.
        String mAuth = SharedPreferencesUtils.getSharedPreferences("authToken", CommunityActivityActivity.this);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("Authorization", mAuth);
        parms.put("noticeId", mNoticeId);
        HttpUtils.HttpGetRequest_Asyn(CommunityActivityActivity.this, "yl/notice/like/add?", parms, mHandlerForInterest,
                new TypeToken<NoticeJoinInterestEntity>() {
                }.getType());
    }

    /**
     * 参与
     */
    private void joinRequest() {
        // Same parameters again; the reply goes to mHandlerForJoin.
        String mAuth = SharedPreferencesUtils.getSharedPreferences("authToken", CommunityActivityActivity.this);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("Authorization", mAuth);
        parms.put("noticeId", mNoticeId);
        HttpUtils.HttpGetRequest_Asyn(CommunityActivityActivity.this, "yl/notice/activity/member/join?", parms,
                mHandlerForJoin, new TypeToken<NoticeJoinInterestEntity>() {
                }.getType());
    }
}
