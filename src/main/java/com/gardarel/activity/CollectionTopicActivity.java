/*
 * Shows the topics returned by the "collection?" endpoint for the stored auth token in a
 * pull-to-refresh list, loading ten items per page, and lets the user narrow the list by category
 * through a left-side popup drawer. onCreate wires the header icons and the list, then requests
 * page 1. handlerForProjectList receives each page, keeps only the rows that match the isGGType
 * mode and appends them to projectList, which backs the adapter. On each onResume with a stored
 * token, the categories are fetched from "lifeShareTalk". mHandler rebuilds lifesharetalkList with
 * an "all" entry first, and refresh() turns that list into drawer rows whose taps run onClick and
 * then updateList1. The page, chooseType and sel fields are shared by these steps and are reset
 * together before each fresh page-1 request.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.communitybbs.adapter.CommunityBbsAdapter;
import com.gardarel.communitybbs.entity.CommunityBbs;
import com.gardarel.model.GG;
import com.gardarel.model.LifeShareTalk;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class CollectionTopicActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headRl;
    private ImageView leftIv;
    private ImageView rightIv;
    private TextView titleTv,middleTv;
    private PullToRefreshListView listview;
    private CommunityBbsAdapter listViewPageAdapter;
    /**
     * popupWindow holds the drawer from the latest leftIv tap. The touch listener dismisses it and
     * nulls it, while onClick and the list reply handlers only dismiss it, so every use first
     * checks for null and isShowing.
     */
    private PopupWindow popupWindow, popupWindow2;
    /**
     * Passed unchanged to GGDetailActivity as the "type" extra; this class never assigns it after
     * the initial -1.
     */
    private int type = -1;
    /**
     * Read only by the reload in handler; nothing in this class changes it from "-1".
     */
    private String uuid = "-1";
    /**
     * The 1-based page number sent as pageNum. Every fresh load sets it to 1 and clears
     * projectList first, and only onLastItemVisible raises it, so page N asks for items 10(N-1)+1
     * to 10N; page 3, for example, covers items 21 to 30.
     */
    private int page = 1;

    private RelativeLayout allRl,rl_1,rl_2,rl_3,rl_4,rl_5,rl_6,rl_7,rl_8;
    private TextView allTv,txt_1,txt_2,txt_3,txt_4,txt_5,txt_6,txt_7,txt_8;
    /**
     * The rows shown by the list, built up page by page. handlerForProjectList hands this same
     * list to the adapter, and the item click listener reads it by index, so it must stay in step
     * with what the adapter shows.
     */
    private LinkedList<CommunityBbs> projectList = new LinkedList<CommunityBbs>();
    private RelativeLayout empty;
    /**
     * The highlight code read by refresh(): 0 marks the all row, k+1 marks txt_k for k from 1 to
     * 8, and 1 matches no branch. updateList1 sets it to pos+1.
     */
    private int sel =0;

    private ImageView left00Iv;
    /**
     * Decides which rows handlerForProjectList keeps: true keeps only items whose type is "0", and
     * false keeps every other item, including those with a null type.
     */
    private boolean isGGType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqgg);
        // Defaults to false when the starting Intent carries no such extra, so the list then
        // leaves out type "0" items and the drawer icon is made visible.
        isGGType = getIntent().getBooleanExtra("isGGType",false);

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        ImageView lineIv = (ImageView)findViewById(R.id.white_line);
        lineIv.setVisibility(View.VISIBLE);
        empty = (RelativeLayout) findViewById(R.id.empty22);

        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_fl);
        // When isGGType is true, nothing here changes leftIv's visibility, so whether the drawer
        // icon appears depends on the layout's own setting.
        if(!isGGType){
            leftIv.setVisibility(View.VISIBLE);
        }
        leftIv.setOnClickListener(this);
        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setBackgroundResource(R.drawable.img_search_red);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setOnClickListener(this);
        left00Iv = (ImageView) findViewById(R.id.iv_left00);
        left00Iv.setBackgroundResource(R.drawable.img_arrow_left_red);
        left00Iv.setVisibility(View.VISIBLE);
        left00Iv.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setVisibility(View.GONE);
        ImageView fbIv = (ImageView)findViewById(R.id.iv_fb);
        fbIv.setOnClickListener(this);
        fbIv.setVisibility(View.GONE);

        // A view keeps a single click listener, so this replaces the activity listener set on
        // leftIv above, and a tap opens the category drawer instead of reaching onClick.
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // On each tap, refresh() inflates a fresh drawer view and rebinds the row fields
                // to it, so the rows reflect lifesharetalkList and sel as they stand at that
                // moment.
                final View popupWindow_view = refresh();
                // 创建PopupWindow对象，指定宽度和高度
                popupWindow = new PopupWindow(popupWindow_view, (int) getResources()
                        .getDimension(R.dimen.dp_185), LayoutParams.MATCH_PARENT, true);
                // 设置动画
                popupWindow.setAnimationStyle(R.style.AnimationFade);

                popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);

                // Touches that no drawer row consumes fall through to this listener on the
                // drawer's root view, which closes the drawer and drops the reference so the next
                // tap builds a new one.
                popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        if (popupWindow2 != null && popupWindow2.isShowing()) {
                            popupWindow2.dismiss();
                            popupWindow2 = null;
                        }
                        // Returning false leaves the event unconsumed.
                        return false;
                    }
                });
            }
        });
        middleTv = (TextView)findViewById(R.id.tv_middle);
        middleTv.setText("我的收藏");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        listview = (PullToRefreshListView) findViewById(R.id.page_list);
        listViewPageAdapter = new CommunityBbsAdapter(CollectionTopicActivity.this);
        listview.setAdapter(listViewPageAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull restarts from page 1 with the current chooseType, so the chosen category
                // survives the refresh; clearing projectList first stops the new rows being
                // appended to the old ones.
                page  = 1;
                projectList.clear();
                getCollectionLifeListRequest(chooseType, "0", "");
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Raises page before the request so the call asks for the next page. Because page
                // is no longer 1, listReplies.next() is not called, and the reply appends to the
                // rows already shown.
                page ++;
                showProgress("");
                getCollectionLifeListRequest(chooseType,"0","");
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectionTopicActivity.this, GGDetailActivity.class);
                // position counts the list's header row, so position 1 maps to projectList index
                // 0. The same item is sent both by its uuid and whole, as a Serializable extra.
                intent.putExtra("uuid", projectList.get(position - 1).getUuid());
                intent.putExtra("data", (Serializable) projectList.get(position - 1));
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });

        // First load: chooseType is still "-1" here, so page 1 of all collected items is
        // requested, with a progress indicator that the reply handler dismisses.
        page = 1;
        projectList.clear();
        showProgress("");
        getCollectionLifeListRequest(chooseType,"0","");
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgress();
            listview.onRefreshComplete();
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            if (msg.what == 0) {
                LinkedList<CommunityBbs> projectTempList = (LinkedList<CommunityBbs>)msg.obj;
                // Rows are filtered page by page, so one page can add fewer than ten. For example,
                // a page of 10 with 3 items of type "0" adds 3 rows when isGGType is true and 7
                // when it is false.
                for (CommunityBbs gg : projectTempList) {
                    if (isGGType) {
                        if ("0".equals(gg.getType())) {
                            projectList.add(gg);
                        }
                    }else{
                        if (!"0".equals(gg.getType())) {
                            projectList.add(gg);
                        }
                    }
                }
                // The adapter receives projectList itself, the same list the item click listener
                // reads by index.
                listViewPageAdapter.setData(projectList);
                listViewPageAdapter.notifyDataSetChanged();
                // Decided by the total number of rows shown, so a later page whose items are all
                // filtered out leaves the earlier rows in place and keeps the empty view hidden.
                if(projectList.size()==0){
                    empty.setVisibility(View.VISIBLE);
                }else{
                    empty.setVisibility(View.GONE);
                }
            }else if(1==msg.what){
                empty.setVisibility(View.VISIBLE);
            }else if(2==msg.what){
                empty.setVisibility(View.VISIBLE);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForSubProjectList = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgress();
            listview.onRefreshComplete();
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            if (msg.what == 0){
                LinkedList<CommunityBbs> projectTempList = (LinkedList<CommunityBbs>)msg.obj;
                projectList.addAll(projectTempList);
                listViewPageAdapter.notifyDataSetChanged();
                // Here emptiness is judged by the size of this batch rather than projectList, so
                // an empty later page shows the empty view even when earlier rows exist.
                if(projectTempList.size()==0){
                    empty.setVisibility(View.VISIBLE);
                }else{
                    empty.setVisibility(View.GONE);
                }
            }else if(1==msg.what){
                empty.setVisibility(View.VISIBLE);
            }else if(2==msg.what){
                empty.setVisibility(View.VISIBLE);
            }
        }
    };
    @Override
    public void onResume(){
        super.onResume();
        // Categories are fetched on every resume, but only when a non-empty auth token is stored.
        // Without one, lifesharetalkList stays as it was, possibly empty, and the drawer then has
        // no clickable rows.
        if (!TextUtils.isEmpty(SharedPreferencesUtils
                .getSharedPreferences("authToken", CollectionTopicActivity.this))) {
            getLifeShareTalkListRequest();
        }
    }
    @Override
    public void onClick(View v) {
        // Closes the drawer first, so picking a category both hides the drawer and starts the
        // reload.
        if(popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        switch (v.getId()) {
            // updateList1(0) overwrites both assignments here: sel becomes 1, and chooseType
            // becomes lifesharetalkList.get(0).getUuid(), which mHandler sets to "-1".
            case R.id.rl_all:
                chooseType = "-1";
                sel = 0;
                updateList1(0);
                break;
            // Each rl_layoutk row passes k, the lifesharetalkList index whose title refresh() put
            // into txt_k. refresh() gave row k a listener only when the list had more than k
            // entries at the time it was built.
            case R.id.rl_layout1:
                updateList1(1);
                break;
            case R.id.rl_layout2:
                updateList1(2);
                break;
            case R.id.rl_layout3:
                updateList1(3);
                break;
            case R.id.rl_layout4:
                updateList1(4);
                break;
            case R.id.rl_layout5:
                updateList1(5);
                break;
            case R.id.rl_layout6:
                updateList1(6);
                break;
            case R.id.rl_layout7:
                updateList1(7);
                break;
            case R.id.rl_layout8:
                updateList1(8);
                break;
            case R.id.iv_fb:
                Intent intent = new Intent(CollectionTopicActivity.this,SendGGActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_left00:
                finish();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                // Opens the search screen with flag "3", passing the uuid of the currently chosen
                // category.
                Intent intent2 = new Intent(CollectionTopicActivity.this,SearchTopic2Activity.class);
                intent2.putExtra("flag", "3");
                intent2.putExtra("uuid", chooseType);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * The drawer categories as built by mHandler: index 0 is the added all entry with uuid "-1",
     * and later indexes hold the server's entries in reply order.
     */
    private ArrayList<LifeShareTalk> lifesharetalkList = new ArrayList<LifeShareTalk>();
    /**
     * Builds the drawer's content view, which the caller wraps in a PopupWindow. It rewrites the
     * allRl, rl_k, allTv and txt_k fields, so these always point at the most recent drawer.
     */
    public View refresh() {
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.activity_popupwindow_left, null, false);

        allRl = (RelativeLayout)popupWindow_view.findViewById(R.id.rl_all);
        allTv = (TextView)popupWindow_view.findViewById(R.id.tv_all);

        rl_1 = (RelativeLayout)popupWindow_view.findViewById(R.id.rl_layout1);
        txt_1 = (TextView)popupWindow_view.findViewById(R.id.tv_txt1);

        rl_2 = (RelativeLayout)popupWindow_view.findViewById(R.id.rl_layout2);
        txt_2 = (TextView)popupWindow_view.findViewById(R.id.tv_txt2);

        rl_3 = (RelativeLayout)popupWindow_view.findViewById(R.id.rl_layout3);
        txt_3 = (TextView)popupWindow_view.findViewById(R.id.tv_txt3);

        rl_4 = (RelativeLayout)popupWindow_view.findViewById(R.id.rl_layout4);
        txt_4 = (TextView)popupWindow_view.findViewById(R.id.tv_txt4);

        rl_5 = (RelativeLayout)popupWindow_view.findViewById(R.id.rl_layout5);
        txt_5 = (TextView)popupWindow_view.findViewById(R.id.tv_txt5);

        rl_6= (RelativeLayout)popupWindow_view.findViewById(R.id.rl_layout6);
        txt_6 = (TextView)popupWindow_view.findViewById(R.id.tv_txt6);

        rl_7 = (RelativeLayout)popupWindow_view.findViewById(R.id.rl_layout7);
        txt_7 = (TextView)popupWindow_view.findViewById(R.id.tv_txt7);

        rl_8 = (RelativeLayout)popupWindow_view.findViewById(R.id.rl_layout8);
        txt_8 = (TextView)popupWindow_view.findViewById(R.id.tv_txt8);

        // Only the selected row is coloured; the other rows keep the layout's colour because the
        // view was just inflated. Example: tapping rl_layout3 runs updateList1(3), sel becomes 4,
        // and this chain colours txt_3 on the next drawer.
        if(sel == 0){
            allTv.setTextColor(getResources().getColor(R.color.cl_e84316));
        }else if(sel==2){
            allTv.setTextColor(Color.parseColor("#454545"));
            txt_1.setTextColor(getResources().getColor(R.color.cl_e84316));
        }else if(sel==3){
            allTv.setTextColor(Color.parseColor("#454545"));
            txt_2.setTextColor(getResources().getColor(R.color.cl_e84316));
        }else if(sel==4){
            allTv.setTextColor(Color.parseColor("#454545"));
            txt_3.setTextColor(getResources().getColor(R.color.cl_e84316));
        }else if(sel==5){
            allTv.setTextColor(Color.parseColor("#454545"));
            txt_4.setTextColor(getResources().getColor(R.color.cl_e84316));
        }else if(sel==6){
            allTv.setTextColor(Color.parseColor("#454545"));
            txt_5.setTextColor(getResources().getColor(R.color.cl_e84316));
        }else if(sel==7){
            allTv.setTextColor(Color.parseColor("#454545"));
            txt_6.setTextColor(getResources().getColor(R.color.cl_e84316));
        }else if(sel==8){
            allTv.setTextColor(Color.parseColor("#454545"));
            txt_7.setTextColor(getResources().getColor(R.color.cl_e84316));
        }else if(sel==9){
            allTv.setTextColor(Color.parseColor("#454545"));
            txt_8.setTextColor(getResources().getColor(R.color.cl_e84316));
        }

        // The list size decides how many drawer rows get a title and a click listener. Index 0
        // fills the "all" row and index k fills txt_k. Sizes above 9 are treated as 9, showing the
        // first nine entries. Size 0, before mHandler has answered, leaves every row with no listener.
        switch (Math.min(lifesharetalkList.size(), 9)){
        case 1:
            allRl.setOnClickListener(this);
            allTv.setText(lifesharetalkList.get(0).getTitle());
            rl_1.setVisibility(View.INVISIBLE);
            rl_2.setVisibility(View.INVISIBLE);
            rl_3.setVisibility(View.INVISIBLE);
            rl_4.setVisibility(View.INVISIBLE);
            rl_5.setVisibility(View.INVISIBLE);
            rl_6.setVisibility(View.INVISIBLE);
            rl_7.setVisibility(View.INVISIBLE);
            rl_8.setVisibility(View.INVISIBLE);
            break;
        case 2:
            allRl.setOnClickListener(this);
            allTv.setText(lifesharetalkList.get(0).getTitle());
            rl_1.setOnClickListener(this);
            txt_1.setText(lifesharetalkList.get(1).getTitle());
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.INVISIBLE);
            rl_3.setVisibility(View.INVISIBLE);
            rl_4.setVisibility(View.INVISIBLE);
            rl_5.setVisibility(View.INVISIBLE);
            rl_6.setVisibility(View.INVISIBLE);
            rl_7.setVisibility(View.INVISIBLE);
            rl_8.setVisibility(View.INVISIBLE);
            break;
        case 3:
            allRl.setOnClickListener(this);
            allTv.setText("全部");
            rl_1.setOnClickListener(this);
            txt_1.setText(lifesharetalkList.get(1).getTitle());
            rl_2.setOnClickListener(this);
            txt_2.setText(lifesharetalkList.get(2).getTitle());
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            rl_3.setVisibility(View.INVISIBLE);
            rl_4.setVisibility(View.INVISIBLE);
            rl_5.setVisibility(View.INVISIBLE);
            rl_6.setVisibility(View.INVISIBLE);
            rl_7.setVisibility(View.INVISIBLE);
            rl_8.setVisibility(View.INVISIBLE);
            break;
        case 4:
            allRl.setOnClickListener(this);
            allTv.setText(lifesharetalkList.get(0).getTitle());
            rl_1.setOnClickListener(this);
            txt_1.setText(lifesharetalkList.get(1).getTitle());
            rl_2.setOnClickListener(this);
            txt_2.setText(lifesharetalkList.get(2).getTitle());
            rl_3.setOnClickListener(this);
            txt_3.setText(lifesharetalkList.get(3).getTitle());
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.INVISIBLE);
            rl_5.setVisibility(View.INVISIBLE);
            rl_6.setVisibility(View.INVISIBLE);
            rl_7.setVisibility(View.INVISIBLE);
            rl_8.setVisibility(View.INVISIBLE);
            break;
        case 5:
            allRl.setOnClickListener(this);
            allTv.setText(lifesharetalkList.get(0).getTitle());
            rl_1.setOnClickListener(this);
            txt_1.setText(lifesharetalkList.get(1).getTitle());
            rl_2.setOnClickListener(this);
            txt_2.setText(lifesharetalkList.get(2).getTitle());
            rl_3.setOnClickListener(this);
            txt_3.setText(lifesharetalkList.get(3).getTitle());
            rl_4.setOnClickListener(this);
            txt_4.setText(lifesharetalkList.get(4).getTitle());
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.VISIBLE);
            rl_5.setVisibility(View.INVISIBLE);
            rl_6.setVisibility(View.INVISIBLE);
            rl_7.setVisibility(View.INVISIBLE);
            rl_8.setVisibility(View.INVISIBLE);
            break;
        case 6:
            allRl.setOnClickListener(this);
            allTv.setText(lifesharetalkList.get(0).getTitle());
            rl_1.setOnClickListener(this);
            txt_1.setText(lifesharetalkList.get(1).getTitle());
            rl_2.setOnClickListener(this);
            txt_2.setText(lifesharetalkList.get(2).getTitle());
            rl_3.setOnClickListener(this);
            txt_3.setText(lifesharetalkList.get(3).getTitle());
            rl_4.setOnClickListener(this);
            txt_4.setText(lifesharetalkList.get(4).getTitle());
            rl_5.setOnClickListener(this);
            txt_5.setText(lifesharetalkList.get(5).getTitle());
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.VISIBLE);
            rl_5.setVisibility(View.VISIBLE);
            rl_6.setVisibility(View.INVISIBLE);
            rl_7.setVisibility(View.INVISIBLE);
            rl_8.setVisibility(View.INVISIBLE);
            break;
        case 7:
            allRl.setOnClickListener(this);
            allTv.setText(lifesharetalkList.get(0).getTitle());
            rl_1.setOnClickListener(this);
            txt_1.setText(lifesharetalkList.get(1).getTitle());
            rl_2.setOnClickListener(this);
            txt_2.setText(lifesharetalkList.get(2).getTitle());
            rl_3.setOnClickListener(this);
            txt_3.setText(lifesharetalkList.get(3).getTitle());
            rl_4.setOnClickListener(this);
            txt_4.setText(lifesharetalkList.get(4).getTitle());
            rl_5.setOnClickListener(this);
            txt_5.setText(lifesharetalkList.get(5).getTitle());
            rl_6.setOnClickListener(this);
            txt_6.setText(lifesharetalkList.get(6).getTitle());
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.VISIBLE);
            rl_5.setVisibility(View.VISIBLE);
            rl_6.setVisibility(View.VISIBLE);
            rl_7.setVisibility(View.INVISIBLE);
            rl_8.setVisibility(View.INVISIBLE);
            break;
        case 8:
            allRl.setOnClickListener(this);
            allTv.setText(lifesharetalkList.get(0).getTitle());
            rl_1.setOnClickListener(this);
            txt_1.setText(lifesharetalkList.get(1).getTitle());
            rl_2.setOnClickListener(this);
            txt_2.setText(lifesharetalkList.get(2).getTitle());
            rl_3.setOnClickListener(this);
            txt_3.setText(lifesharetalkList.get(3).getTitle());
            rl_4.setOnClickListener(this);
            txt_4.setText(lifesharetalkList.get(4).getTitle());
            rl_5.setOnClickListener(this);
            txt_5.setText(lifesharetalkList.get(5).getTitle());
            rl_6.setOnClickListener(this);
            txt_6.setText(lifesharetalkList.get(6).getTitle());
            rl_7.setOnClickListener(this);
            txt_7.setText(lifesharetalkList.get(7).getTitle());
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.VISIBLE);
            rl_5.setVisibility(View.VISIBLE);
            rl_6.setVisibility(View.VISIBLE);
            rl_7.setVisibility(View.VISIBLE);
            rl_8.setVisibility(View.INVISIBLE);
            break;
        case 9:
            allRl.setOnClickListener(this);
            allTv.setText(lifesharetalkList.get(0).getTitle());
            rl_1.setOnClickListener(this);
            txt_1.setText(lifesharetalkList.get(1).getTitle());
            rl_2.setOnClickListener(this);
            txt_2.setText(lifesharetalkList.get(2).getTitle());
            rl_3.setOnClickListener(this);
            txt_3.setText(lifesharetalkList.get(3).getTitle());
            rl_4.setOnClickListener(this);
            txt_4.setText(lifesharetalkList.get(4).getTitle());
            rl_5.setOnClickListener(this);
            txt_5.setText(lifesharetalkList.get(5).getTitle());
            rl_6.setOnClickListener(this);
            txt_6.setText(lifesharetalkList.get(6).getTitle());
            rl_7.setOnClickListener(this);
            txt_7.setText(lifesharetalkList.get(7).getTitle());
            rl_8.setOnClickListener(this);
            txt_8.setText(lifesharetalkList.get(8).getTitle());
            rl_1.setVisibility(View.VISIBLE);
            rl_2.setVisibility(View.VISIBLE);
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.VISIBLE);
            rl_5.setVisibility(View.VISIBLE);
            rl_6.setVisibility(View.VISIBLE);
            rl_7.setVisibility(View.VISIBLE);
            rl_8.setVisibility(View.VISIBLE);
            break;
        }
        return popupWindow_view;
    }

    /**
     * Groups GG items by their type string; setMapValue fills it and updateList reads it.
     */
    private HashMap<String,LinkedList<GG>> collectMap = new HashMap<String,LinkedList<GG>>();
    /**
     * Key "-1" maps to data itself, then each item joins the list for its type, and items already
     * there by contains are skipped. Example: A and C of type "2" with B of type "5" give "-1" to
     * [A,B,C], "2" to [A,C] and "5" to [B]. An item of type "-1" lands in data's own entry, where
     * contains finds it, so it is not added twice.
     */
    private void setMapValue(LinkedList<GG> data){
        collectMap.clear();
        collectMap.put("-1", data);
        for(GG gg:data){
            if(collectMap.containsKey(gg.getType())){
                if(!collectMap.get(gg.getType()).contains(gg)){
                    collectMap.get(gg.getType()).add(gg);
                }
            }else{
                LinkedList<GG> res = new LinkedList<GG>();
                res.add(gg);
                collectMap.put(gg.getType(), res);
            }
        }
    }
    /**
     * The uuid of the chosen category, "-1" for all. Every list request except the reload in
     * handler sends it as the type parameter, and it is also passed to search.
     */
    private String chooseType = "-1";
    LinkedList<GG> res = new LinkedList<GG>();
    /**
     * Fills res from collectMap for the category at pos, leaving res empty when that uuid has no
     * entry. As a side effect it sets chooseType.
     */
    private void updateList(int pos) {
        res.clear();
        chooseType = lifesharetalkList.get(pos).getUuid();
        if(collectMap.get(chooseType)==null){
            res.addAll(new LinkedList<GG>());
        }else{
            res.addAll(collectMap.get(chooseType));
        }
        listViewPageAdapter.notifyDataSetChanged();
    }

    /**
     * Switches the list to the category at drawer index pos: it resets paging and rows, stores the
     * category uuid in chooseType, requests page 1 and records a tracker event. pos must be a
     * valid index into lifesharetalkList.
     */
    private void updateList1(int pos) {
        // Offset by one for refresh(): pos 0 (all) gives 1, which refresh() leaves uncoloured, and
        // pos k gives k+1, which colours txt_k.
        sel = pos+1;
        page = 1;
        projectList.clear();
        chooseType = lifesharetalkList.get(pos).getUuid();
        getCollectionLifeListRequest(chooseType,"0","");
        sendTrackerEvent(MTA.MTAEvent_BBS_Sort);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 0) {
                //操作成功
                ToastWidget.newToast("操作成功", CollectionTopicActivity.this);
                page = 1;
                projectList.clear();
                showProgress("");
                // The reload sends uuid as the type, which stays "-1" in this class, so it asks
                // for all categories whatever chooseType holds.
                getCollectionLifeListRequest(uuid, "0","");
            }
        }
    };

    /**
     * The results for the current list go to handlerForProjectList, which appends and filters by
     * isGGType. Replies for a list that has since been reset from page 1 are dropped.
     * pageNum is the current page as text, for example "3" for the third load, with 10 items per
     * page.
     */
    private ReplyRound listReplies = new ReplyRound();
    /**
     * Callers set page, and on page 1 also clear projectList, before calling, because page decides
     * both pageNum and whether a new reply round starts. Every caller here passes "0" and "" for
     * searchType and searchValue.
     */
    private void getCollectionLifeListRequest(String type,String searchType,String searchValue) {
        if (page == 1) {
            listReplies.next();
        }
        // The token is read again on each call, so a token saved after onCreate is used from the
        // next request on.
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", CollectionTopicActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", auth);
        params.put("type", type);
        params.put("pageSize","10");
        params.put("pageNum",String.valueOf(page));
        params.put("searchType",searchType);
        params.put("searchValue",searchValue);
        // The TypeToken must stay LinkedList<CommunityBbs>, because handlerForProjectList casts
        // msg.obj to that type. The handler is passed through listReplies rather than directly.
        HttpUtils.HttpGetRequest_Asyn(CollectionTopicActivity.this,"collection?", params, listReplies.pass(handlerForProjectList), new TypeToken<LinkedList<CommunityBbs>>() {}.getType());
    }

    /**
     * Rebuilds lifesharetalkList from the lifeShareTalk reply. The all entry takes the jf_type_all
     * string as its title and uses uuid "-1", the value chooseType starts with.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            LifeShareTalk lst = new LifeShareTalk();
            lst.setTitle(getResources().getString(R.string.jf_type_all));
            lst.setDes("all");
            lst.setUuid("-1");
            // Clearing before the branches means any reply replaces the old categories. A what
            // other than 0, 1 or 2 leaves the list empty, and refresh() then sets no row
            // listeners.
            lifesharetalkList.clear();
            if(msg.what == 0) {
                lifesharetalkList.add(0, lst);
                // Example: four server categories give a list of five, so refresh() takes its case
                // 5 and shows the all row plus rows 1 to 4.
                lifesharetalkList.addAll((ArrayList<LifeShareTalk>) msg.obj);
            }else if(1==msg.what){
                // On codes 1 and 2 only the all entry remains, so the drawer offers just that row.
                lifesharetalkList.add(0, lst);
            }else if(2==msg.what){
                lifesharetalkList.add(0, lst);
            }
        };
    };

    /**
     * The call returns at once and mHandler updates lifesharetalkList later, so a drawer opened
     * before the reply shows the previous list.
     */
    private void getLifeShareTalkListRequest() {
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", CollectionTopicActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", auth);
        HttpUtils.HttpGetRequest_Asyn(CollectionTopicActivity.this, "lifeShareTalk", params, mHandler, new TypeToken<ArrayList<LifeShareTalk>>(){}.getType());
    }
}
