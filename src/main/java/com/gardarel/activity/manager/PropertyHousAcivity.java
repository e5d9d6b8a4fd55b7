/*
 * Shows the signed-in user's houses and, when one with owners is tapped, fetches its property-fee
 * details and opens PayPropertyActivity with them. initWidget starts UserAddrssThread, which sends
 * the address request and delivers the result to mhandler. mhandler fills address_info and the
 * list adapter. A row click stores the chosen house in fields and starts moreInforThread. Its
 * reply comes back in mhandler1, which builds the payment Bundle. Each worker thread runs its own
 * Looper and registers it in workerLoopers. Each response handler, and onDestroy, quits every
 * registered Looper so the worker threads end.
 */
package com.gardarel.activity.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.my.MyInteractionActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.AddressInfo;
import com.gardarel.bean.PubBean;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.LoadingView;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 物业缴费	可以选择选择业主名字去物业缴费
 */

public class PropertyHousAcivity extends BaseActivity{
	private LinearLayout layout_dates_bg,ll_loading;
	private TextView datas,weaks;
	/**
	 * Screen width in pixels, used to size the date banner at full width and a quarter of that
	 * height.
	 */
	protected int phonex;
	private ListView addr_list=null;
	private LinearLayout all_top;
	private AddrAdapter adapter=null;
	/**
	 * Filled once by mhandler from the address response. The adapter wraps this same list
	 * instance, and both the item click and mhandler1 index into it by row position.
	 */
	private List<AddressInfo> address_info = new ArrayList<AddressInfo>();
	/**
	 * House of the last tapped row. Each click overwrites these fields before starting the detail
	 * request; moreInforThread reads house_id and mhandler1 copies them all into the Bundle.
	 */
	private String location_name="0",area_name="",building_name="", units_name="",huse_name="",house_id="";
	private TextView addr_error,pphouse_histry,title;
	private ImageView back;
	private LinearLayout layout_pphouse;
	private Dialog dialogTel=null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		case R.id.pphouse_histry:
			ActUtil.getInstance().MoveToNewAct(PropertyHousAcivity.this, MyInteractionActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_property_house);
		WindowManager wmm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1080-pixel-wide display gives a 1080 by 270 banner.
		phonex = wmm.getDefaultDisplay().getWidth(); 
		layout_dates_bg=(LinearLayout) findViewById(R.id.layout_dates_bg);
		LinearLayout.LayoutParams rlp=new LinearLayout.LayoutParams(phonex,phonex/4);
		layout_dates_bg.setLayoutParams(rlp);
		datas=(TextView) findViewById(R.id.dates);
		weaks=(TextView) findViewById(R.id.weaks);
		datas.setText(FormatOrTimeChageUtil.getInstance().NowDatas());
		weaks.setText(FormatOrTimeChageUtil.getInstance().NowWeaks());

