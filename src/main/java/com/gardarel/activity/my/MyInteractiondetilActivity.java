/*
 * Shows the details of one payment order passed in through the Intent and loads its progress
 * history as a timeline list. initWidget fills the header from the OrderInfo and starts a worker
 * thread. That thread sends a JSON request, and the reply reaches mhandler on the main thread,
 * which splits each entry into a time and a status and hands the rows to MyAdapter. The worker
 * runs its own Looper, kept in workerLooper so onDestroy can stop it.
 */
package com.gardarel.activity.my;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.OrderInfo;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.listview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInteractiondetilActivity extends BaseActivity {

	private ImageView img_back;
	private TextView title;
	private OrderInfo orderInfo;
	private ScrollView paydetil_scroll;
	private MyListView my_list;
	private LinearLayout layout_bottom;
	/**
	 * Screen width in pixels, read once in initWidget and used to size the date banner.
	 */
	protected int phonex;
	private LinearLayout layout_dates_bg;
	private TextView datas, weaks;
	private MyAdapter adapter;
	private TextView interaction_price;
	private TextView interaction_status;
	private TextView interaction_address;
	private TextView interaction_time;
	private TextView interaction_no;
	private TextView interaction_pay;
	private TextView interaction_infos;
	/**
	 * Written by the worker thread and read in onDestroy on the main thread, so volatile makes the
	 * write visible there; it stays null until the worker has called Looper.prepare.
	 */
	private volatile Looper workerLooper;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that comes before the worker has stored its Looper;
		// quitting lets the worker's Looper.loop() return so the thread can end.
		if (workerLooper != null) {
			workerLooper.quit();
		}
	}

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
		setContentView(R.layout.layout_my_interactiondetil);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		phonex = wm.getDefaultDisplay().getWidth();
		layout_dates_bg = (LinearLayout) findViewById(R.id.layout_dates_bg);
		// The banner is as wide as the screen and a quarter as tall: a 1080-pixel-wide display
		// gives a 1080 by 270 banner.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				phonex, phonex / 4);
		layout_dates_bg.setLayoutParams(params);
		datas = (TextView) findViewById(R.id.dates);
		weaks = (TextView) findViewById(R.id.weaks);
		datas.setText(FormatOrTimeChageUtil.getInstance().NowDatas());
		weaks.setText(FormatOrTimeChageUtil.getInstance().NowWeaks());
		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("缴费详情");
		img_back.setOnClickListener(this);

		// The caller must put a serializable OrderInfo under the key "orderList"; every field
		// below is read from it, and the worker thread later reads its bill id.
		orderInfo = (OrderInfo) getIntent().getExtras()
				.getSerializable("orderList");
		paydetil_scroll = (ScrollView) findViewById(R.id.paydetil_scroll);
		my_list = (MyListView) findViewById(R.id.my_list);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		interaction_price = (TextView) findViewById(R.id.interaction_price);
		interaction_status = (TextView) findViewById(R.id.interaction_status);
		interaction_address = (TextView) findViewById(R.id.interaction_address);
		interaction_time = (TextView) findViewById(R.id.interaction_time);
		interaction_infos = (TextView) findViewById(R.id.interaction_infos);
		interaction_no = (TextView) findViewById(R.id.interaction_no);
		interaction_pay = (TextView) findViewById(R.id.interaction_pay);
		interaction_price.setText("已交物管费：" + orderInfo.getMoney() + "元");
		interaction_time.setText("缴费日期：" + orderInfo.getDate());
		interaction_address.setText(orderInfo.getAddress());
		interaction_status.setText(orderInfo.getAudit_status());
		interaction_no.setText("付款单编号：" + orderInfo.getBill_id());
		interaction_infos.setText(orderInfo.getWhen_long()); 
		interaction_pay.setVisibility(View.GONE);
		// The request runs off the main thread and its reply comes back through mhandler, which
		// touches my_list, so the views above must be found before this start.
		Thread mThread = new Thread(new moreInforThread());
		mThread.start();
	}

	private class moreInforThread implements Runnable {
		@Override
		public void run() {
			// Looper.prepare must come before myLooper, which would otherwise return null, and
			// before Looper.loop, which keeps this thread alive until onDestroy quits it.
			Looper.prepare();
			workerLooper = Looper.myLooper();
			String RequestUrl;
			JSONObject json = new JSONObject();
			try {
				// The request body is a JSON object with operation id 110006 and the order's bill
				// id; its string form is passed to UrlUtils.GetPhp to build the URL.
				json.put("op_id", 110006);
				json.put("bill", orderInfo.getBill_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestUrl = json.toString();
			UrlDataUtils.GetDatasByGet(getApplicationContext(),
					UrlUtils.GetPhp(RequestUrl), mhandler, 0);
			Looper.loop();
		};
	}

	/**
	 * Created without an explicit Looper while the activity is being constructed, so it runs on
	 * the main thread and may update views.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String info = (String) msg.obj;
				String flag = JsonUtil.getInstance().getJSONString(
						MyInteractiondetilActivity.this, info, "result");
				// Only a reply with what 0 and arg1 0 is handled; anything else is ignored.
				switch (msg.arg1) {
				case 0:
					// A result of "1" means the list can be parsed; any other result shows the
					// reply's "info" text as a toast.
					if (flag.equals("1")) {
						List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
						try {
							JSONArray datas = new JSONObject(info)
									.getJSONArray("list");
							for (int i = 0; i < datas.length(); i++) {
								HashMap<String, String> item = new HashMap<String, String>();
								JSONObject DJson = (JSONObject) datas.opt(i);
								// Each entry's text is split at its last '|': for "a|b|c" the time
								// is "a|b" and the status is "c".
								item.put("time", DJson.getString("text")
										.substring(
												0,
												DJson.getString("text")
														.lastIndexOf("|")));
								item.put("status", DJson.getString("text")
										.substring(
												DJson.getString("text")
														.lastIndexOf("|") + 1));
								list.add(item);
							}
							// With an empty list no adapter is set, so the timeline stays empty.
							if (list != null && list.size() != 0) {
								adapter = new MyAdapter(list);
								my_list.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(),
								JsonUtil.getInstance().getJSONString(info,
										"info"));
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Keeps the parsed rows in reply order; the last row is drawn as the current step and every
	 * earlier one as a past step.
	 */
	class MyAdapter extends BaseAdapter {

		private List<HashMap<String, String>> mlist;

		public MyAdapter(List<HashMap<String, String>> list) {
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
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

			ViewHolder holder = new ViewHolder();
			// Rows are recycled, so the holder is attached to a new view with setTag and read back
			// when the view is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyInteractiondetilActivity.this).inflate(R.layout.item_interpay_detil, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.line0 = convertView.findViewById(R.id.line0);
				holder.line1 = convertView.findViewById(R.id.line1);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every branch below sets both states, so a reused row never keeps the styling of the
			// row it showed before; the first row's top connector is white instead of cccccc.
			if (position == 0) {
				holder.line0.setBackgroundResource(R.color.white);
			} else {
				holder.line0.setBackgroundResource(R.color.cccccc);
			}
			// For the last row the lower connector is hidden and the text and icon switch to
			// font_gree_b and nowtime; with three rows, only position 2 gets this.
			if (position == mlist.size() - 1) {
				holder.line1.setVisibility(View.GONE);
				holder.status.setTextColor(getResources().getColor(R.color.font_gree_b));
				holder.time.setTextColor(getResources().getColor(R.color.font_gree_b));
				holder.image.setBackgroundResource(R.drawable.nowtime);
			} else {
				holder.line1.setVisibility(View.VISIBLE);
				holder.status.setTextColor(getResources().getColor(R.color.font_gray1));
				holder.time.setTextColor(getResources().getColor(R.color.font_gray1));
				holder.image.setBackgroundResource(R.drawable.lasttime);
			}
			holder.time.setText(mlist.get(position).get("time"));
			holder.status.setText(mlist.get(position).get("status"));
			return convertView;
		}

	}

	class ViewHolder {
		private ImageView image;
		private View line0;
		private View line1;
		private TextView time;
		private TextView status;
	}
}
