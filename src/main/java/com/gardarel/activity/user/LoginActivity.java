/*
 * Handles account login, tourist login and leaving the sign-in screen. A login press stores name
 * and pwd, validates them and posts to mHanler, which checks the network, shows dialog 0 and
 * requests the login URL with mhandler as receiver. mhandler dismisses the dialog, parses the
 * reply and saves the session through MyPreferences and SharedPreferences, then returns to or
 * starts MainActivity. Tourist login runs permissionThread on a worker thread, which fetches the
 * guest permission list and passes a Permission or null to handler on the main thread. Both
 * success paths finish with result 10 when appManager already holds MainActivity, the same check
 * the back button and back key use before exiting the app.
 */
package com.gardarel.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.UserAddressInfoActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.base.AppManager;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.Permission;
import com.gardarel.bean.UserInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户登录界面
public class LoginActivity extends BaseActivity
{
    private static final String TAG = "LoginActivity";
    private TextView login_back;            //返回按钮
    private TextView login_forget;          //忘记密码
    private TextView login_tourist;         //游客登录
    private TextView login;                 //登录按钮
    private TextView login_tocode;          //动态密码登录
    private TextView login_regist;          //注册
    private EditText login_name;            //用户名
    private EditText login_pwd;             //密码
    /**
     * Password typed in onClick or returned by the forgot-password screen; read later by mHanler
     * for the request and by mhandler, which stores it through SaveUseInfo.
     */
    private String pwd = "";
    /**
     * Rebuilt on each successful login as a comma-joined list of every codeInfo entry's units_id,
     * with the trailing comma dropped before saving.
     */
    private String unit_id = "";            //单元id
    /**
     * Login name, limited to digits by the key listener; sent in the login URL and, after success,
     * saved as "phone" in the "userLogin" preferences.
     */
    private String name = "";

