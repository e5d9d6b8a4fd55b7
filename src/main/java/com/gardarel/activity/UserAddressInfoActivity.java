/*
 * An Android screen that lets the user pick an address by stepping down a hierarchy (property,
 * area, building, unit, floor, house), or pick one of their own saved addresses. The "index" extra
 * selects the mode in initWidget. Each list is fetched on a worker thread that runs its own Looper
 * and sends results to mhandler. mhandler fills the list and its adapter on the main thread. Taps
 * record the current level's choice, raise level and fetch the next list; back presses lower it
 * and fetch the parent's list. In payment mode a tap goes through mHanler and mhandler1 to check
 * the house before opening the payment screen.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.manager.PayPropertyActivity;
import com.gardarel.activity.my.UserInfoActivity;
import com.gardarel.activity.user.RegistSelctAddressActivity;
import com.gardarel.adapter.AddrAdapter;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.AddressInfo;
import com.gardarel.bean.UserAddressInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务区域
 */
public class UserAddressInfoActivity extends BaseActivity{

	private  ListView addr_list = null;                   //数据列表
	private  AddrAdapter adapter=null;                    //地址适配器
	private  List<AddressInfo> address_info=new ArrayList<AddressInfo>(); //用户所属地址列表
	private  List<UserAddressInfo> addr_listinfo=new ArrayList<UserAddressInfo>();//用户所选择的详细地址
	private  TextView  addr_error;
	/**
	 * Current depth of the hierarchy being listed, 1 for properties up to 6 for houses. It is sent
	 * with id in every hierarchy fetch and drives both tap handling and back navigation.
	 */
	private  int  level=0;
	/**
	 * Starting level read from the intent in the hierarchy modes. When a house is picked, a value
	 * of 2 or 4 means earlier choices were never tapped here and must be restored from
	 * preferences.
	 */
	private  int  type=0;
	private  ImageView back;    // 返回按钮
  	private  TextView  title;   // 标题栏

  	private  LinearLayout   ll_loading;
	private  LinearLayout   one;
	
	View parentView = null;
	
	private  String  ceng_id;              //用户所选的层号
	
  
  	
  	/**
  	 * Mode codes compared with the "index" extra. Each chooses a title, a fetch thread and a tap
  	 * branch.
  	 */
  	private   final static  int   REGIST_ADDR=1;            //注册选择区域
  	private   final static  int   USERINFO_ADDR=2;          //用户信息——选择默认地址
  	private   final static  int   PAYMENT_ADDR=3;           //用户——中心选择缴费楼号  
  	private   final static  int   LOGIN_ADDR=4;
  	private   final static  int   ADD_HOUSE=5;
  	private   final static int   ADD_HOUSE6=6;
  	private   String  house_id;           //房屋编号
  	
  	/**
  	 * Result code used when index is ADD_HOUSE or ADD_HOUSE6, which take the branch for index of 5
  	 * or more at house selection.
  	 */
  	private static final int REQEUST_CODE =200;
  	
  	/**
  	 * Copies filled by ReadSharedPreferences from the last saved selection.
  	 */
  	private  String  save_location_id;//返回楼盘id
  	private  String  save_area_id; //返回区域id
  	private  String  save_building_id; //返回栋数id
  	private  String  save_units_id; //返回单元id
  	private  String  save_house_id;  //房屋id
  	
  	private  TextView  adressinfo_notic;
  	
  	
  	
