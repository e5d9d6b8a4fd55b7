/*
 * Shows a shared item's name, owner, condition, return time and owner avatar from the
 * NeighbourEntity passed in under "neighbour", and lets the user ask to borrow it. Tapping the
 * right header text sends either the borrow request alone or, when a note was typed, a message to
 * the owner first. In the second case the borrow request is sent from the message's callback. Both
 * requests go through HttpUtils asynchronously and report back to Handlers on this activity. The
 * borrow handler shows a toast and closes the screen. initData has to run before initView, because
 * the view code reads neighbour.
 */
package com.gardarel.llhz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;

/**
 * 联联互助请求借用
 */
public class LlhzBorrowApplyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in initData and sent as the Authorization parameter of both the borrow request and
     * the message request.
     */
    private String authtoken;      //用户凭证
    /**
     * Filled from the intent extras in initData; the labels, the avatar and both requests read it.
     */
    private NeighbourEntity neighbour;  //物品信息 联联互助
    private RelativeLayout headRl;  //头部
    private ImageView leftIv;         //头部左侧
    private TextView middleTv;      //头部中间
    private TextView mRightTv;      //头部右侧
    private TextView mLlhzBorrowApplyDetailGoodsNameTxt;    //物品名称
    private TextView mLlhzBorrowApplyDetailUserNameTxt;     //物品方人
    private TextView mLlhzBorrowApplyDetailQualityTxt;      //物品成色
    private TextView mLlhzBorrowApplyDetailDateTxt;         //结束时间
    private EditText mLlhzBorrowApplyEdt;                   // 发给物品方的消息
    private LinearLayout mLlhzBorrowApplyHeaderLayout;      //物品方头像区域
    private ImageView mLlhzBorrowApplyOwnerHeaderImg;       //物品方头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llhzborrowrequest);
        // Order matters: initView dereferences neighbour, which only initData sets.
        initData();
        initView();
    }

    /**
     * 初始化界面显示
     */
    private void initView() {
        //左边
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_cross_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        //中间
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getString(R.string.llhz_borrow_request_title));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));
        // 右边
        mRightTv = (TextView) findViewById(R.id.tv_right);
        mRightTv.setText(getString(R.string.llhz_borrow_request_send));
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
        mRightTv.setOnClickListener(this);
        //内容
        mLlhzBorrowApplyDetailGoodsNameTxt = (TextView)findViewById(R.id.llhz_borrow_request_goodsname_txt);
        mLlhzBorrowApplyDetailUserNameTxt = (TextView) findViewById(R.id.llhz_borrow_request_goods_owner_txt);
        mLlhzBorrowApplyDetailQualityTxt = (TextView)findViewById(R.id.llhz_borrow_request_goods_quality_txt);
        mLlhzBorrowApplyDetailDateTxt = (TextView) findViewById(R.id.llhz_borrow_request_goods_maxtime_txt);
        mLlhzBorrowApplyOwnerHeaderImg = (ImageView)findViewById(R.id.llhz_borrow_request_goods_owner_img) ;
        mLlhzBorrowApplyEdt = (EditText)findViewById(R.id.llhz_borrow_request_goods_word_edt);

        // The avatar address is plain string concatenation of the stored image-server prefix and
        // the entity's head-shot path, so the prefix must already end where that path begins. The
        // default head image is shown both while loading and when the load fails, and the circle
        // transform crops whatever is shown into a round shape.
        String serverImagePath = SharedPreferencesUtils.getSharedPreferences("imageServer", this);
        // 加载图片
        Glide.with(getApplicationContext())
                .load(serverImagePath+neighbour.getHeadShot())
                .placeholder(R.drawable.img_head_default)
                .error(R.drawable.img_head_default)
                .fitCenter()
                .transform(new GlideCircleTransform(getApplicationContext()))
                .into(mLlhzBorrowApplyOwnerHeaderImg);
        // 物品名称
        String goodsName = String.format(getString(R.string.llhz_borrow_request_goods_name),neighbour.getName());
        // Each label fills the single placeholder of a string-resource format with one entity
        // field.
        mLlhzBorrowApplyDetailGoodsNameTxt.setText(goodsName);
        // 物品方用户名
        String ownerName = String.format(getString(R.string.llhz_borrow_request_owner),neighbour.getFmName());
        mLlhzBorrowApplyDetailUserNameTxt.setText(ownerName);
        // 物品新旧描述
        String qualityDes = String.format(getString(R.string.llhz_borrow_request_quality),neighbour.getNewOld());
        mLlhzBorrowApplyDetailQualityTxt.setText(qualityDes);
        // 还回时间
        String maxTime = String.format(getString(R.string.llhz_borrow_request_maxtime),neighbour.getUseTime());
        mLlhzBorrowApplyDetailDateTxt.setText(maxTime);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bd = getIntent().getExtras();
        if (bd == null){
            finish();
        }
        // Bundle.get returns an Object, which is cast to the entity here.
        neighbour = (NeighbourEntity)bd.get("neighbour");
        if (neighbour == null)
            finish();

        authtoken = SharedPreferencesUtils.getSharedPreferences("authToken",this);
    }

    @Override
    public void onClick(View v) {
        if (v == leftIv){
            finish();
        }else if (v == mLlhzBorrowApplyHeaderLayout){// 点击头像
        }else if (v == mRightTv){ // 点击发送按钮
            // TextUtils.isEmpty only checks for zero length. An untouched box goes straight to the
            // borrow request, while any text, even a single space, is sent as a message first, and
            // the message callback then sends the borrow request.
            if (TextUtils.isEmpty(mLlhzBorrowApplyEdt.getEditableText().toString())){ // 消息为空
                // 请求借用申请接口
                borrowApplyRequest();
            }else { // 发送给用户一条消息

                sendMessageRequest(mLlhzBorrowApplyEdt.getEditableText().toString());
            }
        }
    }

    /**
     * 消息回调处理
     */
    private Handler mHandlerForApplyGoods = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The what codes are 0 for success, 1 for failure with a String message in obj, and 2
            // for a network error. Any other code shows no toast but still reaches finish below.
            if (msg.what == 0){ // 申请联联互助借用成功
                ToastWidget.newToast(getString(R.string.llhz_borrow_request_success_tips),LlhzBorrowApplyDetailActivity.this);
            }else if (1 == msg.what){// 申请联联互助借用失败
                ToastWidget.newToast((String)msg.obj,LlhzBorrowApplyDetailActivity.this);
            }else if (2 == msg.what){// 网络错误
                ToastWidget.newToast(getString(R.string.net_error),LlhzBorrowApplyDetailActivity.this);
            }

            // Runs after every reply, success or failure, so the screen always closes once the
            // borrow request answers.
            LlhzBorrowApplyDetailActivity.this.finish();
        }
    };

    /**
     * 联联互助借用申请请求
     */
    private void borrowApplyRequest(){
        // The token travels as an ordinary parameter named Authorization next to the item's UUID.
        // The null last argument supplies no response type, unlike the list screen's request, so
        // the handler only uses the what code and, on failure, obj.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authtoken);
        params.put("neighbourUuid", neighbour.getUuid()); // 联联互助UUID

        HttpUtils.HttpGetRequest_Asyn(LlhzBorrowApplyDetailActivity.this,
                "neighbour/apply?",
                params,
                mHandlerForApplyGoods,
                null);
    }

    /**
     * 情景2 给指定用户发送消息
     */
    private void sendMessageRequest(String content){
        // A POST takes an Object-valued map. The target is the item owner's UUID from getFmUuid,
        // and picUrl is always sent as an empty string.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", authtoken);
        params.put("targetUuid", neighbour.getFmUuid());
        params.put("content", content);
        params.put("picUrl","");

        HttpUtils.HttpPostRequest_Asyn(LlhzBorrowApplyDetailActivity.this,
                "message",
                params,
                mHandlerForSendMessage,
                new TypeToken<String>(){}.getType(),
                false);
    }


    /**
     * borrowApplyRequest is called before what is examined, so the borrow request follows the
     * message whether it succeeded, failed or hit a network error; the branches below take no
     * action of their own.
     */
    private Handler mHandlerForSendMessage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //申请借用申请
            borrowApplyRequest();
            if (msg.what == 0){ // 给别人发消息成功

            }else if (1 == msg.what){// 给别人发消息失败

            }else if (2 == msg.what){// 网络错误

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
