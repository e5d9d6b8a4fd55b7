/*
 * Shows a paged, pull-to-refresh list of Help records, fetched from one of three endpoints picked
 * by the "flag" intent extra: "mine" loads the user's own help posts, "mine2" the user's own
 * complaints, and any other value the general help list. onResume resets to page 1, clears the
 * list and requests again. Each request is handed handlerForProjectList, which appends the
 * returned page and shows or hides the empty view. Both the UI listeners and that handler change
 * the page counter and projectList. A reply panel and its input box are passed to the adapter, and
 * the send button posts a reply keyed by the application's uuid field.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.llhz.adapter.LLHZListViewPageAdapter;
import com.gardarel.model.Help;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 邻里互助页面
 */
public class LLHZActivity extends BaseActivity implements View.OnClickListener {
	
	
	private ImageView leftIv;
	
	
	private RelativeLayout  empty;
	private RelativeLayout headRl;
	private TextView mTitleTv;
	private RelativeLayout detail4Rl;
	private Button sendBtn;
	private EditText sendEt;
	private ZMKMApplication zMKMApplication;
	private PullToRefreshListView listview;
	/**
	 * One-based page number sent as pageNum: it rises when the last item becomes visible, returns
	 * to 1 on refresh or resume, and steps back after a failed load.
	 */
	private int page=1;
	
	/**
	 * Holds every loaded page in order; item clicks read it at position-1, so it must match what
	 * the adapter shows.
	 */
	private LinkedList<Help> projectList = new LinkedList<Help>();
	
