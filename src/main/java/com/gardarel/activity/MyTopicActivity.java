/*
 * Lists entries fetched from the /lifeshare/self endpoint in a pull-to-refresh list, ten per page,
 * and lets the user filter them by a category picked from a popup on the left. The fields page,
 * projectList and chooseType are shared by the initial load, pull-to-refresh, the last-item
 * scroll, onResume and onActivityResult. Each path either sets page to 1 and clears projectList
 * before requesting, or advances page so the next reply is appended. handlerForProjectList takes
 * each reply and updates the adapter and the empty view. Categories arrive through mHandler into
 * lifesharetalkList, and refresh() builds the popup rows from that list, so a category can only be
 * picked after that reply has been handled.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Implements View.OnClickListener so the popup's category rows and the header icons all route
 * through the single onClick switch below.
 */
public class MyTopicActivity extends BaseActivity implements View.OnClickListener{

	private ImageView rightIv;
	private ImageView leftIv;
	private ImageView left00Iv;
	private TextView titleTv;
	private TextView middleTv;
	private ImageView fbIv;
	private RelativeLayout headRl;
	private RelativeLayout empty;

	
    private PullToRefreshListView listview;
	private CommunityBbsAdapter listViewPageAdapter;

    private PopupWindow popupWindow;
    private PopupWindow popupWindow2;
    
	private RelativeLayout allRl;
	private TextView allTv;
	private RelativeLayout rl_1;
	private TextView txt_1;
	private RelativeLayout rl_2;
	private TextView txt_2;
	private RelativeLayout rl_3;
	private TextView txt_3;
	
	private RelativeLayout rl_4;
	private TextView txt_4;
    
	private RelativeLayout rl_5;
	private TextView txt_5;
    
	private RelativeLayout rl_6;
	private TextView txt_6;
    
	private RelativeLayout rl_7;
	private TextView txt_7;
    
	private RelativeLayout rl_8;
	private TextView txt_8;
	
    /**
     * Stays -1 in the shown code and is only read when it is passed as the "type" extra to the
     * detail screen.
     */
    private int type = -1;
	private String uuid = "-1";	
	/**
	 * One-based page number sent as pageNum. It is reset to 1 for a fresh load, incremented for
	 * each last-item scroll, and stepped back by the handler when a request fails.
	 */
	private int page = 1;
    /**
     * Holds every page loaded so far for the current category. Fresh loads clear it before
     * requesting, so replies only ever append to it.
     */
    private LinkedList<CommunityBbs> projectList = new LinkedList<CommunityBbs>();
    /**
     * Popup highlight index written by updateList1 and read by refresh(); the values used are 0
     * and 2 to 9.
     */
    private int sel=0;
    private HashMap<String, LinkedList<GG>> collectMap = new HashMap<String, LinkedList<GG>>();
    
