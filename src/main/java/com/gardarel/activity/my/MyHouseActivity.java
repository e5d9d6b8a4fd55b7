/*
 * Lists the houses bound to the signed-in user and reloads them after a house is bound or a
 * deletion response arrives. initWidget reads the uid, wires the views and starts
 * getHouseThread(0). That worker fetches and parses the house list off the UI thread and posts the
 * result to mhandler with arg1 set to its code. Code 0 fills the initially empty list, code 2
 * replaces its contents, and code 1 handles a deletion response by starting a code-2 reload. dlist
 * is the list given to MyHouseAdapter and is only changed in place before notifyDataSetChanged.
 */
package com.gardarel.activity.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.adapter.my.MyHouseAdapter;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.BuildingInfo;
import com.gardarel.bean.MyHouses;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHouseActivity extends BaseActivity {
	private final static String TAG = "MyHouseActivity";
    private TextView title, add_home,event_net;
    private ImageView add_house, back;
    private LinearLayout ll_loading;
    private String uid;
    private RelativeLayout not_date;
    
    private ListView list;
    private MyHouseAdapter adapter;

    /**
     * The same list object is passed to MyHouseAdapter in initWidget; the handler keeps that
     * object and changes only its contents with clear and addAll.
     */
    private List<MyHouses> dlist = new ArrayList<MyHouses>();

    /**
     * Built on the main thread, so worker threads post here and view updates run on the UI thread.
     * getHouseThread messages arrive with what 0, the obtainMessage default, and arg1 equal to the
     * thread's code.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    switch (msg.arg1) {
                        case 0://获取房屋信息
                        	Log.i(TAG, "mhandler getHouseThread");
                            ll_loading.setVisibility(View.GONE);
                            // Appends instead of replacing, which relies on this being the first
                            // load while dlist is still empty; an empty result shows not_date and
                            // hides the list.
                            dlist.addAll((List<MyHouses>) msg.obj);
                            if(dlist.size() != 0){
							    event_net.setVisibility(View.GONE);
								not_date.setVisibility(View.GONE);
                            	list.setVisibility(View.VISIBLE);
                            	adapter.notifyDataSetChanged();
                            }else{
                            	not_date.setVisibility(View.VISIBLE);
                            	list.setVisibility(View.GONE);
                                event_net.setVisibility(View.GONE);
                                                                
                            }
                            break;
                        case 1:
                        	// Here obj is cast to the raw response String; the toast appears only
                        	// when its flag is "1", but the list is reloaded with code 2 whatever
                        	// the flag.
                        	String response = (String) msg.obj;
                            if (JsonUtil.getInstance().getJSONString(MyHouseActivity.this, response, "flag").equals("1")) {
                            	ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "删除成功！");
                            }
                            Thread getHouse = new Thread(new getHouseThread(2));
                            getHouse.start();//重新获取房屋信息
                            break;
                        case 2:
                        	// Closes dialog 0 opened in onActivityResult, then swaps the list
                        	// contents; e.g. 3 houses show the list, 0 houses show not_date.
                        	dismissDialog(0);
                        	dlist.clear();
                        	dlist.addAll((List<MyHouses>) msg.obj);
                        	adapter.notifyDataSetChanged();
                        	list.setVisibility(dlist.size() != 0 ? View.VISIBLE : View.GONE);
                        	not_date.setVisibility(dlist.size() != 0 ? View.GONE : View.VISIBLE);
                            break;
						}
                    break;
            }
        }
    };

    @Override
    public void initWidget() {
        setContentView(R.layout.layout_my_house);
        
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        not_date = (RelativeLayout) findViewById(R.id.not_date);
        // Read once here; every later getHouseThread request uses this value.
        uid = MyPreferences.getInstance().getUid();
       

        // The loading view stays up until the first code-0 message arrives; getHouseThread posts
        // that message even when the body is empty or parsing fails.
        ll_loading.setVisibility(View.VISIBLE);
        
        not_date.setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
        add_house = (ImageView) findViewById(R.id.add_house);
        title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
        add_home = (TextView) findViewById(R.id.add_home);
        event_net = (TextView) findViewById(R.id.event_net);

        add_house.setVisibility(View.VISIBLE);

        title.setText("我的房屋");

        back.setOnClickListener(this);

        add_house.setOnClickListener(this);
        add_home.setOnClickListener(this);

        list = (ListView) findViewById(R.id.list);
        adapter = new MyHouseAdapter(MyHouseActivity.this, dlist);

        list.setAdapter(adapter);

        // The first fetch uses code 0 so the handler takes the initial-load branch.
        Thread getHouse = new Thread(new getHouseThread(0));
        getHouse.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_house:
            case R.id.add_home:
                // Both add controls open RoleHouseActivity with request code 11; onActivityResult
                // judges the outcome only by resultCode.
                Intent intent = new Intent(this, RoleHouseActivity.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.pub_top_nav_back_back:
                appManager.finishActivity();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: 200 marks a successful bind and triggers a
        // code-2 reload behind progress dialog 0, while any other result leaves the list as it is.
        switch (resultCode) {
            case 200://绑定房屋成功
            	showDialog(0);
            	Log.i(TAG, "onActivityResult");
            	Thread getHouse = new Thread(new getHouseThread(2));
    	        getHouse.start();
                break;
        }
    }

    /**
     * Worker that performs one blocking GET for the house list and posts one message back at the
     * end of run, carrying the parsed houses (possibly none) and its code in arg1.
     */
    private class getHouseThread implements Runnable {
        private int code;

        public getHouseThread(int code) {
            this.code = code;
        }

        @Override
        public void run() {
            // Gives this worker thread its own Looper, which is quit at the end of run.
            Looper.prepare();
            String url = UrlUtils.getMyHouse(uid);
            Log.i(TAG, "request getHouseThread massage Infor:" + url);
            String resJson = AHClient.getGetBody(url);
            Log.i(TAG, "response getHouseThread massage resJson:" + resJson);
            
            List<MyHouses> houses = new ArrayList<MyHouses>();
            // A null, empty or literal "null" body skips parsing, leaving houses empty so the
            // handler shows the empty state.
            if (resJson != null && !"".equals(resJson) && !(resJson.equals("null"))) {
                try {
                    // An entry that fails to parse is logged and skipped. Any other parse error is
                    // logged, and houses keeps whatever was parsed before the error.
                    if (JsonUtil.getInstance().getJSONString(MyHouseActivity.this, resJson, "flag").equals("1")) {
                        JSONObject jsonobject;
                        jsonobject = new JSONObject(resJson);
                        // Expected shape is an object whose "datas" holds a "house_list" array; a
                        // missing key throws and is caught by the outer catch.
                        JSONObject json = jsonobject.getJSONObject("datas");
                        JSONArray arr = json.getJSONArray("house_list");
                        for (int i = 0; i < arr.length(); i++) {
                            try {
                            JSONObject ojson = (JSONObject) arr.opt(i);
                            MyHouses myHouse = new MyHouses();
                            myHouse.setHouse_id(ojson.getInt("house_id"));
                            // apply_count is read only when user_type is "1"; other entries leave
                            // it unset.
                            if (ojson.getString("user_type").equals("1")) {
                                myHouse.setApply_count(ojson.getInt("apply_count"));
                            }
                            myHouse.setMember_count(ojson.getInt("member_count"));
                            myHouse.setUser_state(ojson.getString("user_state"));
                            myHouse.setUser_type(ojson.getString("user_type"));
                            myHouse.setLock_begindt(ojson.getString("lock_begindt"));
                            myHouse.setLock_enddt(ojson.getString("lock_enddt"));
                            // getJSONObject throws when buildingInfo is absent or not an object,
                            // so such an entry is dropped by the inner catch and never stored with
                            // a null BuildingInfo.
                            JSONObject buil = ojson.getJSONObject("buildingInfo");

                            BuildingInfo buildingInfo = null;
                            if(buil != null && !"".equals(buil) && !buil.equals("null")){
                            	buildingInfo = new BuildingInfo();
                            	buildingInfo.setLocation_name(buil.getString("location_name"));
                            	buildingInfo.setArea_name(buil.getString("area_name"));
                            	buildingInfo.setBuilding_name(buil.getString("building_name"));
                            	buildingInfo.setUnits_name(buil.getString("units_name"));
                            	buildingInfo.setHouse_name(buil.getString("house_name"));
                                buildingInfo.setHouse_id(buil.getInt("house_id"));
                            }
                            
                            myHouse.setBuildingInfo(buildingInfo);
                            houses.add(myHouse);
                            } catch (Exception e) {
                                Log.e(TAG, "skip house entry " + i, e);
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG, "getHouseThread parse failed", e);
                }
            }

            // obtainMessage leaves what at 0, the only outer case mhandler handles.
            Message msg = mhandler.obtainMessage();
            msg.obj = houses;
            msg.arg1 = code;
            mhandler.sendMessage(msg);
            // Quitting before loop is entered makes loop return at once, so the thread ends right
            // after posting.
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
}
