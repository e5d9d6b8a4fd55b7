/*
 * Shows ads (Portal objects) in a swipeable pager and reports ad views to the server. It keeps the
 * ids it has reported in the application's adIdList, and later checks read that list before
 * reporting again. onCreate sets adapter flags from intent extras, then initialView wires the page
 * listener and initialData either reuses the application's portalList or starts asynchronous
 * requests. All of those requests reply to handlerForAdDetail, which fills adList, picks what the
 * adapter shows, counts the first ad and may play a swipe hint. The page listener maps a page back
 * into adList through getresult(shownType), so shownType must describe the list last handed to the
 * adapter.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.adapter.ProductFragmentAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Portal;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.LinkedList;

public class ProductInfoActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;

    /**
     * Built when the activity object is constructed, before onCreate; onCreate then turns on its
     * local, filtered and hidden modes from intent extras.
     */
    private ProductFragmentAdapter mAdapter = new ProductFragmentAdapter(this, "activities", getSupportFragmentManager());

    /**
     * Full list of ads for this screen; the adapter may hold a filtered copy, and
     * countAppAdvertPlayRequest indexes this list.
     */
    private LinkedList<Portal> adList = new LinkedList<Portal>();

    private String type = "";

    /**
     * Filter code last given to the adapter (0 = all, 3 = gift type "7"), used to turn a pager
     * position back into an adList index.
     */
    private int shownType = 0;

    /**
     * Assigned in initialData; the page listener and the reply handler read and update its shared
     * adIdList and red-count fields.
     */
    private ZMKMApplication wifiApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
            mAdapter.setIsLocal(true);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            mAdapter.setIsFromHJF(true);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
            mAdapter.setIsHidden(true);
        }

        // Resets the shared static JFTYPE to 0 each time this screen is created.
        Constants.JFTYPE = 0;

        // initialView must run first, because initialData and the reply handler call
        // setCurrentItem on the pager it looks up.
        initialView();
        initialData();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initialView() {

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter may hold a filtered copy, so find the shown ad's index in adList.
                position = adList.indexOf(getresult(shownType).get(position));
                // A negative index means the shown entry has no match in adList, so nothing is
                // counted or recorded.
                if (position < 0) {
                    return;
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))) {
                    // Counts an ad reached by swiping on the wifi flow only once: the id must be
                    // absent from adIdList, and gift type "99" and the collection flow (wifiId2)
                    // are left to the next block.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId")) && !"99".equals(adList.get(position).getGiftType()) && !wifiApplication.adIdList.contains(adList.get(position).getId()) && TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                        countAppAdvertPlayRequest(position);
                        wifiApplication.adIdList.add(adList.get(position).getId());
                    }

                    // Because the block above already adds the id it counts, this block only fires
                    // for ads it skipped, so a page is never counted by both. It also raises the
                    // red counter, which stops at adIdForRedNum.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId")) && !wifiApplication.adIdList.contains(adList.get(position).getId())) {
                        wifiApplication.adIdList.add(adList.get(position).getId());
                        countAppAdvertPlayRequest(position);

                        if (wifiApplication.adIdForRedNumCount < wifiApplication.adIdForRedNum) {
                            ++wifiApplication.adIdForRedNumCount;
                        }
                    }

                    if ("2".equals(adList.get(position).getMsgType())) {
                    }

                    // Push entries only mark the ad as seen and send no count.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isPush")) && !wifiApplication.adIdList.contains(adList.get(position).getId())) {
                        wifiApplication.adIdList.add(adList.get(position).getId());
                    }
                }
            }
        });

    }

    private void initialData() {
        wifiApplication = (ZMKMApplication) getApplicationContext();
        // Server data is fetched only when the screen was not opened for a specific ad, a notice
        // or a push; the collection request below can run in every case.
        if (TextUtils.isEmpty(getIntent().getStringExtra("advertId")) && TextUtils.isEmpty(getIntent().getStringExtra("isNotice")) && TextUtils.isEmpty(getIntent().getStringExtra("isPush"))) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("currentSel"))) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
                    String serverUserId = getIntent().getStringExtra("userId");
                    if (!TextUtils.isEmpty(serverUserId)) {
                        // A userId extra selects the shop-specific ad list; otherwise the general
                        // ad detail list is requested. Both answers go to handlerForAdDetail.
                        inshopDetailRequest(serverUserId);
                    }else {
                        adDetailRequest();
                    }
                }
            } else {
                // Reuses the list the application already holds instead of fetching.
                // Integer.parseInt below throws if currentSel is not a number.
                adList = wifiApplication.portalList;
                if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    mAdapter.setData(adList);
                    mAdapter.notifyDataSetChanged();
                    mViewPager
                            .setCurrentItem(Integer.parseInt(getIntent()
                                    .getStringExtra("currentSel")));
                } else {
                    // Filtered entry shows only gift type "7" ads, so shownType is set to 3 to
                    // keep page mapping aligned with getresult(3).
                    shownType = 3;
                    mAdapter.setData(getresult(3));
                    mAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(0);
                }
            }
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) { // 如果有wifiId2，从收藏界面跳转过来，并显示收藏的广告
            adCollectionRequest();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a local entry, back closes the screen with the slide-down exit animation; the key is
        // still passed to the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
                finish();
                overridePendingTransition(R.anim.trans, R.anim.trans_down_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForAdDetail = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Code 0 carries the parsed LinkedList of Portal, code 1 carries a message to show,
            // and code 2 signals a network failure.
            if (msg.what == 0) {

                // Replaces the list with a fresh copy of the response, so no shared list is
                // changed here.
                adList = new LinkedList<Portal>((LinkedList<Portal>) msg.obj);
                // Sets the cap for adIdForRedNumCount to the number of ads returned, for example 5
                // ads allow the counter to reach 5.
                wifiApplication.adIdForRedNum = adList.size();
                if (adList == null || adList.size() == 0) {
                    // Stores whether any ads arrived ("" for none, "1" otherwise) under isOpen,
                    // except when opened from the collection.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                        SharedPreferencesUtils.setSharedPreferences("isOpen", "", ProductInfoActivity.this);
                    }
                    LinkedList<Portal> adTempList = new LinkedList<Portal>();
                    // A blank Portal keeps one page in the pager so the adapter never shows an
                    // empty list.
                    adTempList.add(new Portal());
                    mAdapter.setData(adTempList);
                    mAdapter.notifyDataSetChanged();

                } else {

                    if (TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))) {
                        SharedPreferencesUtils.setSharedPreferences("isOpen", "1", ProductInfoActivity.this);
                    }
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))) {
                        // Local entry shows only the first ad and counts it right away, outside
                        // the collection flow and the wifiId flow, which counts it below.
                        LinkedList<Portal> adTempList = new LinkedList<Portal>();
                        adTempList.add(adList.get(0));
                        adList = adTempList;

                        mAdapter.setData(adList);
                        if (adList != null && adList.size() > 0
                                && TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))
                                && TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
                            countAppAdvertPlayRequest(0);
                        }
                    } else {
                        // Each entry route below is tested in order and only the first match
                        // applies; the data set here is replaced again at the type check further
                        // down.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("advertId"))) {
                            mAdapter.setIsJindian(true);

                            mAdapter.setData(adList);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra(
                                "type"))) {
                            mAdapter.setIsFromHJF(true);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra(
                                "isNotice"))) {
                            LinkedList<Portal> adTempList = new LinkedList<Portal>();
                            adTempList.add(adList.get(0));
                            adList = adTempList;

                            mAdapter.setData(adList);
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra(
                                "isPush"))
                                && TextUtils.isEmpty(getIntent().getStringExtra(
                                "isCollect"))) {
                            // A push opened at page "0" records the first ad as seen without
                            // sending a count.
                            if ("0".equals(getIntent().getStringExtra(
                                    "curPushSel"))) {
                                if (!wifiApplication.adIdList.contains(adList.get(0)
                                        .getId())) {
                                    wifiApplication.adIdList.add(adList.get(0)
                                            .getId());
                                }
                            }
                        } else if (TextUtils.isEmpty(getIntent().getStringExtra(
                                "isCollect"))
                                && !wifiApplication.adIdList.contains(adList.get(0)
                                .getId())
                                && TextUtils.isEmpty(getIntent().getStringExtra(
                                "wifiId2"))) {
                            // Default route counts the first ad and records it, so the wifiId
                            // block below finds the id and does not count it a second time.
                            countAppAdvertPlayRequest(0);
                            wifiApplication.adIdList.add(adList.get(0).getId());
                        }

                        // Final choice of adapter data; shownType is set together with it so
                        // onPageSelected maps positions correctly.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {

                            shownType = 0;
                            mAdapter.setData(adList);
                        } else {
                            shownType = 3;
                            mAdapter.setData(getresult(3));
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    // Opens at the push-selected page if given, else at the first; a non-numeric
                    // curPushSel makes Integer.parseInt throw.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra(
                            "curPushSel"))) {
                        mViewPager
                                .setCurrentItem(Integer.parseInt(getIntent()
                                        .getStringExtra("curPushSel")));
                    } else {
                        mViewPager.setCurrentItem(0);
                    }

                    if (TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))
                            && TextUtils.isEmpty(getIntent().getStringExtra("advertId"))
                            && "2".equals(adList.get(0).getMsgType())) {
                    }

                    // With more than one page, the first two child views are nudged sideways by a
                    // fifth of their width and back as a swipe hint. setFillAfter(false) leaves
                    // them at their normal place afterwards.
                    if (mAdapter != null && mAdapter.getCount() > 1) {
                        View view1 = mViewPager.getChildAt(0);
                        View view2 = mViewPager.getChildAt(1);

                        AnimationSet firstViewAnimation = new AnimationSet(true);
                        AnimationSet secondViewAnimation = new AnimationSet(true);
                        TranslateAnimation left1 = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.00f,
                                TranslateAnimation.RELATIVE_TO_SELF, -0.2f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.00f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.00f);
                        left1.setDuration(400);
                        TranslateAnimation left2 = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0.00f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.2f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.00f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.00f);
                        left2.setDuration(400);
                        left2.setStartOffset(400);
                        firstViewAnimation.addAnimation(left1);
                        firstViewAnimation.addAnimation(left2);
                        firstViewAnimation.setFillAfter(false);
                        firstViewAnimation.setDuration(800);
                        firstViewAnimation.setInterpolator(new AccelerateInterpolator());

                        view1.startAnimation(firstViewAnimation);

                        secondViewAnimation.addAnimation(left1);
                        secondViewAnimation.addAnimation(left2);
                        secondViewAnimation.setFillAfter(false);
                        secondViewAnimation.setDuration(800);
                        secondViewAnimation.setInterpolator(new AccelerateInterpolator());

                        view2.startAnimation(secondViewAnimation);
                    }

                }

                // On the wifi flow, the first ad is counted and the red counter raised only if its
                // id is not yet in adIdList; this also covers the local entry, which skips its own
                // count when wifiId is set.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
                    if (adList.size() > 0) {
                        if (!wifiApplication.adIdList
                                .contains(adList.get(0).getId())) {

                            wifiApplication.adIdList.add(adList.get(0).getId());
                            countAppAdvertPlayRequest(0);

                            if (wifiApplication.adIdForRedNumCount < wifiApplication.adIdForRedNum) {
                                ++wifiApplication.adIdForRedNumCount;
                            }
                        }
                    }

                }
            } else if (1 == msg.what) {
                String resultMsg = (String) msg.obj;
                // Any failure while showing the message toast is swallowed.
                try {
                    ToastWidget.newToast(msg.obj.toString(),
                            ProductInfoActivity.this);
                } catch (Exception e) {

                }
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources()
                        .getString(R.string.net_error), ProductInfoActivity.this);
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForAppAdvertPlay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!TextUtils.isEmpty(SharedPreferencesUtils
                        .getSharedPreferences("uid", ProductInfoActivity.this))) {
                    if (TextUtils.isEmpty(SharedPreferencesUtils
                            .getSharedPreferences("wifiId",
                                    ProductInfoActivity.this))) {

                    }
                    if (!TextUtils.isEmpty(getIntent().getStringExtra(
                            "isLocal"))) {

                    }
                }

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };

    // 收藏过来时接口
    private void adCollectionRequest() {

        String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // Requests only the first page of the user's collection.
        params.put("page", "1");

        HttpUtils.HttpGetRequest_Asyn_Kmyl("collection/list.jsp?",
                params, this, handlerForAdDetail, new TypeToken<LinkedList<Portal>>() {
                }.getType(), "collection");
    }

    private void adDetailRequest() {

        String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId",
                this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // User and wifi ids come from shared preferences, not from the intent.
        params.put("wifiId", wifiId);

        HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/detail.jsp?", // 广告详情接口
                params, this, handlerForAdDetail, new TypeToken<LinkedList<Portal>>() {
                }.getType(), "ad");
    }

    private void inshopDetailRequest(String userId) {
        String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
        String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId",
                this);

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("wifiId", wifiId);
        // Same as adDetailRequest plus the shop owner's userId taken from the intent.
        params.put("userId", userId);

        HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/shop.jsp?", params, this, handlerForAdDetail, new TypeToken<LinkedList<Portal>>() {
        }.getType(), "ad");
    }

    /**
     * pos must be a valid index into adList. No response type is given, so the reply is not parsed
     * into Portal objects.
     */
    private void countAppAdvertPlayRequest(int pos) {

        String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);

        String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId",
                this);
        String selectPos = SharedPreferencesUtils.getSharedPreferences("sel",
                this);
        // The family member id is stored per selection, so the key is "fmUuid" plus the saved sel
        // value, for example sel "2" reads "fmUuid2".
        String fmUuid = SharedPreferencesUtils
                .getSharedPreferences(
                        "fmUuid"
                                + selectPos,
                        ProductInfoActivity.this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        // 广告id
        params.put("advertId", adList.get(pos).getId());
        params.put("wifiId", wifiId);
        params.put("family_members_uuid", fmUuid);

        HttpUtils.HttpGetRequest_Asyn_Kmyl("count/appAdvertPlay.jsp?",
                params, this, handlerForAppAdvertPlay, null);

    }

    /**
     * Same filter as getresult: type 0 copies all ads, types 1, 2 and 3 keep gift types "5", "6"
     * and "7", and any other type matches nothing. For example, type 3 over gift types
     * ["7","5","7"] keeps two ads. When nothing matches, one blank Portal is shown.
     */
    public void refreshFragment(int type) {
        LinkedList<Portal> adTempList = new LinkedList<Portal>();
        try {
            String gift = "4";
            switch (type) {
                case 0:
                    adTempList.addAll(adList);
                    break;
                case 1:
                    gift = "5";
                    break;
                case 2:
                    gift = "6";
                    break;
                case 3:
                    gift = "7";
                    break;
            }
            for (Portal portal : adList) {
                // The "4" default is excluded, so type 0 adds nothing here and an unknown type
                // yields an empty result.
                if (gift.equals(portal.getGiftType()) && !"4".equals(gift)) {
                    adTempList.add(portal);
                }
            }
        } catch (Exception e) {

        }

        if (adTempList.size() < 1) {
            Portal p = new Portal();
            adTempList.add(p);
        }
        // shownType is updated with the data so the page listener filters the same way.
        shownType = type;
        this.mAdapter.setData(adTempList);
        // notifyDataSetChanged is posted to the handler's thread, so the refresh happens after the
        // current call returns.
        handlerForAdDetail.post(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns a new list on each call. An exception while filtering leaves whatever was collected
     * so far, and an empty result becomes one blank Portal.
     */
    public LinkedList<Portal> getresult(int type) {
        LinkedList<Portal> adTempList = new LinkedList<Portal>();
        try {
            String gift = "4";
            switch (type) {
                case 0:
                    adTempList.addAll(adList);
                    break;
                case 1:
                    gift = "5";
                    break;
                case 2:
                    gift = "6";
                    break;
                case 3:
                    gift = "7";
                    break;
            }
            for (Portal portal : adList) {
                if (gift.equals(portal.getGiftType()) && !"4".equals(gift)) {
                    adTempList.add(portal);
                }
            }
        } catch (Exception e) {

        }

        if (adTempList.size() < 1) {
            Portal p = new Portal();
            adTempList.add(p);
        }

        return adTempList;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandlerForQrcodeAdvertLog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message code in this handler and the next one is ignored.
            if (msg.what == 0) {

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandlerForSetPushAdvertIsRead = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };

    // 公告已读接口
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForNoticeRead = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {
                // Only the network-failure code gives feedback; codes 0 and 1 are ignored.
                ToastWidget.newToast(getResources()
                        .getString(R.string.net_error), ProductInfoActivity.this);
            }
        }
    };
}