	/**
	 * Receives the result of getLifeSelfListRequest on the main thread: what 0 carries the page as
	 * a LinkedList in obj, and what 1 and 2 carry none.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog, the pull-to-refresh spinner and the popup are closed before the
			// code is checked, so they close for both success and failure.
			dismissProgress();
			listview.onRefreshComplete();
            if (popupWindow != null && popupWindow.isShowing()) {
            	popupWindow.dismiss();
            }
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				LinkedList<CommunityBbs> projectTempList = (LinkedList<CommunityBbs>) msg.obj;
				// The page is appended rather than replacing the list, because fresh loads have
				// already cleared projectList before sending the request.
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				// The empty view is both shown and hidden here, so it follows the combined list
				// after every successful page.
				if(projectList.size()==0){
					empty.setVisibility(View.VISIBLE);
				}else{
					empty.setVisibility(View.GONE);
				}
			}else if(1== msg.what){
				// Undoes the increment made by onLastItemVisible, so the next scroll asks for the
				// same page again. Example: a failure while loading page 3 sets page to 2, and the
				// next scroll requests 3 again. It never drops below 1.
				if(page > 1) page--;
				// On failure the empty view is only ever shown, never hidden, so rows loaded
				// earlier stay visible.
				if(projectList.size()==0){
					empty.setVisibility(View.VISIBLE);
				}
			}else if(2== msg.what){
				if(page > 1) page--;
				if(projectList.size()==0){
					empty.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	/**
	 * Every list request passes handlerForProjectList through listReplies.pass(), and next() is
	 * called only when a first-page request starts.
	 */
	private ReplyRound listReplies = new ReplyRound();

	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                page = 1;
                projectList.clear();
                getLifeSelfListRequest(chooseType, "0", "");
            }
        }
    };
	LinkedList<GG> res = new LinkedList<GG>();
	/**
	 * Uuid of the chosen category, sent as the request's type parameter. "-1" is the synthetic
	 * "all" entry that mHandler puts at index 0.
	 */
	private String chooseType = "-1";
	/**
	 * Title of the chosen category, only forwarded to SendGGActivity.
	 */
	private String chooseTitle = "";

	/**
	 * Category list rebuilt by mHandler with the "all" entry first. refresh() and updateList1
	 * index into it by row position.
	 */
	private ArrayList<LifeShareTalk> lifesharetalkList = new ArrayList<LifeShareTalk>();
	private TextView rightTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = (ImageView) findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		empty = (RelativeLayout) findViewById(R.id.empty22);
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_fl);
		leftIv.setVisibility(View.VISIBLE);
		// This listener is replaced at the setOnClickListener call below, so in the end tapping
		// leftIv opens the category popup.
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
		fbIv = (ImageView) findViewById(R.id.iv_fb);
		fbIv.setOnClickListener(this);
		// The publish icon starts hidden and is only shown by updateList1 once a category other
		// than "-1" is chosen.
		fbIv.setVisibility(View.GONE);
		
		// Each tap builds a new popup from a freshly inflated view, so row highlights and titles
		// reflect the current sel and lifesharetalkList.
		leftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // 加载弹出框的布局
				View popupWindow_view = refresh();
				// The popup is dp_185 wide and fills the window height. It is focusable, so it
				// takes input while it is shown.
				popupWindow = new PopupWindow(popupWindow_view, (int)getResources().getDimension(R.dimen.dp_185),
		                LayoutParams.MATCH_PARENT, true);
		        // 设置动画效果
		        popupWindow.setAnimationStyle(R.style.AnimationFade);       
		        popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
		        // A touch on the popup's own content view dismisses the popups and nulls the
		        // fields. Returning false leaves the event unconsumed.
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
		                return false;
		            }
		        });
			}
		});

		
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("我的发布");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
        listViewPageAdapter = new CommunityBbsAdapter(this);
        listview.setAdapter(listViewPageAdapter);
        // Pull-to-refresh starts over at page 1 for the current category and clears the old rows
        // before the reply appends new ones.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                projectList.clear();
                getLifeSelfListRequest(chooseType, "0", "");
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // page is advanced before the request and rolled back by handlerForProjectList if
                // the request fails.
                page++;
                getLifeSelfListRequest(chooseType, "0", "");
            }
        });
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyTopicActivity.this, GGDetailActivity.class);
				// List positions are one higher than projectList indices here: position 1 maps to
				// index 0.
				intent.putExtra("data", (Serializable)projectList.get(position - 1));
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
	            intent.putExtra("type", type);
	            intent.putExtra("flag", "mine2");
				// Request code 101. onActivityResult reloads the list only when the result code is
				// 100, whatever the request code.
				startActivityForResult(intent, 101);
			}
		});
        // Initial load for chooseType "-1", the only request that shows the progress dialog on
        // start.
        page = 1;
        projectList.clear();
        showProgress("");
        getLifeSelfListRequest(chooseType, "0", "");
        
	}

    public void onResume() {
        super.onResume();
        // Categories are fetched again on every resume, but only when an authToken is stored;
        // otherwise lifesharetalkList keeps its previous contents.
        if(!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", MyTopicActivity.this)))
        	getLifeShareTalkListRequest();
        // The list is reloaded on resume only when a specific category is chosen. On first launch
        // chooseType is still "-1", so this does not repeat the load made in onCreate.
        if(!"-1".equals(chooseType)){
        	page = 1;
        	projectList.clear();
        	getLifeSelfListRequest(chooseType, "0", "");
        }
    }

	@Override
	public void onClick(View v) {
		
		// The popup is dismissed but not nulled here, unlike in its touch listener.
		if (popupWindow != null && popupWindow.isShowing()) {
        	popupWindow.dismiss();
        }
		switch (v.getId()) {
			// The "all" row sets chooseType and sel directly, then updateList1(0) reads index 0,
			// which mHandler always fills with uuid "-1".
			case R.id.rl_all:
				chooseType = "-1";
				sel=0;
				updateList1(0);
                break;				
			// Each category row passes its row number, which is also its index in
			// lifesharetalkList because index 0 is the "all" entry.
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
			
			// Opens SendGGActivity for the current category. The icon is only visible when
			// chooseType is not "-1".
			case R.id.iv_fb:
					Intent intent = new Intent(this, SendGGActivity.class);
					intent.putExtra("title", chooseTitle);
					intent.putExtra("type", chooseType);
					startActivity(intent);
        		break;
			case R.id.iv_left00:
				finish();
        		break;
			case R.id.iv_left:
				finish();
        		break;
			// Opens SearchTopic2Activity with flag "2", passing the current category uuid as the
			// "uuid" extra.
			case R.id.iv_right:
				Intent intent2 = new Intent(this, SearchTopic2Activity.class);
				intent2.putExtra("flag", "2");
				intent2.putExtra("uuid", chooseType);
				startActivity(intent2);            
        		break;			
		}
	}
	
	  /**
	   * Inflates a new popup view, points the row and text fields at its views, colours the row
	   * matching sel and fills the rows from lifesharetalkList. The caller wraps the returned view
	   * in a PopupWindow.
	   */
	  public View refresh() {
		  View popupWindow_view = null;
	            // 加载弹出框的布局
		  popupWindow_view = getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);
		  
		  allRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_all);
		  allTv = (TextView) popupWindow_view.findViewById(R.id.tv_all);
		  
		  rl_1 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout1);
		  txt_1 = (TextView) popupWindow_view.findViewById(R.id.tv_txt1);		  
		  rl_2 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout2);
		  txt_2 = (TextView) popupWindow_view.findViewById(R.id.tv_txt2);		  
		  rl_3 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout3);
		  txt_3 = (TextView) popupWindow_view.findViewById(R.id.tv_txt3);		 
		  
		  rl_4 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout4);
		  txt_4 = (TextView) popupWindow_view.findViewById(R.id.tv_txt4);		  
		  rl_5 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout5);
		  txt_5 = (TextView) popupWindow_view.findViewById(R.id.tv_txt5);		  
		  rl_6 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout6);
		  txt_6 = (TextView) popupWindow_view.findViewById(R.id.tv_txt6);		 

		  rl_7 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout7);
		  txt_7 = (TextView) popupWindow_view.findViewById(R.id.tv_txt7);		  
		  rl_8 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout8);
		  txt_8 = (TextView) popupWindow_view.findViewById(R.id.tv_txt8);
		  
		  // Only the highlighted row is recoloured; the others keep the layout's default text
		  // colour because the view is freshly inflated.
		  if(sel==0){
			  allTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		  }else{
			  // sel 1 is never produced by updateList1, so no branch handles it.
			  if(sel==2){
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

		  }		  
		  // Rows are filled by list size, with entry 0 on the "all" row and entries 1 to 8 on rows
		  // 1 to 8. Example: size 4 fills all, rl_1, rl_2 and rl_3 and hides rl_4 to rl_8. Above
		  // 9 only the first nine entries are shown. With size 0 no case matches, so no text or
		  // click listeners are set. That is the state before mHandler has answered.
		  switch(Math.min(lifesharetalkList.size(), 9)){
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
	  
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Any result code of 100 reloads from page 1 with the progress dialog, which picks up
			// changes made on the opened screen.
			if(resultCode == 100){
				showProgress("");
				page = 1;
                projectList.clear();
                getLifeSelfListRequest(chooseType, "0", "");			
				}
		}
	  
	  private void updateList1(int pos){
		  	// sel is one above the row index for category rows, and refresh() relies on that: tapping rl_layout3
		  	// calls updateList1(3), which sets sel to 4, and refresh() then highlights txt_3. sel
		  	// 0 highlights "all".
		  	sel = pos == 0 ? 0 : pos +1;
			page = 1;
            projectList.clear();
			// The index comes from a row that refresh() made clickable, and only rows that have a
			// matching entry get a listener.
			chooseType = lifesharetalkList.get(pos).getUuid();
			chooseTitle = lifesharetalkList.get(pos).getTitle();
			// The publish icon is hidden for the "all" category and shown for any real category.
			if("-1".equals(chooseType)){
				fbIv.setVisibility(View.GONE);
			}else{
				fbIv.setVisibility(View.VISIBLE);
			}
			// projectList was cleared and page reset above, so this reply starts a new list for
			// the new category.
			getLifeSelfListRequest(chooseType, "0", "");	
			
			// Reports a category-sort tracking event after each category choice, including "all".
			sendTrackerEvent(MTA.MTAEvent_BBS_Sort);
	  }
	  
    private void getLifeSelfListRequest(String type, String searchType, String searchValue) {
    	// next() is called only when page is 1, so pages appended by scrolling share the round of
    	// the fresh load they follow.
    	if (page == 1) listReplies.next();
    	String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		// This String parameter hides the int field type; the request carries the category uuid,
		// and "-1" means all categories.
		params.put("type", type);
		// pageSize is fixed at 10, and pageNum is taken from the page field at call time, so
		// callers must set page before calling.
		params.put("pageSize", "10");
		params.put("pageNum", String.valueOf(page));
		params.put("searchType", searchType);
		params.put("searchValue", searchValue);
		// The reply is parsed into LinkedList<CommunityBbs>, which handlerForProjectList casts
		// msg.obj back to on what 0.
		HttpUtils.HttpGetRequest_Asyn(this, "/lifeshare/self?", params, listReplies.pass(handlerForProjectList), new TypeToken<LinkedList<CommunityBbs>>() {
		}.getType());	
    }
	  
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			LifeShareTalk lst = new LifeShareTalk();
			lst.setTitle(getResources().getString(R.string.jf_type_all));
			lst.setDes("all");
			lst.setUuid("-1");
			// The list is cleared before the codes are checked. For codes 0 to 2 index 0 is always
			// the "all" entry; for any other code the list is left empty, and refresh() then
			// matches no case.
			lifesharetalkList.clear();
			if (msg.what == 0) {
				lifesharetalkList.add(0, lst);
				lifesharetalkList.addAll((ArrayList<LifeShareTalk>) msg.obj);				
			}else if(1== msg.what){
				// On failure codes 1 and 2 only "all" remains, so the popup shows a single row.
				lifesharetalkList.add(0, lst);
			}else if(2== msg.what){
				lifesharetalkList.add(0, lst);
			}
		}
	};
	  
    /**
     * Fetches the category list. The reply goes to mHandler, which expects
     * ArrayList<LifeShareTalk> in obj on what 0.
     */
    private void getLifeShareTalkListRequest() {
    	String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		HttpUtils.HttpGetRequest_Asyn(this, "lifeShareTalk", params, mHandler, new TypeToken<ArrayList<LifeShareTalk>>() {
		}.getType());	
    }
    
}
