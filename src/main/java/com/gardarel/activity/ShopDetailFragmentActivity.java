/*
 * Shows a swipeable pager of Portal ads whose source and behaviour are chosen by string extras on
 * the launching intent. onCreate copies flags into the adapter, initialView builds the header and
 * pager, and initialData either reuses the application's shared portalList or sends one of several
 * HTTP requests that all report to handlerForAdDetail. That handler fills adList, decides what the
 * adapter shows and which page opens, and records ad ids in the application's adIdshopList. Before
 * countAppAdvertPlayRequest is called, that list is checked so an id already recorded is skipped;
 * page selection repeats this for ads reached later. adList, mAdapter and the application's
 * adIdshopList, adIdForRedNum and adIdForRedNumCount are the state these paths share.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.adapter.ShopDetailFragmentAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Portal;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告详情
 */
public class ShopDetailFragmentActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * Assigned in initialData; the page listener and both handlers read the application-wide lists
     * and counters through it.
     */
    private ZMKMApplication wifiApplication;
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;

    /**
     * Built during field initialization so that onCreate can set its flags before initialView
     * attaches it to the pager.
     */
    private ShopDetailFragmentAdapter mAdapter = new ShopDetailFragmentAdapter(this,"activities", getSupportFragmentManager());

    /**
     * Ads loaded by handlerForAdDetail or shared from the application; may be replaced by a
     * one-item list, and countAppAdvertPlayRequest indexes into it.
     */
    private List<Portal> adList = new ArrayList<Portal>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shopdetail);

        // Each flag only checks that the extra is non-empty; its actual text is never read.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
            mAdapter.setIsLocal(true);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            mAdapter.setIsFromHJF(true);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
            mAdapter.setIsHidden(true);
        }
        // Reset on every creation; Constants.JFTYPE is static, so the reset is visible app-wide.
        Constants.JFTYPE = 0;

        // initialView must run first: initialData and the handler call setCurrentItem on
        // mViewPager, which is only assigned there.
        initialView();
        initialData();
    }

    public void initialView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        // The title comes straight from the "service_name" extra.
        middleTv.setText(getIntent().getStringExtra("service_name"));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The page shows the adapter's list, which a type launch filters from adList.
                Portal ad = mAdapter.getPortal(position);
                // Launches from the collection list skip all id bookkeeping on page change.
                if (TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))) {
                    // Counts a play only for wifiId launches without wifiId2, gift types other
                    // than "99", and ids not yet recorded; indexOf maps the shown ad back to its
                    // position in adList for the request.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId")) && !"99".equals(ad.getGiftType())
                            && !wifiApplication.adIdshopList.contains(ad.getId()) && TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                        countAppAdvertPlayRequest(adList.indexOf(ad));
                        wifiApplication.adIdshopList.add(ad.getId());
                        // The counter rises by one per newly counted ad but stops at
                        // adIdForRedNum, which the handler sets to adList.size(); with three ads
                        // it goes 0, 1, 2, 3 and stays at 3.
                        if (wifiApplication.adIdForRedNumCount < wifiApplication.adIdForRedNum) {
                            wifiApplication.adIdForRedNumCount = wifiApplication.adIdForRedNumCount + 1;
                        }
                    }
                    if ("2".equals(ad.getMsgType())) {
                    }
                    // Push launches record the id without sending a count request.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isPush")) && !wifiApplication.adIdshopList.contains(ad.getId())) {
                        wifiApplication.adIdshopList.add(ad.getId());
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initialData() {
        wifiApplication = (ZMKMApplication) getApplicationContext();


        // Only launches with none of advertId, isNotice or isPush load data here; currentSel then
        // chooses between the network and the shared list.
        if (TextUtils.isEmpty(getIntent().getStringExtra("advertId")) && TextUtils.isEmpty(getIntent().getStringExtra("isNotice")) && TextUtils.isEmpty(getIntent().getStringExtra("isPush"))) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("currentSel"))) {
                // Without currentSel a request is sent only for wifiId launches; a userId extra
                // selects the shop request over the detail request.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
                    String serverUserId = getIntent().getStringExtra("userId");
                    if (!TextUtils.isEmpty(serverUserId)) {
                        inshopDetailRequest(serverUserId);
                    } else {
                        adDetailRequest();
                    }
                }
            } else {
                // Takes the application's list by reference, so filtering and page indexes work on
                // the same objects the caller already holds.
                adList = wifiApplication.portalList;
                if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    mAdapter.setData(adList);
                    mAdapter.notifyDataSetChanged();
                    // currentSel is parsed with Integer.parseInt, so it must be a decimal page
                    // index.
                    mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("currentSel")));
                } else {
                    // Type launches show only gift type "7" and open at the first page.
                    mAdapter.setData(getresult(3));
                    mAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(0);
                }
            }
        }
        // Runs independently of the branch above, so a wifiId2 launch can also send a detail
        // request whose results reach the same handler.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
            adCollectionRequest();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
               // The header back arrow closes the screen with the default transition.
               finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Local launches finish with a custom slide-down exit; super still receives the key
            // afterwards.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
                finish();
                overridePendingTransition(R.anim.trans, R.anim.trans_down_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Filters adList like getresult, hands the result to the adapter, then queues
     * notifyDataSetChanged through handlerForAdDetail so the refresh runs later on that handler's
     * thread.
     */
    public void refreshFragment(int type) {
        List<Portal> result = new ArrayList<>();
        try {
            // "4" marks "no filter": the loop adds only when giftType differs from "4", so type 0
            // and unknown types add nothing there.
            String giftType = "4";
            switch (type) {
                case 0:
                    result.addAll(adList);
                    break;
                case 1:
                    giftType = "5";
                    break;
                case 2:
                    giftType = "6";
                    break;
                case 3:
                    giftType = "7";
                    break;

                default:
                    break;
            }
            for (Portal portal : adList) {
                if (giftType.equals(portal.getGiftType()) && !"4".equals(giftType)) {
                    result.add(portal);
                }

            }
        } catch (Exception e) {
        }
        // 空白的时候加进去一个啥都没有的
        if (result.size() < 1) {
            Portal p = new Portal();
            result.add(p);
        }
        mAdapter.setData(result);
        handlerForAdDetail.post(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps type 1, 2 and 3 to gift types "5", "6" and "7"; getresult(2) keeps the ads whose gift
     * type is "6", type 0 copies all of adList, and an empty outcome becomes one blank Portal so
     * the pager still has a page.
     */
    public List<Portal> getresult(int type) {
        List<Portal> result = new ArrayList<>();
        try {
            String giftType = "4";
            switch (type) {
                case 0:
                    result.addAll(adList);
                    break;
                case 1:
                    giftType = "5";
                    break;
                case 2:
                    giftType = "6";
                    break;
                case 3:
                    giftType = "7";
                    break;

                default:
                    break;
            }
            for (Portal portal : adList) {
                if (giftType.equals(portal.getGiftType()) && !"4".equals(giftType)) {
                    result.add(portal);
                }

            }
        } catch (Exception e) {
        }
        // 空白的时候加进去一个啥都没有的
        if (result.size() < 1) {
            Portal p = new Portal();
            result.add(p);
        }
        return result;
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForAdDetail = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                // Appends rather than replaces, so two responses in one launch accumulate in
                // adList.
                adList.addAll((List<Portal>) msg.obj);
                // Sets the cap for adIdForRedNumCount to the number of loaded ads.
                wifiApplication.adIdForRedNum = adList.size();

                if (adList == null || adList.size() == 0) {
                    // The "isOpen" preference is cleared for an empty result and set to "1" for a
                    // non-empty one, except on wifiId2 launches.
                    SharedPreferencesUtils.setSharedPreferences("isOpen", "", ShopDetailFragmentActivity.this);
                    List<Portal> portalList = new ArrayList<>();
                    // A single blank Portal keeps one page in the pager.
                    portalList.add(new Portal());
                    mAdapter.setData(portalList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                        SharedPreferencesUtils.setSharedPreferences("isOpen", "1", ShopDetailFragmentActivity.this);
                    }

                    // Local launches keep only the first ad; its play is counted here only when
                    // neither wifiId2 nor wifiId is present, since wifiId launches are counted
                    // further down.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
                        List<Portal> tempList = new ArrayList<>();
                        tempList.add(adList.get(0));
                        adList = tempList;
                        mAdapter.setData(adList);
                        if (adList != null && adList.size() > 0 && TextUtils.isEmpty(getIntent().getStringExtra("wifiId2")) && TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
                            countAppAdvertPlayRequest(0);
                        }
                    } else {
                        // The first matching extra wins: advertId, type, isNotice, isPush, then
                        // plain non-collection launches.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("advertId"))) {
                            mAdapter.setIsJindian(true);
                            mAdapter.setData(adList);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            mAdapter.setIsFromHJF(true);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("isNotice"))) {
                            // Notice launches also trim the list to its first ad.
                            List<Portal> tempList = new ArrayList<>();
                            tempList.add(adList.get(0));
                            adList = tempList;
                            mAdapter.setData(adList);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("isPush"))) {
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))) {

                            } else {
                                // A push opened at page 0 records its first id without counting a
                                // play.
                                if ("0".equals(getIntent().getStringExtra("curPushSel"))) {
                                    if (!wifiApplication.adIdshopList.contains(adList.get(0).getId())) {
                                        wifiApplication.adIdshopList.add(adList.get(0).getId());
                                    }
                                }
                            }

                        } else if (TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))) {
                            // Plain launches count the first ad once, recording its id so later
                            // pages and reopenings skip it.
                            if (!wifiApplication.adIdshopList.contains(adList.get(0).getId()) && TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                                countAppAdvertPlayRequest(0);
                                wifiApplication.adIdshopList.add(adList.get(0).getId());
                            }
                        }
                        // Type launches again narrow the display to gift type "7".
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                            mAdapter.setData(adList);
                        } else
                            mAdapter.setData(getresult(3));
                    }
                    mAdapter.notifyDataSetChanged();

                    if (!TextUtils.isEmpty(getIntent().getStringExtra("curPushSel"))) {
                        // curPushSel, parsed as an integer, picks the starting page without a
                        // scroll animation.
                        mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("curPushSel")), false);
                    } else {
                        mViewPager.setCurrentItem(0);
                    }


                    if (TextUtils.isEmpty(getIntent().getStringExtra("wifiId")) && TextUtils.isEmpty(getIntent().getStringExtra("advertId"))
                            && "2".equals(adList.get(0).getMsgType())) {
                    }
                }
                // WiFi launches count the first ad here unless it was already recorded, raising
                // the capped counter like the page listener does.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId")) && adList.size() > 0 && !wifiApplication.adIdshopList.contains(adList.get(0).getId())) {
                    wifiApplication.adIdshopList.add(adList.get(0).getId());
                    countAppAdvertPlayRequest(0);
                    if (wifiApplication.adIdForRedNumCount < wifiApplication.adIdForRedNum) {
                        wifiApplication.adIdForRedNumCount = wifiApplication.adIdForRedNumCount + 1;
                    }
                }
            } else if (1 == msg.what) {
                // No-data toast for what 1.
                ToastWidget.newToast("暂时没有数据～", ShopDetailFragmentActivity.this);
            } else if (2 == msg.what) {
                // 网络错误，获取数据失败
                ToastWidget.newToast(getResources().getString(R.string.net_error), ShopDetailFragmentActivity.this);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForAppAdvertPlay = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", ShopDetailFragmentActivity.this))) {
                    if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("wifiId", ShopDetailFragmentActivity.this))) {

                    }
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {

                    }
                }
            } else if (1 == msg.what) {

            } else if (2 == msg.what) {
            }
        }
    };

    /**
     * Sends the stored uid and wifiId plus the caller's userId; the response is parsed as
     * List<Portal> under the "ad" key.
     */
    private void inshopDetailRequest(String uuid) {
        String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        String wifiID = SharedPreferencesUtils.getSharedPreferences("wifiId", this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("wifiId", wifiID);
        params.put("userId", uuid);
        HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/shop.jsp?", params, this,
                handlerForAdDetail, new TypeToken<List<Portal>>() {}.getType(), "ad");
    }

    /**
     * Same as inshopDetailRequest without a userId.
     */
    private void adDetailRequest() {
        String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        String wifiID = SharedPreferencesUtils.getSharedPreferences("wifiId", this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("wifiId", wifiID);
        HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/detail.jsp?", params, this, handlerForAdDetail,
                new TypeToken<List<Portal>>() {}.getType(), "ad");
    }

    /**
     * 收藏列表
     */
    private void adCollectionRequest() {
        // Requests only the first page of the collection, which then goes through the same handler
        // branches as the ad lists.
        String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("page", "1");
        HttpUtils.HttpGetRequest_Asyn_Kmyl("collection/list.jsp?", params, this, handlerForAdDetail,
                new com.google.gson.reflect.TypeToken<List<Portal>>() {}.getType(), "collection");
    }

    /**
     * 收集广告展示数
     */
    private void countAppAdvertPlayRequest(int pos) {
        String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", this);
        String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
        // The family member id is stored under a key suffixed by the "sel" preference; with sel
        // "2" this reads "fmUuid2".
        String fmUid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + sel, this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // pos must index into adList. Callers pass 0 or the index of the selected page's ad.
        params.put("advertId", adList.get(pos).getId());
        params.put("wifiId", wifiId);
        params.put("family_members_uuid", fmUid);
        // Passes null for the type argument, where the other requests pass a TypeToken type.
        HttpUtils.HttpGetRequest_Asyn_Kmyl("count/appAdvertPlay.jsp?", params, this, handlerForAppAdvertPlay, null);

    }
}
