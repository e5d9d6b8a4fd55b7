/*
 * Shows one merchant's details and its services, and lets the user phone the merchant only when
 * the passed balance is above zero. initWidget reads the merchant id and balance from the
 * launching intent, shows a loading panel and starts MerchantDetailsThread. That worker fills the
 * merchant fields and a list of services, then posts message 0 to mhandler, which swaps the
 * loading panel for the content and refreshes the adapter. Tapping the call bar opens either a
 * dialog that logs the call on a worker and then dials, or a notice quoting the service hours.
 * Each row's online button opens ServiceOrderActivity with that row's fields.
 */
package com.gardarel.activity.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.ServiceDetilInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.XCRoundAndOvalImageView;
import com.gardarel.view.listview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ServiceMerchantActivity extends BaseActivity {
	private static final String TAG = "ServiceMerchantActivity";
	private View parentView = null;
	private ImageView img_back;
	private ImageView right_img;
	private TextView titel;
	private TextView right_txt;
	private TextView txt_gs_name;
	private TextView txt_desc;
	private TextView txt_time;
	private MyListView listView;
	private ServiceMerchantAdapter adapter;
	private ImageView image_logo;
	private LinearLayout ll_loading;
	private RelativeLayout layout_service_merchant;
	private RelativeLayout call;
	private Dialog dialogTel;
	private Dialog dialogNotic;

	/**
	 * Static, so every instance of this activity shares it. The adapter keeps this same object, so
	 * the handler refills it in place; assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	public static List<ServiceDetilInfo> list = new ArrayList<ServiceDetilInfo>();

	private String uid = "";
	private String sup_id = "";
	/**
	 * Kept as text from the intent and normalised to "0" in initWidget, because both call checks
	 * parse it with Double.valueOf.
	 */
	private String balance="";
	private String session_id = "";
	private String cilent_ver = "";
	/**
	 * These fields start empty and are set by MerchantDetailsThread before it sends message 0, so
	 * the handler and the dialogs read them only after the worker has run.
	 */
	private String sup_name = "";
	private String service_name = "";
	private String service_time="";
	private String logo = "";
	private String phone = "";
	protected MyPreferences myPreferences;
	protected JsonUtil jsonUtil;

	protected ShowToastView PubToast;
	private Bundle Bundle;
	
	// what 0: merchant details loaded; what 3: call record request finished
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				layout_service_merchant.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
				list.clear();
				list.addAll((List<ServiceDetilInfo>) msg.obj);
				adapter.notifyDataSetChanged();

				txt_gs_name.setText(sup_name);
				txt_desc.setText("提供服务：" + service_name);
				txt_time.setText("服务时间："+ service_time);
				// The constant-first equals calls tolerate a null logo, and the literal "null" is
				// treated like a missing value, so all three cases fall back to share_big.
				if (!"".equals(logo) && !"null".equals(logo) && logo != null) {
					ImageLoader.getInstance().displayImage(logo, image_logo);
				} else {
					image_logo.setImageResource(R.drawable.share_big);
				}
				break;
			case 3:
				Log.i(TAG, "Handler dialTelThread ");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_right_back:
			finish();
			break;
		case R.id.call:
			// The same test that coloured the bar in initWidget picks the dialog. For example,
			// "0.01" opens the dial dialog, while "0" or "-5" opens the notice with the service
			// hours.
			if(Double.valueOf(balance)>Double.valueOf("0")){
				ShowCall(phone);
			}else{
				ShowNotic(service_time);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		parentView = LayoutInflater.from(this).inflate(
				R.layout.layout_service_merchant, null);
		setContentView(parentView);
		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		// The version name, uid and session id are sent with both requests as cilent_ver, uid and
		// auth_key.
		cilent_ver = ClassUtils.getInstance().getVerName(this);

		// A missing extras bundle throws here. A missing, empty or "null" balance counts as zero at
		// the Double.valueOf checks below.
		sup_id = this.getIntent().getExtras().getString("sup_id");
		balance = this.getIntent().getExtras().getString("balance");
		if (balance == null || "".equals(balance.trim()) || "null".equals(balance)) {
			balance = "0";
		}
		jsonUtil = JsonUtil.getInstance();
		img_back = (ImageView) findViewById(R.id.pub_top_nav_right_back);
		right_img = (ImageView) findViewById(R.id.pub_top_nav_right_img);
		titel = (TextView) findViewById(R.id.pub_top_nav_right_title);
		right_txt = (TextView) findViewById(R.id.pub_top_nav_right_txt);
		right_txt.setVisibility(View.GONE);
		right_img.setVisibility(View.GONE);
		titel.setText("商家详情");

		image_logo = (ImageView) findViewById(R.id.image_logo);
		txt_gs_name = (TextView) findViewById(R.id.txt_gs_name);
		txt_desc = (TextView) findViewById(R.id.txt_desc);
		txt_time = (TextView) findViewById(R.id.txt_time);

		listView = (MyListView) findViewById(R.id.list_servicedetil);
		adapter = new ServiceMerchantAdapter(this, list);
		listView.setAdapter(adapter);
		
		call = (RelativeLayout) findViewById(R.id.call);
		// Orange marks a bar that will dial and grey one that will only show the notice, matching
		// the branch in onClick.
		if(Double.valueOf(balance)>Double.valueOf("0")){
			call.setBackgroundColor(Color.rgb(255,109,0));
		}else{
			call.setBackgroundColor(Color.rgb(127,127,127));
		}
		
		call.setOnClickListener(this);
		layout_service_merchant = (RelativeLayout) findViewById(R.id.layout_service_merchant);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		// Content stays hidden until message 0 arrives. The handler shows it even when the request
		// failed, with an empty list and blank labels.
		layout_service_merchant.setVisibility(View.GONE);
		ll_loading.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(this);

		// The tag 0 becomes msg.what, which selects the display branch in mhandler.
		Thread md = new Thread(new MerchantDetailsThread(0));
		md.start();
	}
	/**
	 * A new dialog is built on every call and shows the number as its content. The positive button
	 * only dismisses it, and the native button is the one that dials.
	 */
	public void ShowCall(final String phone) {
		dialogTel = new Dialog(this, R.style.MyDialog);
		dialogTel.setContentView(R.layout.dialog_public_now);
		TextView po = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_Positive);
		TextView nat = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_Native);
		TextView content = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_content1);
		content.setText(phone);
		po.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogTel.dismiss();
			}
		});
		nat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The call is recorded on a worker only when a network is available, but the phone
				// call below starts either way. ACTION_CALL dials directly and needs the
				// CALL_PHONE permission.
				if (ClassUtils.getInstance().checkNetwork(
						ServiceMerchantActivity.this)) {
					Thread dialTel = new Thread(new dialTelThread(phone,
							sup_id));
					dialTel.start();
				}
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(i);
				dialogTel.dismiss();
			}
		});
		dialogTel.show();
	}
	/**
	 * Shows a notice with a single button that dismisses it. The text embeds contents, which the
	 * caller passes as the service time.
	 */
	public void ShowNotic(String contents){
		dialogNotic = new Dialog(this, R.style.MyDialog);
		dialogNotic.setContentView(R.layout.dialog_public3);
		TextView po = (TextView) dialogNotic.findViewById(R.id.dialog_public3);
		TextView content = (TextView)dialogNotic.findViewById(R.id.dialog_public3_content);
		content.setText("此时段暂不提供拨号服务，请于"+contents+"之内拨打。");
		po.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogNotic.dismiss();
			}
		});
		dialogNotic.show();
	}
	
	/**
	 * Holds a row's views and is stored as the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		private TextView title;
		private TextView desc;
		private TextView price;
		private XCRoundAndOvalImageView img_logo;
		private TextView online;
		private TextView outline;
	}

	/**
	 * Binds rows from l, which initWidget passes as the shared static list. getCount reads its
	 * current size after each notifyDataSetChanged.
	 */
	public class ServiceMerchantAdapter extends BaseAdapter {
		private Context mcontext;
		private List<ServiceDetilInfo> l;

		public ServiceMerchantAdapter(Context context, List<ServiceDetilInfo> l) {
			mcontext = context;
			this.l = l;
		}

		@Override
		public int getCount() {
			return l.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.item_service_merchant, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.online = (TextView) convertView
						.findViewById(R.id.online);
				holder.outline = (TextView) convertView
						.findViewById(R.id.outline);
				holder.img_logo = (XCRoundAndOvalImageView) convertView
						.findViewById(R.id.img_logo);
				holder.img_logo.setType(1);
				holder.img_logo.setRoundRadius(10);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is set on every bind because a recycled row still shows the previous
			// item's values.
			holder.title.setText(l.get(position).getArt_name());
			holder.desc.setText(l.get(position).getIntroduce());
			holder.price.setText("￥" + l.get(position).getPrice());
			String imgurl = l.get(position).getPic();
			if (!"".equals(imgurl) && !"null".equals(imgurl) && imgurl != null) {
				ImageLoader.getInstance().displayImage(imgurl, holder.img_logo);
			} else {
				holder.img_logo.setImageResource(R.drawable.share_big);
			}
			String paytype = l.get(position).getPay_type();
			// Pay type "1" shows only the online button and "2" only the outline label. Empty,
			// null or "null" hides both.
			if (!"".equals(paytype) && !"null".equals(paytype)
					&& paytype != null) {
				if (paytype.equals("1")) {
					holder.online.setVisibility(View.VISIBLE);
					holder.outline.setVisibility(View.GONE);
				} else if (paytype.equals("2")) {
					holder.online.setVisibility(View.GONE);
					holder.outline.setVisibility(View.VISIBLE);
				}
			} else {
				holder.online.setVisibility(View.GONE);
				holder.outline.setVisibility(View.GONE);
			}

			// The listener is attached again on each bind so that it captures this row's position.
			// The keys and values are parallel arrays, and the i-th key names the i-th value.
			holder.online.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActUtil.getInstance().MoveToNewAct(
							ServiceMerchantActivity.this,
							ServiceOrderActivity.class,
							new String[] { "sup_id", "sup_name", "art_id",
									"art_name", "art_type", "pic", "price",
									"pay_type", "title", "introduce" },
							new String[] { sup_id, sup_name,
									l.get(position).getArt_id(),
									l.get(position).getArt_name(),
									l.get(position).getArt_type(),
									l.get(position).getPic(),
									l.get(position).getPrice(),
									l.get(position).getPay_type(),
									l.get(position).getTitle(),
									l.get(position).getIntroduce() });
				}
			});
			return convertView;
		}

		class ViewGridHolder {
			private NetworkImageView img;
		}
	}

	/**
	 * Records a placed call as request 110012 with the merchant id, both phone numbers and the
	 * session. The response is only logged, and message 3 only writes a log line.
	 */
	private class dialTelThread implements Runnable {
		String phone;
		String sup_id;

		public dialTelThread(String phone, String sup_id) {
			this.phone = phone;
			this.sup_id = sup_id;
		}

		@Override
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 110012);
				oj.put("uid", uid);
				oj.put("business_id", sup_id);
				oj.put("tel_business", phone);
				oj.put("tel_user", MyPreferences.getInstance().getPhone());
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON text is turned into a request URL by UrlUtils.GetPhp and fetched with
			// AHClient.getGetBody on this worker, which keeps the network call off the main
			// thread.
			String url = UrlUtils.GetPhp(oj.toString());
			Log.i(TAG, "request sent");
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "response resJson :" + resJson);
			Message msg = mhandler.obtainMessage();
			msg.what = 3;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Loads the merchant with request 100026. Its tag is sent back as msg.what, so the value given
	 * to the constructor chooses the handler branch.
	 */
	private class MerchantDetailsThread implements Runnable {
		int tag;

		public MerchantDetailsThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100026);
				oj.put("uid", uid);
				oj.put("sup_id", sup_id);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			Log.i(TAG, "request sent");
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "response resJson :" + resJson);
			List<ServiceDetilInfo> slist = new ArrayList<ServiceDetilInfo>();
			// A null, empty or "null" response, or one whose result is not "1", leaves slist empty
			// and the merchant fields unchanged. The message below is still sent, so the loading
			// panel goes away.
			if (resJson != null) {
				try {
					if (!"".equals(resJson) && !resJson.equals("null")
							&& jsonUtil.getJSONString(ServiceMerchantActivity.this, resJson, "result").equals("1")) {
						JSONObject object = new JSONObject(resJson);
						// The "list" object holds the merchant fields and the "info" array holds
						// the services. This local variable hides the static field of the same
						// name inside this block.
						JSONObject list = object.getJSONObject("list");
						JSONArray l = object.getJSONArray("info");
						for (int i = 0; i < l.length(); i++) {
							// optString returns an empty string for a missing key, so a service
							// with absent fields still becomes an entry with blanks.
							JSONObject o = (JSONObject) l.opt(i);
							ServiceDetilInfo c = new ServiceDetilInfo();
							c.setArt_id(o.optString("art_id"));
							c.setArt_name(o.optString("art_name"));
							c.setArt_type(o.optString("art_type"));
							c.setPic(o.optString("pic"));
							c.setPrice(o.optString("price"));
							c.setPay_type(o.optString("pay_type"));
							c.setTitle(o.optString("title"));
							c.setIntroduce(o.optString("introduce"));
							slist.add(c);
						}
						// Services are parsed before these lookups. getString throws on a missing
						// key, and the empty catch then keeps the parsed services while the
						// remaining fields keep their old values. sup_id is replaced by the
						// server's value, which the call record and the order screen use later.
						sup_id = list.getString("sup_id");
						sup_name = list.getString("sup_name");
						service_name = list.getString("service_name");
						service_time=list.getString("service_time");
						logo = list.getString("logo");
						phone = list.getString("phone");
					}
				} catch (JSONException e) {
				}
			}
			// This runs after either outcome of the parse, so the handler always receives a list,
			// possibly empty.
			Message msg = mhandler.obtainMessage();
			msg.what = tag;
			msg.obj = slist;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

}
