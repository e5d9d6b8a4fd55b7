/*
 * Shows the selected community's name, doorplate and member count, and opens the member list for
 * the matching family. onCreate builds the views, posts the stored community name and doorplate to
 * mHandler, shows a progress indicator and requests the owner's community list. mHandler serves
 * both the two local messages (what 99 and 98) and the request outcome (what 0, 1 or 2). On what
 * 0, setMemSum finds the entry whose full name equals the stored one and records its familyUuid,
 * which the member-management row needs before it will navigate. currentSel is set in
 * setDisMessage and must be set before setMemSum builds its preference key.
 */
package com.gardarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.CommunityMsg;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *代表、成员管理
 */
public class MemMangerActivty extends BaseActivity implements View.OnClickListener{
	
	private ImageView backImg;
	private TextView titleTxt;
	private LinearLayout memmainLayout;
	private TextView districtTxt;
	private TextView  numTxt,doorTxt;
	/**
	 * These local message codes are kept apart from 0, 1 and 2, which mHandler treats as the
	 * request outcome, so both kinds can share one handler.
	 */
	private static final int MEM_SET_DISTRIC = 99;
	private static final int MEM_SET_DOOR = 98;
	/**
	 * Stays empty until setMemSum matches an entry. While it is empty, tapping the management row
	 * does nothing.
	 */
	private String familyUuid = "";
	
	private String currentSel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memmanage);
		initView();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memmange_layout://成员管理入口
			if(!"".equals(familyUuid)){
				Intent it = new Intent(MemMangerActivty.this,MemberListActivity.class);
				it.putExtra("familyUuid", familyUuid);
				startActivity(it);
			}
			break;
		case R.id.iv_left00:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化基本视图
	 */
	private void initView(){
		backImg = (ImageView) findViewById(R.id.iv_left00);
		backImg.setImageResource(R.drawable.img_arrow_left_red);
		titleTxt = (TextView)findViewById(R.id.tv_middle);
		titleTxt.setText(getResources().getString(R.string.memmanage));
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
		backImg.setOnClickListener(this);
		backImg.setVisibility(View.VISIBLE);
		
		memmainLayout = (LinearLayout)findViewById(R.id.memmange_layout);
		memmainLayout.setOnClickListener(this);
		
		districtTxt = (TextView)findViewById(R.id.memmange_districtname);
		
		String open = SharedPreferencesUtils.getSharedPreferences(
				"doorplate_show", MemMangerActivty.this);
		doorTxt = (TextView)findViewById(R.id.memmange_doorplate);
		numTxt = (TextView)findViewById(R.id.memmange_memnum);
		
		// The doorplate row is shown only when the stored flag equals "0"; any other value hides
		// it.
		if("0".equals(open)){
			doorTxt.setVisibility(View.VISIBLE);
		}else{
			doorTxt.setVisibility(View.GONE);
		}
	}
	
	private void initData(){
		setDisMessage();
		showProgress("");
		getMemberNumRequest();
	}
		
	/**
	 * 显示社区和门牌号
	 */
	private void setDisMessage(){
		/*** 获取当前社区消息  */
		currentSel = SharedPreferencesUtils.getSharedPreferences("sel",MemMangerActivty.this);
		// With no stored selection the index falls back to "0", so the keys read become fmName0
		// and fullName0.
		if("".equals(currentSel))
			currentSel = "0";
		Message disMsg = new Message();
		disMsg.what = MEM_SET_DISTRIC;
		disMsg.obj = SharedPreferencesUtils.getSharedPreferences("fmName"+currentSel,MemMangerActivty.this);
		
		Message dorMsg = new Message();
		dorMsg.what = MEM_SET_DOOR;
		dorMsg.obj = SharedPreferencesUtils.getSharedPreferences("fullName"+currentSel,MemMangerActivty.this);
		
		// Both texts are set through the handler on a later pass of the main loop, not directly
		// here.
		mHandler.sendMessage(disMsg);
		mHandler.sendMessage(dorMsg);
	}
	
	/**
	 * 设置当前的社区总人数
	 * @param cm_list
	 */
	private void setMemSum(ArrayList<CommunityMsg> cm_list){
		// Matches on the same fullName key used for the doorplate, so the count belongs to the
		// selected community. If no entry matches, the count text and familyUuid stay as they
		// were.
		String allName = SharedPreferencesUtils.getSharedPreferences("fullName"+currentSel,MemMangerActivty.this);
		if(null != cm_list && cm_list.size()>0){
			for(int i=0;i<cm_list.size();i++){
				if(cm_list.get(i).getAllname().equals(allName)){
					numTxt.setText("共有"+cm_list.get(i).getMemberCount()+"人");
					familyUuid = cm_list.get(i).getFamilyUuid();
					break;
				}
			}
		}else{
			return;
		}
		
	}
	
	private void getMemberNumRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences(
				"authToken", MemMangerActivty.this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		HttpUtils.HttpGetRequest_Asyn(this,
				"fm/owner/manage",
				params, mHandler, new TypeToken<ArrayList<CommunityMsg>>() {
				}.getType());
	}
	
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The progress indicator is dismissed only for the request outcome, because the two
			// local messages are not tied to the request.
			if (msg.what != MEM_SET_DISTRIC && msg.what != MEM_SET_DOOR)
				dismissProgress();
			if (msg.what == 0) {
				ArrayList<CommunityMsg> cm_list = (ArrayList<CommunityMsg>) msg.obj;			
				setMemSum(cm_list);
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}else if(MEM_SET_DISTRIC == msg.what){
				districtTxt.setText((String)msg.obj);
			}else if(MEM_SET_DOOR == msg.what){
				doorTxt.setText((CharSequence)msg.obj);
			}
		}
	};



	
}
