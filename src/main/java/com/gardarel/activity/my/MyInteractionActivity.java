/*
 * Shows the user's payment records in a pull-to-refresh list, one page at a time. initWidget sizes
 * the date banner and starts moreInforThread(0). Each worker builds a JSON request with the
 * current page and hands it, with mhandler and its own index, to UrlDataUtils. mhandler keeps
 * order_lists as the displayed list and order_list as the last received page: branch 0 fills the
 * list first, branch 1 reloads from page 1 after a pull-down, and branch 2 appends after a
 * pull-up. A blank OrderInfo sits at index 0 of a non-empty list, and item clicks reach entries by
 * subtracting one from the position.
 */
package com.gardarel.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.my.MyInteractionAdapter;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.OrderInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明 ：我的-缴费记录
 */
public class MyInteractionActivity extends BaseActivity {

	private ImageView img_back;
	private TextView inter_net;
	private TextView title;
	/**
	 * Read by moreInforThread when it runs; the refresh listener resets it to 1 on pull-down and
	 * increments it on pull-up before starting the worker.
	 */
	private int page = 1;
	private MyInteractionAdapter myInteractionAdapter;
	private PullToRefreshListView mylist;
	private LinearLayout ll_loading;// 添加进度显示
	private LinearLayout layout_dates_bg;
	/**
	 * Screen width in pixels, used to size the date banner.
	 */
	private int phonex;

	private TextView dates;
	private TextView weaks;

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

	private List<OrderInfo> order_lists = new ArrayList<OrderInfo>();
	private List<OrderInfo> order_list = new ArrayList<OrderInfo>();
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls both lists, so messages arriving after that are dropped here.
			if (order_lists == null || order_list == null)
				return;
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					// The first load replaces order_lists with the received list. The adapter and
					// refresh listener are created only when that list is non-empty, so an empty
					// first result leaves the list without pull-to-refresh and shows the message
					// and date banner instead.
					order_lists = (List<OrderInfo>) msg.obj;

