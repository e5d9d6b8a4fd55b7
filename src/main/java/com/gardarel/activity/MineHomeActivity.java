/*
 * Lists the user's houses from the "yl/house" endpoint and lets the user pick one, preselecting
 * the house passed in the "houseOwnersInfo" extra. A pick finds the matching address in the cached
 * User by room UUID, records its index and fmUuid in preferences and fires the community-switch
 * request. It then returns the house to the caller and closes. The switch response, handled in
 * handlerForSel, regenerates the stored door code. Row clicks are enabled only once the house list
 * has loaded with at least one entry.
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
import com.gardarel.adapter.MineHomeAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.model.IsOwnerEntity;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的-家庭地址页面
 */
public class MineHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout headRl;
    private TextView middleTv;
    private ImageView leftIv;
    private ListView listView;
    private MineHomeAdapter adapter;
    /**
     * The house passed in by the caller. It is matched against the loaded list with indexOf, so
     * HouseOwnersInfo's equals decides which row starts checked.
     */
    private HouseOwnersInfo currInfo;

    /**
     * Handles the house list, dismissing progress under the same "protocol" preference test that
     * showed it in myPropertyPayRequest. what 0 with a non-empty list fills the adapter, while an
     * empty list or what 1 or 2 leaves the list blank and unclickable.
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            boolean pro = SharedPreferencesUtils.getBooleanSharedPreferences("protocol", MineHomeActivity.this);
            if (pro){
                dismissProgress();
            }
            if (msg.what == 0) {
                List<HouseOwnersInfo> dataList = (ArrayList<HouseOwnersInfo>) msg.obj;
                if(dataList != null && dataList.size() > 0){
                    adapter.setData(dataList);
                    if (adapter.getCount() > 0) {
                        if(null != currInfo){
                            int currentSelect = dataList.indexOf(currInfo);
                            if(currentSelect >= 0){
                                listView.setItemChecked(currentSelect, true);
                            }
                        }
                        // The click listener is attached only here, so rows cannot be picked
                        // before data has arrived.
                        listView.setOnItemClickListener(MineHomeActivity.this);
                    }
                }
            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };

    /**
     * Handles the fm/auth response. On what 0 it recomputes the door code from the cached User,
     * stores it under "doorCode" and sends the settings-change tracker event; other outcomes do
     * nothing.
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

                    String doorCode = CommonUtils.getCodeDate(zmkmUser,MineHomeActivity.this);

                    SharedPreferencesUtils.setSharedPreferences("doorCode",doorCode, MineHomeActivity.this);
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
        adapter = new MineHomeAdapter(this);
        listView.setAdapter(adapter);

        currInfo = (HouseOwnersInfo) getIntent().getSerializableExtra("houseOwnersInfo");

        myPropertyPayRequest();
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

        // A null item leaves the screen open with no result set.
        HouseOwnersInfo info = (HouseOwnersInfo) parent.getItemAtPosition(position);
        if(null != info){
            // Preferences are updated before the result is returned, so the new selection is
            // already saved when the caller receives it.
            savePosition(info);
            Intent data = new Intent();
            data.putExtra("houseOwnersInfo", info);
            setResult(RESULT_OK,data);
            finish();
        }

    }

    /**
     * Maps the chosen house to its index in the cached User's addresses by room UUID, using only
     * the first match. Example: a match at index 2 stores "sel" as "2" and copies the "fmUuid2"
     * preference into "fmUuid". With no user, no addresses or no match, preferences stay untouched
     * and no request is sent.
     */
    private void savePosition(HouseOwnersInfo info) {
        User zmkmUser = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
        if(null == zmkmUser){
            return;
        }
        List<Address> addresses = zmkmUser.getAddresses();
        if(null == addresses || addresses.isEmpty()){
            return;
        }
        for(int i=0,len=addresses.size();i<len;i++){
            Address addr = addresses.get(i);
            if(StringHelper.equals(addr.getRoomUuid(),info.getRoomUuid())){
                SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(i),this);
                SharedPreferencesUtils.setSharedPreferences("isOpen","",this);
                SharedPreferencesUtils.setSharedPreferences("fmUuid", SharedPreferencesUtils.getSharedPreferences("fmUuid" + i, this),this);
                exchangeCommunity(i);
                sendBroadcast(new Intent("com.wifiunion.zmkm.noticeicon.hidden"));
                break;
            }
        }
    }

    /**
     * Starts the asynchronous house-list GET. The response is parsed into
     * ArrayList<HouseOwnersInfo> and delivered to refreshHandler.
     */
    private void myPropertyPayRequest() {
        boolean pro = SharedPreferencesUtils.getBooleanSharedPreferences("protocol", this);
        if (pro){
            showProgress(null);
        }
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("Authorization", auth);
        HttpUtils.HttpGetRequest_Asyn(this, "yl/house", params, refreshHandler, new TypeToken<ArrayList<HouseOwnersInfo>>() {}.getType());
    }

    /**
     * Asks the server to switch to the community of address pos, using that index's "fmUuid"
     * preference. The reply goes to handlerForSel.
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
