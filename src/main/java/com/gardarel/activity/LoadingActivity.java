/*
 * Startup screen that either shows a first-run image guide or runs a chain of asynchronous
 * requests before opening MainActivity. On first run it shows a four-page ViewPager, and tapping
 * the enter image on the last page starts the same normal process a returning launch runs. That
 * process reads notification extras and may configure statistics. If a phone and password are
 * stored, it asks secure/member whether the account is locked, then logs in via fm/login, saves
 * the user and per-address values to preferences, and asks fm/auth about the selected address
 * before opening MainActivity. Each request reports to a Handler field: what==0 carries the parsed
 * object in msg.obj, while 1 and 2 take the fallback branches.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.adapter.GuideViewAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.IsOwnerEntity;
import com.gardarel.model.User;
import com.gardarel.model.UserSafeInfo;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SDKCoreHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.yuntongxun.ecsdk.ECInitParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * app启动页面
 */
@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseActivity implements View.OnClickListener {
    private ZMKMApplication zMKMApplication;
    /**
     * Set from the "fromnotice" intent extra in normalProcess; handlerForLogin and handlerForSel
     * read it to decide whether notification data is carried forward.
     */
    private boolean mFromNotice = false;// 是否是从通知栏启动

    /**
     * Comes from the "type" extra and selects which extras handlerForSel forwards ("a", "b" or
     * "c").
     */
    private String mNoticeType;
    private String mNoticeId;
    /**
     * Only filled when the notice type is "c". handlerForLogin reads it only under that same
     * condition, to find the address whose segment uuid matches.
     */
    private String mSegmentUuid;

    /**
     * Only looked up on the first-run branch. The page listener shows it on page index 3 and hides
     * it on every other page.
     */
    private ImageView mIntoIv;
    /**
     * An empty stored value means the guide has never been shown.
     */
    private String mGuideIsShow = "";// 是否第一次使用
    private ViewPager mGuideViewPager = null; // 显示图片ViewPager
    /**
     * One guide page per drawable, four in all. The page listener treats index 3 as the last page,
     * so adding or removing entries here also needs that index changed.
     */
    private static final int[] pics = {R.drawable.img_guide_wygg,
            R.drawable.img_guide_sqlk, R.drawable.img_guide_bjsh,
            R.drawable.img_guide_ksty};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // The "youlin_guide" preference decides between the guide and the normal login chain.
        mGuideIsShow = SharedPreferencesUtils.getSharedPreferences("youlin_guide", this);
        if (TextUtils.isEmpty(mGuideIsShow)) {
            // 初始化
            mGuideViewPager = (ViewPager) findViewById(R.id.viewpager);
            mGuideViewPager.setVisibility(View.VISIBLE);
            mIntoIv = (ImageView) findViewById(R.id.loading_guide_into_iv);
            mIntoIv.setOnClickListener(this);

            initGuideView();

            // The flag is written as soon as the guide is built, not when the user taps through
            // it. Closing the app mid-guide therefore skips the guide on the next launch.
            SharedPreferencesUtils.setSharedPreferences("youlin_guide", "1", this);
        } else {// 不是第一次使用
            normalProcess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the preference under the empty key, which onDestroy overwrites with an empty
        // string. The login chain restarts here only while that value is non-empty.
        String uidStr = SharedPreferencesUtils.getSharedPreferences("", this);
        if (!TextUtils.isEmpty(uidStr)) {
            String phoneStr = SharedPreferencesUtils.getSharedPreferences("phone", this);
            String pwdStr = SharedPreferencesUtils.getSharedPreferences("password", this);
            // Uses the same credential check as normalProcess: both the phone and the password
            // must be non-empty before the lock check is tried. Otherwise the screen goes straight
            // to MainActivity.
            if (!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(pwdStr)) {
                lockRequest();
            } else {
                handlerForMain.sendEmptyMessage(0);
            }
        }

    }

    /**
     * Statistics settings: a 50000 ms (50 s) session timeout, at most 35 stored sessions per day,
     * 3 resend attempts on failure, and instant sending of each event.
     */
    private void initMTAConfig(boolean isDebugMode) {
        StatConfig.setEnableStatService(true);// 启动统计
        StatConfig.setSessionTimoutMillis(50000);// session过期时间
        StatConfig.setMaxDaySessionNumbers(35);// 每天session的最大的存储条数
        StatConfig.setMaxSendRetryCount(3);// 统计消息发送错误重发次数
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        // Debug output follows the argument, which normalProcess takes from Constants.XTA_DEBUG.
        if (isDebugMode) {
            StatConfig.setDebugEnable(true);
        } else {
            StatConfig.setDebugEnable(false);
        }
    }

    /**
     * 先查账号是否被锁(secure/member)，结果交给 mHandlerForLock，未锁时再登录
     */
    private void lockRequest() {
        // Sends the stored phone with flag "0" to secure/member. The response is parsed as
        // UserSafeInfo and delivered to mHandlerForLock, which decides whether login goes ahead.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", SharedPreferencesUtils.getSharedPreferences("phone", this));
        params.put("flag", "0");
        HttpUtils.HttpGetRequest_Asyn(LoadingActivity.this, "secure/member?", params, mHandlerForLock,
                new TypeToken<UserSafeInfo>() {
                }.getType());
    }

    /**
     * Reads phone and password from preferences at call time, sends them to fm/login, and has the
     * reply parsed as User for handlerForLogin.
     */
    private void loginRequest() {
        HashMap<String, String> params = new HashMap<>();
        String phoneStr = SharedPreferencesUtils.getSharedPreferences("phone", this);
        String passwordStr = SharedPreferencesUtils.getSharedPreferences("password", this);
        params.put("phone", phoneStr);
        params.put("password", passwordStr);
        HttpUtils.HttpGetRequest_Asyn(LoadingActivity.this, "fm/login?", params, handlerForLogin,
                new TypeToken<User>() {
                }.getType());
    }

    @Override
    protected void onDestroy() {
        // Clears the empty-key preference that onResume checks, before the superclass teardown.
        SharedPreferencesUtils.setSharedPreferences("", "", this);
        super.onDestroy();
    }

    private void normalProcess() {
        // The progress indicator is dismissed in handlerForLogin or handlerForMain.
        showProgress("");

        // Notification extras are captured before any request starts, so the handlers can read
        // them later.
        mFromNotice = getIntent().getBooleanExtra("fromnotice", false);
        if (mFromNotice) {
            mNoticeType = getIntent().getStringExtra("type");
            mNoticeId = getIntent().getStringExtra("noticeid");
            // The segment uuid is read only for type "c", so it stays null for the other types.
            if ("c".equals(mNoticeType)) {
                mSegmentUuid = getIntent().getStringExtra("segmentuuid");
            }
        }

        // Statistics are configured only when Constants.XTA_STATUS is set.
        if (Constants.XTA_STATUS) {
            initMTAConfig(Constants.XTA_DEBUG);
        }

        zMKMApplication = (ZMKMApplication) getApplication();

        String phoneStr = SharedPreferencesUtils.getSharedPreferences("phone", this);
        String pwdStr = SharedPreferencesUtils.getSharedPreferences("password", this);
        // With no stored credentials, no request is made and handlerForMain opens MainActivity at
        // once.
        if (!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(pwdStr)) {
            lockRequest();
        } else {
            handlerForMain.sendEmptyMessage(0);
        }
    }

    /**
     * Holds the guide ImageViews that initGuideView creates and hands to GuideViewAdapter, in the
     * same order as pics.
     */
    private ArrayList<View> views = new ArrayList<>(); // 滑动View数组

    /**
     * 用户引导
     */
    private void initGuideView() {
        // 页面数据
        int len = pics.length;
        // A single MATCH_PARENT by MATCH_PARENT params object is shared by every page, so each
        // image fills the pager.
        final RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < len; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            // FIT_XY stretches each image to the page size without keeping its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(pics[i]);
            views.add(iv);
        }

        GuideViewAdapter vpAdapter = new GuideViewAdapter(views);
        mGuideViewPager.setAdapter(vpAdapter);

        // Only page selection matters here; scroll callbacks are left empty.
        mGuideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 3 is the fourth and last of the pics. For example, swiping from page 2 to
                // 3 shows the enter image, and swiping back to 2 hides it again.
                if (position == 3) {
                    mIntoIv.setVisibility(View.VISIBLE);
                } else {
                    mIntoIv.setVisibility(View.GONE);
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

    /**
     * Handles the lock-check reply. A locked account clears local data and opens LoginActivity
     * with type 1. A last device that differs from this one clears data and opens LoginActivity
     * with type 0. In every other success case, and for what 1 or 2, login goes ahead.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForLock = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                UserSafeInfo u = (UserSafeInfo) msg.obj;
                if (u != null) {
                    // 如果被锁，提示，转到登陆界面，并清除本地数据
                    if (u.getIsLocked() == 1) { // 锁定
                        // Local data is cleared before switching to LoginActivity, so the next
                        // launch has no stored credentials.
                        CommonUtils.clearLocalData(LoadingActivity.this);
                        CommonUtils.clearLocalData(LoadingActivity.this);
                        Intent intent = new Intent(LoadingActivity.this,
                                LoginActivity.class);
                        // In the locked case, lastime is the fixed value 1 and devicename is
                        // empty, because neither comes from the reply here.
                        intent.putExtra("lastime", (long) 1);
                        intent.putExtra("devicename", "");
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        finish();
                    } else { // 未锁定
                        // 验证设备是否相同,不同则提示并转到登陆界面
                        if ((!TextUtils.isEmpty(u.getLastDevice())) && (!u.getLastDevice().equals(CommonUtils.getDeviceId(LoadingActivity.this)))) {
                            // 清除本地数据,结束当前页面
                            CommonUtils.clearLocalData(LoadingActivity.this);
                            Intent intent = new Intent(LoadingActivity.this,
                                    LoginActivity.class);
                            // In the device-mismatch case, LoginActivity gets the server's last
                            // login time and device name.
                            intent.putExtra("lastime", u.getLastTime());
                            intent.putExtra("devicename", u.getDeviceName());
                            intent.putExtra("type", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            // Reached when the last device is empty or equals
                            // CommonUtils.getDeviceId; an empty value counts as the same device.
                            loginRequest();
                        }
                    }
                }
            } else if (1 == msg.what) {
                // For what 1 or 2 the lock result is ignored and login is attempted anyway.
                loginRequest();
            } else if (2 == msg.what) {
                loginRequest();
            }
        }
    };

    /**
     * Handles the fm/login reply. On success it persists the user, registers the push alias and
     * the SDK, and stores indexed values for each address. It then builds the combined SIP list
     * and sends fm/auth. A null user goes to handlerForGesturePWD, and what 1 or 2 goes to
     * handlerForMain.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress indicator is dismissed for every login outcome.
            dismissProgress();
            if (msg.what == 0) {
                User user = null;
                // The cast sits inside the try, so an obj of another type leaves user null and
                // takes the handlerForGesturePWD path.
                try {
                    user = (User) msg.obj;
                } catch (Exception e) {
                }
                if (user != null) {
                    SharedPreferencesUtils.setUserSharedPreferences(user, ZMKMApplication.getInstance());
                    SharedPreferencesUtils.setSharedPreferences("usersip", user.getSip(), LoadingActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("authToken", user.getAuthtoken(), LoadingActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("imageServer",
                            user.getImageServer(), LoadingActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("showalias",
                            String.valueOf(user.getIsShowAlias()), LoadingActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("issetpwdprotend",
                            String.valueOf(user.getIsHasSecurityAnswer()), LoadingActivity.this);
                    // The alias is the stored phone, prefixed with "c" unless Constants.env is 0.
                    // For example, env 1 and phone "123" give "c123". The result callback ignores
                    // the outcome.
                    JPushInterface.setAlias(LoadingActivity.this, (Constants.env == 0 ? ""
                            : "c") + SharedPreferencesUtils.getSharedPreferences("phone", LoadingActivity.this),
                            new TagAliasCallback() {
                                @Override
                                public void gotResult(int status, String alias, Set<String> tags) {
                                }
                            });
                    SDKCoreHelper.init(LoadingActivity.this, ECInitParams.LoginMode.FORCE_LOGIN);

                    // Collects "sip,label;" entries from the segment, building and unit SIP
                    // strings of every address, in address order.
                    StringBuffer allUnitSip = new StringBuffer();
                    if (user.getAddresses() != null && user.getAddresses().size() > 0) {
                        if (user.getAddresses().get(0) != null) {
                            // fmUuid starts as the first address's uuid and is overwritten below
                            // with the one for the selected index.
                            SharedPreferencesUtils.setSharedPreferences("fmUuid",
                                    user.getAddresses().get(0).getFmUuid(), LoadingActivity.this);
                            for (int i = 0; i < user.getAddresses().size(); i++) {
                                // When several addresses match the notified segment uuid, the last
                                // match is the one stored in "sel".
                                if (mFromNotice && "c".equals(mNoticeType)
                                        && mSegmentUuid.equals(user.getAddresses().get(i).getSegmentUuid())) {
                                    SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(i), LoadingActivity.this);
                                }
                                // Per-address values go under keys suffixed with the address
                                // index, e.g. fmUuid0, fmName0 and so on for the first address.
                                SharedPreferencesUtils.setSharedPreferences("fmUuid" + i, user
                                        .getAddresses().get(i).getFmUuid(), LoadingActivity.this);
                                SharedPreferencesUtils.setSharedPreferences("fmName" + i, user
                                        .getAddresses().get(i).getCommunityName(), LoadingActivity.this);
                                SharedPreferencesUtils.setSharedPreferences("aliasName" + i, user
                                        .getAddresses().get(i).getAlias(), LoadingActivity.this);
                                // fullName joins segment, building, unit and room names with no
                                // separator.
                                SharedPreferencesUtils.setSharedPreferences("fullName" + i, user
                                        .getAddresses().get(i).getSegmentName()
                                        + user.getAddresses().get(i).getBuildingName()
                                        + user.getAddresses().get(i).getUnitName() + user
                                        .getAddresses().get(i).getRoomName(), LoadingActivity.this);
                                SharedPreferencesUtils.setSharedPreferences("communityUuid" + i, user
                                        .getAddresses().get(i).getCommunityUuid(), LoadingActivity.this);

                                // 拼接sip
                                String segmentsip = user.getAddresses().get(i).getS_sip();
                                if (!TextUtils.isEmpty(segmentsip)) {
                                    // Adds a ';' before a new group unless the buffer is empty or
                                    // already ends with one.
                                    if (allUnitSip.length() != 0 && allUnitSip.charAt(allUnitSip.length() - 1) != ';') {
                                        allUnitSip.append(";");
                                    }

                                    // Each ';' part with a comma becomes "sip,segmentname(memo);"
                                    // and one without becomes "part,segmentname;". For example,
                                    // "101,gate;102" with segment "S" gives "101,S(gate);102,S;".
                                    // Only the first two comma fields are used.
                                    String sResult[] = segmentsip.split(";");// 分割字符串
                                    String segmentname = user.getAddresses().get(i).getSegmentName();
                                    for (String sstr : sResult) {
                                        if (sstr.contains(",")) {
                                            String memo = sstr.split(",")[1];
                                            allUnitSip.append(sstr.split(",")[0] + "," + segmentname + "(" + memo + ")" + ";");
                                        } else {
                                            allUnitSip.append(sstr + "," + segmentname + ";");
                                        }
                                    }
                                }
                                // Building SIPs follow the same format, labelled with the building
                                // name.
                                String buildsip = user.getAddresses().get(i).getB_sip();
                                if (!TextUtils.isEmpty(buildsip)) {
                                    if (allUnitSip.length() != 0 && allUnitSip.charAt(allUnitSip.length() - 1) != ';') {
                                        allUnitSip.append(";");
                                    }
                                    String bResult[] = buildsip.split(";");// 分割字符串
                                    String buildname = user.getAddresses().get(i).getBuildingName();
                                    for (String bstr : bResult) {
                                        if (bstr.contains(",")) {
                                            String memo = bstr.split(",")[1];
                                            allUnitSip.append(bstr.split(",")[0] + "," + buildname + "(" + memo + ")" + ";");
                                        } else {
                                            allUnitSip.append(bstr + "," + buildname + ";");
                                        }
                                    }
                                }

                                // Unit SIPs follow the same format, labelled with the unit name.
                                String unitsip = user.getAddresses().get(i).getU_sip();
                                if (!TextUtils.isEmpty(unitsip)) {
                                    if (allUnitSip.length() != 0 && allUnitSip.charAt(allUnitSip.length() - 1) != ';') {
                                        allUnitSip.append(";");
                                    }
                                    String uResult[] = unitsip.split(";");// 分割字符串
                                    String unitname = user.getAddresses().get(i).getUnitName();
                                    for (String ustr : uResult) {
                                        if (ustr.contains(",")) {
                                            String memo = ustr.split(",")[1];
                                            allUnitSip.append(ustr.split(",")[0] + "," + unitname + "(" + memo + ")" + ";");
                                        } else {
                                            allUnitSip.append(ustr + "," + unitname + ";");
                                        }
                                    }
                                }
                            }
                            // all_u_sip is written only when something was collected; otherwise
                            // any earlier stored value is left as is.
                            if (!TextUtils.isEmpty(allUnitSip.toString())) {
                                SharedPreferencesUtils.setSharedPreferences("all_u_sip", allUnitSip.toString(), LoadingActivity.this);
                            }

                            // fm/auth uses the authToken written above and the fmUuid for the
                            // current "sel". If sel is empty, the key is plain "fmUuid", which
                            // holds the first address's uuid set above.
                            HashMap<String, String> params = new HashMap<>();
                            String auth = SharedPreferencesUtils.getSharedPreferences("authToken", LoadingActivity.this);
                            String sel = SharedPreferencesUtils.getSharedPreferences("sel", LoadingActivity.this);
                            String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + sel, LoadingActivity.this);
                            params.put("Authorization", auth);
                            params.put("fmUuid", fmUuid);
                            // The reply goes to handlerForSel, which is what opens MainActivity
                            // for users who have addresses.
                            HttpUtils.HttpGetRequest_Asyn(LoadingActivity.this, "fm/auth?", params,
                                    handlerForSel, new TypeToken<IsOwnerEntity>() {
                                    }.getType());

                            // Rewrites fmUuid as the value stored under "fmUuid" + sel. With an
                            // empty sel this writes back the same first-address uuid.
                            SharedPreferencesUtils.setSharedPreferences("fmUuid", SharedPreferencesUtils.getSharedPreferences("fmUuid"
                                    + SharedPreferencesUtils.getSharedPreferences("sel", LoadingActivity.this),
                                    LoadingActivity.this), LoadingActivity.this);
                            String positionstr = SharedPreferencesUtils.getSharedPreferences("sel", LoadingActivity.this);
                            if (user.getAddresses() != null && user.getAddresses().size() > 0) {
                                // An empty sel becomes "0". This runs after the fm/auth request
                                // was built, so that request used the earlier value.
                                if (positionstr.equals("")) {
                                    positionstr = "0";
                                }
                                SharedPreferencesUtils.setSharedPreferences("sel", positionstr, LoadingActivity.this);
                            }

                            // The door code from CommonUtils.getCodeDate is stored under
                            // "doorCode".
                            String codeDate = CommonUtils.getCodeDate(user, LoadingActivity.this);
                            SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, LoadingActivity.this);
                        }

                    }

                    SharedPreferencesUtils.setSharedPreferences("photo", user.getPicurl(), LoadingActivity.this);
                    // isIn is "1" when the user has addresses; navigation then waits for
                    // handlerForSel.
                    if (user.getAddresses() != null && user.getAddresses().size() != 0) {// 已入驻
                        SharedPreferencesUtils.setSharedPreferences("isIn", "1", LoadingActivity.this);
                    } else {// 未入驻
                        // With no addresses, fm/auth is not sent, so handlerForMain opens
                        // MainActivity directly.
                        handlerForMain.sendEmptyMessage(0);
                        SharedPreferencesUtils.setSharedPreferences("isIn", "0", LoadingActivity.this);
                    }
                } else {
                    // A missing user still leads to MainActivity, through handlerForGesturePWD.
                    handlerForGesturePWD.sendEmptyMessage(0);
                }
            } else if (1 == msg.what) {
                // For what 1 or 2 from login, the user still reaches MainActivity.
                handlerForMain.sendEmptyMessage(0);
            } else if (2 == msg.what) {
                handlerForMain.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Handles the fm/auth reply. On success it opens MainActivity, adding notification extras when
     * launched from a notice. For what 1 or 2 it falls back to handlerForGesturePWD, which opens
     * MainActivity without those extras.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Intent intent = new Intent();
                intent = new Intent(LoadingActivity.this, MainActivity.class);
                if (mFromNotice) {
                    // For type "a", the isOwner value from the IsOwnerEntity reply is forwarded
                    // along with fromnotice.
                    if ("a".equals(mNoticeType)) {
                        intent.putExtra("fromnotice", mFromNotice);
                        // 成员申请: 是否业主决定消息页是否列出成员申请
                        intent.putExtra("isOwner", ((IsOwnerEntity) msg.obj).getIsOwner());
                    } else if ("b".equals(mNoticeType)) {
                        intent.putExtra("fromnotice", mFromNotice);
                    } else if ("c".equals(mNoticeType)) {
                        // Type "c" also forwards the notice id.
                        intent.putExtra("fromnotice", mFromNotice);
                        intent.putExtra("noticeid", mNoticeId);
                    }
                    // The type extra is added for any notification launch, including types other
                    // than "a", "b" or "c".
                    intent.putExtra("type", mNoticeType);
                }
                startActivity(intent);
                finish();
            } else if (1 == msg.what) {
                handlerForGesturePWD.sendEmptyMessage(0);
            } else if (2 == msg.what) {
                handlerForGesturePWD.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Stores a UserSafeInfo reply in preferences: the lock flag as a string, the last device, the
     * uuid and the formatted last time. what 1 or 2 stores nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForUserSafeInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                UserSafeInfo u = (UserSafeInfo) msg.obj;
                if (u != null) {
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked",
                            String.valueOf(u.getIsLocked()), LoadingActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice", u.getLastDevice(),
                            LoadingActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", u.getUuid(),
                            LoadingActivity.this);
                    // The last time is stored as the string from CommonUtils.getDateTimeSecondStr
                    // rather than the raw value.
                    SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime",
                            CommonUtils.getDateTimeSecondStr(u.getLastTime()), LoadingActivity.this);
                }
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
            }
        }
    };

    /**
     * Stores the uid and wifiId from a User reply. When scanResult is set, it also reports them
     * with the access point's BSSID to count/appWifiSucc.jsp.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForMemberInit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                User user = (User) msg.obj;
                SharedPreferencesUtils.setSharedPreferences("uid", user.getUid(), LoadingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("wifiId", user.getWifiId(), LoadingActivity.this);
                // The report is skipped entirely while scanResult is null.
                if (scanResult != null) {
                    HashMap<String, String> params = new HashMap<>();
                    String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", LoadingActivity.this);
                    String uid = SharedPreferencesUtils.getSharedPreferences("uid", LoadingActivity.this);
                    // The access point's BSSID is sent as the mac parameter.
                    String mac = scanResult.BSSID;
                    params.put("wifiId", wifiId);
                    params.put("uid", uid);
                    params.put("mac", mac);
                    HttpUtils.HttpGetRequest_Asyn_Kmyl("count/appWifiSucc.jsp?", params,
                            LoadingActivity.this, handlerForCountAppWifiSucc,
                            new TypeToken<String>() {
                            }.getType(), "message");
                }
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
            }
        }
    };

    /**
     * The access point that handlerForMemberInit reads; while it is null, that handler only stores
     * uid and wifiId.
     */
    private ScanResult scanResult;

    /**
     * Ignores the message contents and always opens MainActivity with no extras, then finishes
     * this screen.
     */
    private Handler handlerForGesturePWD = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent = new Intent(LoadingActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private Handler handlerForCountAppWifiSucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }
    };

    /**
     * Used when there are no credentials, when login returns what 1 or 2, and when the user has no
     * addresses. It dismisses the progress indicator before opening MainActivity.
     */
    private Handler handlerForMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();

            Intent intent = new Intent(LoadingActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Only the guide's enter image is handled; it starts the same login chain a returning launch
     * runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_guide_into_iv:
                normalProcess();
                break;

            default:
                break;
        }
    }
}