					if (order_lists.size() == 0) {
						inter_net.setVisibility(View.VISIBLE);
						layout_dates_bg.setVisibility(View.VISIBLE);
						inter_net.setText("您在友邻app上暂无在线缴费记录");
					} else {
						inter_net.setVisibility(View.GONE);
						
						// Blank placeholder put at index 0; a click at position 1 lands on it and
						// is ignored, and every pull-down reload inserts a new one.
						OrderInfo date_lm = new OrderInfo();
						date_lm.setAddress("");
						date_lm.setAudit_status("");
						date_lm.setBill_id("");
						date_lm.setDate("");
						date_lm.setMoney("");
						date_lm.setWhen_long("");
						order_lists.add(0, date_lm);
						
						myInteractionAdapter = new MyInteractionAdapter(
								MyInteractionActivity.this, order_lists);
						mylist.setAdapter(myInteractionAdapter);
						mylist.setMode(PullToRefreshBase.Mode.BOTH);
						mylist.setOnRefreshListener(new MyHomeReFreshListener(
								mylist));
					}
					ll_loading.setVisibility(View.GONE);
					mylist.setVisibility(View.VISIBLE);
					break;
				case 1:
					// Pull-down clears the displayed list in place, then refills it with page 1
					// and a new placeholder; an empty page 1 leaves the list empty with no
					// placeholder.
					order_lists.clear();
					order_list.clear();
					order_list = (List<OrderInfo>) msg.obj;
					if (order_list.size() != 0) {
						order_lists.addAll(order_list);
						
						OrderInfo date_lm = new OrderInfo();
						date_lm.setAddress("");
						date_lm.setAudit_status("");
						date_lm.setBill_id("");
						date_lm.setDate("");
						date_lm.setMoney("");
						date_lm.setWhen_long("");
						order_lists.add(0, date_lm);
						
					}
					myInteractionAdapter.notifyDataSetChanged();
					mylist.onRefreshComplete();
					break;
				case 2:
					order_list.clear();
					order_list = (List<OrderInfo>) msg.obj;
					// An empty page only shows a toast; page keeps the value the pull-up listener
					// gave it.
					if (order_list.size() == 0) {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(), "没有更多数据啦！");
					} else {
						order_lists.addAll(order_list);
					}
					myInteractionAdapter.notifyDataSetChanged();
					mylist.onRefreshComplete();
					break;

				default:
					break;
				}
				break;
			case 2:// 联网失败
			case 3:// 接口请求数据错误
				// The error text arrives in obj (what 3). Only pull actions (arg1 1 or 2) have a
				// refresh in progress that needs completing.
				if(msg.arg1 == 1 || msg.arg1 == 2)
					mylist.onRefreshComplete();
				if(msg.arg1 == 0) {
					ll_loading.setVisibility(View.GONE);
					mylist.setVisibility(View.VISIBLE);
				}
				ShowToastView.getInstance().showToastToCenter(getApplicationContext(), msg.what == 2
						? getResources().getString(R.string.NET_ERROR) : String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_my_interaction);
		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		inter_net = (TextView) findViewById(R.id.inter_net);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("缴费记录");
		img_back.setOnClickListener(this);

		// getDefaultDisplay().getWidth() gives the width in pixels; the banner is that wide and a
		// quarter as tall, e.g. 1080 gives 1080 by 270.
		WindowManager wmm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		phonex = wmm.getDefaultDisplay().getWidth();
		layout_dates_bg = (LinearLayout) findViewById(R.id.layout_dates_bg);
		layout_dates_bg.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(phonex, phonex/4);
		layout_dates_bg.setLayoutParams(rlp);

		dates = (TextView) findViewById(R.id.dates);
		weaks = (TextView) findViewById(R.id.weaks);
		dates.setText(FormatOrTimeChageUtil.getInstance().NowDatas());
		weaks.setText(FormatOrTimeChageUtil.getInstance().NowWeaks());
		
		
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

		mylist = (PullToRefreshListView) findViewById(R.id.interaction_list);

		ll_loading.setVisibility(View.VISIBLE);
		mylist.setVisibility(View.GONE);

		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position minus one indexes order_lists, so position 1 is the placeholder at
				// index 0 and opens nothing; other positions pass the matching OrderInfo as a
				// Serializable extra.
				if(position != 1){
				Intent intent = new Intent(getApplicationContext(),
						MyInteractiondetilActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderList",
						(Serializable) order_lists.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
				}

			}
		});
		Thread th = new Thread(new moreInforThread(0));
		th.start();
	}

	/**
	 * Installed only after a non-empty first load. Each pull waits 1000 ms through a Handler on
	 * the main thread before changing page and starting a worker; mhandler then ends the refresh
	 * with onRefreshComplete.
	 */
	class MyHomeReFreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mhome_lst;

		public MyHomeReFreshListener(PullToRefreshListView home_list) {
			mhome_lst = home_list;
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Pull-down restarts from page 1 and uses index 1 so the handler replaces the
					// list.
					page = 1;
					Thread th = new Thread(new moreInforThread(1));
					th.start();
				}

			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Pull-up asks for the next page with index 2 so the handler appends it.
					page++;
					Thread th = new Thread(new moreInforThread(2));
					th.start();
				}

			}.sendEmptyMessageDelayed(0, 1000);

		}
	}

	/**
	 * 类说明 ：拉取已解析的数据
	 * 
	 */
	private class moreInforThread implements Runnable {

		private int index = 0;

		public moreInforThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			// prepare and loop give this worker a message queue; loop blocks until the looper is
			// quit.
			Looper.prepare();
			JSONObject json = new JSONObject();
			try {
				json.put("op_id", 110005);
				json.put("uid", MyPreferences.getInstance().getUid());
				// page is read when the thread runs, so the value the refresh listener set just
				// before starting it is the one sent.
				json.put("page", page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON text is wrapped by UrlUtils.GetPhp; the worker's index goes along with
			// mhandler and matches the arg1 branches 0, 1 and 2.
			String requestUrl = json.toString();

			UrlDataUtils.DatasForMyIneraction(
					getApplicationContext(), UrlUtils.GetPhp(requestUrl),
					mhandler, index);
			Looper.loop();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing and nulling both lists makes the null check in handleMessage skip any late
		// message from a worker.
		order_lists.clear();
		order_lists = null;
		order_list.clear();
		order_list = null;
		super.onDestroy();
	}
	
}
