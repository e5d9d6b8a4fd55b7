/*
 * Shows one house's address, owners, bill total and a paged, pull-to-refresh list of payment
 * records, and starts the payment flow for that house. onCreate reads houseOwnersInfo and houseId
 * from the intent and calls onRefresh to load the first page. getYjcdOrders sends the request, and
 * onRefreshList parses the jsonResult array. The isRefresh flag makes a reply either replace the
 * list and the total or append a later page. The payment button asks WebServiceUtil for house
 * details, and handlerForHouseInfo hands the "|"-separated reply to processHouseInto, which opens
 * PaymentActivity.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.model.NCOrNewHouseResponse;
import com.gardarel.property.activity.PaymentActivity;
import com.gardarel.property.adapter.OwnerPageAdapter;
import com.gardarel.property.adapter.PayPageAdapter;
import com.gardarel.property.entity.NcHouseInfo;
import com.gardarel.property.entity.PayListInfo;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.StringHelper;
import com.gardarel.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineOrder2Activity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    //标题
    private TextView middleTv;
    private TextView name;
    private TextView home;
    private TextView money;
    private TextView jfvalueTxt;
    private ImageView leftIv;

    private HouseOwnersInfo houseOwnersInfo;

    private View zjfLayout;
    private View hjfLayout;

    private PullToRefreshListView listView;

    private PayPageAdapter payPageAdapter;

    /**
     * The page index starts at 0 and is sent as startPosition. onRefresh resets it to 0 and
     * a later page that loads with rows adds 1.
     */
    private int pageNum = 0;
    /**
     * Set true by refresh, and set false when a later page comes back with state 1 and no rows.
     * onLastItemVisible requests nothing while it is false.
     */
    private boolean hasMore = true;
    private int pageSize = 10;
    private String houseId;

    /**
     * Set just before each request and read when the reply arrives. It decides between replacing
     * the list and the total, or appending a page.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_order2);
        View headRl = findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        this.leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        this.leftIv.setVisibility(View.VISIBLE);
        this.leftIv.setOnClickListener(this);
        this.middleTv = (TextView) findViewById(R.id.tv_middle);
        this.middleTv.setText(R.string.mineOrderDesc);
        this.middleTv.setVisibility(View.VISIBLE);
        this.middleTv.setTextColor(Color.parseColor("#454545"));
        name = (TextView) findViewById(R.id.order_user_name);
        home = (TextView) findViewById(R.id.order_home_desc);
        money = (TextView) findViewById(R.id.order_money);
        listView = (PullToRefreshListView) findViewById(R.id.order_list);
        TextView textView = (TextView) findViewById(R.id.tv_enterpayment);
        textView.setOnClickListener(this);

        Intent intent = getIntent();
        // This extra must be present, because the address and owner line are built from it right
        // after.
        houseOwnersInfo = (HouseOwnersInfo) intent.getSerializableExtra("houseOwnersInfo");
        houseId = intent.getStringExtra("houseId");

        // The five address parts are joined with no separator.
        String addr = houseOwnersInfo.getCommunityName()+houseOwnersInfo.getSegmentName()+houseOwnersInfo.getBuildingName()+houseOwnersInfo.getUnitName()+houseOwnersInfo.getRoomName();
        home.setText(addr);
        name.setText(OwnerPageAdapter.process(houseOwnersInfo.getMembers()));

        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);

        payPageAdapter = new PayPageAdapter(getApplicationContext());
        listView.setAdapter(payPageAdapter);
        // onRefresh ignores its argument, so passing null is enough to load the first page.
        onRefresh(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_enterpayment:// 进入缴费
                // With an empty or null houseId the button does nothing: no tracking, no progress
                // and no request.
                if(!TextUtils.isEmpty(houseId)) {
                    sendTrackerEvent(MTA.MTAEvent_WYJF_JRJF);
                    // The progress view is dismissed in handlerForHouseInfo on every reply code.
                    showProgress(null);
                    WebServiceUtil.getHouseInfo(MineOrder2Activity.this, houseId, handlerForHouseInfo);
                }
                break;   
            case R.id.iv_left:// 返回按钮
                onBackPressed();
                break;
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNum = 0;
        hasMore = true;
        isRefresh = true;
        getYjcdOrders(pageNum);
    }

    @Override
    public void onLastItemVisible() {
        if(!hasMore){
            return;
        }
        isRefresh = false;
        // Asks for the next index without moving pageNum. The handler adds 1 only when that page
        // has rows. For example, with pageNum 0 a scroll requests 1, and pageNum becomes 1 only if
        // rows come back.
        getYjcdOrders(pageNum + 1);
    }

    private void getYjcdData(int startindex) {
        WebServiceUtil.getYjcd(houseId,String.valueOf(pageSize),String.valueOf(startindex),"1",this,onRefreshList);
    }

    /**
     * 获取缴费信息
     * @param index 分页
     */
    private void getYjcdOrders(int index){
        // Without a house id nothing is sent and no progress is shown.
        if(!TextUtils.isEmpty(houseId)) {
            showProgress(null);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("nc_house_id",houseId);
            params.put("startPosition",String.valueOf(index));
            String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
            // The stored auth token is sent among the request parameters under the name
            // "Authorization".
            params.put("Authorization",auth);
            HttpUtils.HttpGet(this, "yl/nc/getMyPayDetail?", params, onRefreshList,false);
        }
    }

    private Handler onRefreshList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both the progress view and the pull indicator are cleared before the reply is
            // examined.
            dismissProgress();
            listView.onRefreshComplete();
            if (msg.what == 0) {
                //成功
                String reuslt = msg.obj.toString();
                if(reuslt != null) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(reuslt);
                        // getJSONArray throws JSONException when the key is missing or is not an
                        // array. The catch below then toasts the raw reply.
                        JSONArray arrayData = jsonObject.getJSONArray("jsonResult");
                        ArrayList<PayListInfo> infoList = gson.fromJson(arrayData.toString(), new TypeToken<ArrayList<PayListInfo>>(){}.getType());
                        if(infoList != null && !infoList.isEmpty()){
                            // Only the first element is read. It carries the state, the balance
                            // and the page of rows.
                            PayListInfo payInfo = infoList.get(0);
                            // Any state other than 1 leaves the list, the total and the paging
                            // fields unchanged.
                            if(payInfo.getState() == 1){
                                if(isRefresh){
                                    // The colour covers only the balance. For example, a balance
                                    // of 120.5 gives the text "全部账单 共120.5元" with start 6 and end
                                    // 11, so just "120.5" turns red.
                                    String src = "全部账单 共";
                                    int start = src.length();
                                    src += payInfo.getBalance();
                                    int end = src.length();
                                    src += "元";
                                    money.setText(StringHelper.setStringColor(src,start,end, Color.parseColor("#FF3D1B")));
                                    // A refresh replaces the adapter's rows instead of adding to
                                    // them.
                                    payPageAdapter.setData(payInfo.getData());
                                }else if(payInfo.getData() == null || payInfo.getData().isEmpty()){
                                    hasMore = false;
                                }else {
                                    pageNum ++;
                                    payPageAdapter.addAll(payInfo.getData());
                                }
                            }

                        }
                    } catch (JSONException e) {
                        // A reply that is not the expected JSON is shown to the user as it is.
                        Toast.makeText(MineOrder2Activity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
                    }

                }

            } else if (1 == msg.what) {
                // what 1 and what 2 both toast the text carried in obj.
                Toast.makeText(MineOrder2Activity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
            } else if (2 == msg.what) {
                Toast.makeText(MineOrder2Activity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
            }
        }

    };

    private Handler handlerForHouseInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 0) {
                //成功
                String houseInfo = msg.obj.toString();
                // Only a success reply is parsed. Codes 1 and 2 just toast obj.
                processHouseInto(houseInfo);

            } else if (1 == msg.what) {
                Toast.makeText(MineOrder2Activity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
            } else if (2 == msg.what) {
                Toast.makeText(MineOrder2Activity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void processHouseInto(String houseInfo){
        // The reply is a "|"-separated record, and the pipe is escaped because split takes a
        // regex. Only code "2" in field 0 goes on. Fields 1 to 5 and 9 fill NcHouseInfo, so at
        // least ten fields are needed, and the limit of -1 keeps trailing empty fields.
        String[] strArray = houseInfo.split("\\|", -1);
        // split returns at least one element, so index 0 exists even for an empty reply.
        String code = strArray[0];

        if("2".equals(code)){
            NcHouseInfo ncInfo = new NcHouseInfo();
            ncInfo.ownerName = strArray[1];
            ncInfo.buildingName = strArray[2];
            ncInfo.project = strArray[3];
            ncInfo.area = strArray[4];
            ncInfo.univalent = strArray[5];
            ncInfo.endTime = strArray[9];
            Intent intent = new Intent();
            intent.putExtra("houseOwnersInfo",houseOwnersInfo);
            // This response object carries only the house id, which the payment page receives as
            // "ncHouse" next to the owner info and the parsed NcHouseInfo.
            NCOrNewHouseResponse ncHouse = new NCOrNewHouseResponse();
            ncHouse.setNc_house_id(houseId);
            intent.putExtra("ncHouse",ncHouse);
            intent.putExtra("ncInfo",ncInfo);
            intent.setClass(this,PaymentActivity.class);
            startActivity(intent);

        }else{
            // Any code other than "2" shows this toast and opens nothing.
            Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
        }
    }

}
