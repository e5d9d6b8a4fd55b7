/*
 * Lets the user publish a request to borrow an item. The user types a name and a description, and
 * picks a category and a borrowing duration in LlhzGoodsStatusActivity, whose results come back
 * through onActivityResult. Pressing the right header text checks all four values in order, then
 * posts them with fixed flag values to the "neighbour" endpoint. mHandlerForUploadLlhzWanted
 * receives the reply; on success it broadcasts YQBY_REFRESH_LIST and closes the screen.
 * mCategoryValue and mMaxTimeValue start empty and stay empty until a picker returns a value, and
 * while either is empty publishing is refused.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.HashMap;

/***
 * 发布求借物品
 */
public class LlhzPublishWantedActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;
    private TextView rightTv;
    private TextView middleTv;
    private ImageView leftIv;
    private TextView mLlhzPublishWantedTypeTxt;// 物品类型
    private TextView mLlhzPublishWantedMaxTimeTxt;// 借用时长
    private EditText mLlhzPublishWantedNameEdt;// 物品名称
    private EditText mLlhzPublishWantedDesEdt;// 描述

    /**
     * Both picker values start empty, and onClick treats empty as "not chosen". mCategoryName
     * holds the formatted label text shown to the user, not the category id that is sent to the
     * server.
     */
    private String mCategoryValue = "";
    private String mCategoryName = "";
    private String mMaxTimeValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_llhzpublishwanted);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_cross_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(R.string.llhz_detail_yqby);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(getString(R.string.llhz_publish_goods_publish));
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));

        mLlhzPublishWantedNameEdt = (EditText) findViewById(R.id.llhzpublishwanted_goodsname_edt);
        mLlhzPublishWantedDesEdt = (EditText) findViewById(R.id.llhzpublishwanted_goodsdes_edt);
        mLlhzPublishWantedTypeTxt = (TextView) findViewById(R.id.llhz_publish_wanted_type_txt);
        mLlhzPublishWantedMaxTimeTxt = (TextView) findViewById(R.id.llhz_publish_wanted_maxtime_txt);
        // Each label template is formatted with an empty value, so both rows show only their
        // prompt before any choice is made. The result goes through Html.fromHtml, so the
        // templates may contain markup.
        mCategoryName = String.format(getString(R.string.llhz_publish_wanted_type), "");
        mLlhzPublishWantedTypeTxt.setText(Html.fromHtml(mCategoryName));
        String maxTimeValue = String.format(getString(R.string.llhz_publish_wanted_maxtime), mMaxTimeValue);
        mLlhzPublishWantedMaxTimeTxt.setText(Html.fromHtml(maxTimeValue));

        leftIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        mLlhzPublishWantedTypeTxt.setOnClickListener(this);
        mLlhzPublishWantedMaxTimeTxt.setOnClickListener(this);
    }

    /**
     * Receives the result of postPublishWantedRequest and always dismisses the progress shown
     * there first. what 0 means success, 1 shows the text in msg.obj in a dialog, and 2 shows a
     * network error toast; any other code only closes the progress.
     */
    private Handler mHandlerForUploadLlhzWanted = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 0) {// 成功
                ToastWidget.newToast(getResources().getString(R.string.llhz_publish_wanted_publish_success), LlhzPublishWantedActivity.this);
                // Lets any receiver registered for this action reload its list before this screen
                // closes.
                sendBroadcast(new Intent("YQBY_REFRESH_LIST"));
                finish();
            } else if (1 == msg.what) {
                AccoutFrozenDialog(msg.obj.toString());
            } else if (2 == msg.what) {// 网络错误
                ToastWidget.newToast(getResources().getString(R.string.net_error),
                        LlhzPublishWantedActivity.this);
            }
        }

    };


    @Override
    public void onClick(View v) {
        // The intent is built on every click but used only by the two picker rows. Both pickers
        // share request code 10086 and pass a "type" extra, so the one activity knows which list
        // to show.
        Intent intent = new Intent(this, LlhzGoodsStatusActivity.class);
        if (v == leftIv) {
            finish();
        } else if (v == rightTv) {
            // Checks run in form order and only the first missing value is reported. For example,
            // an empty name with no category chosen shows only the name hint.
            if (TextUtils.isEmpty(mLlhzPublishWantedNameEdt.getEditableText().toString())) {
                ToastWidget.newToast(getString(R.string.llhz_publish_wanted_name_hint), this);
            } else if (TextUtils.isEmpty(mLlhzPublishWantedDesEdt.getEditableText().toString())) {
                ToastWidget.newToast(getString(R.string.llhz_publish_wanted_des_hint), this);
            } else if (TextUtils.isEmpty(mCategoryValue)) {
                ToastWidget.newToast("请选择物品类别", this);
            } else if (TextUtils.isEmpty(mMaxTimeValue)) {
                ToastWidget.newToast("请选择借用时长", this);
            } else {
                postPublishWantedRequest();
            }
        } else if (v == mLlhzPublishWantedTypeTxt) {
            intent.putExtra("type", "goodstype");
            startActivityForResult(intent, 10086);
        } else if (v == mLlhzPublishWantedMaxTimeTxt) {
            intent.putExtra("type", "goodsmaxtime");
            startActivityForResult(intent, 10086);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, not requestCode. Code 3 carries a duration in "resultdata";
        // code 1 carries a category id in "resultdata" and its display name in "categoryname". Any
        // other result code keeps the previous choices.
        if (resultCode == 3) {
            mMaxTimeValue = data.getStringExtra("resultdata");
            String maxTimeValue = String.format(getString(R.string.llhz_publish_wanted_maxtime), mMaxTimeValue);
            mLlhzPublishWantedMaxTimeTxt.setText(Html.fromHtml(maxTimeValue));
        } else if (resultCode == 1) {
            mCategoryName = String.format(getString(R.string.llhz_publish_wanted_type), data.getStringExtra("categoryname"));
            mCategoryValue = data.getStringExtra("resultdata");
            mLlhzPublishWantedTypeTxt.setText(Html.fromHtml(mCategoryName));
        }
    }

    /**
     * Sends the form as a POST. The auth token from shared preferences goes into the same map as
     * the form fields. newOld, state and isOnline are always "0" here, and type is always "1".
     */
    private void postPublishWantedRequest() {
        String auth = SharedPreferencesUtils.getSharedPreferences(
                "authToken", LlhzPublishWantedActivity.this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("Authorization", auth);
        params.put("name", mLlhzPublishWantedNameEdt.getEditableText().toString());
        params.put("content", mLlhzPublishWantedDesEdt.getEditableText().toString());
        params.put("categoryUuid", mCategoryValue);
        params.put("newOld", "0");
        params.put("useTime", mMaxTimeValue);// 使用时间
        params.put("state", "0");
        params.put("type", "1");
        params.put("isOnline", "0");
        showProgress("");

        // The reply is parsed as a String and delivered to mHandlerForUploadLlhzWanted, which runs
        // handleMessage on the main thread.
        HttpUtils.HttpPostRequest_Asyn(LlhzPublishWantedActivity.this, "neighbour",
                params, mHandlerForUploadLlhzWanted, new TypeToken<String>() {
                }.getType(), false);
    }
    /**
     * Shows tips in a dialog with one button that only dismisses it. The activity stays open with
     * the form contents kept.
     */
    private void AccoutFrozenDialog(String tips) {
        final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(LlhzPublishWantedActivity.this, 1);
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
