/*
 * Searches public-service categories by free text and shows the matches in a pull-to-refresh list;
 * tapping a row opens its detail screen. Every load goes through searchService, which builds a
 * paged GET request from stored user preferences. The reply comes back on handlerForCs, which
 * either replaces or appends rows. The page counter and the isfooter flag are shared by the click,
 * refresh and scroll callbacks and the handler. A search or pull-down restarts at page 1 in
 * replace mode, while reaching the last row sets isfooter and fetches the next page in append mode
 * until the handler clears the flag.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.propservice.activity.PropServiceDetailActivity;
import com.gardarel.propservice.adapter.PropServiceListTypeAdapter;
import com.gardarel.propservice.entity.PropServiceType;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.List;

public class ServiceSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private EditText input;
    private TextView search;
    private PropServiceListTypeAdapter adapter;
    /**
     * Page number sent as pageinfo. It is reset to 1 for each new search or refresh and raised by
     * one for each scroll load.
     */
    private int page;
    /**
     * True while a next-page load is in flight. It makes the handler append instead of replace,
     * skip onRefreshComplete, and refuse a second scroll load.
     */
    private boolean isfooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_search);

        ImageView leftIv = (ImageView) findViewById(R.id.iv_left_new);
        leftIv.setImageResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        TextView middleTv = (TextView) findViewById(R.id.tv_middle_new);
        middleTv.setText("公共服务");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));

        input = (EditText) findViewById(R.id.input);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.lv_list);
        adapter = new PropServiceListTypeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                isfooter = false;
                page = 1;
                // The list is cleared before the request. An empty query therefore leaves an empty
                // list, because searchService sends nothing for empty text.
                adapter.setData(null);
                searchService(input.getText().toString());
                break;
            case R.id.iv_left_new:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row is read through the parent view. A null item means nothing is opened.
        PropServiceType type = (PropServiceType) parent.getItemAtPosition(position);
        if (type != null) {
            sendTrackerEvent(MTA.MTAEvent_CommonService_Detail);

            Intent intent = new Intent(this, PropServiceDetailActivity.class);
            // The category uuid and name are the only data handed to the detail screen.
            intent.putExtra("prop_uuid", type.getServiceCategoryUuid());
            intent.putExtra("prop_name", type.getServiceCategoryName());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        isfooter = false;
        page = 1;
        String searchTips = input.getText().toString();
        if (TextUtils.isEmpty(searchTips)) {
            // No request is sent, so the handler is told directly to end the refresh.
            handlerForCs.sendEmptyMessage(2);
            return;
        }
        searchService(searchTips);
    }

    @Override
    public void onLastItemVisible() {
        // Move on to the next page unless one is still loading. The reply is appended to the
        // current rows.
        String searchTips = input.getText().toString();
        if (isfooter || TextUtils.isEmpty(searchTips)) {
            return;
        }
        isfooter = true;
        page++;
        searchService(searchTips);
    }

    private Handler handlerForCs = new Handler() {
        public void handleMessage(Message msg) {
            // A scroll load has no pull-down indicator to stop, so completion is signalled only
            // for page-1 loads.
            if (!isfooter) {
                listView.onRefreshComplete();
            }
            // The codes are: 0 carries the parsed list of PropServiceType, 1 carries an error text
            // shown as a toast, and 2 comes from onRefresh for an empty query and only needs the
            // refresh ended above.
            if (msg.what == 0) {
                @SuppressWarnings("unchecked")
                List<PropServiceType> allPropServiceTypeList = (List<PropServiceType>) msg.obj;

                if (!isfooter) {
                    adapter.setData(allPropServiceTypeList);
                } else {
                    adapter.addData(allPropServiceTypeList);
                }

                if (allPropServiceTypeList != null && allPropServiceTypeList.size() > 0) {
                    search.setVisibility(View.VISIBLE);
                }
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), ServiceSearchActivity.this);
            } else if (2 == msg.what) {
            }
            // A page that did not load is requested again next time.
            if (isfooter) {
                // For example, with page 2 shown, a scroll raises page to 3. If that reply is not
                // code 0, page drops back to 2, so the next scroll asks for 3 again.
                if (msg.what != 0) {
                    page--;
                }
                isfooter = false;
            }
        }
    };

    /**
     * Does nothing for empty text. Otherwise it reads the user id and the selected community and
     * family-member ids from shared preferences. The last two keys are suffixed with the stored
     * sel value, so sel "2" reads communityUuid2 and fmUuid2.
     */
    private void searchService(String searchTips) {
        if (!TextUtils.isEmpty(searchTips)) {
            String mUid = SharedPreferencesUtils.getSharedPreferences("uid", this);
            String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
            String mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, this);
            String mFmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + sel, this);

            HashMap<String, String> params = new HashMap<>();
            params.put("uid", mUid);
            params.put("communityUuid", mCommuid);
            params.put("publicServiceType", "0");
            params.put("family_members_uuid", mFmUuid);
            params.put("pageinfo", String.valueOf(page));
            params.put("searchinfo", searchTips);
            // The TypeToken makes the reply parse into a List<PropServiceType>, which the handler
            // reads back from msg.obj when what is 0.
            HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/publicService/searchList.jsp?", params, this, handlerForCs, new TypeToken<List<PropServiceType>>() {
            }.getType());
        }
    }
}
