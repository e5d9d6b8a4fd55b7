/*
 * Selection screen that lists the children of one parent item in a pull-to-refresh list and
 * returns the chosen one to its caller. The intent's "type" (100, 200 or 300) sets the title and
 * the endpoint, and "uuid" is the parent's id. onCreate reads the type before building views,
 * because the title comes from it. mHandler loads the reply into datalist. A tap returns the
 * item's name and uuid with result code type + 1.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.CommunityItemAdapter;
import com.gardarel.model.CommunityItem;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityItemActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImg;
    private TextView titleTxt;
    private int type = 0;
    private String title = "";

    /**
     * Parent id from the intent; each request sends it under a different parameter name (uuid,
     * segmentUuid, buildingUuid or unitUuid).
     */
    private String uuid = "";
    private String authToken = "";
    private String communityUuid = "";
    private String segmentUuid = "";
    private String BuildUuid = "";
    private String unitUuid = "";

    private PullToRefreshListView listview;
    private CommunityItemAdapter cAdapter;
    private ArrayList<CommunityItem> datalist = new ArrayList<CommunityItem>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initType must run first: initView uses title, and initData uses type and uuid.
        initType();
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_communityitem);

        View headView = findViewById(R.id.rl_header);
        backImg = (ImageView) headView.findViewById(R.id.iv_left);
        backImg.setImageResource(R.drawable.img_cross_red);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);

        titleTxt = (TextView) headView.findViewById(R.id.tv_middle);
        titleTxt.setText(title);
        titleTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
        titleTxt.setVisibility(View.VISIBLE);

        listview = (PullToRefreshListView) findViewById(R.id.page_list);
        cAdapter = new CommunityItemAdapter(this);
        cAdapter.setData(datalist);
        listview.setAdapter(cAdapter);
    }

    private void initType() {
        type = getIntent().getIntExtra("type", 0);
        uuid = getIntent().getStringExtra("uuid");
        authToken = SharedPreferencesUtils.getSharedPreferences("authToken", this);

        // Any type other than 100, 200 or 300 leaves the title empty.
        switch (type) {
            case 100:
                title = "分区选择";
                break;
            case 200:
                title = "楼栋单元选择";
                break;
            case 300:
                title = "门牌选择";
                break;
        }
    }

    private void initEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the pull-to-refresh header occupies position 0
                String name = datalist.get(position - 1).getName();
                String uuid = datalist.get(position - 1).getUuid();

                Intent data = new Intent();
                data.putExtra("value", name);
                data.putExtra("uuid", uuid);
                // The result code is type + 1, so a type of 200 returns 201, letting the caller
                // tell which level answered.
                setResult(type + 1, data);
                finish();
            }
        });
    }

    /**
     * Type 300 loads the unit_new list for a building. Type 400 and unknown types send no request,
     * so the list stays empty.
     */
    private void initData() {
        if (type == 100) {
            getSegmentListInfoRequest();
        } else if (type == 200) {
            getBuildListInfoRequest();
        } else if (type == 300) {
            getUnitListInfoRequest();
        } else if (type == 400) {
        }
    }

    private void getSegmentListInfoRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authToken);
        params.put("uuid", uuid);
        params.put("pageNum", String.valueOf(1));
        // Page 1 with a size of 999 fetches up to 999 items in a single request; no further pages
        // are requested.
        params.put("pageSize", String.valueOf(999));
        HttpUtils.HttpGetRequest_Asyn(CommunityItemActivity.this, "fm/segment?", params, mHandler,
                new TypeToken<ArrayList<CommunityItem>>() {
                }.getType());
    }

    private void getBuildListInfoRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authToken);
        params.put("segmentUuid", uuid);
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(999));
        HttpUtils.HttpGetRequest_Asyn(CommunityItemActivity.this, "building?", params, mHandler,
                new TypeToken<ArrayList<CommunityItem>>() {
                }.getType());
    }

    private void getUnitListInfoRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authToken);
        params.put("buildingUuid", uuid);
        HttpUtils.HttpGetRequest_Asyn(CommunityItemActivity.this, "unit_new?", params, mHandler,
                new TypeToken<ArrayList<CommunityItem>>() {
                }.getType());
    }

    private void getRoomListInfoRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authToken);
        params.put("unitUuid", uuid);
        HttpUtils.HttpGetRequest_Asyn(CommunityItemActivity.this, "room?", params, mHandler,
                new TypeToken<ArrayList<CommunityItem>>() {
                }.getType());
    }


    /**
     * what == 0 is treated as success, and msg.obj as the parsed ArrayList<CommunityItem>.
     * datalist is replaced in place and the adapter is notified, so the item-click lookup reads
     * the same items that are shown.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ArrayList<CommunityItem> resultlist = (ArrayList<CommunityItem>) msg.obj;
                    datalist.clear();
                    datalist.addAll(resultlist);
                    cAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }
    };
}
