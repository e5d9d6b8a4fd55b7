/*
 * Shows the details of one lend-out request and lets the owner rate the borrower on two star bars
 * before sending the rating to the server. onCreate first shows a reminder dialog, then reads the
 * request uuid and auth token, binds the views and fills them with empty values, and only then
 * starts the async detail request. The detail handler stores the response in mNeighbour and
 * refills the text. Submitting needs both ratings and that stored response. Every way of closing
 * the page (close icon, back key, successful submit) sends the "LLHZGOODSDETAIL_EDIT_REFRESH"
 * broadcast before finishing.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.entity.NeighbourApplyEntity;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;

/**
 * 借物信用评价页面
 */
public class LlhzGoodsCreditEvaluteActivity extends BaseActivity implements View.OnClickListener {

    /** header */
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;

    /**
     * Reminder dialog built and shown once in onCreate; its only button just dismisses it.
     */
    private ZmkmCustomDialog mTipsDialog;

    private TextView mLlhzCreditEvalGoodsNameTxt, mLlhzCreditEvalBorrowerNameTxt,
            mLlhzCreditEvalPhoneTxt, mLlhzCreditEvalDateTxt, mLlhzCreditEvalMaxTimeTxt,
            mLlhzCreditEvalReturnTimeTxt;
    /**
     * Defaults are empty strings so the first fill in initView shows each label with a blank value
     * until the detail response replaces them.
     */
    private String mLlhzCreditEvalGoodsNameValue = "", mLlhzCreditEvalBorrowerNameValue = "",
            mLlhzCreditEvalPhoneValue = "", mLlhzCreditEvalMaxTimeValue = "";
    /**
     * Apply time in the unit CommonUtils.getDateStr takes; 0 means not loaded yet and is shown as
     * a blank date.
     */
    private long mLlhzCreditEvalDateValue = 0;

    private RatingBar mIntimeRateBar, mNobrokenRateBar;

    private String mNeighbourUuid;
    /**
     * Set only by a successful detail response, and may stay null if that response is null.
     * postCreditEvalRequest refuses to submit while it is null because it supplies the applyUuid.
     */
    private NeighbourApplyEntity mNeighbour;

    /**
     * Read once in initData and used only for the detail request; the submit path reads the
     * preference again.
     */
    private String authtoken = "";

