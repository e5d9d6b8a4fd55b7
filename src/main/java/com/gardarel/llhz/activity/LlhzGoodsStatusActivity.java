/*
 * A picker screen that shows one option list, chosen by the "type" extra, and hands the tapped
 * entry back to the activity that started it. The quality and max-time lists are fixed strings
 * added straight into mDataList. The category list is fetched asynchronously, and its Handler
 * replaces the list contents before refreshing the adapter. A row tap puts the value into an
 * Intent, sets a result code that depends on the type and finishes, so callers tell the outcome
 * apart by result code. A type matching none of the three branches leaves the list empty and the
 * title unset.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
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
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.adapter.LlhzGoodStatusAdapter;
import com.gardarel.llhz.entity.NeighbourCategoryEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LlhzGoodsStatusActivity extends BaseActivity implements View.OnClickListener {

    private LlhzGoodStatusAdapter mAdapter;
    /**
     * Holds either String labels or NeighbourCategoryEntity objects depending on mType, hence
     * Object. The adapter is built on this same instance, so any change here shows up once
     * notifyDataSetChanged is called.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();

    private String mType;

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;

    private ListView mGoodsstatusListview;

    // 物品类型请求成功
    public static final int TYPE_STATUS_SUCCESS_CODE = 1;
    // 物品品质请求成功
    public static final int QUALITY_STATUS_SUCCESS_CODE = 2;
    // 物品最长借用天数请求成功
    public static final int MAXTIME_STATUS_SUCCESS_CODE = 3;
    public static final int IMAGE_RESULT_SUCCESS_CODE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llhz_goodsstatus);
        mType = getIntent().getStringExtra("type");
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));
        mGoodsstatusListview = (ListView) findViewById(R.id.llhz_goodsstatus_listview);
        // The adapter receives mType too, so it can render whichever element type this list ends
        // up holding.
        mAdapter = new LlhzGoodStatusAdapter(this, mDataList, mType);
        mGoodsstatusListview.setAdapter(mAdapter);
        // Each branch sets the title and fills the list for one type; the click listener below
        // must use the same type strings and the same cast for each.
        if ("goodstype".equals(mType)) {
            middleTv.setText(getResources().getString(R.string.llhz_goodstatus_category_title));
            initTypeData();
        } else if ("goodsquality".equals(mType)) {
            middleTv.setText(getResources().getString(R.string.llhz_goodstatus_quality_title));
            initQualityData();
        } else if ("goodsmaxtime".equals(mType)) {
            middleTv.setText(getResources().getString(R.string.llhz_goodstatus_maxtime_title));
            initMaxTimeData();
        }
        mGoodsstatusListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if ("goodstype".equals(mType)) {
                    // For categories, the caller receives the uuid under "resultdata" plus the
                    // display name under "categoryname"; the other two types return only the label
                    // string.
                    intent.putExtra("resultdata", ((NeighbourCategoryEntity) mDataList.get(position)).getUuid());
                    intent.putExtra("categoryname", ((NeighbourCategoryEntity) mDataList.get(position)).getName());
                    setResult(TYPE_STATUS_SUCCESS_CODE, intent);
                } else if ("goodsquality".equals(mType)) {
                    intent.putExtra("resultdata", (String) mDataList.get(position));
                    setResult(QUALITY_STATUS_SUCCESS_CODE, intent);
                } else if ("goodsmaxtime".equals(mType)) {
                    intent.putExtra("resultdata", (String) mDataList.get(position));
                    setResult(MAXTIME_STATUS_SUCCESS_CODE, intent);
                }
                // Finishing right after setResult delivers the chosen value to the caller's
                // onActivityResult.
                finish();
            }
        });
    }

    /**
     * The label strings themselves are what gets returned, so a caller receives the text of the
     * chosen row, not a day count.
     */
    private void initMaxTimeData() {
        mDataList.add("一天");
        mDataList.add("两天");
        mDataList.add("三天");
        mDataList.add("四天");
        mDataList.add("五天");
        mDataList.add("一周");
        mDataList.add("两周");
        mDataList.add("三周");
        mDataList.add("一个月");
        mDataList.add("一个月以上");
    }

    private void initQualityData() {
        mDataList.add("全新密封");
        mDataList.add("全新拆封");
        mDataList.add("较新用过");
        mDataList.add("用过多次");
        mDataList.add("较旧能用");
    }

    /**
     * Unlike the other two lists this one starts empty and fills only when the request's Handler
     * runs.
     */
    private void initTypeData() {
        getNeighbourCategoryRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }
    }

    // 获取邻里互助分类
    private Handler handlerForNeighbourCatagory = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The list is cleared before addAll so a repeated response replaces rather than
                // duplicates the categories.
                mDataList.clear();
                // The unchecked cast relies on the TypeToken passed in getNeighbourCategoryRequest
                // telling HttpUtils to parse the body into this list type.
                ArrayList<NeighbourCategoryEntity> result = (ArrayList<NeighbourCategoryEntity>) msg.obj;
                mDataList.addAll(result);
                mAdapter.notifyDataSetChanged();
            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }

        };
    };

    private void getNeighbourCategoryRequest() {
        // The stored auth token is sent under the "Authorization" key of the parameter map; the
        // response is routed to handlerForNeighbourCatagory.
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", auth);
        HttpUtils.HttpGetRequest_Asyn(this, "neighbour/category", (HashMap<?, ?>) params, handlerForNeighbourCatagory,
                new TypeToken<ArrayList<NeighbourCategoryEntity>>() {
                }.getType());

    }
}