	private LLHZListViewPageAdapter listViewPageAdapter;
	/**
	 * Replaced with ZmkmProgressBar.getInstance each time a load or reply starts; both handlers
	 * dismiss it only if it is showing.
	 */
	private ZmkmProgressBar progressDialog;
	private TextView middleTv;
	/**
	 * Screen width in pixels, read once here and passed to the adapter.
	 */
	private int width;
	private ImageView rightIv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqgg);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		width = dm.widthPixels;  
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		
		 TextView txt = (TextView) findViewById(R.id.tv_empty2);
		 txt.setText("暂时没有求助信息～");
		 
		 
		 
		 
		
		empty=(RelativeLayout) findViewById(R.id.empty22);
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		rightIv = (ImageView) findViewById(R.id.iv_right);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setBackgroundResource(R.drawable.img_fb_red);
		rightIv.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mTitleTv.setVisibility(View.GONE);
		detail4Rl = (RelativeLayout) findViewById(R.id.rl_detail4);
		detail4Rl.setVisibility(View.GONE);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		sendEt = (EditText) findViewById(R.id.et_send);
		zMKMApplication = (ZMKMApplication) getApplicationContext();
		middleTv= (TextView) findViewById(R.id.tv_middle);
		// The flag chooses the title: "mine" and "mine2" get personal titles, any other value or
		// no extra gets the general title.
		if("mine".equals(getIntent().getStringExtra("flag"))){
			middleTv.setText("我的求助");
		}else if("mine2".equals(getIntent().getStringExtra("flag"))){
			ImageView empty2= (ImageView) findViewById(R.id.iv_empty2);
			empty2.setBackgroundResource(R.drawable.img_kym);
			middleTv.setText("我的建议");
			 rightIv.setVisibility(View.GONE);
			
			  TextView txt2 = (TextView) findViewById(R.id.tv_empty2);
				 txt2.setText("暂时没有内容～");
				 
			
			ImageView fbRl = (ImageView) findViewById(R.id.iv_fb);
			fbRl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(LLHZActivity.this,SendSuggestActivity.class);
					startActivity(intent);
				}
			});
		}else{
			middleTv.setText("邻里互助");
		}
		middleTv.setTextColor(Color.parseColor("#454545"));
		// Copies the mode onto the shared application object; onResume writes it again from the
		// same extra.
		zMKMApplication.flag = getIntent().getStringExtra("flag");
		middleTv.setVisibility(View.VISIBLE);
		listview = (PullToRefreshListView) findViewById(R.id.page_list);
			
		listViewPageAdapter = new LLHZListViewPageAdapter(getApplicationContext());
		listViewPageAdapter.setWidth(width);
		// Only the two personal modes mark the adapter as showing the user's own items.
		if("mine".equals(getIntent().getStringExtra("flag")) || "mine2".equals(getIntent().getStringExtra("flag"))){
			listViewPageAdapter.isMine(true);
		}
		listViewPageAdapter.setFlag(getIntent().getStringExtra("flag"));
		// The adapter gets the reply panel and input box that onClick later reads and hides.
		listViewPageAdapter.setRl(detail4Rl);
		listViewPageAdapter.setEt(sendEt);
		listview.setAdapter(listViewPageAdapter);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			   @Override
			   public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				   // Pull-to-refresh starts over: page resets to 1 and the list is emptied before
				   // the request, so the response rebuilds the list from the first page.
				   page = 1;
				   projectList.clear();
				   if("mine".equals(getIntent().getStringExtra("flag"))){
					   getHelpSelfListRequest(page);
				   }else if("mine2".equals(getIntent().getStringExtra("flag"))){
					   getComplainSelfListRequest(page);
				   }else{
					   getHelpListRequest(page);
				   }
				   
			   }  
			});  
		listview.setOnLastItemVisibleListener( new PullToRefreshBase.OnLastItemVisibleListener() {
			 @Override
			 public void onLastItemVisible() {
				 	// The page is advanced before the request is sent; if it fails, the handler
				 	// steps it back, so page 3 failing leaves page at 2 and the next scroll asks
				 	// for 3 again.
				 	page++;
				 	progressDialog = ZmkmProgressBar.getInstance(LLHZActivity.this);
					progressDialog.setMessage("加载中");
					progressDialog.setSpinnerType(0);
					progressDialog.show();
					if("mine".equals(getIntent().getStringExtra("flag"))){
						getHelpSelfListRequest(page);
					 }else if("mine2".equals(getIntent().getStringExtra("flag"))){
						 getComplainSelfListRequest(page);
					 }else{
						 getHelpListRequest(page);
					 }
			 }
		});
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is offset by one for the pull-to-refresh header
					Intent intent = new Intent(LLHZActivity.this,HelpDetailActivity.class);
					intent.putExtra("uuid", projectList.get(position-1).getUuid());
					intent.putExtra("fmUuid", projectList.get(position-1).getFmUuid());
					intent.putExtra("head", projectList.get(position-1).getHeadShot());
					intent.putExtra("pname", projectList.get(position-1).getFmName());
					intent.putExtra("ptime", projectList.get(position-1).getTime());
					intent.putExtra("content", projectList.get(position-1).getContent());
					intent.putExtra("picUrl", projectList.get(position-1).getPicUrl());
					// The mode is forwarded only for the two personal lists; the general list
					// sends no flag extra to the detail screen.
					if("mine".equals(getIntent().getStringExtra("flag"))){
						intent.putExtra("flag","mine");
						 }else if("mine2".equals(getIntent().getStringExtra("flag"))){
							 intent.putExtra("flag","mine2");
						 }
					startActivity(intent);
			}
		});
		
	}
	@Override
		protected void onResume() {
			// Every time the activity comes to the front, including after the detail or send
			// screens close, the list is cleared and reloaded from page 1, so new posts show up.
			page = 1;
			projectList.clear();
			progressDialog = ZmkmProgressBar.getInstance(LLHZActivity.this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();	
			zMKMApplication.flag = getIntent().getStringExtra("flag");
			if("mine".equals(getIntent().getStringExtra("flag")) || "mine".equals(zMKMApplication.flag)){
				getHelpSelfListRequest(page);
			}else if("mine2".equals(getIntent().getStringExtra("flag")) || "mine2".equals(zMKMApplication.flag)){
				getComplainSelfListRequest(page);
			}else{
				getHelpListRequest(page);
			}
			super.onResume();
		}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
			case R.id.btn_send:
				// An empty reply only shows a toast; otherwise the request starts and the reply
				// panel is hidden straight away, before the result arrives.
				String content = sendEt.getText().toString();
				if(TextUtils.isEmpty(content)){
					ToastWidget.newToast("回复内容不能为空", LLHZActivity.this);
					
				}else{
					progressDialog = ZmkmProgressBar.getInstance(LLHZActivity.this);
					progressDialog.setMessage("加载中");
					progressDialog.setSpinnerType(0);
					progressDialog.show();
					addHelpReplyRequest();
					detail4Rl.setVisibility(View.GONE);
				}
				break;
			case R.id.iv_right:
				// In suggestion mode the publish icon opens the suggestion form; every other mode
				// opens the help posting form.
				if("mine2".equals(getIntent().getStringExtra("flag"))){
					Intent intent = new Intent(LLHZActivity.this,SendSuggestActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(LLHZActivity.this,SendHelpActivity.class);
					startActivity(intent);
				}
				
				break;
			case R.id.iv_left:
				finish();
				break;

			default:
				break;
			}
	}
	/**
	 * Sends the auth token stored under "authToken" as a parameter, along with pageNum and a fixed
	 * pageSize of 10; the TypeToken tells HttpUtils to parse the response as a LinkedList of Help.
	 */
	private void getHelpListRequest(int page){
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",LLHZActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("pageNum", String.valueOf(page));	
		params.put("pageSize", "10");
		HttpUtils.HttpGetRequest_Asyn(LLHZActivity.this, "help?", params, handlerForProjectList,  new TypeToken<LinkedList<Help>>() {}.getType());
	}
	/**
	 * Same parameters as the general list, but requests the user's own help posts.
	 */
	private void getHelpSelfListRequest(int page){
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",LLHZActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("pageNum", String.valueOf(page));
		params.put("pageSize", "10");
		HttpUtils.HttpGetRequest_Asyn(LLHZActivity.this, "help/self?", params, handlerForProjectList,  new TypeToken<LinkedList<Help>>() {}.getType());
	}
	/**
	 * Same parameters again, but requests the user's own complaints; the results are still parsed
	 * as Help items.
	 */
	private void getComplainSelfListRequest(int page){
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",LLHZActivity.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("pageNum", String.valueOf(page));
		params.put("pageSize", "10");
		HttpUtils.HttpGetRequest_Asyn(LLHZActivity.this, "complain/self?", params, handlerForProjectList,  new TypeToken<LinkedList<Help>>() {}.getType());
	}
	/**
	 * Replies to the item whose uuid sits on the application object, with the current text of the
	 * input box; the response is typed as a plain String.
	 */
	private void addHelpReplyRequest(){
		String annUuid = zMKMApplication.uuid;
		String content = sendEt.getText().toString();
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", LLHZActivity.this);
		HashMap<String,Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		params.put("typeUuid", annUuid);
		params.put("content", content);
		HttpUtils.HttpPostRequest_Asyn(LLHZActivity.this, "help/reply?", params,handlerForaddHelpReply, new TypeToken<String>() {}.getType(), false);
	}
	/**
	 * msg.what means 0 success, 1 a server message carried in msg.obj, 2 a network failure; any
	 * other code only dismisses the progress dialog.
	 */
	private Handler handlerForaddHelpReply = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastWidget.newToast("回复成功", LLHZActivity.this);
			}else if(1 == msg.what){
				ToastWidget.newToast(msg.obj.toString(), LLHZActivity.this);
			}else if(2 == msg.what){
				ToastWidget.newToast(getResources().getString(R.string.net_error), LLHZActivity.this);
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Called for every result, success or failure, so the pull-to-refresh indicator always
			// stops.
			listview.onRefreshComplete();
			if (msg.what == 0) {
				// On success msg.obj is cast to LinkedList of Help, the type the request's
				// TypeToken asked for.
				LinkedList<Help> projectTempList = (LinkedList<Help>) msg.obj;
				// Appends instead of replacing so that pages build up; the adapter is given the
				// same list object each time and then told to redraw.
				projectList.addAll(projectTempList);
			    listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				// The empty view depends on the total list, not on this page, so a later page with
				// no items keeps the rows already shown.
				if(projectList.size() == 0 ){
					empty.setVisibility(View.VISIBLE);
				}else{
					empty.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {
				// A failed load undoes the page step taken before it, but never goes below 1, so a
				// failed first page stays at 1.
				if (page > 1) page--;
				ToastWidget.newToast(msg.obj.toString(), LLHZActivity.this);
				
			} else if (2 == msg.what) {
				if (page > 1) page--;
				ToastWidget.newToast(getResources().getString(R.string.net_error), LLHZActivity.this);
				
			}
		}
	};
}
