/*
 * Shows the signed-in user's addresses as a tappable community list and lets the user pick which
 * one is current. onCreate builds one row per address, and onResume and each row tap send an
 * fm/auth request for the chosen address. The reply goes to handlerForSel, which regenerates the
 * stored "doorCode". State passes through SharedPreferences: "sel" holds the chosen row index as a
 * string, "fmUuid"+index holds each address's uuid, and "fmUuid" holds the current one. The
 * "widget" and "lifefragment" intent extras decide where a tap leads afterwards.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.IsOwnerEntity;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.WifiConnect;
import com.gardarel.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/*
 * 切换社区
 */

public class ChooseComm4Widget extends BaseActivity implements View.OnClickListener {
    private ZMKMApplication zMKMApplication;
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;

    private RelativeLayout addRl;

    private WifiManager wifiManager;
    private WifiConnect wifiConnect;
    private ScanResult scanResult;

    private LinearLayout mCommunityLayout;
    /**
     * Set to the position of the last tapped row.
     */
    private int value = 0;
    /**
     * Copy of the "sel" preference read in onResume; an empty string means no community has been
     * chosen yet.
     */
    private String cursel = "";
    /**
     * Non-empty when launched with the "widget" extra; a row tap then opens the widget screen
     * instead of just closing.
     */
    private String fromWidget = "";
    /**
     * Non-empty when launched with the "lifefragment" extra; only then is the add-community row
     * given a click listener.
     */
    private String fromLife = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an auth token the screen closes before any layout is set, so none of the view
        // fields are assigned.
        if (!isLogin()) {
            ToastWidget.newToast("您尚未登录友邻,请登录后再试!", this);
            finish();
        } else {
            setContentView(R.layout.activity_choose4widget);
            fromWidget = getIntent().getStringExtra("widget");
            if (!TextUtils.isEmpty(fromWidget)) {
                sendTrackerEvent(MTA.MTAEvent_ANDRIOD_Widget_Setting);
                if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", this))) {
                    ToastWidget.newToast("您还没有登录", this);
                    finish();
                }
            }
            fromLife = getIntent().getStringExtra("lifefragment");
            zMKMApplication = (ZMKMApplication) getApplication();
            headRl = (RelativeLayout) findViewById(R.id.rl_header);
            headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
            leftIv = (ImageView) findViewById(R.id.iv_left);
            leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
            leftIv.setVisibility(View.VISIBLE);
            leftIv.setOnClickListener(this);
            middleTv = (TextView) findViewById(R.id.tv_middle);
            middleTv.setText("切换社区");
            middleTv.setVisibility(View.VISIBLE);
            middleTv.setTextColor(getResources().getColor(R.color.cl_45));

            mCommunityLayout = (LinearLayout) findViewById(R.id.community_list_view);
            initCommunityView();