	/**
	 * The on-screen back button runs the same step-up logic as the hardware back key. choice picks
	 * the variant that stops at the starting level.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pub_top_nav_back_back:
			if(choice){
				send_info();
			}
			else{
			   sendinfo();
			}
		    break;
		}
		
	}

	/**
	 * Moves one level up. It lowers level, then sets id to the stored parent id for the new level
	 * so that the refetch lists that parent's children. Example: with units listed at level 4,
	 * back gives level 3 and id=area_id, so buildings are listed again. The activity finishes
	 * instead when that parent id is empty, or when the new level is below 1 or above 5.
	 */
	private void sendinfo(){
	    level=level - 1;
	    
	    if(level==1){
	    	id="0";
	    	units_id="-1";
	    	adressinfo_notic.setText("请选择您的楼盘");
	    }
	    else if(level==2){
	    	if("".equals(location_id)){
	    	     appManager.finishActivity();
		    	 return ;
	    	}
	    	else{
	        id=location_id;
	    	units_id="-1";
	    	adressinfo_notic.setText("选择您所在区域");
	    	}
		}
	    else if(level==3){
	    	if("".equals(area_id)){
	    	     appManager.finishActivity();
		    	 return ;
	    	}
	    	else{
	        id=area_id;
	    	units_id="-1";
	    	adressinfo_notic.setText("选择您所在栋号");
	    	}
		}
	    else if(level==4){
	    	if("".equals(building_id)){
	    	     appManager.finishActivity();
		    	 return ;
	    	}
	    	else{
	        id=building_id;
	    	units_id="-1";
	    	adressinfo_notic.setText("选择您所在单元号");
	    	}
		}
	    else if(level==5){
	    	if("".equals(units_id)){
	    	     appManager.finishActivity();
		    	 return ;
	    	}
	    	else{
	        id=units_id;
	        adressinfo_notic.setText("选择您所在层号");
	    	units_id="-1";
		  }
		}
	    else{
	    	appManager.finishActivity();
	    	return ;
	    }
	    // Hides the list and shows the spinner until mhandler receives the new data.
	    ll_loading.setVisibility(View.VISIBLE);
		one.setVisibility(View.GONE);
		Thread userAddr = new Thread(new UserAddrThread());
		userAddr.start();
	}
	/**
	 * Same as sendinfo, but it only steps up while the new level is still at least choice_tag.
	 * Example: started at 4 and now at 5, back gives 4, which is allowed, so the list is
	 * refetched. At 4, back gives 3, which is below 4, so the activity finishes.
	 */
	private  void  send_info(){
	    level=level - 1;
	    if(choice_tag<=level){
	    if(level==1){
	    	id="0";
	    	units_id="-1";
	    	adressinfo_notic.setText("请选择您的楼盘");
	    }
	    else if(level==2){
	    	if("".equals(location_id)){
	    	     appManager.finishActivity();
		    	 return ;
	    	}
	    	else{
	        id=location_id;
	    	units_id="-1";
	    	adressinfo_notic.setText("选择您所在区域");
	    	}
		}
	    else if(level==3){
	    	if("".equals(area_id)){
	    	     appManager.finishActivity();
		    	 return ;
	    	}
	    	else{
	        id=area_id;
	    	units_id="-1";
	    	adressinfo_notic.setText("选择您所在栋号");
	    	}
		}
	    else if(level==4){
	    	if("".equals(building_id)){
	    	     appManager.finishActivity();
		    	 return ;
	    	}
	    	else{
	        id=building_id;
	    	units_id="-1";
	    	adressinfo_notic.setText("选择您所在单元号");
	    	}
		}
	    else if(level==5){
	    	if("".equals(units_id)){
	    	     appManager.finishActivity();
		    	 return ;
	    	}
	    	else{
	        id=units_id;
	        adressinfo_notic.setText("选择您所在层号");
	    	units_id="-1";
		  }
		}
	    else{
	    	appManager.finishActivity();
	    	return ;
	    }
	    ll_loading.setVisibility(View.VISIBLE);
		one.setVisibility(View.GONE);
		Thread userAddr = new Thread(new UserAddrThread());
		userAddr.start();
	    }
	    else{
	    appManager.finishActivity();
	    }
	    
	}
	
	/**
	 * Back key presses run the step-up logic. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent keyEvent){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(choice){
				send_info();
			}
			else{
			   sendinfo();
			}
		}
		return false;
	}
	/**
	 * Nulling the lists lets mhandler ignore results that arrive after destruction, since it
	 * returns early when either list is null.
	 */
	@Override
	protected void onDestroy() {
		parentView = null;
		adapter = null;
		address_info = null;
		addr_listinfo = null;
		super.onDestroy();
	}
	
