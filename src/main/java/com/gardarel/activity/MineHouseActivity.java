/*
 * Shows the addresses of the User cached in preferences, with the row stored under "sel" checked,
 * and switches the current address when a row is tapped. A tap saves the row position as "sel",
 * copies that position's fmUuid preference into "fmUuid" and sends the community-switch request.
 * It then closes without returning a result. Rows come straight from the cached addresses, so list
 * position and address index are the same.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.adapter.MineHouseAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.IsOwnerEntity;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的-家庭地址页面
 */
public class MineHouseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout headRl;
    private TextView middleTv;
    private ImageView leftIv;
    private ListView listView;
    private MineHouseAdapter adapter;

    /**
     * Handles the fm/auth reply. On what 0 it rebuilds the door code from the cached User, saves
     * it under "doorCode" and reports the settings-change event; other outcomes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                Date now = new Date();
                Date now_0 = new Date(now.getTime());
                Date now_10 = new Date(now.getTime() + 30 * 60 * 1000);// 当前时间30分钟后的时间

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");

                String date_0 = dateFormat.format(now_0);

                String date_10 = dateFormat.format(now_10);

                Date now_1 = new Date(now.getTime() - 30 * 60 * 1000);

                String date_1 = dateFormat.format(now_1);

                // 获取以now时间为基准的+-30分钟的日期串

                ZMKMApplication application = ZMKMApplication.getInstance();
                User zmkmUser = SharedPreferencesUtils.getUserSharedPreferences(application);
                if (zmkmUser != null) {

                    String doorCode = CommonUtils.getCodeDate(zmkmUser,MineHouseActivity.this);

                    SharedPreferencesUtils.setSharedPreferences("doorCode",doorCode, MineHouseActivity.this);
                }

                sendTrackerEvent(MTA.MTAEvent_SETTING_Change);

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_home);

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(R.string.mineHomeChange);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        listView = (ListView) findViewById(R.id.home_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new MineHouseAdapter(this);
        listView.setAdapter(adapter);

        ZMKMApplication application = ZMKMApplication.getInstance();
        // Without a cached User the list stays empty and no click listener is attached.
        final User zmkmUser = SharedPreferencesUtils.getUserSharedPreferences(application);
        if (zmkmUser != null) {
            adapter.setData(zmkmUser.getAddresses());
            adapter.setShowAlias(zmkmUser.getIsShowAlias());
            String currentSelectStr = SharedPreferencesUtils.getSharedPreferences("sel",this);
            int currentSelect = 0;
            // A missing or non-numeric "sel" value falls back to row 0. Example: "3" checks row 3,
            // and "" or null checks row 0.
            try {
                currentSelect = Integer.parseInt(currentSelectStr);
            } catch (Exception e) {}
            // Clicks are enabled only when there is at least one address.
            if (adapter.getCount() > 0) {
                listView.setItemChecked(currentSelect,true);
                listView.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position is used directly as the address index, matching the "fmUuid"+position keys,
        // because the adapter holds the addresses in their stored order.
        SharedPreferencesUtils.setSharedPreferences("sel",String.valueOf(position),this);
        SharedPreferencesUtils.setSharedPreferences("isOpen","",this);
        SharedPreferencesUtils.setSharedPreferences("fmUuid",SharedPreferencesUtils.getSharedPreferences("fmUuid"+position,this),this);
        exchangeCommunity(position);
        sendBroadcast(new Intent("com.wifiunion.zmkm.noticeicon.hidden"));
        finish();
    }

    /**
     * Requests the switch to the community of address pos, with its stored fmUuid and the auth
     * token. The reply goes to handlerForSel.
     */
    private void exchangeCommunity(int pos){
        HashMap<String,String> params = new HashMap<String,String>();
        params.clear();
        String auth =  SharedPreferencesUtils.getSharedPreferences("authToken",this);
        String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"+pos,this);
        params.put("Authorization",auth);
        params.put("fmUuid",fmUuid);
        HttpUtils.HttpGetRequest_Asyn(this,"fm/auth?",params,handlerForSel,new TypeToken<IsOwnerEntity>(){}.getType());

    }
}
