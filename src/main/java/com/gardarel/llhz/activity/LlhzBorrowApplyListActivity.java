/*
 * Lists borrow requests for the current user, starting from the list passed in under "data" and
 * adding pages fetched from neighbour/apply/self. Pull-to-refresh clears the list and reloads page
 * 1. Reaching the last row advances pageNum and loads the next page. inHandler appends each page
 * and steps the page number back after a failed request. Tapping a row opens
 * LlhzBorrowDetailActivity for a result; its accept or refuse code updates that row's end state
 * here. Leaving by the back arrow or the back key returns the whole list, with any changes, to the
 * caller with RESULT_REFRESH_CODE.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.adapter.LlhzApplyBorrowListAdapter;
import com.gardarel.llhz.entity.NeighbourApplyEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class LlhzBorrowApplyListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result codes shared with LlhzBorrowDetailActivity. 99 means the request was refused and 101
     * means it was accepted, both reported back here. 100 is what this screen returns to its own
     * caller together with the list.
     */
    public static final int RESULT_REFRESH_CODE = 100;
    public static final int RESULT_REFUSE_CODE = 99;
    public static final int RESULT_ACCECPT_CODE = 101;
    private RelativeLayout headRl;  //头部
    private ImageView backImg;
    private TextView middleTv;
    private LlhzApplyBorrowListAdapter msglistAdapter;
    private ZmkmProgressBar progressDialog;
    /**
     * The 1-based page number. It is raised before a next-page request and lowered again if that
     * request fails, so a retry asks for the same page.
     */
    private int pageNum = 1;  //	页码
    private int pageSize = 10; //页大小
    private PullToRefreshListView mApplyGoodsListView; //显示列表
    private RelativeLayout mApplyGoodsEmptyRl; //为空时显示内容
    private TextView mApplyGoodsEmptyTxt;      //为空时显示内容
    /**
     * Holds every row shown. It is seeded from the intent, page results are appended to it,
     * refresh clears it, and it is handed back to the caller whole.
     */
    public ArrayList<NeighbourApplyEntity> mApplyGoodsDataList = new ArrayList<NeighbourApplyEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        if (bundle == null){
            finish();
        }
        // Rows from the caller are copied in before initView, so the first display shows them
        // without waiting for a request.
        ArrayList<NeighbourApplyEntity> applyGoodsDataList = (ArrayList<NeighbourApplyEntity>)bundle.get("data");
        mApplyGoodsDataList.addAll(applyGoodsDataList);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_llhzborrowapplylist);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        backImg = (ImageView) headRl.findViewById(R.id.iv_left);
        middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
        mApplyGoodsListView = (PullToRefreshListView)findViewById(R.id.llhz_borrowapply_list);
        mApplyGoodsEmptyRl = (RelativeLayout)findViewById(R.id.llhz_borrowapply_empty_rl);
        mApplyGoodsEmptyTxt = (TextView)findViewById(R.id.llhz_borrowapply_empty_view_txt);
        msglistAdapter = new LlhzApplyBorrowListAdapter(this);
        msglistAdapter.setdata(mApplyGoodsDataList);
        mApplyGoodsListView.setAdapter(msglistAdapter);

        backImg.setOnClickListener(this);
        backImg.setImageResource(R.drawable.img_arrow_left_red);
        backImg.setVisibility(View.VISIBLE);

        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_e84316));
        middleTv.setText(getString(R.string.llhz_borrowapplylist_title));

        initListView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getApplymsgListRequest();
    }

    @Override
    protected void onResume() {
        // Redraws the rows on every return to the screen, for example after a row's end state was
        // changed in onActivityResult.
        super.onResume();
        if (msglistAdapter!=null){
            msglistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                Intent intent = new Intent();
                Bundle bd= new Bundle();
                // The back arrow hands the current list back under "data" with
                // RESULT_REFRESH_CODE, the same way the back key does in onKeyDown.
                bd.putSerializable("data",mApplyGoodsDataList);
                intent.putExtras(bd);
                setResult(RESULT_REFRESH_CODE,intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initListView() {
        mApplyGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(LlhzBorrowApplyListActivity.this,LlhzBorrowDetailActivity.class);
                // The tapped position is shifted down by one before indexing the data list: list
                // position 1 maps to element 0. The same shifted index is passed on as "position",
                // so the detail screen can report it back.
                NeighbourApplyEntity neighbour = mApplyGoodsDataList.get(position-1);
                Bundle bd = new Bundle();
                bd.putSerializable("data",neighbour);
                bd.putSerializable("position",position-1);
                it.putExtras(bd);
                // Request code 0; onActivityResult only looks at the result code.
                startActivityForResult(it,0);
            }
        });
        mApplyGoodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新上面操作
                pageNum = 1;
                // Resetting pageNum and clearing the rows before the request makes page 1 replace
                // the list instead of being appended to it.
                mApplyGoodsDataList.clear();
                initData();
            }
        });

        mApplyGoodsListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 到最后一条数据显示的操作
                pageNum++;
                // A progress dialog is shown only for next-page loads; inHandler dismisses it when
                // any reply arrives.
                progressDialog = ZmkmProgressBar.getInstance(LlhzBorrowApplyListActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                getApplymsgListRequest();
            }
        });
    }

    /**
     * 申请借用列表请求
     */
    private void getApplymsgListRequest() {
        // The token is read again from preferences for every page request.
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken",this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization",auth);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        HttpUtils.HttpGetRequest_Asyn(this,
                "neighbour/apply/self?",
                params, inHandler,
                new TypeToken<ArrayList<NeighbourApplyEntity>>(){}.getType());
    }

    private Handler inHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Every reply, whatever its code, hides the loading dialog and stops the
            // pull-to-refresh indicator.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            //刷新完成时调用
            mApplyGoodsListView.onRefreshComplete();
            // Rolls the page back after a failure. For example, if page 3 fails, pageNum drops to
            // 2, and the next last-row event asks for 3 again. Page 1 is never lowered.
            if (msg.what != 0 && pageNum > 1) {
                pageNum--;
            }
            if (msg.what == 0) {
                ArrayList<NeighbourApplyEntity> result = (ArrayList<NeighbourApplyEntity>) msg.obj;
                // A null or empty page adds nothing, and the empty view appears only if no rows
                // are shown at all. An empty later page therefore leaves the existing rows in
                // place.
                if (null != result && result.size() != 0) {
                    mApplyGoodsDataList.addAll(result);
                    msglistAdapter.notifyDataSetChanged();
                    mApplyGoodsEmptyRl.setVisibility(View.GONE);
                } else {
                    if (mApplyGoodsDataList.size() == 0) {
                        mApplyGoodsEmptyRl.setVisibility(View.VISIBLE);
                        mApplyGoodsEmptyTxt.setText(getString(R.string.llhz_lyzr_no_data_tips));
                    }
                }
            } else if (1 == msg.what) {
                //获取数据异常
                mApplyGoodsEmptyRl.setVisibility(View.VISIBLE);
                mApplyGoodsEmptyTxt.setText(getString(R.string.llhz_lyzr_no_data_tips));
            } else if (2 == msg.what) {
                // 网络错误
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen reports the row index under "postion", and -1 means it is absent.
        // Refusal sets end to 2 and acceptance sets it to 0, the values the detail screen shows as
        // refused and accepted; 1 marks a request not yet handled.
        if (resultCode == RESULT_REFUSE_CODE){// 拒绝
            int postion= data.getIntExtra("postion",-1);
            if (postion != -1){
                mApplyGoodsDataList.get(postion).setEnd(2);
                msglistAdapter.notifyDataSetChanged();
            }
        }else if (resultCode == RESULT_ACCECPT_CODE){// 同意
            int postion= data.getIntExtra("postion",-1);
            if (postion != -1){
                mApplyGoodsDataList.get(postion).setEnd(0);
                msglistAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled like the back arrow, and returning true keeps the system from also processing
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle bd= new Bundle();
            bd.putSerializable("data",mApplyGoodsDataList);
            intent.putExtras(bd);
            setResult(RESULT_REFRESH_CODE,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
