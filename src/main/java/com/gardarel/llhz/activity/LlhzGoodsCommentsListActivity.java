/*
 * Shows the comments on one neighbour post, named by the neighbourUuid extra, as a paged
 * pull-to-refresh list, and lets the user post a new comment. Requests go out asynchronously
 * through HttpUtils, and their results come back as messages to two handlers. One handler appends
 * each fetched page to mCommentsDataList; the other reacts to a posted comment by clearing the
 * list and reloading from page one. pageNum is shared by the refresh, load-more and reload paths,
 * and the list handler rolls it back when a load fails. After a successful post, leaving the
 * screen sets result code 104 for the caller.
 */
package com.gardarel.llhz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.adapter.LlhzGoodsCommentsListAdapter;
import com.gardarel.llhz.entity.LlhzGoodsCommentsEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邻里互助二手评论页面
 */
public class LlhzGoodsCommentsListActivity extends BaseActivity implements View.OnClickListener{
	
	private String authtoken;
	/**
	 * Page to request next, starting at 1; load-more raises it before the request, and a failed
	 * load lowers it again.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private String mNeighbourUuid = "";
	
	private RelativeLayout headRl;
	private ImageView backImg;
	private TextView middleTv;
	
	private PullToRefreshListView mGoodsCommentsListView ;
	private LlhzGoodsCommentsListAdapter mGoodsCommentsAdaper;
	private EditText mLlhzCommentEdt;
	private Button mLlhzCommentBtn;
	/**
	 * Given to the adapter when the list is built; code here changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	public ArrayList<LlhzGoodsCommentsEntity> mCommentsDataList = new ArrayList<LlhzGoodsCommentsEntity>();
	private ZmkmProgressBar progressDialog;
	
	/**需要刷新列表返回到详情页**/
	private boolean needRefrsh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView builds the list view and adapter that the first page, requested by initData, is
		// added to.
		initView();
		initData();

	}
	/**
	 * 初始化展示数据
	 */
	private void initView(){
		setContentView(R.layout.activity_llhz_goods_comments);
		headRl = (RelativeLayout) findViewById(R.id.llhz_goods_comments_header_rl);
		backImg = (ImageView) headRl.findViewById(R.id.iv_left);
		middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
		
		mGoodsCommentsListView = (PullToRefreshListView)findViewById(R.id.llhz_goods_comments_listview);
		mGoodsCommentsAdaper = new LlhzGoodsCommentsListAdapter(getApplicationContext(), mCommentsDataList);
		mGoodsCommentsListView.setAdapter(mGoodsCommentsAdaper);
		backImg.setOnClickListener(this);
		backImg.setImageResource(R.drawable.img_arrow_left_red);
		backImg.setVisibility(View.VISIBLE);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		middleTv.setText(getString(R.string.llhz_commentlist_title));
		
		mLlhzCommentEdt = (EditText)findViewById(R.id.llhz_goods_comments_publish_edit);
		mLlhzCommentBtn = (Button)findViewById(R.id.llhz_goods_comments_publish_btn);
		mLlhzCommentBtn.setOnClickListener(this);
		
		initListView();
		
		
	}
	
	/**
	 * 初始化传过来的数据
	 */
	private void initData(){
		mNeighbourUuid = getIntent().getStringExtra("neighbourUuid");
		// Without a post id there is nothing to load or comment on, so the screen is closed.
		if(TextUtils.isEmpty(mNeighbourUuid)){
			finish();
		}
		// Token and post id are read again on every pull-to-refresh, because onRefresh calls
		// initData.
		authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		getLlhzMemoListRequest();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.llhz_goods_comments_publish_btn:
			// Only an empty box is refused, with a hint toast; any other text, spaces included, is
			// posted.
			if(TextUtils.isEmpty(mLlhzCommentEdt.getEditableText().toString())){
				ToastWidget.newToast(getString(R.string.llhz_commentlist_publish_hint), LlhzGoodsCommentsListActivity.this);
			}else{
				postLlhzPublishCommentRequest();
			}
			
			break;
		case R.id.iv_left:
			// Result 104 is set only after a comment has been posted on this screen.
			if(needRefrsh){
				setResult(104);
			}
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back arrow; other keys go on to the system.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	if(needRefrsh){
				setResult(104);
			}
            finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
    }
	
	//上下拉刷新
	private void initListView(){
		
		mGoodsCommentsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh resets to page 1 and empties the list first, so the reloaded page
				// replaces the old rows instead of repeating them.
				pageNum = 1;
				mCommentsDataList.clear();
				mGoodsCommentsAdaper.notifyDataSetChanged();
				initData();
			}
		});
		mGoodsCommentsListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				// Incremented before the request, and lowered again by the handler on failure.
				// Example: with pageNum 2, reaching the end requests page 3; if that fails,
				// pageNum returns to 2, so the next end-of-list requests page 3 again.
				pageNum += 1;
				getLlhzMemoListRequest();
			}
		});
	}
	
	
	/**
	 *   获取评论列表
	*/
	
	private Handler mHandlerForCommentsList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both requests share progressDialog, so whichever handler runs closes the spinner
			// that is showing.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			mGoodsCommentsListView.onRefreshComplete();
			// Page 1 is never rolled back, so a failed first load leaves pageNum at 1.
			if (msg.what != 0 && pageNum > 1) {
				pageNum -= 1;
			}
			switch (msg.what) {
			case 0:

				// msg.obj holds the list parsed with the TypeToken given in
				// getLlhzMemoListRequest; each page is appended, so pages build up in the order
				// they arrive.
				ArrayList<LlhzGoodsCommentsEntity> result = (ArrayList<LlhzGoodsCommentsEntity>) msg.obj;
				LlhzGoodsCommentsListActivity.this.mCommentsDataList.addAll(result);
				mGoodsCommentsAdaper.notifyDataSetChanged();
				break;
			// Codes 1 and 2 only roll back the page, as above, and show nothing to the user.
			case 1:

				break;
			case 2:
				
				break;
			default:
				break;
			}
		}
	};
	
	//发布评论
	private Handler mHandlerForCommentsPublish = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// A successful post clears the input and reloads from page 1 so the new comment
				// appears with a fresh page count; it also marks that the caller should refresh.
				mLlhzCommentEdt.getEditableText().clear();
				mCommentsDataList.clear();
				mGoodsCommentsAdaper.notifyDataSetChanged();
				pageNum = 1;
				getLlhzMemoListRequest();
				needRefrsh = true;
				
				break;
			case 1:
				// On code 1, msg.obj is read as the text to show in a dialog.
				AccoutFrozenDialog((String)msg.obj);
				break;
			case 2:

				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取邻里评论列表的请求
	 */
	private void getLlhzMemoListRequest(){
		
		// Each request shows the spinner, and its result handler hides it.
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("Authorization", authtoken);
		 params.put("pageNum", String.valueOf(pageNum));
		 params.put("pageSize", String.valueOf(pageSize));
		 params.put("neighbourUuid", mNeighbourUuid);
		 // The reply is parsed with the TypeToken into a list of comment entities and delivered to
		 // mHandlerForCommentsList.
		 HttpUtils.HttpGetRequest_Asyn(this, "neighbour/comment?", params,
				 mHandlerForCommentsList, new TypeToken<ArrayList<LlhzGoodsCommentsEntity>>() {
				}.getType());
		
	}
	
	//发布评论请求
	private void postLlhzPublishCommentRequest(){
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 params.put("Authorization", authtoken);
		 params.put("neighbourUuid", mNeighbourUuid);
		 params.put("content", mLlhzCommentEdt.getEditableText().toString());
		 // Posts to the same path the list uses, without the trailing question mark; the reply is
		 // parsed as a String and delivered to mHandlerForCommentsPublish.
		 HttpUtils.HttpPostRequest_Asyn(this, "neighbour/comment", params,
				 mHandlerForCommentsPublish, new TypeToken<String>() {
				}.getType(), false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Shows the given text in a dialog whose confirm button only closes it.
	 */
	private void AccoutFrozenDialog(String tips) {

		final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(this, 1);
		customDialog.setConfirmText(getResources().getString(R.string.comfirm));
		customDialog.setTipMsg(tips);
		customDialog.setComfirmBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}
}
