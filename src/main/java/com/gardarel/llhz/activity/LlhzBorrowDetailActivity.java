/*
 * Shows one borrow request passed in under "data" (item, applicant name and phone, apply date)
 * together with its list index under "position". While the request's end state is 1, the owner can
 * accept or refuse it. Refusing posts state 2 to neighbour/apply/sure and, on success, returns
 * RESULT_REFUSE_CODE with the index under "postion". Accepting opens LlhzMemoEditActivity and
 * forwards its RESULT_ACCECPT_CODE back the same way. LlhzBorrowApplyListActivity uses these codes
 * and the index to update its row.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

public class LlhzBorrowDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout headRl;  //头部
    private ImageView leftIv;  //头部左侧
    private TextView rightTv;  //头部右侧
    private TextView middleTv; //头部中间

    private TextView mLlhzBorrowGoodsNameTxt;
    private TextView mLlhzBorrowerNameTxt;
    private TextView mLlhzBorrowerPhoneTxt;
    private TextView mLlhzBorrowDateTxt;
    private TextView mLlhzBorrowStatusTxt;
    private Button mLlhzBorrowDetailComfirmBtn; //同意
    private Button mLlhzBorrowDetailCancelBtn; //拒绝

    private NeighbourApplyEntity mNeighbour;
    private ZmkmProgressBar progressDialog;

    /**
     * Taken unchanged from the extras, then passed to the memo edit screen and back to the list,
     * so the list knows which row changed.
     */
    private int mPos; // 在申请列表中的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_llhz_borrowapply_detail);
        // Order matters: initView reads mNeighbour, which only initData sets.
        initData();
        initView();
    }

    private void initData() {
        Bundle bd = getIntent().getExtras();
        mNeighbour = (NeighbourApplyEntity)bd.getSerializable("data");
        // getInt reads the Integer that the list stored with putSerializable, and gives 0 when the
        // key is absent.
        mPos = bd.getInt("position");
        if (null == mNeighbour){
            finish();
        }
    }

    private void initView() {
        //左边
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        // 中间
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getString(R.string.llhz_borrowapplydetail_title));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));

        //内部
        mLlhzBorrowGoodsNameTxt = (TextView)findViewById(R.id.llhz_borrowapply_goodsname_txt) ;// 物品名称
        mLlhzBorrowerNameTxt = (TextView)findViewById(R.id.llhz_borrowapply_borrowername_txt) ;// 借用人姓名
        mLlhzBorrowerPhoneTxt = (TextView)findViewById(R.id.llhz_borrowapply_phone_txt) ;// 借用人手机
        mLlhzBorrowDateTxt = (TextView)findViewById(R.id.llhz_borrowapply_date_txt) ;// 申请日期
        mLlhzBorrowStatusTxt = (TextView)findViewById(R.id.llhz_borrow_status_txt) ;// 借用方状态

        mLlhzBorrowDetailComfirmBtn = (Button)findViewById(R.id.llhz_borrowapplydetail_comfirm_btn); //同意
        mLlhzBorrowDetailCancelBtn = (Button)findViewById(R.id.llhz_borrowapplydetail_cancel_btn); //拒绝

        mLlhzBorrowDetailComfirmBtn.setOnClickListener(this);
        mLlhzBorrowDetailCancelBtn.setOnClickListener(this);

        // 根据跟对象赋值
        mLlhzBorrowGoodsNameTxt.setText(String.format(getString(R.string.llhz_borrowapplydetail_goodsname),mNeighbour.getName()));
        mLlhzBorrowerNameTxt.setText(String.format(getString(R.string.llhz_borrowapplydetail_username),mNeighbour.getApplyMemberName()));
        mLlhzBorrowerPhoneTxt.setText(String.format(getString(R.string.llhz_borrowapplydetail_phone),mNeighbour.getApplyMemberPhone()));
        // The apply time string is parsed with Long.valueOf before formatting, so a non-numeric
        // value throws NumberFormatException here.
        mLlhzBorrowDateTxt.setText(String.format(getString(R.string.llhz_borrowapplydetail_date), CommonUtils.getDateStr(Long.valueOf(mNeighbour.getApplyTime()))));
        // An end value of 1 keeps both buttons and hides the status line. Any other value hides
        // the buttons. Only 0 and 2 set status text; any other value leaves the status view as the
        // layout defines it.
        if (mNeighbour.getEnd() == 1){ // 未处理
            mLlhzBorrowStatusTxt.setVisibility(View.GONE);
        }else { // 已经处理过的
            mLlhzBorrowDetailComfirmBtn.setVisibility(View.GONE);
            mLlhzBorrowDetailCancelBtn.setVisibility(View.GONE);
            if (mNeighbour.getEnd() == 0){// 已经同意
                mLlhzBorrowStatusTxt.setText(getString(R.string.llhz_borrowapplydetail_comfirm));
            }else if (mNeighbour.getEnd() == 2){ // 已经拒绝
                mLlhzBorrowStatusTxt.setText(getString(R.string.llhz_borrowapplydetail_cancel));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on every click, but only the accept branch uses it.
        Intent intent = new Intent();
        if (v == leftIv){
            finish();
        }else if (v == mLlhzBorrowDetailComfirmBtn){ // 点击同意按钮
            //1 跳转到编辑页面
            Bundle bd = new Bundle();
            bd.putSerializable("data",mNeighbour);
            bd.putSerializable("position",mPos);

            intent.setClass(LlhzBorrowDetailActivity.this,LlhzMemoEditActivity.class);
            intent.putExtras(bd);
            // Request code 0; onActivityResult only checks the result code returned by the memo
            // edit screen.
            startActivityForResult(intent,0);
        }else if (v == mLlhzBorrowDetailCancelBtn){ // 点击拒绝按钮
            // 发送拒绝请求
            eXamineGoodsApplyRequest();
        }
    }

    /**
     * 拒绝借用申请回调处理
     */
    private Handler mHandlerForExamineApply = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog shown in eXamineGoodsApplyRequest, whatever the reply code.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0){ // 拒绝借用申请成功
                ToastWidget.newToast(getResources().getString(R.string.llhz_borrowapplydetail_refuse),LlhzBorrowDetailActivity.this);
            }else if (1 == msg.what){// 拒绝借用申请失败
                ToastWidget.newToast((String)msg.obj,LlhzBorrowDetailActivity.this);
            }else if (2 == msg.what){// 网络错误
                ToastWidget.newToast(getResources().getString(R.string.net_error),LlhzBorrowDetailActivity.this);
            }

            // RESULT_REFUSE_CODE is set only after a successful response, so the list marks the row
            // as refused only then.
            if (msg.what != 0){
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("postion",mPos);
            setResult(LlhzBorrowApplyListActivity.RESULT_REFUSE_CODE,intent);
            finish();
        }
    };

    /**
     * 借用申请审批
     */
    private void eXamineGoodsApplyRequest(){
        // The dialog is shown before the request is sent and stays up until
        // mHandlerForExamineApply runs.
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        // 获取用户登录凭证
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken",this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization",auth);
        // The state is sent as the string "2", the same value the list stores in end for a refused
        // request.
        params.put("state","2");// 拒绝
        params.put("applyUuid",mNeighbour.getApplyUuid());

        HttpUtils.HttpPostRequest_Asyn(this,
                "neighbour/apply/sure",
                params,
                mHandlerForExamineApply, null, false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result from the memo edit screen leaves this screen open with its buttons
        // still shown.
        if (resultCode == LlhzBorrowApplyListActivity.RESULT_ACCECPT_CODE){// 同意
           // 告诉上一个页面，我已经同意
            Intent intent = new Intent();
            intent.putExtra("postion",mPos);
            setResult(LlhzBorrowApplyListActivity.RESULT_ACCECPT_CODE,intent);
            finish();
        }
    }
}
