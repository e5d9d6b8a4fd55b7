/*
 * Shows a full-brightness pager of QR codes, one page per address of the stored user, with a row
 * of dot indicators, and asks a server for a gift message to post as a notification once the
 * screen stops. onCreate refuses to continue without a stored auth token, restores the saved page
 * index and clamps it, then initData builds the page models and the dots in one loop so their
 * indices match. Page changes move the focused dot and save the index. onStop starts a two-step
 * asynchronous chain: the member-init reply stores uid and wifiId in preferences, adDetailRequest
 * reads them back, and the detail reply formats the first Portal into mShareContent before
 * sendNotifition posts it.
 */
package com.gardarel.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.adapter.WidgetQrlockFragmentAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.MemberInitEntity;
import com.gardarel.model.Portal;
import com.gardarel.model.User;
import com.gardarel.model.WidgetModel;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ZMKMWidgetnewActivity extends FragmentActivity{
	private ViewPager widgetViewpager;
	private WidgetQrlockFragmentAdapter mAdapter;
	/**
	 * One WidgetModel per address, filled by initData before the adapter is built around this same
	 * list.
	 */
	private ArrayList<WidgetModel> qrcodeList=new ArrayList<WidgetModel>();
	private ImageView closeImg;
	private String uId;
	private String wifiId;
	private ZMKMApplication mApplication;
	public LinearLayout dotLayout;
	/**
	 * Parallel to qrcodeList: the dot at index i belongs to page i.
	 */
	public List<View>dots=new ArrayList<View>();
	/**
	 * Selected page index, -1 until onCreate sets it; getGiftMsg also uses it to choose the
	 * per-community uuid preference key.
	 */
	int pos=-1;
	/**
	 * Page whose dot is currently focused, so onPageSelected knows which dot to reset.
	 */
	private int oldpos=0;
	private NotificationManager notifyManager;
	/**
	 * Starts with a fixed prefix; tranformString cuts it back to that prefix length before
	 * appending, so repeated replies do not pile up.
	 */
	private StringBuffer mShareContent=new StringBuffer("【开门有礼】");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returns before setContentView, so none of the views or fields below are set up when no
		// auth token is stored.
		if (!isLogin()){
		    ToastWidget.newToast("您尚未登录友邻,请登录后再试!", this);
		    finish();
		    return;
		}
		// Raises brightness to the maximum value 1.0 for this window only.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.screenBrightness = 1.0f;
	        getWindow().setAttributes(lp);
		notifyManager= (NotificationManager)getSystemService(NOTIFICATION_SERVICE);    
		setContentView(R.layout.activity_widgetfragment);
		widgetViewpager=(ViewPager)findViewById(R.id.widget_pager);
		dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
		mApplication=(ZMKMApplication)getApplication();
		//获取选中的小区
		String sel=SharedPreferencesUtils.getSharedPreferences("sel",ZMKMWidgetnewActivity.this);
		// An empty preference means the first page; a stored value that is not an integer makes
		// parseInt throw.
		if(TextUtils.isEmpty(sel)){
			pos=0;
		}else{
		    pos=Integer.parseInt(sel);
		}
		// A saved index past the current address count, e.g. 3 with only 2 addresses, falls back
		// to page 0.
		if(pos>=SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance()).getAddresses().size()){
			pos=0;
		}
		// Must run before the adapter and setCurrentItem, because it fills qrcodeList and focuses
		// the dot at pos.
		initData();
		mAdapter=new WidgetQrlockFragmentAdapter(getSupportFragmentManager(),ZMKMWidgetnewActivity.this,qrcodeList);
		widgetViewpager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		widgetViewpager.setCurrentItem(pos);
		// Matches the dot that initData focused, so the first page change resets the right one.
		oldpos=pos;
		widgetViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    
			@Override
			public void onPageSelected(int position) {
			    dots.get(oldpos).setBackgroundResource(R.drawable.img_dot_normal);
                            dots.get(position).setBackgroundResource(R.drawable.img_dot_focused);
                            oldpos=position;
                            pos=position;
                            SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(position), ZMKMWidgetnewActivity.this);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		closeImg=(ImageView)findViewById(R.id.widget_close);
		closeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * For each address, the door name concatenates segment, building, unit and room names, and the
	 * community name, alias, index and a QR string computed by CommonUtils for that index go into
	 * the model. Each dot is dp_8 square with dp_2 side margins and is focused only when its index
	 * equals pos.
	 */
	private void initData(){
		User user=SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
		LinkedList<Address> addrList=user.getAddresses();
		for(int i=0;i<addrList.size();i++){
			WidgetModel wgtModel=new WidgetModel();
			String cmname=addrList.get(i).getSegmentName()+addrList.get(i).getBuildingName()+addrList.get(i).getUnitName()+addrList.get(i).getRoomName();
			String address=addrList.get(i).getCommunityName();
			wgtModel.setCommName(address);
			wgtModel.setDoorName(cmname);
			wgtModel.setPosition(i);
			wgtModel.setAliasName(addrList.get(i).getAlias());
			wgtModel.setQrcodeStr(CommonUtils.getQRCodeString(user, ZMKMWidgetnewActivity.this, i));
			qrcodeList.add(wgtModel);
			
			View dotView = new View(ZMKMWidgetnewActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int)getResources().getDimension(R.dimen.dp_8),
                    (int)getResources().getDimension(R.dimen.dp_8));
            params.leftMargin=getResources().getDimensionPixelSize(R.dimen.dp_2);
            params.rightMargin=getResources().getDimensionPixelSize(R.dimen.dp_2);
            if (i == pos) {
                dotView.setBackgroundResource(R.drawable.img_dot_focused);
            } else {
                dotView.setBackgroundResource(R.drawable.img_dot_normal);
            }
            dotLayout.addView(dotView, params);
            dots.add(dotView);
            dotLayout.postInvalidate();
		}
	}
	
	/**
	 * Logged in means the "authToken" preference is non-empty.
	 */
	private boolean isLogin() {
	    String authtoken =SharedPreferencesUtils.getSharedPreferences("authToken",
                this);
	    return !TextUtils.isEmpty(authtoken);
	}
	
	/**
	 * FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping the notification opens
	 * ProductInfoActivity with the latest wifiId; auto-cancel removes it after the tap.
	 */
	private void sendNotifition(){
	    Intent notifyIntent=new Intent(this,ProductInfoActivity.class);
	    notifyIntent.putExtra("wifiId", wifiId);
        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle("开门有礼");
        mBuilder.setContentText(mShareContent.toString());
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        PendingIntent pi = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);  
        mBuilder.setContentIntent(pi);  
        Notification  notification = mBuilder.build()  ; 
        
        // A fixed id makes each new notification replace the previous one instead of adding
        // another.
        notifyManager.notify(10086, notification);  
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    getGiftMsg();
	}
	
	private void getGiftMsg(){
	    String phoneStr = SharedPreferencesUtils.getSharedPreferences("phone",
                ZMKMWidgetnewActivity.this);
	    // The key depends on pos, so the request uses the community of the page shown last.
	    String uuid =SharedPreferencesUtils.getSharedPreferences("communityUuid" + pos, ZMKMWidgetnewActivity.this);
	    HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneStr);
        params.put("uuid", uuid);
        HttpUtils.HttpGetRequest_Asyn_Kmyl("member/init.jsp?",
        params, this, handlerForMemberInit,
        new TypeToken<MemberInitEntity>() {
        }.getType());
	}
	
	/**
	 * what 0 is a parsed reply. Both values are written to preferences even when empty, and
	 * adDetailRequest reads them from there, so the write must come first; if either is empty, all
	 * of this app's notifications are cancelled instead.
	 */
	private Handler handlerForMemberInit = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                MemberInitEntity result = (MemberInitEntity) msg.obj;
                if (result != null) {
                    uId = result.getUid();
                    wifiId=result.getWifiId();
                    SharedPreferencesUtils.setSharedPreferences("wifiId", wifiId, ZMKMWidgetnewActivity.this);
                    SharedPreferencesUtils.setSharedPreferences("uid", uId,  ZMKMWidgetnewActivity.this);
                    if(!TextUtils.isEmpty(uId)&&!TextUtils.isEmpty(wifiId)){
                        adDetailRequest();
                    }else{
                        notifyManager.cancelAll();
                    }
                }
            }
        }
	    
	};
	
	    /**
	     * Only the first Portal is used; an empty list or a null first entry cancels
	     * notifications, what 2 shows a network error toast and other codes are ignored.
	     */
	    private Handler handlerForAdDetail = new Handler() {

	        public void handleMessage(android.os.Message msg) {
	            if(msg.what==0){
	                @SuppressWarnings("unchecked")
	                LinkedList<Portal> list = (LinkedList<Portal>) msg.obj;
	                if(list!=null&&list.size()!=0){
	                    Portal pt=list.get(0);
	                    if(pt!=null){
	                        tranformString(pt);
	                    }else{
	                        notifyManager.cancelAll();
	                    }
	                }else{
	                    notifyManager.cancelAll();
	                }
	                
	            }else if (2 == msg.what) {
                    ToastWidget.newToast(getResources().getString(
                            R.string.net_error), ZMKMWidgetnewActivity.this);
                }
	            
	        }
	        
	    };

	    /**
	     * Type "5" uses only the title, "6" the price and cost price, "7" the score price, and any
	     * other type a generic line. The title goes through unicodeToString, then a literal
	     * backslash-n becomes backslash plus newline and all backslashes are dropped: "a\nb"
	     * becomes "a", a real newline, "b".
	     */
	    private void tranformString(Portal portal){
	        mShareContent.setLength("【开门有礼】".length());
	        if("5".equals(portal.getGiftType())){
	            mShareContent.append("免费领取"+OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "")+"啦，赶紧去看看吧~");
	        }else if("6".equals(portal.getGiftType())){
	            mShareContent.append(portal.getPrice()+"元抢购原价"+portal.getCostPrice()+"元的"+OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "")+"，赶紧去看看吧~");
	        }else if("7".equals(portal.getGiftType())){
	            mShareContent.append(portal.getScorePrice()+"积分兑换"+OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "")+"，赶紧去看看吧~");
	        }else{
	            mShareContent.append("开门有好礼，赶紧去看看吧~");
	        }
	        sendNotifition();
	    }
	    
	    /**
	     * Reads uid and wifiId from preferences, which the member-init handler wrote just before
	     * calling this.
	     */
	    private void adDetailRequest(){
	        String uid=SharedPreferencesUtils.getSharedPreferences("uid", ZMKMWidgetnewActivity.this);
	        String wifiId=SharedPreferencesUtils.getSharedPreferences("wifiId", ZMKMWidgetnewActivity.this);
	        HashMap<String,String>params=new HashMap<String, String>();
	        params.put("uid", uid);
	        params.put("wifiId", wifiId);
	        HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/detail.jsp?",
	                params, this, handlerForAdDetail,
	                new TypeToken<LinkedList<Portal>>() {
	                }.getType(), "ad");
	    }
}
