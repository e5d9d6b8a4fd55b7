/*
 * Confirmation screen for one borrow application, received as a NeighbourApplyEntity plus its list
 * position. The user must pick a maximum borrow time through LlhzGoodsStatusActivity before
 * saving. Save posts the application ids, chosen time and note to "neighbour/apply/sure" while a
 * progress dialog is shown. On success the Handler returns result code 101 with the position, so
 * the caller can update that row, then closes.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.entity.NeighbourApplyEntity;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;

public class LlhzMemoEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView mLlhzMemoEditGoodsNameTxt, mLlhzMemoEditBorrowDateTxt, mLlhzMemoEditBorrowerNameTxt,
            mLlhzMemoEditPhoneTxt, mLlhzMemoEditMaxBorrowTxt;
    private EditText mLlhzMemoEditWordEdt;

    private ZmkmProgressBar progressDialog;
    private RelativeLayout mLlhzMemoEditMaxBorrowTimeRl;

    /**
     * Starts empty, which is what the save button checks; it is only filled when the picker
     * returns the max-time result code.
     */
    private String mMaxTimeValue = "";
    private NeighbourApplyEntity mNeighbour;
    /**
     * Overwritten in onCreate; Bundle.getInt gives 0 rather than this -1 when "position" is
     * absent.
     */
    private int mPos = -1;
    private ImageView backImg;
    private TextView middleTv;
    private RelativeLayout headRl;
    private TextView mRightTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // finish() alone would let onCreate continue, so the return is needed to skip initView.
        if (bundle == null) {
            finish();
            return;
        }
        mNeighbour = (NeighbourApplyEntity) bundle.getSerializable("data");
        mPos = bundle.getInt("position");
        initView();
    }

    private void initView() {
        // The layout is set here rather than in onCreate, so every findViewById below depends on
        // this running first.
        setContentView(R.layout.activity_llhz_memoedit);
        headRl = (RelativeLayout) findViewById(R.id.llhz_memoedit_title_rl);
        backImg = (ImageView) headRl.findViewById(R.id.iv_left);
        middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
        mRightTxt = (TextView) headRl.findViewById(R.id.tv_right);
        backImg.setOnClickListener(this);
        backImg.setImageResource(R.drawable.img_cross_red);
        backImg.setVisibility(View.VISIBLE);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_e84316));
        middleTv.setText(getString(R.string.llhz_memo_title));

        mRightTxt.setVisibility(View.VISIBLE);
        mRightTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
        mRightTxt.setText(getString(R.string.llhz_memo_edit_save));
        mRightTxt.setOnClickListener(this);

        mLlhzMemoEditGoodsNameTxt = (TextView) findViewById(R.id.llhz_memoedit_goods_name_txt);
        mLlhzMemoEditGoodsNameTxt.setText(String.format(getString(R.string.llhz_memo_edit_goods_name),
                mNeighbour.getName()));
        mLlhzMemoEditBorrowDateTxt = (TextView) findViewById(R.id.llhz_memoedit_borrow_date_txt);
        mLlhzMemoEditBorrowDateTxt.setText(String.format(getString(R.string.llhz_memo_edit_borrow_date),
                CommonUtils.getDateStr(Long.valueOf(mNeighbour.getApplyTime()))));
        mLlhzMemoEditBorrowerNameTxt = (TextView) findViewById(R.id.llhz_memoedit_borrower_name_txt);
        mLlhzMemoEditBorrowerNameTxt.setText(mNeighbour.getApplyMemberName());
        mLlhzMemoEditPhoneTxt = (TextView) findViewById(R.id.llhz_memoedit_borrower_phone_txt);
        mLlhzMemoEditPhoneTxt.setText(mNeighbour.getApplyMemberPhone());
        mLlhzMemoEditMaxBorrowTimeRl = (RelativeLayout) findViewById(R.id.llhz_memo_edit_maxtime_rl);
        mLlhzMemoEditMaxBorrowTimeRl.setOnClickListener(this);
        mLlhzMemoEditMaxBorrowTxt = (TextView) findViewById(R.id.llhz_memo_edit_maxtime_txt);
        // On first display mMaxTimeValue is empty, so the label shows the format with an empty
        // value until a choice comes back.
        String maxTimeValue = String.format(getString(R.string.llhz_memo_edit_maxtime), mMaxTimeValue);
        mLlhzMemoEditMaxBorrowTxt.setText(maxTimeValue);
        mLlhzMemoEditWordEdt = (EditText) findViewById(R.id.llhz_memo_edit_word_edt);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llhz_memo_edit_maxtime_rl:
                Intent intent = new Intent(LlhzMemoEditActivity.this, LlhzGoodsStatusActivity.class);
                intent.putExtra("type", "goodsmaxtime");
                // onActivityResult checks only the result code, not this request code, to
                // recognise the picker's answer.
                startActivityForResult(intent, 10086);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // Saving is blocked until a max borrow time has been chosen; the note may be left
                // empty.
                if (TextUtils.isEmpty(mMaxTimeValue)) {
                    ToastWidget.newToast(getString(R.string.llhz_borrow_request_days_blank_tips), this);
                } else {
                    eXamineGoodsApplyRequest();
                }
                break;
            default:
                break;
        }
    }

    private void eXamineGoodsApplyRequest() {
        // The dialog stays visible until mHandlerForExamineApply dismisses it.
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", auth);
        // state is always sent as the string "0" from this screen.
        params.put("state", "0");
        params.put("applyUuid", mNeighbour.getApplyUuid());
        params.put("neighbourUuid", mNeighbour.getNeighbourUuid());
        // useTime carries the picker's label text as returned, not a number.
        params.put("useTime", mMaxTimeValue);
        params.put("note", mLlhzMemoEditWordEdt.getEditableText().toString());
        HttpUtils.HttpPostRequest_Asyn(this, "neighbour/apply/sure", (HashMap<?, ?>) params, mHandlerForExamineApply,
                null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the max-time code is handled; a cancelled picker returns RESULT_CANCELED and keeps
        // the previous value. The picker always attaches an Intent with this code, so data is
        // present here.
        if (resultCode == LlhzGoodsStatusActivity.MAXTIME_STATUS_SUCCESS_CODE) {
            mMaxTimeValue = data.getStringExtra("resultdata");
            String maxTimeValue = String.format(getString(R.string.llhz_memo_edit_maxtime), mMaxTimeValue);
            mLlhzMemoEditMaxBorrowTxt.setText(maxTimeValue);
        }
    }

    private Handler mHandlerForExamineApply = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before any branch, so it closes whatever the outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                ToastWidget.newToast(getResources().getString(R.string.llhz_memo_edit_agree), LlhzMemoEditActivity.this);
                Intent intent = new Intent();
                // The position goes back under the key "postion" with result code 101; the caller
                // has to read that exact key and code.
                intent.putExtra("postion", mPos);
                setResult(101, intent);
                LlhzMemoEditActivity.this.finish();
            } else if (1 == msg.what) {

            } else if (2 == msg.what) {
                // what 2 is reported as a network error, while what 1 leaves the screen open with
                // no message.
                ToastWidget.newToast(LlhzMemoEditActivity.this.getString(R.string.net_error), LlhzMemoEditActivity.this);
            }
        }
    };
}
