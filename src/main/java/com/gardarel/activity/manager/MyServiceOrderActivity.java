/*
 * Shows the current user's paid service orders in a list. initWidget reads the uid, session id and
 * version, binds MyServiceOrderAdapter to the static list and, when the network check passes,
 * starts getServiceThread with tag 0. The thread requests one page of orders, maps each element of
 * the response's list array to a MyServiceOrderInfo and records the finish flag. It then posts the
 * batch to mhandler with what set to its tag. On the main thread the handler replaces the list for
 * tags 0 and 1, appends for tag 2, and notifies the adapter.
 */
package com.gardarel.activity.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.MyServiceOrderInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.XCRoundAndOvalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceOrderActivity extends BaseActivity {

	private ImageView back;
	private TextView title;
	private ListView list_my_serviceorder;
	private MyServiceOrderAdapter adapter;
	private LinearLayout ll_loading;
	/**
	 * uid, session_id and cilent_ver are filled in initWidget before the request thread starts,
	 * which reads them.
	 */
	private String uid = "";
	private String session_id = "";
	private String cilent_ver = "";
	/**
	 * Page number sent as p in the request.
	 */
	private int page = 1;
	/**
	 * Set from the response's finish field after a page parses successfully.
	 */
	private int finish = 0;

	/**
	 * Static, so every instance of this screen shares it and it outlives any one of them. The
	 * adapter holds this same list object, which is why the handler changes it in place with clear
	 * and addAll instead of assigning a new list.
	 */
	public static List<MyServiceOrderInfo> list = new ArrayList<MyServiceOrderInfo>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_myservice_order);
		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(this);
		this.back = (ImageView) this.findViewById(R.id.pub_top_nav_back_back);
		this.title = (TextView) this.findViewById(R.id.pub_top_nav_back_txt);
		this.back.setOnClickListener(this);
		this.title.setText("订单详情");

		ll_loading = (LinearLayout) this.findViewById(R.id.ll_loading);
		list_my_serviceorder = (ListView) this
				.findViewById(R.id.list_my_serviceorder);

		// The adapter is bound before loading starts, to a list that may still hold rows from an
		// earlier visit.
		adapter = new MyServiceOrderAdapter(list);
		list_my_serviceorder.setAdapter(adapter);
		// The loading panel shows and the list stays hidden until the first batch arrives with tag
		// 0.
		ll_loading.setVisibility(View.VISIBLE);
		list_my_serviceorder.setVisibility(View.GONE);
		if (ClassUtils.getInstance().checkNetwork(this)) {
			Thread getsThread = new Thread(new getServiceThread(0));
			getsThread.start();
		} else {
			// Without network, both the loading panel and the list stay hidden.
			ShowToastView.getInstance().showToastToCenter(this,
					getResources().getString(R.string.NET_ERROR));
			ll_loading.setVisibility(View.GONE);
			list_my_serviceorder.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter over the list passed to its constructor. getItem returns the position and getItemId
	 * always returns 0.
	 */
	class MyServiceOrderAdapter extends BaseAdapter {
		private List<MyServiceOrderInfo> lists;

		public MyServiceOrderAdapter(List<MyServiceOrderInfo> list) {
			lists = list;
		}

		@Override
		public int getCount() {
			return lists.size();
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
			// New rows inflate the layout and set the logo view's type and corner radius once.
			// Recycled rows keep these settings and reuse the holder from their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyServiceOrderActivity.this)
						.inflate(R.layout.item_my_service_order, null);
				holder.item_myservice_name = (TextView) convertView
						.findViewById(R.id.item_myservice_name);
				holder.item_myservice_logo = (XCRoundAndOvalImageView) convertView
						.findViewById(R.id.item_myservice_logo);
				holder.item_myservice_logo
						.setType(1);
				holder.item_myservice_logo.setRoundRadius(10);
				holder.item_myservice_no = (TextView) convertView
						.findViewById(R.id.item_myservice_no);
				holder.item_myservice_price = (TextView) convertView
						.findViewById(R.id.item_myservice_price);
				holder.item_myservice_time = (TextView) convertView
						.findViewById(R.id.item_myservice_time);
				holder.item_myservice_title = (TextView) convertView
						.findViewById(R.id.item_myservice_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The order id is shown after a label and the price after a ￥ sign.
			holder.item_myservice_name.setText(lists.get(position)
					.getSup_name());
			holder.item_myservice_no.setText("付款单号："
					+ lists.get(position).getUser_ord_id());
			holder.item_myservice_price.setText("￥"
					+ lists.get(position).getUser_price());
			holder.item_myservice_time.setText(lists.get(position)
					.getUser_pay_date());
			holder.item_myservice_title.setText(lists.get(position)
					.getArt_name());

			String imgurl = lists.get(position).getPic();

			// A picture that is null, empty or the text "null" falls back to the share_big
			// drawable. Otherwise ImageLoader loads the URL into the view, replacing any image
			// left from a recycled row.
			if ("".equals(imgurl) || "null".equals(imgurl) || imgurl == null) {
				holder.item_myservice_logo.setImageResource(R.drawable.share_big);
			} else {

				ImageLoader.getInstance().displayImage(imgurl,
						holder.item_myservice_logo);
			}

			return convertView;
		}

	}

	/**
	 * Holds one row's views and is stored in that row's tag.
	 */
	class ViewHolder {
		private TextView item_myservice_name;
		private XCRoundAndOvalImageView item_myservice_logo;
		private TextView item_myservice_no;
		private TextView item_myservice_price;
		private TextView item_myservice_time;
		private TextView item_myservice_title;
	}

	/**
	 * tag selects how mhandler merges the batch: 0 for the first load, which also reveals the
	 * list, 1 for replace and 2 for append.
	 */
	private class getServiceThread implements Runnable {
		int tag;

		public getServiceThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			Looper.prepare();

			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100027);
				oj.put("uid", uid);
				oj.put("p", page);
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				// The session id is sent as auth_key.
				oj.put("auth_key", session_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = UrlUtils.GetPhp(oj.toString());
			String resJson = AHClient.getGetBody(url);
			List<MyServiceOrderInfo> slist = new ArrayList<MyServiceOrderInfo>();
			if (resJson != null) {
				if (!"".equals(resJson) && !resJson.equals("null")) {
					try {
						String flag = JsonUtil.getInstance().getJSONString(
								MyServiceOrderActivity.this, resJson, "result");
						// Only a result of "1" leads to parsing. Any other value posts an empty
						// batch.
						if (flag.equals("1")) {
							JSONObject object = new JSONObject(resJson);
							JSONArray l = object.getJSONArray("list");

							for (int i = 0; i < l.length(); i++) {
								JSONObject o = (JSONObject) l.opt(i);
								MyServiceOrderInfo c = new MyServiceOrderInfo();
								c.setArt_id(o.optString("art_id"));
								c.setArt_name(o.optString("art_name"));
								c.setLogo(o.optString("logo"));
								c.setPic(o.optString("pic"));
								c.setSup_id(o.optString("sup_id"));
								c.setSup_name(o.optString("sup_name"));
								c.setUser_addr(o.optString("user_addr"));
								c.setUser_buy_art_id(o
										.optString("user_buy_art_id"));
								c.setUser_buy_art_name(o
										.optString("user_buy_art_name"));
								c.setUser_buy_qty(o.optString("user_buy_qty"));
								c.setUser_nickname(o.optString("user_nickname"));
								c.setUser_ord_id(o.optString("user_ord_id"));
								c.setUser_pay_date(o.optString("user_pay_date"));
								c.setUser_price(o.optString("user_price"));
								c.setUser_sex(o.optString("user_sex"));
								c.setUser_tel(o.optString("user_tel"));
								slist.add(c);
							}
							// getInt throws if finish is missing, which lands in the catch below
							// and discards the whole page.
							finish = object.getInt("finish");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Clearing keeps a partly parsed page from being posted.
						slist.clear();
					}
				}
			}
			// The batch is posted even when empty, so with tag 0 the loading panel is still
			// replaced by an empty list.
			Message msg = mhandler.obtainMessage();
			msg.what = tag;
			msg.obj = slist;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * A field-initialised handler on the main looper; it casts obj back to the list of orders
	 * posted by getServiceThread.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				MyServiceOrderActivity.this.list_my_serviceorder
						.setVisibility(View.VISIBLE);
				MyServiceOrderActivity.this.ll_loading.setVisibility(View.GONE);
				// Tags 0 and 1 replace the shared list's contents with the new batch.
				MyServiceOrderActivity.list.clear();
				MyServiceOrderActivity.list.addAll((List<MyServiceOrderInfo>) msg.obj);
				MyServiceOrderActivity.this.adapter
						.notifyDataSetChanged();
				break;
			case 1:
				MyServiceOrderActivity.list.clear();
				MyServiceOrderActivity.list.addAll((List<MyServiceOrderInfo>) msg.obj);
				MyServiceOrderActivity.this.adapter
						.notifyDataSetChanged();
				break;
			case 2:

				// Tag 2 appends the batch after the existing rows, as for a further page.
				MyServiceOrderActivity.list.addAll((List<MyServiceOrderInfo>) msg.obj);
				MyServiceOrderActivity.this.adapter
						.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}
	};
}