    /**
     * Receives the account-login reply. It dismisses dialog 0 before anything else, so the
     * progress dialog closes on every reply, including ones it ignores; only messages with what 0
     * and arg1 0 are processed.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dismissDialog(0);
            switch(msg.what)
            {
                case 0:
                    String response = (String) msg.obj;
                    switch (msg.arg1)
                    {
                        case 0:
                            String flag = JsonUtil.getInstance().getJSONString(LoginActivity.this, response, "flag");
                            // Any flag other than "1" shows the server's "info" text and leaves
                            // stored user data as it was.
                            if (flag.equals("1"))
                            {
                                ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "登录成功");
                                Log.i(TAG, "用户登录界面");
                                // Cleared before parsing, so a reply that later fails with
                                // JSONException still leaves the saved codeInfo list empty.
                                MyPreferences.getInstance().ClearObject(LoginActivity.this, "codeInfo", null);
                                UserInfo userinfo = new UserInfo();
                                try
                                {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject d = jsonObject.getJSONObject("datas");
                                    JSONObject j = d.getJSONObject("user");
                                    JSONArray c = d.getJSONArray("codeInfo");
                                    String user_id = j.getString("user_id");
                                    String phone = j.getString("phone");
                                    String session_id = j.getString("session_id");
                                    String user_type = j.getString("user_type");
                                    String user_nickname =j.getString("user_nickname");
                                    userinfo.setUser_id(user_id);
                                    userinfo.setPhone(phone);
                                    userinfo.setUser_type(user_type);
                                    userinfo.setSession_id(session_id);
                                    // Every field here is read with getString or getInt, so a
                                    // missing key in the user object or in any codeInfo entry
                                    // throws and aborts the login before ClearUserInfo runs.
                                    List<CodeInfo> coList = new ArrayList<CodeInfo>();
                                    // Reset so that repeated logins in the same activity do not
                                    // append to the previous list.
                                    unit_id = "";
                                    for(int i =0;i<c.length();i++)
                                    {
                                        JSONObject o = (JSONObject)c.opt(i);
                                        CodeInfo co = new CodeInfo();
                                        co.setB(o.getString("b"));
                                        co.setM(o.getString("m"));
                                        co.setN(o.getString("n"));
                                        co.setD(o.getString("d"));
                                        co.setUser_type(o.getInt("user_type"));
                                        co.setType(o.getInt("type"));
                                        co.setF(o.getString("f"));
                                        co.setR(o.getString("r"));
                                        co.setLocation_name(o.getString("location_name"));
                                        co.setArea_name(o.getString("area_name"));
                                        co.setBuilding_name(o.getString("building_name"));
                                        co.setUnits_name(o.getString("units_name"));
                                        co.setHouse_name(o.getString("house_name"));
                                        co.setLocation_id(o.getString("location_id"));
                                        co.setArea_id(o.getString("area_id"));
                                        co.setBuilding_id(o.getString("building_id"));
                                        co.setUnits_id(o.getString("units_id"));
                                        co.setHouse_id(o.getString("house_id"));
                                        coList.add(co);
                                        // Example: entries with units_id "12" and "15" give
                                        // "12,15," here, which the next step trims to "12,15".
                                        unit_id+=o.getString("units_id")+",";
                                    }
                                    //保存用户数据
                                    MyPreferences.getInstance().ClearUserInfo();
                                    MyPreferences.getInstance().SaveUseInfo(user_id,"","","",pwd, phone, "", "", "", "", "", user_nickname, "", "", session_id, user_type);
                                    //保存用户授权
                                    MyPreferences.getInstance().saveObject(LoginActivity.this, "codeInfo",coList);
                                    // Skipped when codeInfo is empty, because substring(0, -1) on
                                    // an empty string would throw.
                                    if(unit_id.length()>0)MyPreferences.getInstance().setUnit_ids(unit_id.substring(0,unit_id.length()-1));//获得单元IDS
                                    MyPreferences.getInstance().setSession_id(session_id);//获得SessionID
                                    Log.i(TAG, "====================================:");
                                    // Reads back the id that SaveUseInfo just stored through
                                    // getUid, so this call must come after SaveUseInfo.
                                    MyPreferences.getInstance().setUser_id(MyPreferences.getInstance().getUid());//用户ID
                                    Context ctx = LoginActivity.this;
                                    // Stores the typed name under "phone" in the "userLogin"
                                    // preferences; commit writes synchronously.
                                    SharedPreferences sp = ctx.getSharedPreferences("userLogin", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("phone", name);
                                    editor.commit();
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "登录失败");
                                    return;
                                }
                                //发广播刷新列表
                                Intent intent = new Intent();
                                intent.setAction("com.gardarel.action.refresh");
                                sendBroadcast(intent);
                                //跳转至MainActivity
                                saveTourist("3");
                                // When MainActivity is already open, this screen finishes with
                                // result code 10; otherwise a new MainActivity is started with
                                // FLAG_ACTIVITY_CLEAR_TOP and this screen closes.
                                if(appManager.findActivity(MainActivity.class))
                                {
                                    setResult(10);
                                    finish();
                                }else
                                {
                                    Intent intentMain = new Intent();
                                    intentMain.setClass(LoginActivity.this, MainActivity.class);
                                    intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentMain);
                                    finish();
                                }
                            }else
                            {
                                ShowToastView.getInstance().showToastToCenter(getApplicationContext(), JsonUtil.getInstance().getJSONString(response, "info"));
                            }
                            break;
                    }
                    break;
            }
        }
    };
    //游客
    Handler handler = new  Handler() {
        // Receives the result from permissionThread. Only what 0 with arg1 3 is handled, and the
        // dialog is dismissed inside that case, so any other message leaves it showing.
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                    switch (msg.arg1)
                    {
                        case 3:
                            dismissDialog(0);
                            Log.i(TAG,"游客登录成功");
                            Permission permission = (Permission)msg.obj;//用户授权菜单
                            // permissionThread sends null on a network failure, an empty or "null"
                            // body, a flag other than "1" or any parse error, so each of these
                            // ends here with a toast.
                            if (permission == null)
                            {
                                ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "游客登录失败");
                                break;
                            }
                            // Replaces the stored permission object, then sets both uid and
                            // user_id to "-1" for the guest session.
                            MyPreferences.getInstance().ClearObject(LoginActivity.this, "permission", null);
                            Log.i(TAG, "permission:" + permission);
                            saveTourist("1");
                            MyPreferences.getInstance().saveObject(LoginActivity.this,"permission",permission);
                            MyPreferences.getInstance().setUid("-1");
                            MyPreferences.getInstance().setUser_id("-1");
                            if(appManager.findActivity(MainActivity.class))
                            {
                                setResult(10);
                                android.util.Log.i(TAG, "检测到有MainActivity.class");
                                finish();
                            }else
                            {
                                android.util.Log.i(TAG,"没有检测到有 MainActivity.class");
                                ActUtil.getInstance().MoveToNewAct(LoginActivity.this,MainActivity.class);
                                finish();
                            }

                            break;
                    }
                    break;
            }

        }
    };
    //账号密码登录
    Handler mHanler = new Handler(){
        // Receives the message posted from onClick after validation. The network check runs first;
        // when offline only a toast is shown and no dialog opens, so nothing needs dismissing.
        @Override
        public void handleMessage(Message msg) {
            if (ClassUtils.getInstance().checkNetwork(LoginActivity.this)) {
                showDialog(0);
                switch (msg.what)
                {
                    case 0:
                        // The reply goes to mhandler, which acts only on what 0 with arg1 0.
                        SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.getInstance().UserLogin(name, pwd), mhandler, 0);
                        break;
                }
            } else {
                ShowToastView.getInstance().showToastToCenter(LoginActivity.this, getResources().getString(R.string.NET_ERROR));
            }
        }
    };
    /**
     * Inflates the layout, registers the activity with appManager and wires every button to
     * onClick. The name field accepts digits only through DigitsKeyListener and is prefilled from
     * getUserName.
     */
    @Override
    public void initWidget()
    {
        setContentView(R.layout.layout_login);
        appManager.addActTolist(this);
        //获得组件
        login_back = (TextView) findViewById(R.id.pub_top_nav_back);
        login_forget = (TextView) findViewById(R.id.login_forget);
        login_tourist = (TextView) findViewById(R.id.login_tourist);
        login = (TextView) findViewById(R.id.login);
        login_tocode = (TextView) findViewById(R.id.login_tocode);
        login_regist = (TextView) findViewById(R.id.login_regist);
        login_name = (EditText) findViewById(R.id.login_name);
        login_name.setInputType(InputType.TYPE_CLASS_PHONE);
        login_name.setKeyListener(DigitsKeyListener.getInstance());
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_name.setText(getUserName());
        //设置监听
        login_forget.setOnClickListener(this);
        login_tourist.setOnClickListener(this);
        login_tocode.setOnClickListener(this);
        login.setOnClickListener(this);
        login_regist.setOnClickListener(this);
        login_back.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Only the login case posts a login request; the other cases open
     * screens, start the tourist thread or leave.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.login:
                // Kept in fields because mHanler and mhandler read name and pwd after this method
                // has returned.
                name = login_name.getText().toString();
                pwd = login_pwd.getText().toString();
                if (!VerifyUtil.IsParamNull(name,pwd))
                {
                    ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "用户名或密码不能为空！");
                    return;
                }
                // Example: a five-character password such as "12345" is rejected here before any
                // network call.
                if (pwd.length() < 6)
                {
                    ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "密码至少是六位，请修改后重试！");
                    return;
                }
                mHanler.sendEmptyMessage(0);
                break;
            case R.id.login_tocode://转为手机验证码登录
                intent = new Intent(getApplicationContext(), LoginByCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.login_forget://忘记密码
                Intent forgetIntent = new Intent(getApplicationContext(), BackPwdActivity.class);
                // Uses request code 2, but onActivityResult switches on the result code, not on
                // this request code.
                startActivityForResult(forgetIntent, 2);
                break;
            case R.id.login_regist://注册
                Intent registIntent = new Intent(getApplicationContext(), UserAddressInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("level", "1");
                bundle.putString("index", "4");
                registIntent.putExtras(bundle);
                startActivity(registIntent);
                break;
            case R.id.login_tourist://游客登录
                Log.i("LoginActivity.this", "===========游客登录==========");
                // Dialog 0 is shown before the thread starts and is closed by handler when the
                // result arrives.
                if (ClassUtils.getInstance().checkNetwork(this))
                {
                    showDialog(0);
                    Thread permission = new Thread(new permissionThread()) ;
                    permission.start();
                } else
                {
                    ShowToastView.getInstance().showToastToCenter(LoginActivity.this, getResources().getString(R.string.NET_ERROR));
                }
                break;
            case R.id.pub_top_nav_back://返回
                // With MainActivity open, this screen just closes with result 10; without it, the
                // whole app exits through AppManager.
                if(appManager.findActivity(MainActivity.class))
                {
                    android.util.Log.i(TAG, "检测到有MainActivity.class");
                    setResult(10);
                    finish();
                }else
                {
                    AppManager.getInstance().AppExit(LoginActivity.this);
                }
                break;
        }
    }
    //保持手机本地信息
    private void saveTourist(String tourist)
    {
        // Stores the login mode under key "tourist" in the "TOURIST" preferences; commit writes
        // synchronously before navigation continues.
        SharedPreferences sp = getSharedPreferences("TOURIST", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("tourist", tourist);
        editor.commit();
    }
    //回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Switches on resultCode. Result 2 means the forgot-password screen returned a phone and a
        // new password, which are used to log in at once; data and its extras must be non-null in
        // that case.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            case 2://忘记密码--
                name = data.getExtras().getString("phone");
                pwd = data.getExtras().getString("pwd");
                // Unlike the button path, this skips the network check and the six-character rule,
                // and sends the request directly instead of posting to mHanler.
                showDialog(0);
                SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.getInstance().UserLogin(name, pwd), mhandler, 0);
                break;
        }
    }
    //隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Hides the soft keyboard when a touch lands outside the focused view. With no focused
        // view clipRect stays empty, so the test fails and the keyboard is hidden on every touch.
        Rect clipRect = new Rect();
        View focusView = getCurrentFocus();
        if (focusView != null)
        {
            focusView.getGlobalVisibleRect(clipRect);
        }
        // A zero-size rect at the touch point; Rect.intersect returns true only when the point
        // lies strictly inside clipRect, and it overwrites the local clipRect, which is not used
        // again.
        Rect pointRect = new Rect((int)event.getX(), (int)event.getY(), (int)event.getX(), (int)event.getY());
        if(!clipRect.intersect(pointRect))
        {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
        }
        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Repeats the back-button logic from onClick for the first press of the hardware back key;
        // repeats from holding the key are ignored. super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if(appManager.findActivity(MainActivity.class))
            {
                android.util.Log.i(TAG, "检测到有MainActivity.class");
                setResult(10);
                finish();
            }else
            {
                AppManager.getInstance().AppExit(LoginActivity.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    //获得游客权限菜单
    private class permissionThread implements Runnable
    {
        /**
         * Runs on a worker thread because AHClient.getGetBody blocks on the network.
         */
        @Override
        public void run() {
            // Prepares a Looper for this thread and quits it at the end; loop() is never called,
            // so this thread processes no messages.
            Looper.prepare();
            String url = UrlUtils.getPower("0");
            Log.i(TAG,"request permissionThread massage Infor:"+url);
            String resJson = AHClient.getGetBody(url);
            Log.i(TAG,"response permissionThread massage resJson:"+resJson);
            // Stays null unless the body is non-empty, is not "null", has flag "1" and contains
            // every key read below.
            Permission p = null;
            if(resJson != null && !"".equals(resJson) && !resJson.equals("null"))
            {
                try
                {
                    String flag = JsonUtil.getInstance().getJSONString(LoginActivity.this, resJson, "flag");
                    JSONObject j = new JSONObject(resJson);
                    if (flag.equals("1"))
                    {
                        JSONObject d = j.getJSONObject("datas").getJSONObject("power_list");
                        p = new Permission();
                        // Keys "0" to "17" and "21" to "36" are read; any absent key throws, and
                        // the catch resets p to null.
                        p.setA0(d.getString("0"));
                        p.setA1(d.getString("1"));
                        p.setA2(d.getString("2"));
                        p.setA3(d.getString("3"));
                        p.setA4(d.getString("4"));
                        p.setA5(d.getString("5"));
                        p.setA6(d.getString("6"));
                        p.setA7(d.getString("7"));
                        p.setA8(d.getString("8"));
                        p.setA9(d.getString("9"));
                        p.setA10(d.getString("10"));
                        p.setA11(d.getString("11"));
                        p.setA12(d.getString("12"));
                        p.setA13(d.getString("13"));
                        p.setA14(d.getString("14"));
                        p.setA15(d.getString("15"));
                        p.setA16(d.getString("16"));
                        p.setA17(d.getString("17"));
                        p.setA21(d.getString("21"));
                        p.setA22(d.getString("22"));
                        p.setA23(d.getString("23"));
                        p.setA24(d.getString("24"));
                        p.setA25(d.getString("25"));
                        p.setA26(d.getString("26"));
                        p.setA27(d.getString("27"));
                        p.setA28(d.getString("28"));
                        p.setA29(d.getString("29"));
                        p.setA30(d.getString("30"));
                        p.setA31(d.getString("31"));
                        p.setA32(d.getString("32"));
                        p.setA33(d.getString("33"));
                        p.setA34(d.getString("34"));
                        p.setA35(d.getString("35"));
                        p.setA36(d.getString("36"));
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    p = null;
                }
            }
            // Obtained from mhandler, but Handler.sendMessage retargets the message to handler;
            // what keeps its default of 0, and arg1 3 selects handler's tourist case.
            Message msg = mhandler.obtainMessage();
            msg.obj = p;
            msg.arg1 = 3;
            handler.sendMessage(msg);
            Looper.myLooper().quit();
        }
    }
}