    private ZmkmProgressBar progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crediteval);

        // Order matters: initData must supply mNeighbourUuid before the detail request, and
        // initView must bind the TextViews before the handler can call setTxtWithValue on them.
        showTipsDialog();
        initData();
        initView();
        getGoodsBorrowoutDetailRequest();
    }

    private void initView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_cross_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getString(R.string.llhz_crediteval_title));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));

        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(getString(R.string.submit));
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
        rightTv.setOnClickListener(this);

        mLlhzCreditEvalGoodsNameTxt = (TextView) findViewById(R.id.llhz_crediteval_goodsname_txt);
        mLlhzCreditEvalBorrowerNameTxt = (TextView) findViewById(R.id.llhz_crediteval_borrowername_txt);
        mLlhzCreditEvalPhoneTxt = (TextView) findViewById(R.id.llhz_crediteval_borrowerphone_txt);
        mLlhzCreditEvalDateTxt = (TextView) findViewById(R.id.llhz_crediteval_borrowdate_txt);
        mLlhzCreditEvalMaxTimeTxt = (TextView) findViewById(R.id.llhz_crediteval_borrowmaxtime_txt);
        mLlhzCreditEvalReturnTimeTxt = (TextView) findViewById(R.id.llhz_crediteval_borrowreturntime_txt);

        mIntimeRateBar = (RatingBar) findViewById(R.id.llhz_crediteval_intimes_rate);
        mNobrokenRateBar = (RatingBar) findViewById(R.id.llhz_crediteval_nobroken_rate);

        // First fill with the default values, so the labels show at once with blank values.
        setTxtWithValue();

        // Both bars start at 0, which the submit check treats as "not rated", so the user must
        // touch each bar before submitting.
        mIntimeRateBar.setRating(0);
        mNobrokenRateBar.setRating(0);
    }

    private void initData() {
        // This uuid is used both in the detail URL and as the neighbourUuid submit parameter.
        mNeighbourUuid = getIntent().getStringExtra("neighbourUuid");
        if (TextUtils.isEmpty(mNeighbourUuid)) {
            finish();
        }

        authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
    }

    @Override
    public void onClick(View v) {
        // The close icon, the back key and a successful submit all send the same refresh
        // broadcast.
        if (v == leftIv) {
            sendBroadcast(new Intent("LLHZGOODSDETAIL_EDIT_REFRESH"));
            finish();
        } else if (v == rightTv) {
            // A rating of 0 on either bar blocks the submit with the same tip; only when both are
            // non-zero is the request sent.
            if (mIntimeRateBar.getRating() == 0) {
                ToastWidget.newToast(getString(R.string.llhz_crediteval_tips), this);
            } else if (mNobrokenRateBar.getRating() == 0) {
                ToastWidget.newToast(getString(R.string.llhz_crediteval_tips), this);
            } else {
                postCreditEvalRequest();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with the same refresh broadcast as the close icon. Other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("LLHZGOODSDETAIL_EDIT_REFRESH"));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示提醒对话框
     */
    private void showTipsDialog() {

        mTipsDialog = new ZmkmCustomDialog(this, 1);
        mTipsDialog.setTipMsg(getString(R.string.llhz_crediteval_need_crediteval_tips));
        mTipsDialog.setConfirmText("知道了");
        mTipsDialog.setCancelable(true);
        mTipsDialog.setComfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsDialog.dismiss();
            }
        });
        mTipsDialog.show();
    }

    /**
     * 填充文案
     */
    private void setTxtWithValue() {
        mLlhzCreditEvalGoodsNameTxt.setText(String.format(
                getString(R.string.llhz_crediteval_goodsname), mLlhzCreditEvalGoodsNameValue));
        mLlhzCreditEvalBorrowerNameTxt.setText(String.format(
                getString(R.string.llhz_crediteval_borrowername),
                mLlhzCreditEvalBorrowerNameValue));
        mLlhzCreditEvalPhoneTxt.setText(String.format(getString(R.string.llhz_crediteval_phone),
                mLlhzCreditEvalPhoneValue));
        // A date of 0 is formatted as an empty string rather than passed to getDateStr.
        mLlhzCreditEvalDateTxt.setText(String.format(
                getString(R.string.llhz_crediteval_borrow_date),
                mLlhzCreditEvalDateValue == 0 ? ""
                        : CommonUtils.getDateStr(mLlhzCreditEvalDateValue)));
        mLlhzCreditEvalMaxTimeTxt.setText(String.format(
                getString(R.string.llhz_crediteval_borrow_maxtime), mLlhzCreditEvalMaxTimeValue));
        // The return time shown is the device clock at each fill, not a server value, so it is
        // refreshed again when the detail response arrives.
        mLlhzCreditEvalReturnTimeTxt.setText(String.format(
                getString(R.string.llhz_crediteval_borrow_returntime),
                CommonUtils.getDateStr(System.currentTimeMillis())));
    }

    /**
     * 根据uuid获取当前物品的借还详情
     */
    private void getGoodsBorrowoutDetailRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authtoken);

        // GET neighbour/apply/{uuid} with the token as the Authorization parameter; HttpUtils
        // parses the body into NeighbourApplyEntity and posts the outcome to
        // mHandlerForBorrowDetail.
        HttpUtils.HttpGetRequest_Asyn(this, "neighbour/apply/" + mNeighbourUuid, params,
                mHandlerForBorrowDetail, new TypeToken<NeighbourApplyEntity>() {
                }.getType());
    }

    /**
     * 网络请求回调
     */
    private Handler mHandlerForBorrowDetail = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 0 carries the parsed entity, and what 1 carries an error text to toast. what 2
            // is accepted but changes nothing, leaving the blank fields and a null mNeighbour.
            if (msg.what == 0) {
                mNeighbour = (NeighbourApplyEntity) msg.obj;
                if (mNeighbour != null) {
                    mLlhzCreditEvalGoodsNameValue = mNeighbour.getName();
                    mLlhzCreditEvalBorrowerNameValue = mNeighbour.getApplyMemberName();
                    mLlhzCreditEvalMaxTimeValue = mNeighbour.getUseTime();
                    mLlhzCreditEvalPhoneValue = mNeighbour.getApplyMemberPhone();
                    mLlhzCreditEvalDateValue = mNeighbour.getApplyTime();
                    setTxtWithValue();
                }
            } else if (1 == msg.what) {
                ToastWidget.newToast((String) msg.obj, LlhzGoodsCreditEvaluteActivity.this);
            } else if (2 == msg.what) {

            }
        }

    };

    /**
     * post 信用评价请求
     */
    private void postCreditEvalRequest() {
        // Submitting before the detail has loaded, or after it failed, only shows the
        // network-error toast.
        if (mNeighbour == null) {
            ToastWidget.newToast(getString(R.string.net_error), this);
            return;
        }
        // The progress dialog opened here is dismissed in mHandlerForSendCreditEval whatever the
        // outcome.
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", auth);
        params.put("neighbourUuid", mNeighbourUuid);
        // mNeighbour has been checked above; it is set by a successful detail response.
        params.put("applyUuid", mNeighbour.getApplyUuid());
        // The float ratings are truncated to whole stars, e.g. 3.5 is sent as "3". returnStar
        // comes from the in-time bar and valueStar from the no-damage bar.
        params.put("returnStar", String.valueOf((int) mIntimeRateBar.getRating()));
        params.put("valueStar", String.valueOf((int) mNobrokenRateBar.getRating()));

        HttpUtils.HttpPostRequest_Asyn(this, "neighbour/evaluate", params,
                mHandlerForSendCreditEval, null, false);
    }

    /**
     * 网络请求回调
     */
    private Handler mHandlerForSendCreditEval = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismiss first so the spinner never stays up after an error toast.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only success closes the page, after a toast and a refresh broadcast. A what of 1
            // toasts the error text, and 2 shows a network error.
            if (msg.what == 0) {

                ToastWidget.newToast(
                        getResources().getString(R.string.llhz_crediteval_borrow_success),
                        LlhzGoodsCreditEvaluteActivity.this);

                LlhzGoodsCreditEvaluteActivity.this.sendBroadcast(new Intent(
                        "LLHZGOODSDETAIL_EDIT_REFRESH"));
                finish();
            } else if (1 == msg.what) {
                ToastWidget.newToast((String) msg.obj, LlhzGoodsCreditEvaluteActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(
                        getResources().getString(R.string.net_error),
                        LlhzGoodsCreditEvaluteActivity.this);
            }
        }

    };
}
