/*
 * Hosts two tabbed list fragments, lyzr and yqby, in one frame, and switches between them by
 * hiding one and showing the other. The selected state of the two title texts records which tab is
 * current. The lyzr title's selected state is then read by the filter and publish buttons to
 * choose which search or publish screen to open. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, lets other screens ask either fragment to reload by sending the matching
 * refresh action. An options menu in a popup opens from the more icon, and its items share the
 * activity's click handler.
 */
package com.gardarel.llhz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.fragment.LlhzLyzrListFragment;
import com.gardarel.llhz.fragment.LlhzYqbyListFragment;

public class LlhzDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBackImg, mMoreImg, mFilterImg, mPublishImg;
	private TextView mLyzrTxt, mYqbyTxt;
	private FrameLayout mMainContent;
	private FragmentManager mFragmentManager;
	private LlhzLyzrListFragment mLyzrFragment;
	private LlhzYqbyListFragment mYqbyFragment;
	
	/**
	 * Built anew on each tap of the more icon; dismissPopwindow sets it back to null after closing
	 * it.
	 */
	private PopupWindow mPopwindow;
	private TextView mMineGoodsTxt,mMineCollectTxt,mCreditTxt,mMineHelpTxt;

	/**
	 * Broadcast actions mReceiver listens for; each one makes only its own fragment call
	 * refreshPage.
	 */
	public static final String LYZR_REFRESH_LIST = "LYZR_REFRESH_LIST";
	public static final String YQBY_REFRESH_LIST = "YQBY_REFRESH_LIST";
	
	/**
	 * LYZR_REQUEST_CODE is shared by goods publishing and by the minegoods and minecollect menu
	 * items; YQBY_REQUEST_CODE is used only for wanted publishing.
	 */
	public static final int LYZR_REQUEST_CODE = 98;
	/**
	 * Set as this activity's result when the back arrow closes it.
	 */
	public static final int LYZR_RESULT_CODE = 99;
	public static final int YQBY_REQUEST_CODE = 100;
	public static final int YQBY_RESULT_CODE = 101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_llhzdetail);
		//动态注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(YQBY_REFRESH_LIST);
		filter.addAction(LYZR_REFRESH_LIST);
		registerReceiver(mReceiver,filter);
		initView();
	}
	
	
	
	@Override  
	protected void onResume() {
		super.onResume();
	}

	private void initView(){
		mBackImg = (ImageView)findViewById(R.id.llhz_detail_title_back);
		mMoreImg = (ImageView)findViewById(R.id.llhz_detail_title_more);
		mLyzrTxt = (TextView)findViewById(R.id.llhz_detail_title_lyzr);
		mYqbyTxt = (TextView)findViewById(R.id.llhz_detail_title_yqby);
		mMainContent = (FrameLayout)findViewById(R.id.llhz_detail_content_flayout);
		// These new instances are kept only on a first start; after recreation the restored
		// fragments found by tag below replace them.
		mLyzrFragment = new LlhzLyzrListFragment();
		mYqbyFragment = new LlhzYqbyListFragment();
		
		mFilterImg = (ImageView)findViewById(R.id.llhz_detail_filter_img);
		mPublishImg = (ImageView)findViewById(R.id.llhz_detail_publish_img);
		
		// The content frame has no case in onClick, so its clicks fall to default and do nothing.
		mMainContent.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
		mMoreImg.setOnClickListener(this);
		mLyzrTxt.setOnClickListener(this);
		mYqbyTxt.setOnClickListener(this);
		
		mFilterImg.setOnClickListener(this);
		mPublishImg.setOnClickListener(this);
		
		mFragmentManager = getSupportFragmentManager();
		// Both fragments are added, and then the second one is hidden, so the lyzr list shows
		// first. The title selection set just above must match this.
		// When the activity is recreated, the restored fragments are reused instead.
		if (mFragmentManager.findFragmentByTag("lyzr") != null && mFragmentManager.findFragmentByTag("yqby") != null) {
			mLyzrFragment = (LlhzLyzrListFragment) mFragmentManager.findFragmentByTag("lyzr");
			mYqbyFragment = (LlhzYqbyListFragment) mFragmentManager.findFragmentByTag("yqby");
			// The title selection is rebuilt from the restored lyzr fragment: if that fragment is
			// hidden, the yqby title becomes the selected one.
			mLyzrTxt.setSelected(!mLyzrFragment.isHidden());
			mYqbyTxt.setSelected(mLyzrFragment.isHidden());
			return;
		}
		// Each step is a separate commit; the commits are applied in the order made, so the hide
		// at the end runs after both adds.
		mFragmentManager.beginTransaction().add(R.id.llhz_detail_content_flayout,mYqbyFragment,"yqby").commit();
		mFragmentManager.beginTransaction().add(R.id.llhz_detail_content_flayout,mLyzrFragment,"lyzr").commit();
		mLyzrTxt.setSelected(true);
		mYqbyTxt.setSelected(false);
		mFragmentManager.beginTransaction().hide(mYqbyFragment).commit();
		
	}
	
	@Override
	protected void onDestroy() {
		// 取消广播接收器
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is shared by the cases that start a screen; the tab and menu-opening cases
		// leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.llhz_detail_title_back:
			setResult(LYZR_RESULT_CODE);
			finish();
			break;
		case R.id.llhz_detail_title_lyzr:
			// When this tab is already current, the guard skips the transaction, so repeated taps
			// change nothing.
			if(!mLyzrTxt.isSelected()){
				mFragmentManager.beginTransaction().hide(mYqbyFragment).show(mLyzrFragment).commit();
				mLyzrTxt.setSelected(true);
				mYqbyTxt.setSelected(false);
			}
			break;
		case R.id.llhz_detail_title_yqby:
			if(!mYqbyTxt.isSelected()){
				mFragmentManager.beginTransaction().hide(mLyzrFragment).show(mYqbyFragment).commit();
				mLyzrTxt.setSelected(false);
				mYqbyTxt.setSelected(true);
			}
			break;
		case R.id.llhz_detail_title_more:
			initPopWindow();
			break;
		case R.id.llhz_detail_filter_img:
			
			intent.setClass(this, LlhzSearchActivity.class);
			// Whenever the lyzr title is not selected, the search opens with type yqby.
			if(mLyzrTxt.isSelected()){
				intent.putExtra("searchtype", "lyzr");
			}else{
				intent.putExtra("searchtype", "yqby");
			}
			startActivity(intent);
			break;
		case R.id.llhz_detail_publish_img:
			// Goods publishing returns under LYZR_REQUEST_CODE and wanted publishing under
			// YQBY_REQUEST_CODE, but onActivityResult below checks only the result code.
			if(mLyzrTxt.isSelected()){
				intent.setClass(this, LlhzPublishGoodsActivity.class);
				startActivityForResult(intent, LYZR_REQUEST_CODE);
			}else{
				intent.setClass(this, LlhzPublishWantedActivity.class);
				startActivityForResult(intent, YQBY_REQUEST_CODE);
			}
			
			break;
			
		// The three list menu items differ only in target screen and pagetype: minegoods opens
		// goods results with 3, minehelp opens wanted results with 2, and minecollect opens goods
		// results with 2. All three pass status -1 and an empty condition and category.
		case R.id.llhz_detail_menu_minegoods:
			intent.setClass(this, LlhzGoodsSearchResultActivity.class);
			intent.putExtra("pagetype", "3");
			intent.putExtra("status", -1);
			intent.putExtra("condition", "");
			intent.putExtra("categoryuuid", "");
			startActivityForResult(intent, LYZR_REQUEST_CODE);
			dismissPopwindow();
			
			break;
		case R.id.llhz_detail_menu_minehelp:
			intent.setClass(this, LlhzWantedSearchResultActivity.class);
			intent.putExtra("pagetype", "2");
			intent.putExtra("status", -1);
			intent.putExtra("condition", "");
			intent.putExtra("categoryuuid", "");
			startActivity(intent);
			dismissPopwindow();
			
			break;
		case R.id.llhz_detail_menu_minecollect:
			intent.setClass(this, LlhzGoodsSearchResultActivity.class);
			intent.putExtra("pagetype", "2");
			intent.putExtra("status", -1);
			intent.putExtra("condition", "");
			intent.putExtra("categoryuuid", "");
			startActivityForResult(intent, LYZR_REQUEST_CODE);
			dismissPopwindow();
			
			break;
		case R.id.llhz_detail_menu_credit:
			Intent intent1 = new Intent(this,LlhzMineCreditEvaluteActivity.class);
			startActivity(intent1);
			dismissPopwindow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 103 is handled, and it goes with its request code to the lyzr fragment
		// whichever screen returned it; every other result is ignored here.
		if(resultCode == 103){
			mLyzrFragment.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	private void initPopWindow(){
		View contentView = getLayoutInflater().inflate(R.layout.llhz_detail_menu_layout, null);
		mPopwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		mPopwindow.setOutsideTouchable(true);
		// Shown below the more icon and shifted down by the dp_10 dimension, converted to pixels.
		mPopwindow.showAsDropDown(mMoreImg, 0, getResources().getDimensionPixelSize(R.dimen.dp_10));
		
		mMineGoodsTxt = (TextView)contentView.findViewById(R.id.llhz_detail_menu_minegoods);
		mMineCollectTxt = (TextView)contentView.findViewById(R.id.llhz_detail_menu_minecollect);
		mCreditTxt = (TextView)contentView.findViewById(R.id.llhz_detail_menu_credit);
		mMineHelpTxt = (TextView)contentView.findViewById(R.id.llhz_detail_menu_minehelp);
		// The menu items reuse the activity's onClick, which closes the popup after starting each
		// screen.
		mMineCollectTxt.setOnClickListener(this);
		mCreditTxt.setOnClickListener(this);
		mMineGoodsTxt.setOnClickListener(this);
		mMineHelpTxt.setOnClickListener(this);
		
		
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumed reaches this method and closes an open menu before
		// the default handling runs.
		dismissPopwindow();
		return super.onTouchEvent(event);
	}
	
	private void dismissPopwindow() {
		// Only a popup that is showing gets dismissed and cleared, so repeated calls do nothing.
		if (mPopwindow != null && mPopwindow.isShowing()) {
			mPopwindow.dismiss();
			mPopwindow = null;
		}
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){  
        @Override  
        public void onReceive(Context context, Intent intent) {  
             // The filter lists only these two actions, so no other intent arrives here.
             if(intent.getAction().equals(LYZR_REFRESH_LIST)) {
            	mLyzrFragment.refreshPage();
             }else if(intent.getAction().equals(YQBY_REFRESH_LIST)){
            	 mYqbyFragment.refreshPage();
             }
        }  
  }; 
}