		addr_list=(ListView) findViewById(R.id.pphouse_list);
		all_top=(LinearLayout) findViewById(R.id.all_top);
		ll_loading=(LinearLayout) findViewById(R.id.ll_loading);
		layout_pphouse=(LinearLayout) findViewById(R.id.layout_pphouse);
		pphouse_histry=(TextView) findViewById(R.id.pphouse_histry);
		addr_error=(TextView) findViewById(R.id.addr_error);
		// Only the loading view shows until mhandler receives the address list and swaps the two.
		ll_loading.setVisibility(View.VISIBLE);
		layout_pphouse.setVisibility(View.GONE);
		back=(ImageView) findViewById(R.id.pub_top_nav_back_back);
		title=(TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("物业缴费");
		back.setOnClickListener(PropertyHousAcivity.this);
		pphouse_histry.setOnClickListener(PropertyHousAcivity.this);
		// The request is issued from a worker thread. The result arrives in mhandler, whose
		// handleMessage runs on the main thread where the activity was created.
		Thread users=new Thread(new UserAddrssThread());
		users.start();
	
		addr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only houses with at least one owner continue to the fee request; for the rest a
				// toast asks the user to contact the property company.
				if(address_info.get(position).getUserList().size()>0){
					house_id=String.valueOf(address_info.get(position).getHouse_id());
					location_name=address_info.get(position).getLocation_name();
					area_name=address_info.get(position).getArea_name();
					building_name=address_info.get(position).getBuilding_name();
					units_name=address_info.get(position).getUnits_name();
					huse_name=address_info.get(position).getHouse_name();	
					// This overlay stays until mhandler1 handles a what 0, arg1 0 reply and hides
					// it.
					LoadingView.getInstance().showLoading(PropertyHousAcivity.this, all_top);
					Thread inforThread=new Thread(new moreInforThread());
					inforThread.start();
					// mhandler1 reads arg when the reply arrives on the main thread, and that
					// happens only after this click callback has returned.
					arg = position;
				}else{
					ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "请联系物业公司，更新业主信息。");
				}
				
			}
		});
	}

	/**
	 * When it receives what 0, requests the pay info for the current house_id through SLDataUtils,
	 * with the reply routed to mhandler1.
	 */
	Handler mHanler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){

				SLDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.GetPropertyPayInfo(MyPreferences.getInstance().getUid(), MyPreferences.getInstance().getSession_id(), house_id), mhandler1, 0);

			}
		};
	};

	/**
	 * Receives the fee-detail reply. A result of "1" is parsed into a Bundle that starts
	 * PayPropertyActivity; "-11" shows the server's info text as a toast. The loading overlay is
	 * hidden before the result is checked.
	 */
	Handler mhandler1=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Ends the worker threads first, so nothing keeps looping once a reply has been
			// handled.
			quitWorkerLoopers();
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					LoadingView.getInstance().hideLoading();
					String response = (String) msg.obj;
					Log.i("---------respon-----------------------", response);

					// The JSON carries "result"; with any result other than "1" or "-11" the
					// overlay is hidden and nothing else happens.
					String flag = JsonUtil.getInstance().getJSONString(PropertyHousAcivity.this, response, "result");
					if (flag.equals("1")) {
						try {
							JSONObject  json=new JSONObject(response);
							JSONObject  detail=json.getJSONObject("list");
							JSONArray desc=json.getJSONArray("desc");
							String Identification =detail.getString("Identification");
							String subtotal =detail.getString("subtotal");
							String measuremeasure =detail.getString("measure");
							String date =detail.getString("date");
							String total =detail.getString("total");
							int when_long =detail.getInt("when_long");
							int XZ =detail.getInt("XZ");
							PubBean descBean =new PubBean();
							List<HashMap<String,String>> list= new ArrayList<HashMap<String,String>>();
							// Each desc entry becomes a map of its id and description, plus
							// isSelect set to "0".
							for(int i=0;i<desc.length();i++){
								HashMap<String,String> map=new HashMap<String,String>();
								JSONObject item=(JSONObject) desc.opt(i);
								map.put("activity_id", item.getString("activity_id"));
								map.put("activity_description", item.getString("activity_description"));
								map.put("isSelect", "0");
								list.add(map);
							}
							descBean.setList(list);
							Intent intent26 = new Intent(PropertyHousAcivity.this,PayPropertyActivity.class);
							Bundle  bundle =new Bundle();	
							bundle.putString("location_name",location_name);
							bundle.putString("area_name",area_name);
							bundle.putString("building_name",building_name);
							bundle.putString("units_name",units_name);
							bundle.putString("huse_name", huse_name);	
							bundle.putString("house_id",new StringBuilder(String.valueOf(house_id)).toString());	
							bundle.putString("Identification",Identification);
							bundle.putString("subtotal",subtotal);
							bundle.putString("measuremeasure",measuremeasure);
							bundle.putString("date",date);
							bundle.putString("total",total);
							bundle.putInt("when_long",when_long);
							bundle.putInt("XZ",XZ);
							String name = "";
							// Builds every owner name with a leading comma, so owners A and B give
							// ",A,B"; the string goes into the Bundle with the comma still in
							// front.
							for (int m = 0; m < address_info.get(arg).getUserList().size(); m++) {
								name += ","+address_info.get(arg).getUserList().get(m).get("owerName");
							}
							bundle.putString("name", name);
							bundle.putSerializable("desc", descBean);
							intent26.putExtras(bundle);
							startActivity(intent26);
						
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}else if(flag.equals("-11")){
						String info = JsonUtil.getInstance().getJSONString(PropertyHousAcivity.this, response, "info");
						ShowToastView.getInstance().showToastToCenter(PropertyHousAcivity.this, info);				
					}
					break;
				default:
					break;
				}
				break;
			}
		};
	};

	/**
	 * Receives the address list from UserAddrssThread. It swaps the loading view for the content
	 * and then shows either the list or the empty-state text.
	 */
	Handler mhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			quitWorkerLoopers();
			switch (msg.what) {
			case 0:
				ll_loading.setVisibility(View.GONE);
				layout_pphouse.setVisibility(View.VISIBLE);
				switch (msg.arg1) {
				case 1:
					// addAll appends to address_info. initWidget starts the request once, so the
					// list is filled a single time.
					address_info.addAll((List<AddressInfo>)msg.obj);
					if(address_info.size()!=0){
						addr_error.setVisibility(View.GONE);
						addr_list.setVisibility(View.VISIBLE);
						adapter=new AddrAdapter(getApplicationContext(), address_info);
						addr_list.setAdapter(adapter);
					}else{
						addr_error.setVisibility(View.VISIBLE);
						addr_list.setVisibility(View.GONE);
					}
					break;
				}
				break;
			}
		};
	};

	/**
	 * 适配器
	 */

	class AddrAdapter extends BaseAdapter{
		/**
		 * Holds the list it was given rather than a copy, so changes to address_info show up after
		 * the adapter is notified.
		 */
		private List<AddressInfo> addr_info;
		private Context mcontext;

		public AddrAdapter(Context context,List<AddressInfo> addr_listinfo){
			this.mcontext=context;
			this.addr_info=addr_listinfo;
		}

		@Override
		public int getCount() {
			return addr_info.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, and getItemId returns 0 for every row; the click
			// listener instead reads address_info by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is created on each call, but it is replaced by the tagged one when a
			// row view is recycled.
			ViewHolder holder=new ViewHolder();
			if (convertView==null) {
				convertView=LayoutInflater.from(mcontext).inflate(R.layout.item_property_house, null);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.name1=(TextView) convertView.findViewById(R.id.name1);
				holder.house=(TextView) convertView.findViewById(R.id.house);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			String name = "";
				// Owner names are joined with a leading comma, as in mhandler1; the text is
				// trimmed further down.
				for (int i = 0; i < addr_info.get(position).getUserList().size(); i++) {
					name += ","+addr_info.get(position).getUserList().get(i).get("owerName");
				}
		String nikename=MyPreferences.getInstance().getNickName();
		// Every row shows the same user label: the nickname, or the phone passed through
		// VerifyUtil.ReplaceString when the nickname is empty, null or the text "null".
		if("".equals(nikename)||nikename==null||"null".equals(nikename))
			holder.name.setText(VerifyUtil.ReplaceString(MyPreferences.getInstance().getPhone()));
		else
			holder.name.setText(MyPreferences.getInstance().getNickName());
			
			if(name==null||"".equals(name)||"null".equals(name)) {
				holder.name1.setText("");

			}else{
				// substring(1) drops the leading comma, so ",A,B" shows as "(A,B)".
				holder.name1.setText("("+name.substring(1)+")");
			}

			// Location, area, building, unit and house names are joined with no separators.
			holder.house.setText(addr_info.get(position).getLocation_name()+addr_info.get(position).getArea_name()+addr_info.get(position).getBuilding_name()+
					addr_info.get(position).getUnits_name()+addr_info.get(position).getHouse_name());


			return convertView;
		}
		class ViewHolder{
			private TextView name,name1,house;

		}

	}
	/**
	 * Worker thread that sends the address request with the stored uid and session id. It then
	 * stays in Looper.loop until quitWorkerLoopers stops it.
	 */
	private class UserAddrssThread implements Runnable{
		@Override
		public void run() {
			Looper.prepare();
			// Registering the Looper lets the main thread quit it later; the lock guards the list
			// shared with quitWorkerLoopers.
			synchronized (workerLoopers) { workerLoopers.add(Looper.myLooper()); }
			SLDataUtils.GetDatasByGetAddrInfo(getApplicationContext(), UrlUtils.GetUserAddress(MyPreferences.getInstance().getUid(), MyPreferences.getInstance().getSession_id()), mhandler, 1);
			Looper.loop();
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled, with the given message and a single button that
	 * dismisses it.
	 */
	public void ShowCall(String message) {
		dialogTel = new Dialog(this, R.style.MyDialog);
		dialogTel.setContentView(R.layout.dialog_public3);
		dialogTel.setCancelable(false);
		Button po = (Button) dialogTel.findViewById(R.id.dialog_public3);
		po.setText("知道了");
		TextView content = (TextView) dialogTel.findViewById(R.id.dialog_public3_content);
		content.setText(message);
		po.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTel.dismiss();
			}
		});
		dialogTel.show();
	}


	/**
	 * Worker thread that sends the fee-detail request for the selected house_id. The reply goes to
	 * mhandler1 as what 0.
	 */
	private class moreInforThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			synchronized (workerLoopers) { workerLoopers.add(Looper.myLooper()); }
			// 操作码 110000，附带房屋编号
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 110000);
				oj.put("houseId", house_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON text is handed to UrlUtils.GetPhp to build the request URL.
			String requestUrl = oj.toString();
			UrlDataUtils.GetDatasByGet(getApplicationContext(),UrlUtils.GetPhp(requestUrl), mhandler1, 0);
			// Keeps this thread alive until one of the response handlers or onDestroy quits its
			// Looper.
			Looper.loop();
		}
	}
	/**
	 * Row position of the last tapped house, read by mhandler1 to collect the owner names.
	 */
	private int arg =0;

	/**
	 * Loopers of the running worker threads. Workers add to it and the main thread quits and
	 * clears it, with every access synchronized on the list.
	 */
	private final List<Looper> workerLoopers = new ArrayList<Looper>();

	/**
	 * Quits every registered Looper, so a reply to one request also ends any other worker that is
	 * still looping; the list is then emptied.
	 */
	private void quitWorkerLoopers() {
		synchronized (workerLoopers) {
			for (Looper l : workerLoopers) {
				l.quit();
			}
			workerLoopers.clear();
		}
	}

	@Override
	protected void onDestroy() {
		// Quits the worker Loopers so their threads do not outlive the activity.
		quitWorkerLoopers();
		super.onDestroy();
	}
}
