/*
 * Loads a paged list of service providers from the server (op_id 100025) and shows it below a
 * header in a pull-to-refresh list. Each load runs getServiceThread on a new thread, which builds
 * the JSON request, parses the reply into ServiceList items and posts them to mhandler with what 0
 * (first load), 1 (refresh) or 2 (load more). The handler, on the main thread, replaces or appends
 * to the static list that the adapter reads. The page and finish fields are shared between these
 * threads: refresh resets page to 1, load more increments it and the handler rolls it back on
 * failure, and a finish value of 1 stops further load-more requests. A phone icon with a positive
 * balance opens a call dialog that logs the call (op_id 110012) and dials the number, and a row
 * tap opens ServiceMerchantActivity.
 */
package com.gardarel.activity.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.ServiceList;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.PullToRefreshLayout;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ServiceHomeActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	private static final String TAG = "ServiceHomeActivity";
	private ImageView img_back;
	private ImageView right_img;
	private TextView titel;
	private TextView right_txt;
	private ServiceHomeAdapter adapter;
	/**
	 * Static, so it outlives this activity instance; its contents change only in handleMessage, on
	 * the main thread, and the adapter reads it directly.
	 */
	public static List<ServiceList> list = new ArrayList<ServiceList>();
	protected ShowToastView PubToast;
	private LinearLayout ll_loading;
	private View header;
	private PullToRefreshLayout community_shrae_view;// 自定义刷新控件
	private PullableListView listShare;
	/**
	 * hRefresh and fRefresh keep the layouts passed to the latest onRefresh and onLoadMore, so the
	 * handler can end the matching animation; each is null until its callback first runs.
	 */
	private PullToRefreshLayout hRefresh;
	private PullToRefreshLayout fRefresh;
	private String uid = "";
	private  String session_id = "";
	private String cilent_ver = "";
	protected JsonUtil jsonUtil;
	protected MyPreferences myPreferences;
	/**
	 * 1-based page number sent as "p"; the worker reads it when it runs, so callers set it before
	 * starting the thread.
	 */
	private int page = 1;
	private View parentView=null;
	/**
	 * Fixed at 1 and sent unchanged with every list request.
	 */
	private int location_id = 1;
	private Dialog dialogTel;
	/**
	 * Copied from the server's "finish" field on each successful load; when it is 1, onLoadMore
	 * shows a no-data toast instead of sending a request.
	 */
	private int finish = 0;

	/**
	 * Holds the list it is given by reference; initWidget passes the static list, so handler
	 * updates appear after notifyDataSetChanged.
	 */
	public class ServiceHomeAdapter extends BaseAdapter {
		private Context mcontext;
		private List<ServiceList> services;
    
		public ServiceHomeAdapter(Context mcontext, List<ServiceList> services) {
			this.mcontext = mcontext;
			this.services = services;
		}

		@Override
		public int getCount() {
			return services.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_service_home, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);;
				holder.desc = (TextView) convertView.findViewById(R.id.desc);;
				holder.pay = (TextView) convertView.findViewById(R.id.pay);
				holder.door = (TextView) convertView.findViewById(R.id.door);
				holder.image_r_r_r = (LinearLayout) convertView.findViewById(R.id.image_r_r_r);
				holder.image_phone = (ImageView) convertView.findViewById(R.id.image_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(services.get(position).getSup_name());
			// 服务名称
			holder.desc.setText("提供服务：" + services.get(position).getService_name());

			// The balance string is parsed as a double; zero or less shows the disabled phone
			// icon, and OnCall then ignores taps on it.
			Double balance = Double.valueOf(services.get(position).getBalance());
			if (balance <= Double.valueOf("0")) {
				holder.image_phone.setImageResource(R.drawable.service_phone_no);
			} else {
				holder.image_phone.setImageResource(R.drawable.service_phone);
			}

			// The row position is stored as the icon's tag so the listener can find its row after
			// views are recycled.
			holder.image_phone.setOnClickListener(new OnCall());
			holder.image_phone.setTag(position);
			String tags[] = VerifyUtil.GetTag(services.get(position).getSup_service());
			for (String tag : tags) {
				if ("".equals(tag) || "null".equals(tag) || tag == null) {
					holder.image_r_r_r.setVisibility(View.GONE);
				} else {
					holder.image_r_r_r.setVisibility(View.VISIBLE);
					if (tag.equals("1")) {
						holder.pay.setVisibility(View.VISIBLE);
					} else {
						holder.pay.setVisibility(View.GONE);
					}
					if (tag.equals("2")) {
						holder.door.setVisibility(View.VISIBLE);
					} else {
						holder.door.setVisibility(View.GONE);
					}
				}
			}

			// With two tags, the badge row hides only when both are empty, "null" or null;
			// otherwise pay shows when the first tag is "1" and door when the second is "2", so
			// ["1","2"] shows both and ["1",""] shows pay only.
			if (tags.length == 2) {
				if (("".equals(tags[0]) || "null".equals(tags[0]) || tags[0] == null)
						&& ("".equals(tags[1]) || "null".equals(tags[1]) || tags[1] == null)) {
					holder.image_r_r_r.setVisibility(View.GONE);
					holder.pay.setVisibility(View.GONE);
					holder.door.setVisibility(View.GONE);
				} else {
					holder.image_r_r_r.setVisibility(View.VISIBLE);
					if (tags[0].equals("1")) {
						holder.pay.setVisibility(View.VISIBLE);
					} else {
						holder.pay.setVisibility(View.GONE);
					}
					if (tags[1].equals("2")) {
						holder.door.setVisibility(View.VISIBLE);
					} else {
						holder.door.setVisibility(View.GONE);
					}
				}

			} else {

				// With one tag the mapping differs: "1" shows door and hides pay, while any other
				// non-empty value shows pay, so ["1"] shows door and ["2"] shows pay.
				if (tags.length == 1) {
					if ("".equals(tags[0]) || "null".equals(tags[0]) || tags[0] == null) {
						holder.image_r_r_r.setVisibility(View.GONE);
						holder.pay.setVisibility(View.GONE);
						holder.door.setVisibility(View.GONE);
					} else {

						if (tags[0].equals("1")) {
							holder.door.setVisibility(View.VISIBLE);
							holder.pay.setVisibility(View.GONE);
						} else {
							holder.door.setVisibility(View.GONE);
							holder.pay.setVisibility(View.VISIBLE);
						}

						holder.image_r_r_r.setVisibility(View.VISIBLE);
					}
				} else {
					// Zero tags or more than two hide the whole badge row.
					holder.image_r_r_r.setVisibility(View.GONE);
					holder.pay.setVisibility(View.GONE);
					holder.door.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		private class OnCall implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// The position comes from the tag set in getView; the dialog opens only when the
				// balance is above zero.
				int p = (Integer) v.getTag();
				Double balance = Double.valueOf(services.get(p).getBalance());
				if (balance > Double.valueOf("0")) {
					String phone = services.get(p).getPhone();
					String sup_id = services.get(p).getSup_id();
					ShowCall(phone, sup_id);
				}
			}
			
		}

		class ViewGridHolder {
			private NetworkImageView img;
		}

		class ViewHolder {
			
			private TextView title,desc,pay,door;
			private LinearLayout image_r_r_r;
			private ImageView image_phone;
			
		}

	}

	/**
	 * Created on the thread that builds the activity, which is the main thread, so handleMessage
	 * can touch views and the shared list.
	 */
	Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 第一次进入，初始化
			case 0:
				community_shrae_view.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
				// On a failed first load msg.obj is an empty list, so the list is cleared and
				// shown empty rather than left on the loading view.
				list.clear();
				list.addAll((List<ServiceList>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			// 刷新
			case 1:
				list.clear();
				list.addAll((List<ServiceList>) msg.obj);
				adapter.notifyDataSetChanged();
				// Safe to call here because onRefresh assigns hRefresh before it starts the thread
				// that posts this message.
				hRefresh.refreshFinish(0);
				break;
			// 加载更多
			case 2:
				if (msg.arg1 == 0) {
					// arg1 0 marks a failed request; undoing the increment from onLoadMore makes
					// the next pull ask for the same page again.
					page = page - 1;
				}
				list.addAll((List<ServiceList>) msg.obj);
				adapter.notifyDataSetChanged();
				// fRefresh is assigned in onLoadMore before the thread that posts this message
				// starts.
				fRefresh.loadmoreFinish(0);
				break;
			case 3:
				Log.i(TAG, "Handler dialTelThread ");
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void initWidget() {
		
		parentView = LayoutInflater.from(this).inflate(R.layout.layout_service_home, null);
		
		setContentView(parentView);
		// User id, session key and app version are read once here and reused by every request from
		// this screen.
		uid= MyPreferences.getInstance().getUid();
		
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(this);
		jsonUtil = JsonUtil.getInstance();
		
		img_back = (ImageView) findViewById(R.id.pub_top_nav_right_back);
		right_img = (ImageView) findViewById(R.id.pub_top_nav_right_img);
		titel = (TextView) findViewById(R.id.pub_top_nav_right_title);
		right_txt = (TextView) findViewById(R.id.pub_top_nav_right_txt);
		right_txt.setVisibility(View.GONE);
		right_img.setVisibility(View.VISIBLE);
		titel.setText("服务到家");
		right_img.setOnClickListener(this);
		right_img.setImageResource(R.drawable.myservice_order);
		img_back.setOnClickListener(this);
		listShare = (PullableListView) findViewById(R.id.list);
		adapter = new ServiceHomeAdapter(this, list);
		listShare.setAdapter(adapter);
		listShare.setOnItemClickListener(new OnItemClickListenerImpl());
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		header = this.getLayoutInflater().inflate(R.layout.server_header, null);
		// The header becomes position 0 of the list view, which is why item clicks subtract the
		// header count.
		listShare.addHeaderView(header);
		community_shrae_view = ((PullToRefreshLayout) findViewById(R.id.shrae_view));
		community_shrae_view.setOnRefreshListener(this);
		// The list stays hidden behind the loading view until message 0 arrives; with no network
		// both are hidden and only a toast shows.
		community_shrae_view.setVisibility(View.GONE);
		ll_loading.setVisibility(View.VISIBLE);
		if (ClassUtils.getInstance().checkNetwork(this)) {
			Thread getsThread = new Thread(new getServiceThread(0));
			getsThread.start();
		} else {
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(this, getResources().getString(R.string.NET_ERROR));
			ll_loading.setVisibility(View.GONE);
			community_shrae_view.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 下拉刷新
	 */
	@Override

	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		hRefresh = pullToRefreshLayout;
		if (ClassUtils.getInstance().checkNetwork(this)) {
			// Set before the thread starts, because the worker reads page when it builds the
			// request.
			page = 1;
			Thread readilyTake = new Thread(new getServiceThread(1));
			readilyTake.start();
		} else {
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(this, getResources().getString(R.string.NET_ERROR));
			hRefresh.refreshFinish(0);
		}
	}

	/**
	 * 上拉加载更多
	 */

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		fRefresh = pullToRefreshLayout;
		if (ClassUtils.getInstance().checkNetwork(this)) {
			// When the last load reported finish 1, the load-more animation ends at once and no
			// request is sent.
			if (finish == 1) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(this, getResources().getString(R.string.not_date));
				fRefresh.loadmoreFinish(0);
			} else {
				// Incremented before the request; if the load fails, handler case 2 decrements it
				// back.
				page = page + 1;
				Thread readilyTake = new Thread(new getServiceThread(2));
				readilyTake.start();
			}
		} else {
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(this, getResources().getString(R.string.NET_ERROR));
			fRefresh.loadmoreFinish(0);
		}
	}
	
	private class getServiceThread implements Runnable {
		/**
		 * Becomes msg.what, so it picks the handler branch: 0 first load, 1 refresh, 2 load more.
		 */
		int tag;

		public getServiceThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			// Gives this worker thread its own Looper; it is quit before loop() at the end, so the
			// thread ends after the result is posted.
			Looper.prepare();
			// A JSONException while building the request is only printed, and the request is still
			// sent with whatever fields were added.
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100025);
				oj.put("uid", uid);
				oj.put("p", page);
				oj.put("location_id", location_id);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			// the url carries auth_key, so only the operation is logged
			Log.i(TAG, "request op_id:100025");
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "response resJson :" + resJson);
			List<ServiceList> slist = new ArrayList<ServiceList>();
			boolean ok = false;
			// Items are parsed only when the reply is non-null, not "" or "null", and its "result"
			// field is "1"; otherwise slist stays empty and ok stays false.
			if (resJson != null) {
				try {
					if (!resJson.equals("") && !resJson.equals("null")) {
						if (jsonUtil.getJSONString(ServiceHomeActivity.this, resJson, "result").equals("1")) {
							
							JSONObject object = new JSONObject(resJson);
							// A missing "finish" or "list" field throws JSONException, which is
							// caught silently so ok stays false and the handler treats the load as
							// failed.
							finish = object.getInt("finish");
							JSONArray array = object.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = (JSONObject) array.opt(i);
								ServiceList c = new ServiceList();
								// optString returns an empty string for a missing field, so each
								// item always has non-null strings.
								c.setPhone(o.optString("phone"));
								c.setSup_id(o.optString("sup_id"));
								c.setService_name(o.optString("service_name"));
								c.setSup_name(o.optString("sup_name"));
								c.setSup_service(o.optString("sup_service"));
								c.setBalance(o.optString("balance"));
								slist.add(c);
							}
							ok = true;
						}
					}
				} catch (JSONException e) {
					
				}
			}

			// The message carries the branch, the parsed items (possibly empty) and arg1 1 on
			// success or 0 on failure.
			Message msg = mhandler.obtainMessage();
			msg.what = tag;
			msg.obj = slist;
			msg.arg1 = ok ? 1 : 0;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_right_back:
			finish();
			break;
		case R.id.pub_top_nav_right_img:
			ActUtil.getInstance().MoveToNewAct(this, MyServiceOrderActivity.class);
			break;
		}
	}
	/**
	 * Builds a new dialog on every call and keeps it in dialogTel so both button listeners can
	 * dismiss it.
	 */
	public void ShowCall(final String phone, final String sup_id){
		dialogTel = new Dialog(this, R.style.MyDialog);
		dialogTel.setContentView(R.layout.dialog_public_now);
		TextView po = (TextView) dialogTel.findViewById(R.id.txt_dialog_public_Positive);
		TextView nat = (TextView) dialogTel.findViewById(R.id.txt_dialog_public_Native);
		TextView content = (TextView) dialogTel.findViewById(R.id.txt_dialog_public_content1);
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
				// The call report is sent only with a network connection, but the dial intent
				// below is started either way.
				if (ClassUtils.getInstance().checkNetwork(ServiceHomeActivity.this)) {
					Thread dialTel = new Thread(new dialTelThread(phone, sup_id));
					dialTel.start();
				}
			// ACTION_CALL dials directly without showing the dialer, which Android allows only
			// when the app holds the CALL_PHONE permission.
			Intent i = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
            startActivity(i);
            dialogTel.dismiss();
				
			}
		});

		dialogTel.show();
		
	}
	/**
	 * Reports a call to the server with the provider id, the provider's number and the user's own
	 * phone from preferences; the reply is only logged, and message 3 only writes a log line.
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
			String url = UrlUtils.GetPhp(oj.toString());
			// the url carries auth_key, so only the operation is logged
			Log.i(TAG, "request op_id:110012");
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "response resJson :" + resJson);

			Message msg = mhandler.obtainMessage();
			msg.what = 3;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			   // the list has a header view, so positions are shifted
			   int index = position - listShare.getHeaderViewsCount();
			   // Example: position 0 is the header and gives index -1, which is ignored; position
			   // 1 maps to list item 0.
			   if (index < 0 || index >= list.size()) {
				   return;
			   }
			   Intent intnet = new Intent();
			   intnet.setClass(ServiceHomeActivity.this, ServiceMerchantActivity.class);
			   String sup_id = list.get(index).getSup_id();
			   Bundle bundle = new Bundle();
			   bundle.putString("sup_id", sup_id);
			   bundle.putString("balance", list.get(index).getBalance());
			   intnet.putExtras(bundle);
			   // The provider id and its balance string are passed to the merchant screen, which
			   // is started with request code 10001.
			   startActivityForResult(intnet, 10001);

		}
		
	}

}
