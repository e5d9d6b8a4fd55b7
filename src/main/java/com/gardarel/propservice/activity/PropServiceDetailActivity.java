/*
 * Shows the details of one property-service category as pages of a ViewPager. The title and
 * category uuid come from the intent extras "prop_name" and "prop_uuid", and the uid and community
 * uuid come from shared preferences. onCreate calls initData, which starts the request, and then
 * builds the adapter over mServiceList. On success the handler refills that list in place and
 * notifies the adapter. An empty success only shows a toast, while every error reply shows a toast
 * and closes the screen.
 */
package com.gardarel.propservice.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.propservice.adapter.PropServiceDetailAdapter;
import com.gardarel.propservice.entity.PropServiceDetail;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.LinkedList;

public class PropServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;

    private ViewPager seviceViewpager;

    private PropServiceDetailAdapter mAdapter;

    /**
     * Built into mAdapter in onCreate; the handler updates it with clear and addAll instead of
     * reassigning the field.
     */
    private LinkedList<PropServiceDetail> mServiceList = new LinkedList<>();//List of details on property services

    private String mUid = "";//uid

    private String mCommuid = "";//uuid

    private String mServiceUuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propservicedetail);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getIntent().getStringExtra("prop_name"));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        seviceViewpager = (ViewPager) findViewById(R.id.propservice_viewpager);
        // The request starts before mAdapter exists. handlerForServiceDetail was created on the
        // main thread and uses mAdapter, and it cannot handle a message until onCreate has
        // returned and the adapter is set.
        initData();
        mAdapter = new PropServiceDetailAdapter(getSupportFragmentManager(), mServiceList);
        seviceViewpager.setAdapter(mAdapter);
    }

    private void initData() {
        //uid
        mUid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        //uuid
        String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
        // The community key combines a prefix with the selected index, so a "sel" of "2" reads
        // "communityUuid2".
        mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, this);
        //uuid
        mServiceUuid = getIntent().getStringExtra("prop_uuid");
        getNewServerDetailListRequest();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_left://back
                finish();
                break;
            default:
                break;
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForServiceDetail = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {//have data
                LinkedList<PropServiceDetail> serviceList = (LinkedList<PropServiceDetail>) msg.obj;
                // A null or empty list shows the network-error toast but keeps the activity open,
                // unlike the error branches below.
                if (serviceList != null && serviceList.size() > 0) {
                    mServiceList.clear();
                    mServiceList.addAll(serviceList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastWidget.newToast(getResources().getString(R.string.net_error), PropServiceDetailActivity.this);
                }
            } else if (1 == msg.what) {//error
                // What 1 expects a message object in msg.obj and shows its text before finishing.
                ToastWidget.newToast(msg.obj.toString(), PropServiceDetailActivity.this);
                finish();
            } else if (2 == msg.what) {//linenet
                ToastWidget.newToast(getResources().getString(R.string.net_error), PropServiceDetailActivity.this);
                finish();
            } else {//networkerr
                ToastWidget.newToast(getResources().getString(R.string.net_error), PropServiceDetailActivity.this);
                finish();
            }
        }
    };

    private void getNewServerDetailListRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", mUid);
            params.put("communityUuid", mCommuid);
            params.put("serviceCategoryUuid", mServiceUuid);
            params.put("publicServiceType", "0");
            // The category uuid comes from the intent extra, and publicServiceType is fixed at
            // "0". The TypeToken makes the reply arrive as LinkedList<PropServiceDetail>, and the
            // last argument passes "publicService" to the request.
            HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/publicService/detail.jsp?", params, this, handlerForServiceDetail, new TypeToken<LinkedList<PropServiceDetail>>() {}.getType(), "publicService");
    }

}
