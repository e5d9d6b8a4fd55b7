/*
 * Shows notices from the yl/notice endpoint, ten per page with flag 0, in a pull-to-refresh list,
 * and opens a tapped notice in CommunityNewsActivity. Each request gets its own handler from
 * noticeHandler, which stamps the requested page into arg1 before mHandlerForYlNotice applies the
 * reply. As a result, pageNum and mList are changed only where the page of the reply is known.
 * Tapping a row raises its reader count locally, fires a read request whose reply is ignored, and
 * launches the detail screen.
 */
package com.gardarel.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.gardarel.application.ZMKMApplication;
import com.gardarel.homepage.adapter.PropertyNoticeAdapter;
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paged list of property notices. Pull-to-refresh reloads page 1, which replaces the list when it
 * arrives. Reaching the last row requests the next page. Later pages are appended to mList by
 * mHandlerForYlNotice.
 */
public class PropertyNoticeListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView leftIv, rightIv;
    private TextView mReceiptTv, middleTv;
    private RelativeLayout headRl, empty;
    private PullToRefreshListView listView;
    private PropertyNoticeAdapter payPageAdapter;
    private Context mContext;
    /**
     * Highest page requested by scrolling. It is raised before each loadMore and lowered again by
     * the reply handler when that page fails.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Backing list shared with the adapter; only the reply handler and onItemClick change its
     * contents.
     */
    private ArrayList<HlcCommunitynews> mList = new ArrayList<HlcCommunitynews>();
    private ReplyRound listReplies = new ReplyRound();
    private ZMKMApplication zMKMApplication;
    /**
     * Read once in onCreate and used only by loadMore; the other requests read the token from
     * preferences again.
     */
    private String authtoken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propertynotice);
        mContext = this;
        authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        zMKMApplication = ZMKMApplication.getInstance();
        initView();
        initListView();
        // pageNum is still 1 here, so the first load goes through the page-1 branch of the reply
        // handler.
        onRefreshData(pageNum);
    }

    private void initView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header_new2);
        headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
        leftIv = (ImageView) findViewById(R.id.iv_left_new2);
        leftIv.setImageResource(R.drawable.img_arrow_left_red);

        leftIv.setOnClickListener(this);
        leftIv.setVisibility(View.VISIBLE);

        middleTv = (TextView) findViewById(R.id.tv_middle_new2);
        middleTv.setText("物业公告");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));
        empty = (RelativeLayout) findViewById(R.id.empty_new);
        listView = (PullToRefreshListView) findViewById(R.id.notice_listview);
        payPageAdapter = new PropertyNoticeAdapter(this, mList);
        listView.setAdapter(payPageAdapter);
        listView.setOnItemClickListener(this);
    }

    public void initListView() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The response handler clears the old rows and resets pageNum when page 1 arrives.
                onRefreshData(1);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Raised before the request so the field names the page in flight; e.g. with pages
                // 1 and 2 shown, pageNum becomes 3 and page 3 is requested.
                pageNum++;
                loadMore(pageNum);
            }
        });
    }

    /**
     * The startindex argument is the page requested. The token is read again from preferences,
     * and nothing is sent when it is empty.
     */
    private void onRefreshData(int startindex) {
        // This local token shadows the field, so a token saved to preferences after onCreate is
        // used here.
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        if (!TextUtils.isEmpty(authtoken)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Authorization", authtoken);
            params.put("flag", "0");
            params.put("pageNum", String.valueOf(startindex));
            params.put("pageSize", String.valueOf(pageSize));
            // noticeHandler(startindex) ties the reply to the page asked for, and the TypeToken
            // gives HttpUtils the expected list-of-notices type.
            HttpUtils.HttpGetRequest_Asyn(this, "yl/notice?", params, noticeHandler(startindex),
                    new TypeToken<List<HlcCommunitynews>>() {
                    }.getType());
        }
    }

    private void loadMore(int startindex) {
        // Uses the token cached in onCreate, and the page comes from pageNum, which
        // onLastItemVisible has just raised.
        if (!TextUtils.isEmpty(authtoken)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Authorization", authtoken);
            params.put("flag", "0");
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(10));
            HttpUtils.HttpGetRequest_Asyn(this, "yl/notice?", params, noticeHandler(pageNum),
                    new TypeToken<List<HlcCommunitynews>>() {
                    }.getType());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_new2:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Wraps a per-request handler with listReplies.pass. The inner handler writes page into arg1
     * and calls mHandlerForYlNotice.handleMessage directly on the same thread rather than posting
     * a new message.
     */
    private Handler noticeHandler(final int page) {
        return listReplies.pass(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                msg.arg1 = page;
                mHandlerForYlNotice.handleMessage(msg);
            }
        });
    }

    private Handler mHandlerForYlNotice = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The refresh indicator is stopped for every reply, whether it succeeded or failed.
            listView.onRefreshComplete();
            // A failed page above 1 and not beyond pageNum lowers pageNum to the page before it,
            // so the next scroll to the end asks for it again. For example, if page 3 fails with
            // pageNum 3, pageNum becomes 2 and the next onLastItemVisible requests 3 again.
            if (msg.what != 0 && msg.arg1 > 1 && msg.arg1 <= pageNum) {
                pageNum = msg.arg1 - 1;
            }
            if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                ArrayList<HlcCommunitynews> result = (ArrayList<HlcCommunitynews>) msg.obj;
                if (result != null) {
                    // A page-1 reply acts as a refresh: old rows are dropped, paging restarts at
                    // 1, and listReplies.next() is called before the new rows are appended.
                    if (msg.arg1 == 1) {
                        mList.clear();
                        pageNum = 1;
                        listReplies.next();
                    }
                    mList.addAll(result);
                    payPageAdapter.setData(mList);
                    payPageAdapter.notifyDataSetChanged();
                }
            } else if (1 == msg.what) {
                // For what 1, obj holds a message that is shown as is; what 2 shows the generic
                // network error instead.
                ToastWidget.newToast(msg.obj.toString(), PropertyNoticeListActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), PropertyNoticeListActivity.this);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's position counts a header row ahead of the data, so the row's index in mList
        // is position - 1.
        updatereadsumRequest(mList.get(position - 1).getNotice_id());
        // The reader count is raised locally without waiting for the read request, and the same
        // value goes to the detail screen as readsum.
        int currentReadSum = mList.get(position - 1).getReader_num() + 1;
        mList.get(position - 1).setReader_num(currentReadSum);
        Intent intent = new Intent(this, CommunityNewsActivity.class);
        intent.putExtra("url", mList.get(position - 1).getNotice_url());
        intent.putExtra("readsum", currentReadSum);
        intent.putExtra("noticeid", mList.get(position - 1).getNotice_id());
        intent.putExtra("notictype", 1);
        intent.putExtra("commentnum", mList.get(position - 1).getComment_num());
        intent.putExtra("isfunc", mList.get(position - 1).getIs_func());
        intent.putExtra("noticetitle", mList.get(position - 1).getNotice_title());
        intent.putExtra("noticedesc",mList.get(position-1).getNotice_desc());
        startActivity(intent);
        // Redraws the list so the raised reader count is visible.
        payPageAdapter.notifyDataSetChanged();
    }

    /**
     * A plain Handler with no handleMessage override, so replies to read-count requests are
     * dropped.
     */
    private Handler mHandlerForYlReadSum = new Handler();

    private void updatereadsumRequest(String noticeId) {
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        if (!TextUtils.isEmpty(authtoken)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Authorization", authtoken);
            params.put("noticeId", noticeId);
            HttpUtils.HttpGetRequest_Asyn(this, "yl/notice/read?", params, mHandlerForYlReadSum, null);
        }
    }
}