	/**
	 * Builds the views, then reads "index" and sets up the mode. Integer.parseInt throws if the
	 * extra is missing or not numeric.
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.layout_user_addressinfo);
		addr_list=(ListView) findViewById(R.id.adressinfo_list);
		ll_loading=(LinearLayout) findViewById(R.id.ll_loading);
	    one=(LinearLayout) findViewById(R.id.one);
	    addr_error=(TextView) findViewById(R.id.addr_error);
	    adressinfo_notic=(TextView) findViewById(R.id.adressinfo_notic);
	    ll_loading.setVisibility(View.VISIBLE);
	    one.setVisibility(View.GONE);
	    back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		back.setOnClickListener(this);
		title=(TextView)findViewById(R.id.pub_top_nav_back_txt);
		index= Integer.parseInt(getIntent().getExtras().getString("index"));
		
		switch(index){
		// Registration mode takes its starting level from the intent and stores it in choice_tag,
		// so back navigation cannot go above it. At level 2 or 4, the passed id is also saved as
		// the parent id that back navigation will need.
		case REGIST_ADDR:
			title.setText("注册");
			adressinfo_notic.setText("请选择您的楼盘");
			level=Integer.parseInt(getIntent().getExtras().getString("level"));
			type=level;
			choice_tag=level;
			choice=true;
			id=getIntent().getExtras().getString("id");
			if(level==2){
				adressinfo_notic.setText("选择您的区域");
				location_id=getIntent().getExtras().getString("id");
			}
			else if(level==4){
			    adressinfo_notic.setText("选择您所在栋号");
				building_id=getIntent().getExtras().getString("id");
			}
			
			Thread userAddr = new Thread(new UserAddrThread());
			userAddr.start();
			break;
		// These two modes list the user's own addresses rather than the hierarchy. choice is
		// false, so back uses sendinfo.
		case USERINFO_ADDR:
			title.setText("选择默认住址");
			choice=false;
			adressinfo_notic.setVisibility(View.GONE);
			Thread user = new Thread(new UserAddrssThread());
			user.start();
			break;
		case PAYMENT_ADDR:
			title.setText("确定缴费房号");
			choice=false;
			adressinfo_notic.setText("用友邻缴物业费，可享受九五折啦 ^_^\n"+"请选择您需要缴费的房号");
			Thread users = new Thread(new UserAddrssThread());
			users.start();
			break;
		// In login mode, id is read only for levels 2 and 4. Otherwise it stays "0", which is the
		// root of the hierarchy.
		case LOGIN_ADDR:
			choice=false;
			title.setText("注册");
			adressinfo_notic.setText("请选择您的楼盘");
			level=Integer.parseInt(getIntent().getExtras().getString("level"));
			type=level;
			if(level==2 || level==4){
			id=getIntent().getExtras().getString("id");
		    }
			Thread usAddr = new Thread(new UserAddrThread());
			usAddr.start();
			break;
		case ADD_HOUSE:
			choice=false;
			title.setText("选择房屋");
			adressinfo_notic.setText("请选择您的楼盘");
			level=Integer.parseInt(getIntent().getExtras().getString("level"));
			type=level;
			if(level==2 || level==4){
				id=getIntent().getExtras().getString("id");
			}
			Thread u = new Thread(new UserAddrThread());
			u.start();
			break;
		// Behaves like registration mode in setup, but returns its result under REQEUST_CODE.
		case ADD_HOUSE6:
			title.setText("选择房屋");
			adressinfo_notic.setText("请选择您的楼盘");
			level=Integer.parseInt(getIntent().getExtras().getString("level"));
			type=level;
			choice_tag=level;
			choice=true;
			id=getIntent().getExtras().getString("id");
			if(level==2){
				adressinfo_notic.setText("选择您的区域");
				location_id=getIntent().getExtras().getString("id");
			}
			else if(level==4){
			    adressinfo_notic.setText("选择您所在栋号");
				building_id=getIntent().getExtras().getString("id");
			}
			Thread b = new Thread(new UserAddrThread());
			b.start();
			break;
		}
		
		addr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,        
	        int position, long rowId) {
				Log.i("========level========","========level========"+level);
				switch(index){
				case REGIST_ADDR:
				case ADD_HOUSE:
				case LOGIN_ADDR:
				case ADD_HOUSE6:
					// Each level records the tapped entry's name (getLevel) and id, and makes that
					// id the parent for the next fetch.
					switch(level){
					case 1:
						community=addr_listinfo.get(position).getLevel();
						location_id=addr_listinfo.get(position).getId();
						id=location_id;
						adressinfo_notic.setText("选择您所在区域");
						break;
					case 2:
						area=addr_listinfo.get(position).getLevel();
						area_id=addr_listinfo.get(position).getId();
						id=area_id;
						adressinfo_notic.setText("选择您所在栋号");
						break;
					case 3:
						dong=addr_listinfo.get(position).getLevel();
						building_id=addr_listinfo.get(position).getId();
						id=building_id;
						adressinfo_notic.setText("选择您所在单元号");
						break;
					case 4:
						unity=addr_listinfo.get(position).getLevel();
						units_id=addr_listinfo.get(position).getId();
						
						id=units_id;
						// Kept separately from units_id and sent as the third parameter of every
						// later fetch. Back navigation resets units_id but not this field.
						units_ids=units_id;
						adressinfo_notic.setText("选择您所在层号");
						break;
					case 5:
						ceng=addr_listinfo.get(position).getLevel();
						ceng_id=addr_listinfo.get(position).getId();
						id=ceng_id;
						adressinfo_notic.setText("选择您所在房号");
						break;
					// A house completes the address. All chosen names and ids are handed on.
					case 6:
						no=addr_listinfo.get(position).getLevel();
						house_id=addr_listinfo.get(position).getId();
						// Only REGIST_ADDR and LOGIN_ADDR reach this point with index below 5.
						// ADD_HOUSE and ADD_HOUSE6 take the else branch.
						if(index<5){
							Intent intent =new Intent(getApplicationContext(),RegistSelctAddressActivity.class);
							Bundle bundle =new Bundle();
							// type holds the starting level; earlier levels come from the saved selection
							if(type==2){
								ReadSharedPreferences();
								community=save_community;
								location_id=save_location_id;
							}
							else if(type==4){
								ReadSharedPreferences();						
								community=save_community;
								area=save_area;
								dong=save_dong;
								location_id=save_location_id;
								area_id=save_area_id;
								building_id=save_building_id;
							}
							bundle.putString("community", community);
					        bundle.putString("area", area);
					        bundle.putString("dong", dong);
					        bundle.putString("unity", unity);
					        bundle.putString("ceng", ceng);
					        bundle.putString("no", no);
						    bundle.putString("location_id",location_id);
					        bundle.putString("area_id",area_id);
					        bundle.putString("building_id", building_id);
					        bundle.putString("units_id", units_id);
					        bundle.putString("house_id",house_id);
					        intent.putExtras(bundle);
					        // Registration returns the address with result code 1, and login opens
					        // the next screen. In both cases the selection is saved so that a
					        // later start at level 2 or 4 can restore the earlier levels.
					        if(index==REGIST_ADDR){
					        setResult(1,intent);
					        }
					        else if(index==LOGIN_ADDR){
					        startActivity(intent);
					        }
					        WriteSharedPreferences();
						}
						else{
							 Intent data=new Intent();
							 data.putExtra("community", community);
							 data.putExtra("area", area);
							 data.putExtra("dong", dong);
							 data.putExtra("unity", unity);
							 data.putExtra("ceng", ceng);
							 data.putExtra("no", no);
							 data.putExtra("location_id",location_id);
							 data.putExtra("area_id",area_id);
							 data.putExtra("building_id", building_id);
							 data.putExtra("units_id", units_id);
							 data.putExtra("house_id",house_id);
							 setResult(REQEUST_CODE, data);
						}
						finish();
					    break;
					}
					// At levels 1 to 5, level is raised and the child list is fetched using the id
					// set above. After a house pick level is 6, so it is reset to 0 while the
					// activity finishes.
					if (level <= 5) {
						level++;
						ll_loading.setVisibility(View.VISIBLE);
						one.setVisibility(View.GONE);
						Thread userAddr = new Thread(new UserAddrThread());
						userAddr.start();
						} else {
							level = 0;
						}	
					break;
				// Concatenates the address names in order (location, area, building, unit, house)
				// for display. It returns that text with the house id and user type under result
				// code 1.
				case USERINFO_ADDR:
						    Intent intent =new Intent(getApplicationContext(),UserInfoActivity.class);
					        Bundle bundle =new Bundle();
					        String  s=address_info.get(position).getLocation_name();
					        String  addrinfos=s
					        		  +address_info.get(position).getArea_name()
					        		  +address_info.get(position).getBuilding_name()
					        		  +address_info.get(position).getUnits_name()
					        		  +address_info.get(position).getHouse_name();
					        bundle.putString("addrinfos", addrinfos);
					        bundle.putInt("house_id",address_info.get(position).getHouse_id());
					        bundle.putInt("user_type", address_info.get(position).getUser_type());
					        intent.putExtras(bundle);
					        setResult(1,intent);
					        finish();
				    break;
				case PAYMENT_ADDR:
					// A location name containing the fixed community string gets a centered toast
					// instead. For any other address, the names and house id are stored, then
					// message 0 is posted to mHanler.
					if(VerifyUtil.containsAny(address_info.get(position).getLocation_name(), "花果园")){
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(getApplicationContext(), "该社区的物业缴费功能尚未开通！");
					}
					else{
					house_id=String.valueOf(address_info.get(position).getHouse_id());
					location_name=address_info.get(position).getLocation_name();
					area_name=address_info.get(position).getArea_name();
					building_name=address_info.get(position).getBuilding_name();
					units_name=address_info.get(position).getUnits_name();
					huse_name=address_info.get(position).getHouse_name();
					mHanler.sendEmptyMessage(0);
					arg=position;
					}
					break;
				}
				
			}
		});
	
	}
/**
 * 家庭住址
 */
   private class   UserAddrssThread implements Runnable{
		
