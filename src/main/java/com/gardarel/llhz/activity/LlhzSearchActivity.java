/*
 * Lets the user choose search filters and start a search. On creation it requests the item
 * category list from "neighbour/category". handlerForNeighbourCatagory fills mDataList with an
 * "all" entry at index 0, followed by the server categories, and these are shown in a grid.
 * Tapping a cell records mPos and marks only that entry as selected; for the "lyzr" search type, a
 * status row also sets mContentType. Confirm passes the keyword, the status and the chosen
 * category uuid to one of two result activities, chosen by the "searchtype" extra, and cancel just
 * closes the screen.
 */
package com.gardarel.llhz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.adapter.LlhzSeachTypeAdapter;
import com.gardarel.llhz.entity.NeighbourCategoryEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 搜索界面
 */
public class LlhzSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backs the grid adapter. It is empty until the category request succeeds; after that,
     * position 0 is always the synthetic all entry.
     */
    private ArrayList<NeighbourCategoryEntity> mDataList = new ArrayList<>();
    private String mType;
    private EditText mSearchEdt;
    private LinearLayout mSearchGuideLayout;
    private LinearLayout mSearchContentLayout;
    private TextView mContentallTxt;
    private TextView mCanborrowTxt;
    private TextView mBorrowyetTxt;
    /**
     * Sent as the status extra for both search types. Only the lyzr layout can change it, so yqby
     * searches always send -1.
     */
    private int mContentType = -1;// -1,全部。0,可借用。1，已借用
    private GridView mSearchtypeGridView;
    private LlhzSeachTypeAdapter mLlhzSearchTypeAdapter;
    private Button mComfirmBtn;
    private Button mCancelBtn;
    /**
     * Index into mDataList of the chosen category. It defaults to 0, the all entry, which is also
     * created with select set to true, so the default matches the highlighted cell.
     */
    private int mPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llhzsearch);
        // Read before initView, which uses it to decide whether the status row is shown.
        mType = getIntent().getStringExtra("searchtype");
        // The category request starts before the adapter exists. This works because messages to
        // the handler are processed on the main thread, which cannot happen until onCreate has
        // returned.
        initData();
        initView();
    }

    private void initView() {
        mSearchEdt = (EditText) findViewById(R.id.llhz_search_edt);
        mSearchGuideLayout = (LinearLayout) findViewById(R.id.llhz_search_content_guidelayout);
        mSearchContentLayout = (LinearLayout) findViewById(R.id.llhz_search_content_layout);
        mContentallTxt = (TextView) findViewById(R.id.llhz_search_content_all_txt);
        mCanborrowTxt = (TextView) findViewById(R.id.llhz_search_content_canborrow_txt);
        mBorrowyetTxt = (TextView) findViewById(R.id.llhz_search_content_borrowyet_txt);
        // Only the lyzr type shows the guide and the status row and wires their clicks. For any
        // other type, mContentType stays at -1.
        if ("lyzr".equals(mType)) {
            mSearchGuideLayout.setVisibility(View.VISIBLE);
            mSearchContentLayout.setVisibility(View.VISIBLE);
            mContentallTxt.setSelected(true);
            mContentallTxt.setOnClickListener(this);
            mCanborrowTxt.setOnClickListener(this);
            mBorrowyetTxt.setOnClickListener(this);
        } else {
            mSearchGuideLayout.setVisibility(View.GONE);
            mSearchContentLayout.setVisibility(View.GONE);
        }
        mSearchtypeGridView = (GridView) findViewById(R.id.llhz_search_type_gridview);

        mComfirmBtn = (Button) findViewById(R.id.llhz_search_comfirm_btn);
        mCancelBtn = (Button) findViewById(R.id.llhz_search_cancel_btn);
        mComfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // The adapter is given mDataList, which the category handler refills in place, so a
        // notifyDataSetChanged call is enough to show new data.
        mLlhzSearchTypeAdapter = new LlhzSeachTypeAdapter(this, mDataList);
        mSearchtypeGridView.setAdapter(mLlhzSearchTypeAdapter);
        mSearchtypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mPos = pos;
                refreshStatus(pos);
            }
        });
    }

    /**
     * Marks the tapped position as selected and clears all others, so only one category is
     * highlighted at a time. For example, tapping position 2 of 4 leaves only index 2 selected.
     */
    private void refreshStatus(int pos) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (i == pos) {
                mDataList.get(i).setSelect(true);
            } else {
                mDataList.get(i).setSelect(false);
            }
            mLlhzSearchTypeAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        getNeighbourCategoryRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llhz_search_content_all_txt:
                mContentType = -1;
                refreshContentChoiceTxt(mContentType);
                break;
            case R.id.llhz_search_content_canborrow_txt:
                mContentType = 0;
                refreshContentChoiceTxt(mContentType);
                break;
            case R.id.llhz_search_content_borrowyet_txt:
                mContentType = 1;
                refreshContentChoiceTxt(mContentType);
                break;
            case R.id.llhz_search_cancel_btn:
                finish();
                break;
            case R.id.llhz_search_comfirm_btn:
                // Search types other than lyzr and yqby do nothing on confirm.
                if ("lyzr".equals(mType)) {
                    searchClickEvent(0);
                } else if ("yqby".equals(mType)) {
                    searchClickEvent(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the three status labels mutually exclusive. Values outside -1 to 1 change nothing.
     */
    private void refreshContentChoiceTxt(int pos) {
        switch (pos) {
            case -1:
                mContentallTxt.setSelected(true);
                mCanborrowTxt.setSelected(false);
                mBorrowyetTxt.setSelected(false);
                break;
            case 0:
                mContentallTxt.setSelected(false);
                mCanborrowTxt.setSelected(true);
                mBorrowyetTxt.setSelected(false);
                break;
            case 1:
                mContentallTxt.setSelected(false);
                mCanborrowTxt.setSelected(false);
                mBorrowyetTxt.setSelected(true);
                break;
            default:
                break;
        }
    }

    // 获取物品分类列表
    private void getNeighbourCategoryRequest() {
        String auth = SharedPreferencesUtils.getSharedPreferences(
                "authToken", LlhzSearchActivity.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization", auth);
        HttpUtils.HttpGetRequest_Asyn(LlhzSearchActivity.this, "neighbour/category",
                params, handlerForNeighbourCatagory, new TypeToken<ArrayList<NeighbourCategoryEntity>>() {
                }.getType());
    }

    /**
     * Type 0 opens goods results and type 1 opens wanted results, and both get the same extras.
     * Position 0 sends an empty categoryuuid rather than the all entry's uuid "0". This screen
     * stays open behind the result screen.
     */
    private void searchClickEvent(int type) {
        Intent intent = new Intent();
        switch (type) {
            case 0:
                intent.setClass(LlhzSearchActivity.this, LlhzGoodsSearchResultActivity.class);
                intent.putExtra("pagetype", "1");
                intent.putExtra("status", mContentType);
                intent.putExtra("condition", mSearchEdt.getEditableText().toString());
                if (mPos == 0) {// 全部分类
                    intent.putExtra("categoryuuid", "");
                } else {
                    intent.putExtra("categoryuuid", mDataList.get(mPos).getUuid());
                }
                startActivity(intent);
                break;
            case 1:
                intent.setClass(LlhzSearchActivity.this, LlhzWantedSearchResultActivity.class);
                intent.putExtra("pagetype", "1");
                intent.putExtra("status", mContentType);
                intent.putExtra("condition", mSearchEdt.getEditableText().toString());
                if (mPos == 0) {// 全部分类
                    intent.putExtra("categoryuuid", "");
                } else {
                    intent.putExtra("categoryuuid", mDataList.get(mPos).getUuid());
                }
                startActivity(intent);
                break;
        }
    }

    private Handler handlerForNeighbourCatagory = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other code leaves the grid empty. mPos then stays 0, so confirm still sends an
            // empty categoryuuid and never indexes the empty list.
            if (msg.what == 0) {
                // The list is cleared first so that a repeated reply does not duplicate entries.
                // The all entry is inserted at index 0 after the server list is added; for
                // example, three server categories give four entries with "all" first.
                mDataList.clear();

                // Synthetic entry that stands for every category. Its uuid "0" is never sent,
                // because searchClickEvent sends an empty uuid for position 0.
                NeighbourCategoryEntity all = new NeighbourCategoryEntity();
                all.setCreatedTime(0L);
                all.setModifiedTime(0L);
                all.setName("全部");
                all.setSelect(true);
                all.setStatus(1);
                all.setUuid("0");
                @SuppressWarnings("unchecked")
                ArrayList<NeighbourCategoryEntity> result = (ArrayList<NeighbourCategoryEntity>) msg.obj;
                mDataList.addAll(result);
                mDataList.add(0, all);
                mLlhzSearchTypeAdapter.notifyDataSetChanged();
            }
        }

    };
}
