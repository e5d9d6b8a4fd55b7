/*
 * Confirms a service order. The supplier and service details come from the launch extras, the
 * user's saved service addresses are fetched in the background, and on submit the order is sent
 * and its reply passed on to the payment screen. Both worker runnables post to mhandler, which
 * updates the views and keeps addr_id in step with the address on screen. addr_id ties the steps
 * together: the address fetch or the address picker sets it, and submit refuses to send while it
 * is empty. The fetched list sits in the static addrlists, and the index the picker returns is
 * looked up there.
 */
package com.gardarel.activity.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.PayActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.ServiceAddrInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.LoadingView;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.XCRoundAndOvalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrderActivity extends BaseActivity{
	private TextView txt_title,total_price,submit_order,addr_name,addr,service_name,service_title,service_desc,txt_price;
	/**
	 * Each address fetch replaces this list. Because it is static, every instance shares it and it
	 * outlives this one. onActivityResult indexes it with the position the picker returns.
	 */
	public static List<ServiceAddrInfo> addrlists = new ArrayList<ServiceAddrInfo>();
	private ImageView image_back;
	private XCRoundAndOvalImageView img_logo;
	private RelativeLayout layout_service_addr,all_top;
	//dp_id  sp_id  addr_id
	private String sup_id = "",sup_name = "",art_id = "",art_name = "",art_type = "",pic = "",price = "",pay_type = "",title = "",
	introduce = "",uid = "",session_id="",cilent_ver = "",addr_id = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		case R.id.layout_service_addr:
			// With no saved addresses the tap does nothing; otherwise the picker opens with
			// request code 1, which onActivityResult answers.
			if(addrlists==null||addrlists.size()==0){
				
			}else{
				Intent i = new Intent(ServiceOrderActivity.this,ServiceAddrActivity.class);
				ServiceOrderActivity.this.startActivityForResult(i, 1);
			}
			
			break;
		case R.id.submit_order:
			// An empty addr_id means no address is known: the fetch returned none, failed, or has
			// not finished yet. The order is then refused with a toast.
			if(addr_id.equals("")){
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(ServiceOrderActivity.this, "收货地址不能为空！请先填写后在提交。");
			}else{
				if(ClassUtils.getInstance().checkNetwork(ServiceOrderActivity.this)){
					// The overlay stays up until mhandler gets what 1 or what 2, and both of those
					// cases hide it.
					LoadingView.getInstance().showLoading(ServiceOrderActivity.this, all_top);
					// Tag 1 becomes the message code a successful order is posted with.
					Thread thread = new Thread(new SubOderThread(1));
					thread.start();
				}else{
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(ServiceOrderActivity.this, this.getResources().getString(R.string.NET_ERROR));
				}
			}
			
			break;
		}
	}
	/**
	 * Created on the main thread during construction, so both worker threads post here and all
	 * view updates stay on the UI thread. what 0 carries the address list, what 1 carries the
	 * order reply and what 2 a refused or failed order.
	 */
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				addrlists = (List<ServiceAddrInfo>) msg.obj;
				// An empty list clears the shown address and addr_id, so submit stays blocked
				// until an address is picked or fetched.
				if(addrlists.size()==0){
					addr_name.setText("");
					addr.setText("");
					addr_id = "";
					addr_name.setVisibility(View.VISIBLE);
					addr.setVisibility(View.VISIBLE);
				}else{
					// Index 0 is shown as the default, the same entry the fetch marks with
					// isSelect "1".
					addr_name.setText("订购人："+addrlists.get(0).getUser_nickname()+" "+addrlists.get(0).getUser_phone());
					addr.setText("服务地址："+addrlists.get(0).getUser_address());
					addr_id = addrlists.get(0).getAddr_id();
					addr_name.setVisibility(View.VISIBLE);
					addr.setVisibility(View.VISIBLE);
				}
				
				break;
			case 1:
				LoadingView.getInstance().hideLoading();
				String result = (String) msg.obj;
				JSONObject resultObj;
				try {
					resultObj = new JSONObject(result);
					// Bill, money and time_stamp must all be present. If one is missing, getString
					// throws, the stack trace is printed and the screen stays put with the loader
					// already hidden.
					String bill = resultObj.getString("Bill");
					String money = resultObj.getString("money");
					String time_stamp = resultObj.getString("time_stamp");
					// The two arrays pair by position: PayActivity gets tag "2", the bill, money
					// as subtotal, the launch price as total, the time stamp as paytime and the
					// supplier name as payname.
					ActUtil.getInstance().MoveToNewAct(
							ServiceOrderActivity.this,
							PayActivity.class,
							new String[] { "tag", "Bill", "subtotal",
									"total", "paytime", "payname" },
							new String[] { "2", bill,
									money, price,
									time_stamp,
									sup_name });
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				break;
			case 2:
				LoadingView.getInstance().hideLoading();
				// An empty obj means no reply came, so the generic network error is shown;
				// otherwise the server's info text is shown.
				ShowToastView.showToastToCenter(ServiceOrderActivity.this, "".equals(msg.obj)
						? getResources().getString(R.string.NET_ERROR) : (String) msg.obj);
				break;
			}
		};
	};
	
	@Override
	public void initWidget() {
		setContentView(R.layout.layout_service_order);
		
		// getExtras() is read for every key, so the launching intent needs extras; a key that is
		// absent yields null.
		sup_id = this.getIntent().getExtras().getString("sup_id");
		sup_name = this.getIntent().getExtras().getString("sup_name");
		art_id = this.getIntent().getExtras().getString("art_id");
		art_name = this.getIntent().getExtras().getString("art_name");
		art_type = this.getIntent().getExtras().getString("art_type");
		pic = this.getIntent().getExtras().getString("pic");
		price = this.getIntent().getExtras().getString("price");
		pay_type = this.getIntent().getExtras().getString("pay_type");
		title = this.getIntent().getExtras().getString("title");
		introduce = this.getIntent().getExtras().getString("introduce");
		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(ServiceOrderActivity.this);
		
		// Without a network the fetch is skipped, so addr_id stays empty and submit keeps
		// refusing.
		if(ClassUtils.getInstance().checkNetwork(ServiceOrderActivity.this)){
			Thread thread = new Thread(new ServiceOrderThread(0));
			thread.start();
		}else{
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(ServiceOrderActivity.this, this.getResources().getString(R.string.NET_ERROR));
		}
		all_top = (RelativeLayout) findViewById(R.id.all_top);
		layout_service_addr = (RelativeLayout) findViewById(R.id.layout_service_addr);
		image_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		img_logo = (XCRoundAndOvalImageView)findViewById(R.id.img_logo);
		img_logo.setType(1);
		img_logo.setRoundRadius(10);
		txt_title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		txt_title.setText("确认订单");
		addr_name = (TextView) findViewById(R.id.addr_name);
		addr = (TextView) findViewById(R.id.addr);
		// The address lines stay hidden until the first fetch result, which shows them even when
		// the list is empty.
		addr_name.setVisibility(View.GONE);
		addr.setVisibility(View.GONE);
		service_name = (TextView) findViewById(R.id.service_name);
		service_title = (TextView) findViewById(R.id.service_title);
		service_desc = (TextView) findViewById(R.id.service_desc);
		txt_price = (TextView) findViewById(R.id.price);
		total_price = (TextView) findViewById(R.id.total_price);
		submit_order = (TextView) findViewById(R.id.submit_order);
		layout_service_addr.setOnClickListener(ServiceOrderActivity.this);
		image_back.setOnClickListener(ServiceOrderActivity.this);
		submit_order.setOnClickListener(ServiceOrderActivity.this);
		
		service_name.setText(sup_name);
		service_title.setText(title);
		service_desc.setText(introduce);
		txt_price.setText("￥"+price);
		total_price.setText("实付款：￥"+price);
		
		// A null pic, an empty one, or the text "null" falls back to share_big. The equals calls
		// sit on the literals, so a null pic reaches the null check without throwing.
		if(!"".equals(pic)&&!"null".equals(pic)&&pic!=null){
			ImageLoader.getInstance().displayImage(pic, img_logo);
		}else{
			img_logo.setImageResource(R.drawable.share_big);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Result code 1 carries the chosen position in "pos", an index into addrlists; any
			// other code keeps the current address.
			if(resultCode==1){
				int pos = data.getExtras().getInt("pos");
				addr_name.setText("订购人："+addrlists.get(pos).getUser_nickname()+" "+addrlists.get(pos).getUser_phone());
				addr.setText("服务地址："+addrlists.get(pos).getUser_address());
				addr_id = addrlists.get(pos).getAddr_id();
			}
			break;
		}
	}

	private class ServiceOrderThread implements Runnable {
		int tag;

		public ServiceOrderThread(int tag) {
			this.tag = tag;
		}

		public void run() {
			// The looper is quit before loop() at the end, so this thread exits after it posts its message.
			Looper.prepare();
			JSONObject params = new JSONObject();
			try {
				// op_id 110011 asks for the address list, with the session id sent as auth_key.
				params.put("op_id", 110011);
				params.put("uid", uid);
				params.put("cilent_type", 1);
				params.put("cilent_ver", cilent_ver);
				params.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(params.toString());
			String resJson = AHClient.getGetBody(url);
			// The list is posted even when empty, so a failed or refused fetch clears the address
			// on screen.
			List<ServiceAddrInfo> addrList = new ArrayList<ServiceAddrInfo>();

			if (resJson != null) {
				try {
					if (!"".equals(resJson) && !resJson.equals("null")) {
						String reuslt = JsonUtil.getInstance()
								.getJSONString(ServiceOrderActivity.this,
										resJson, "result");
						if (reuslt.equals("1")) {
							ServiceAddrInfo info;
							JSONObject exObject = new JSONObject(resJson);
							JSONArray list = exObject.getJSONArray("list");
							// Entries added before a JSONException stay in the list, since the
							// catch below ignores the error.
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = (JSONObject) list.opt(i);
								info = new ServiceAddrInfo();
								info.setAddr_id(item.optString("addr_id"));
								info.setUser_address(item.optString("user_address"));
								info.setUser_nickname(item.optString("user_nickname"));
								info.setUser_phone(item.optString("user_phone"));
								
								// Only the first entry is marked selected, matching the handler
								// showing index 0.
								if(i==0){
									info.setIsSelect("1");
								}else{
									info.setIsSelect("0");
								}
								addrList.add(info);
							}
						}
					}
				} catch (JSONException e) {
				}
			}
			Message msg = mhandler.obtainMessage();
			// The tag is 0 as started from initWidget, which routes to the address case of the
			// handler.
			msg.what = tag;
			msg.obj = addrList;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}private class SubOderThread implements Runnable {
		int tag;

		public SubOderThread(int tag) {
			this.tag = tag;
		}

		public void run() {
			Looper.prepare();
			JSONObject params = new JSONObject();
			try {
				// op_id 110010 submits the order: dp_id is the supplier, sp_id the service and
				// addr_id the chosen address.
				params.put("op_id", 110010);
				params.put("uid", uid);
				params.put("dp_id", sup_id);
				params.put("sp_id", art_id);
				params.put("addr_id", addr_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(params.toString());
			String resJson = AHClient.getGetBody(url);
			// Only a result of "1" posts the reply with the tag. Any other outcome posts what 2
			// with the server's info, or "" when no reply came, so the handler ends the wait.
			Message msg = mhandler.obtainMessage();
			msg.what = 2;
			msg.obj = "";
			if (resJson != null && !"".equals(resJson) && !resJson.equals("null")) {
				String reuslt = JsonUtil.getInstance().getJSONString(
						ServiceOrderActivity.this, resJson, "result");
				if (reuslt.equals("1")) {
					msg.what = tag;
					msg.obj = resJson;
				} else {
					msg.obj = JsonUtil.getInstance().getJSONString(
							ServiceOrderActivity.this, resJson, "info");
				}
			}
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