            addRl = (RelativeLayout) findViewById(R.id.rl_3_0);
            // The add row ends up GONE in both branches; the listener is attached only for the
            // life-screen launch.
            if (!TextUtils.isEmpty(fromLife)) {
                addRl.setOnClickListener(this);
                addRl.setVisibility(View.GONE);
            } else {
                addRl.setVisibility(View.GONE);
            }


            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiConnect = new WifiConnect(wifiManager);
            // Keeps the first network returned by WifiConnect.getFirstWifi in scanResult.
            if (wifiConnect != null) {
                scanResult = wifiConnect.getFirstWifi();
            }
        }
    }

    private Handler handlerForCountAppWifiSucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Every what value falls through to break, so messages sent here have no effect.
            switch (msg.what) {
                case 0:
                case 1:
                case 2:
                default:
                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Date now = new Date();

                    Date now_0 = new Date(now.getTime());
                    // 1000 * 60 * 30 = 1,800,000 ms, so now_10 is 30 minutes ahead and now_1 is 30
                    // minutes behind; "yyMMddHHmmss" gives a 12-digit string.
                    Date now_10 = new Date(now.getTime() + 1000 * 60 * 30);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
                    String nowTime_0 = dateFormat.format(now_0);
                    String nowTime_10 = dateFormat.format(now_10);

                    Date now_1 = new Date(now.getTime() - 1000 * 60 * 30);
                    String nowTime_1 = dateFormat.format(now_1);
                    // On success, the door code is rebuilt from the stored user and saved under
                    // "doorCode"; with no stored user, nothing is written.
                    User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
                    if (user != null) {
                        String codeData = CommonUtils.getCodeDate(user, ChooseComm4Widget.this);
                        SharedPreferencesUtils.setSharedPreferences("doorCode", codeData, ChooseComm4Widget.this);
                    }
                    sendTrackerEvent(MTA.MTAEvent_SETTING_Change);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        cursel = SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this);
        User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
        // Runs only when a selection exists and the user has at least one address. It
        // re-authenticates the current community each time the screen resumes, which refreshes the
        // door code through handlerForSel.
        if (!"".equals(cursel) && null != user && user.getAddresses().size() > 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            String auth = SharedPreferencesUtils.getSharedPreferences("authToken", ChooseComm4Widget.this);
            String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + cursel, ChooseComm4Widget.this);
            params.put("Authorization", auth);
            params.put("fmUuid", fmUuid);
            HttpUtils.HttpGetRequest_Asyn(ChooseComm4Widget.this, "fm/auth?", params,
                    handlerForSel, new TypeToken<IsOwnerEntity>() {
                    }.getType());
        }

        super.onResume();
    }


    @Override
    public void onClick(View v) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.clear();
        switch (v.getId()) {
            case R.id.rl_3_0:
                sendTrackerEvent(MTA.MTAEvent_SETTING_AddCom);
                Intent intent = new Intent(ChooseComm4Widget.this, JoinCommActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_left:
                finish();
                break;

        }
    }


    /**
     * Login here means only that a non-empty "authToken" preference exists; the token is not
     * checked with the server.
     */
    private boolean isLogin() {
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", ChooseComm4Widget.this);
        if (TextUtils.isEmpty(authtoken)) {
            return false;
        }
        return true;
    }


    /**
     * Sends the auth request for the address at position, using that position's stored fmUuid. The
     * request is asynchronous, so callers go on to update preferences and the UI before the reply
     * arrives.
     */
    private void exchangeCommunity(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.clear();
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", ChooseComm4Widget.this);
        String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + position, ChooseComm4Widget.this);
        params.put("Authorization", auth);
        params.put("fmUuid", fmUuid);
        HttpUtils.HttpGetRequest_Asyn(ChooseComm4Widget.this, "fm/auth?", params,
                handlerForSel, new TypeToken<IsOwnerEntity>() {
                }.getType());
    }

    /**
     * Inflates one 50dp row per address, in address order, so child i of mCommunityLayout matches
     * address i. refreshCommunityView and the click handlers rely on this mapping.
     */
    private void initCommunityView() {

        User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
        if (user != null && user.getAddresses() != null && !user.getAddresses().isEmpty()) {
            int size = user.getAddresses().size();
            String currentSelectStr = SharedPreferencesUtils.getSharedPreferences("sel", this);
            int currentSelect = 0;
            // A missing or non-numeric "sel" leaves currentSelect at 0, so the first row is
            // highlighted.
            try {
                currentSelect = Integer.parseInt(currentSelectStr);
            } catch (Exception e) {
            }
            for (int i = 0; i < size; i++) {
                RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.community_list_item, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_50));
                rl.setLayoutParams(params);
                TextView communityTxt = (TextView) rl.findViewById(R.id.tv_community);
                TextView addressTxt = (TextView) rl.findViewById(R.id.tv_room);

                // 门牌号开关: 为0时显示门牌号
                String doorplateopen = SharedPreferencesUtils.getSharedPreferences("doorplate_show", this);
                int showAlias = user.getIsShowAlias();

                // With "doorplate_show" equal to "0", an address shows its alias alone if the
                // user's alias flag is 1 and the alias is non-empty. Otherwise it shows the
                // community name plus segment, building, unit and room joined without separators.
                // Any other setting shows the community name only.
                if ("0".equals(doorplateopen)) {
                    if (showAlias == 1) {
                        String communityalias = user.getAddresses().get(i).getAlias();
                        if (TextUtils.isEmpty(communityalias)) {
                            communityTxt.setText(user.getAddresses().get(i).getCommunityName());
                            addressTxt.setText(user.getAddresses().get(i).getSegmentName() + user.getAddresses().get(i).getBuildingName() + user.getAddresses().get(i).getUnitName() + user.getAddresses().get(i).getRoomName());
                            communityTxt.setVisibility(View.VISIBLE);
                            addressTxt.setVisibility(View.VISIBLE);
                        } else {
                            communityTxt.setText(communityalias);
                            communityTxt.setVisibility(View.VISIBLE);
                            addressTxt.setVisibility(View.GONE);
                        }
                    } else {
                        communityTxt.setText(user.getAddresses().get(i).getCommunityName());
                        addressTxt.setText(user.getAddresses().get(i).getSegmentName() + user.getAddresses().get(i).getBuildingName() + user.getAddresses().get(i).getUnitName() + user.getAddresses().get(i).getRoomName());
                        communityTxt.setVisibility(View.VISIBLE);
                        addressTxt.setVisibility(View.VISIBLE);
                    }
                } else {
                    communityTxt.setText(user.getAddresses().get(i).getCommunityName());
                    communityTxt.setVisibility(View.VISIBLE);
                    addressTxt.setVisibility(View.GONE);
                }
                // The selected row gets the visible check image and the cl_e84316 color; the rest
                // are hidden and cl_45.
                if (i == currentSelect) {
                    rl.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                    communityTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
                    addressTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
                } else {
                    rl.findViewById(R.id.iv_select).setVisibility(View.GONE);
                    communityTxt.setTextColor(getResources().getColor(R.color.cl_45));
                    addressTxt.setTextColor(getResources().getColor(R.color.cl_45));
                }


                deliverClickEvent(rl, i);
                mCommunityLayout.addView(rl);
            }
            mCommunityLayout.invalidate();
        }
    }

    /**
     * Binds each row to its fixed position pos. All three branches write "sel", clear "isOpen",
     * request auth, copy "fmUuid"+pos into "fmUuid" and re-highlight the rows.
     */
    private void deliverClickEvent(RelativeLayout mRl, final int pos) {
        mRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The widget branch skips the network check and, after switching, opens
                // ZMKMWidgetnewActivity before closing.
                if (!TextUtils.isEmpty(fromWidget)) {
                    SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(pos), ChooseComm4Widget.this);
                    SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
                    exchangeCommunity(pos);
                    SharedPreferencesUtils.setSharedPreferences("fmUuid", SharedPreferencesUtils.getSharedPreferences("fmUuid" + pos, ChooseComm4Widget.this), ChooseComm4Widget.this);
                    value = pos;
                    refreshCommunityView(pos);

                    ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
                    Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
                    startActivity(it);
                    finish();
                } else if (!TextUtils.isEmpty(fromLife)) {
                    // Without a network the tap only shows an error toast, and the stored
                    // selection stays unchanged.
                    if (!CommonUtils.isNetWorkAvliable(ChooseComm4Widget.this)) {
                        ToastWidget.newToast(getResources().getString(R.string.net_error), ChooseComm4Widget.this);
                    } else {
                        SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(pos), ChooseComm4Widget.this);
                        SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
                        exchangeCommunity(pos);
                        SharedPreferencesUtils.setSharedPreferences("fmUuid", SharedPreferencesUtils.getSharedPreferences("fmUuid" + pos, ChooseComm4Widget.this), ChooseComm4Widget.this);
                        value = pos;
                        refreshCommunityView(pos);
                        // Broadcasts the noticeicon.hidden action before closing; the non-widget
                        // branch below does the same.
                        sendBroadcast(new Intent("com.wifiunion.zmkm.noticeicon.hidden"));
                        finish();
                    }
                } else {
                    if (!CommonUtils.isNetWorkAvliable(ChooseComm4Widget.this)) {
                        ToastWidget.newToast(getResources().getString(R.string.net_error), ChooseComm4Widget.this);
                    } else {
                        SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(pos), ChooseComm4Widget.this);
                        SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
                        exchangeCommunity(pos);
                        SharedPreferencesUtils.setSharedPreferences("fmUuid", SharedPreferencesUtils.getSharedPreferences("fmUuid" + pos, ChooseComm4Widget.this), ChooseComm4Widget.this);
                        value = pos;
                        refreshCommunityView(pos);
                        sendBroadcast(new Intent("com.wifiunion.zmkm.noticeicon.hidden"));
                        finish();
                    }
                }

            }
        });
    }

    /**
     * Recolors the existing rows in place instead of rebuilding them. position is treated as a
     * child index, so it must match the address order used by initCommunityView.
     */
    private void refreshCommunityView(int position) {
        int communitySize = mCommunityLayout.getChildCount();
        for (int i = 0; i < communitySize; i++) {
            RelativeLayout rl = (RelativeLayout) mCommunityLayout.getChildAt(i);
            if (i == position) {
                rl.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                TextView tv = (TextView) rl.findViewById(R.id.tv_community);
                tv.setTextColor(getResources().getColor(R.color.cl_e84316));
                tv = (TextView) rl.findViewById(R.id.tv_room);
                tv.setTextColor(getResources().getColor(R.color.cl_e84316));
            } else {
                rl.findViewById(R.id.iv_select).setVisibility(View.GONE);
                TextView tv = (TextView) rl.findViewById(R.id.tv_community);
                tv.setTextColor(getResources().getColor(R.color.cl_45));
                tv = (TextView) rl.findViewById(R.id.tv_room);
                tv.setTextColor(getResources().getColor(R.color.cl_45));
            }
        }
        mCommunityLayout.invalidate();
    }
}