		@Override
		public void run() {
			// Looper.prepare gives this worker thread a message queue, so handlers created for it
			// during the fetch can run. Looper.loop then blocks the thread until that looper is
			// quit.
			Looper.prepare();
			// Passes 1 here, the same arg1 value that mhandler's AddressInfo branch switches on.
			SLDataUtils.GetDatasByGetAddrInfo(getApplicationContext(),
					UrlUtils.GetUserAddress(MyPreferences.getInstance()
							.getUid(), MyPreferences.getInstance()
							.getSession_id()),
							OtherHelper.relayThenQuit(mhandler), 1);
			Looper.loop();
		}
	}
	
	
	@SuppressLint("HandlerLeak") 
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (address_info == null || addr_listinfo == null) {
				return;
			}
			switch (msg.what) {
			    case 0:
			    	ll_loading.setVisibility(View.GONE);
			    	one.setVisibility(View.VISIBLE);
				    switch (msg.arg1) {
					case 0:
						// The hierarchy list is cleared first, so each level shows only its own
						// entries.
						addr_listinfo.clear();
						addr_listinfo.addAll((List<UserAddressInfo>) msg.obj);
						if(type==REGIST_ADDR || type==USERINFO_ADDR || type==LOGIN_ADDR){
							adapter = new AddrAdapter(getApplicationContext(), addr_listinfo,null, index);
							addr_list.setAdapter(adapter);
						}
						else{
						adapter.notifyDataSetChanged();
						}
						break;
					case 1:
						address_info.addAll((List<AddressInfo>) msg.obj);
						if (address_info.size() != 0) {
							addr_error.setVisibility(View.GONE);
							addr_list.setVisibility(View.VISIBLE);
							adapter = new AddrAdapter(getApplicationContext(), null,address_info, index);
							addr_list.setAdapter(adapter);
						} else {
							addr_error.setVisibility(View.VISIBLE);
							addr_list.setVisibility(View.GONE);
						}
						break;
					}
					break;
				}
		}

	};
	/**
	 * Fetches the entries of the current level under id. It reads id, level and units_ids when the
	 * thread runs, so callers set them before calling start.
	 */
	private class UserAddrThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			SLDataUtils.GetDatasByGetUserAddr(getApplicationContext(),
					  UrlUtils.GetUserAddr(id+"", level+"",units_ids+""),
					  OtherHelper.relayThenQuit(mhandler),0,level);
			Looper.loop();
			}
	}

	
	
	/*********************************************物业缴费*********************************************************/
   Handler  mHanler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				SLDataUtils.GetDatasByGet(getApplicationContext(), 
						UrlUtils.GetPropertyPayInfo(MyPreferences.getInstance().getUid(), 
								MyPreferences.getInstance().getSession_id(), 
								house_id),
								mhandler1,0);
				break;
			default:
				break;
			}
		};
	};
   
   /**
    * Reads "flag" from the reply. "1" opens the payment screen with the stored names and house id.
    * "-101" shows a notice, but only when no notice dialog is already showing.
    */
   Handler  mhandler1=new Handler(){
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				switch(msg.arg1){
				case 0:
					String json=(String) msg.obj;
					String flag=JsonUtil.getInstance().getJSONString(UserAddressInfoActivity.this,
							json, "flag");
					if(flag.equals("1")){
					    ActUtil.getInstance().MoveToNewAct(
					    		UserAddressInfoActivity.this, 
					    		PayPropertyActivity.class, 
					    		new String[]{"location_name","area_name","building_name",
					    				"units_name","huse_name","house_id"}, 
					    		new String[]{
					    				location_name,
					    				area_name,
					    				building_name,
					    				units_name,
					    				huse_name,
					    				house_id+""
					    		});
				   }
				   else if(flag.equals("-101")){
					   if(dialogTel == null || !dialogTel.isShowing()){
					   String message="您2015年12月31日前的物业费已缴齐!";
					   ShowCall(message);
				   }
				}
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Builds a dialog that cannot be cancelled, so only its button dismisses it. It is kept in
	 * dialogTel so that mhandler1 can avoid stacking a second one.
	 */
	public  void  ShowCall(String  message){
		dialogTel = new Dialog(this, R.style.MyDialog);
		dialogTel.setContentView(R.layout.dialog_public3);
		dialogTel.setCancelable(false);
		Button po = 
		(Button) dialogTel.findViewById(R.id.dialog_public3);
	    po.setText("知道了");
		TextView content = (TextView) dialogTel.findViewById(R.id.dialog_public3_content);
		content.setText(message);
		po.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				       dialogTel.dismiss();
			}
	    });
	    dialogTel.show();
	}
   private  int  arg=0;
	private String  location_name="0",area_name="",building_name="",units_name="",huse_name="";
	
	/**
	 * Display names of the chosen entries, filled level by level from getLevel and handed on when
	 * a house is picked.
	 */
	private String community = ""; // 社区
	private String area = ""; // 区域
	private String dong = ""; // 栋号
	private String unity = ""; // 单元号
	private String ceng = ""; // 层号
	private String no = "";  // 房号
	
	/**
	 * Restored copies of the saved names, read by ReadSharedPreferences.
	 */
	private String  save_community="";//返回楼盘
	private String  save_area=""; //返回区域
	private String  save_dong=""; //返回栋数
	private String  save_unity=""; //返回单元
	private String  save_ceng=""; //返回层
	private String  save_no=""; //返回号
	
	/**
	 * Parent id for the next hierarchy fetch. "0" lists the top level.
	 */
	private String id="0";
	private String location_id = ""; // 楼盘id
	private String area_id = ""; // 区域id
	private String building_id = ""; // 栋号id
	private String units_id = ""; // 单元号id
	/**
	 * Stays "-1" until a unit is tapped.
	 */
	private   String units_ids="-1";
	private   int  index=0;
    private   Dialog     dialogTel = null;   // 提示弹出框
    /**
     * True only in REGIST_ADDR and ADD_HOUSE6 modes. It selects send_info for back navigation.
     */
    private    boolean  choice=false;          //标签
    /**
     * Lowest level that back navigation may return to when choice is true.
     */
    private    int   choice_tag=0;
	/**
	 * Loads the last saved selection from the private "regist_addrinfo" preferences. Any missing
	 * key gives an empty string.
	 */
	void ReadSharedPreferences(){
		SharedPreferences reg = getSharedPreferences("regist_addrinfo", MODE_PRIVATE);
		save_community=reg.getString("community","");
		save_area=reg.getString("area","");
		save_dong=reg.getString("dong","");
	    save_unity=reg.getString("unity","");
	    save_ceng=reg.getString("ceng","");
    	save_no=reg.getString("no","");
        save_location_id=reg.getString("location_id","");
    	save_area_id=reg.getString("area_id","");
    	save_building_id=reg.getString("building_id","");
        save_units_id=reg.getString("units_id","");
        save_house_id=reg.getString("house_id","");
	}
	/**
	 * Saves the whole current selection under the same keys that ReadSharedPreferences reads.
	 * commit writes synchronously, before the following finish call.
	 */
	void WriteSharedPreferences(){
    	SharedPreferences reg = getSharedPreferences("regist_addrinfo", MODE_PRIVATE);
        reg.edit().putString("community",community)
        .putString("area",area)
        .putString("dong",dong)
        .putString("unity",unity)
        .putString("ceng",ceng)
        .putString("no",no)
        .putString("location_id",location_id)
        .putString("area_id",area_id)
        .putString("building_id",building_id)
        .putString("units_id",units_id)
        .putString("house_id",house_id)
        .commit();
    }
}
