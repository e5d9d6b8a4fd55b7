/*
 * Shows the entries of one directory group and lets the user act on a chosen entry. initWidget
 * reads the group name and class_id from the launching Intent and, when the network check passes,
 * runs GetDirectoryThread. That thread requests the entries and posts them as string maps to
 * mhandler1, which stores them in dates on the main thread and binds MyListViewAdapter, or shows
 * an empty-state text. Tapping a row copies its id, tel and name into fields and opens ShowPop.
 * ShowPop's action then starts dialTelephoneThread and TotalThread, which read those fields to
 * report the action.
 */
package com.gardarel.activity.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.listview.MyListView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * InflateParams is suppressed because both the row layout and the popup layout are inflated with a
 * null parent.
 */
@SuppressLint("InflateParams")
public class DirectoryDetilActivity extends BaseActivity {
	private static final String TAG = "DirectoryDetilActivity";
	private ImageView back;
	private TextView title;
	private MyListView list_view;
	private LinearLayout pub_error;
	private LinearLayout all_loding;
	private LinearLayout layout_diretion;
	private TextView error_txt;
	private PopupWindow popWin;
	private View conentView;// 菜单布局
	private ScrollView sc_directory_detil;
	/**
	 * Rows from the last GetDirectoryThread result; each map holds the keys id, grp_id, name, tel,
	 * type and num as strings. mhandler1 replaces the whole list, and the adapter and the
	 * item-click listener read it by position.
	 */
	private List<HashMap<String, String>> dates = new ArrayList<HashMap<String, String>>();
	private MyListViewAdapter adapter;
	/**
	 * Group identifier taken from the launching Intent and sent as class_id in the directory
	 * request.
	 */
	private String class_id = "";
	/**
	 * id, tel and name hold the last tapped row; onItemClick sets them before ShowPop, and
	 * TotalThread and dialTelephoneThread read them later on their own threads.
	 */
	int id;
	private String tel;
	/**
	 * uid and phone are read from MyPreferences in initWidget and passed to
	 * UrlUtils.dialTelephone.
	 */
	private String uid;
	private String phone;
	private String name;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			// The back button closes this screen through the shared app manager.
			appManager.finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_directory_detil);
		this.title = (TextView) this.findViewById(R.id.pub_top_nav_back_txt);
		this.back = (ImageView) this.findViewById(R.id.pub_top_nav_back_back);
		this.back.setOnClickListener(this);
		// getExtras() is dereferenced directly, so the launching Intent must carry extras with
		// grp_name and class_id.
		this.title.setText(this.getIntent().getExtras().getString("grp_name"));
		this.class_id = this.getIntent().getExtras().getString("class_id");
		this.list_view = (MyListView) this
				.findViewById(R.id.list_directory_detil);
		this.pub_error = (LinearLayout) this.findViewById(R.id.pub_error);
		this.error_txt = (TextView) this.findViewById(R.id.error_txt);
		this.all_loding = (LinearLayout) this.findViewById(R.id.ll_loading);
		this.layout_diretion = (LinearLayout) this
				.findViewById(R.id.layout_diretion);
		this.sc_directory_detil = (ScrollView) this
				.findViewById(R.id.sc_directory_detil);

		uid = MyPreferences.getInstance().getUid();
		phone = MyPreferences.getInstance().getPhone();
		// The request starts only when the network check passes; otherwise the error panel shows a
		// network-error text, the loading panel is hidden and nothing is loaded on this visit.
		if (ClassUtils.getInstance().checkNetwork(this)) {
			Thread a = new Thread(new GetDirectoryThread());
			a.start();
			this.pub_error.setVisibility(View.GONE);
			this.all_loding.setVisibility(View.VISIBLE);
		} else {
			ShowToastView.getInstance().showToastToCenter(this,
					getResources().getString(R.string.NET_ERROR));
			this.pub_error.setVisibility(View.VISIBLE);
			this.error_txt.setText("网络不给力！");
			this.all_loding.setVisibility(View.GONE);
		}
		// The list container stays hidden until mhandler1 receives a non-empty result.
		this.sc_directory_detil.setVisibility(View.GONE);

		this.list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's id and type are parsed from their string form, and every field is read
				// from dates at the same position.
				DirectoryDetilActivity.this.id = Integer
						.valueOf(DirectoryDetilActivity.this.dates
								.get(position).get("id"));
				DirectoryDetilActivity.this.tel = DirectoryDetilActivity.this.dates
						.get(position).get("tel");
				DirectoryDetilActivity.this.name = DirectoryDetilActivity.this.dates
						.get(position).get("name");
				// The row's type selects the popup action, and its tel text is the content that
				// action uses, so for type 2 that text is opened as a web address.
				DirectoryDetilActivity.this.ShowPop(
						Integer.valueOf(DirectoryDetilActivity.this.dates
								.get(position).get("type")),
						DirectoryDetilActivity.this.dates
								.get(position).get("tel"));
			}
		});
	}

	/**
	 * Fetches the group's entries in the background. It builds a JSON request with op_id 110014,
	 * class_id, uid, client type, version and device id, then sends it through UrlUtils.GetPhp and
	 * AHClient.getGetBody. Each element of the response's list array becomes one string map. A
	 * null, empty or "null" body or a result other than "1" yields an empty list. A JSONException
	 * keeps whatever rows were added before it. The list is posted in every case.
	 */
	private class GetDirectoryThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			String cilent_ver = ClassUtils.getInstance().getVerName(
					DirectoryDetilActivity.this);
			String dvs_id = ClassUtils.getInstance().ReadDevId(
					DirectoryDetilActivity.this);

			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 110014);
				oj.put("class_id", class_id);
				oj.put("uid", MyPreferences.getInstance().getUid());
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("cilent_device", dvs_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = UrlUtils.GetPhp(oj.toString());
			String resJson = AHClient.getGetBody(url);
			List<HashMap<String, String>> slist = new ArrayList<HashMap<String, String>>();
			if (resJson != null) {
				if (!"".equals(resJson) && !resJson.equals("null")) {
					try {
						String flag = JsonUtil.getInstance().getJSONString(
								DirectoryDetilActivity.this, resJson, "result");
						if (flag.equals("1")) {
							JSONObject object = new JSONObject(resJson);
							JSONArray l = object.getJSONArray("list");
							for (int i = 0; i < l.length(); i++) {
								// optString returns an empty string for a missing key, so every
								// map carries all six keys.
								JSONObject o = (JSONObject) l.opt(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", o.optString("id"));
								map.put("grp_id", o.optString("grp_id"));
								map.put("name", o.optString("name"));
								map.put("tel", o.optString("tel"));
								map.put("type", o.optString("type"));
								map.put("num", o.optString("num"));

								slist.add(map);
							}
						}
					} catch (JSONException e) {
					}
				}
			}
			// msg.what is left at 0, the only case mhandler1 acts on.
			Message msg = mhandler1.obtainMessage();
			msg.obj = slist;
			mhandler1.sendMessage(msg);
		}
	}

	/**
	 * The handler is created as a field while the activity is constructed on the main thread, so
	 * it uses the main looper and handleMessage may touch views.
	 */
	Handler mhandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DirectoryDetilActivity.this.sc_directory_detil
						.setVisibility(View.VISIBLE);
				DirectoryDetilActivity.this.pub_error
						.setVisibility(View.GONE);
				DirectoryDetilActivity.this.all_loding
						.setVisibility(View.GONE);
				// The posted list replaces dates outright. A new adapter is set each time, and
				// because it reads the dates field directly it shows whatever list was stored
				// last.
				DirectoryDetilActivity.this.dates = (List<HashMap<String, String>>) msg.obj;
				if (DirectoryDetilActivity.this.dates.size() > 0) {
					DirectoryDetilActivity.this.adapter = new MyListViewAdapter();
					DirectoryDetilActivity.this.list_view
							.setAdapter(DirectoryDetilActivity.this.adapter);
				} else {
					// An empty result hides the list again and shows the error panel with a
					// no-data message.
					DirectoryDetilActivity.this.sc_directory_detil
							.setVisibility(View.GONE);
					DirectoryDetilActivity.this.pub_error
							.setVisibility(View.VISIBLE);
					DirectoryDetilActivity.this.error_txt.setText("没有更多数据");
					DirectoryDetilActivity.this.all_loding
							.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adapter over the dates field. getItem returns the position itself and getItemId always
	 * returns 0, so the click listener works with positions, not item objects.
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dates.size();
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
			// View-holder reuse: a recycled row already carries its ViewHolder in its tag, so only
			// new rows inflate the layout and look up their views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DirectoryDetilActivity.this)
						.inflate(R.layout.item_directory_detil, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.directory_detil_title);
				holder.tel = (TextView) convertView
						.findViewById(R.id.directory_detil_tel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(dates.get(position).get("name"));
			holder.tel.setText(dates.get(position).get("tel"));
			return convertView;
		}

		class ViewHolder {
			private TextView title;
			private TextView tel;
		}

	}

	/**
	 * Builds and shows a bottom popup for one row. type 1 labels the action as a call, type 2 as
	 * opening in a browser, and any other value as copying. The popup is recreated on every call
	 * and stored in popWin, which both button listeners dismiss.
	 */
	public void ShowPop(final int type, final String strcontent) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pub_bottom_pop, null);
		popWin = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a background drawable set, so a touch outside the
		// popup or the back key closes it.
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// A colour value of 0 gives a fully transparent background.
		ColorDrawable dw = new ColorDrawable(0);
		popWin.setBackgroundDrawable(dw);
		popWin.setAnimationStyle(R.style.AnimationPreview);
		TextView content = (TextView) conentView
				.findViewById(R.id.bottom_pop_content);
		TextView pot = (TextView) conentView.findViewById(R.id.bottom_pop_pot);
		TextView nat = (TextView) conentView.findViewById(R.id.bottom_pop_nat);
		content.setText(strcontent);
		if (type == 1) {
			pot.setText("拨打");
		} else if (type == 2) {
			pot.setText("在浏览器中打开");
		} else {
			pot.setText("复制");
		}

		pot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (type == 1) {

					// For example, strcontent 12345 becomes the URI tel:12345. ACTION_CALL places
					// the call directly instead of opening the dialer.
					Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ strcontent));

					startActivity(i);

				} else if (type == 2) {

					Intent intent = new Intent();

					intent.setAction("android.intent.action.VIEW");

					Uri content_url = Uri.parse(strcontent);

					intent.setData(content_url);

					startActivity(intent);
				} else {
					// Uses android.text.ClipboardManager, whose setText stores plain text.
					ClipboardManager copy = (ClipboardManager) DirectoryDetilActivity.this
							.getSystemService(CLIPBOARD_SERVICE);

					copy.setText(strcontent);

				}
				// After any of the three actions, and only with network, two reports run in
				// parallel. Both dialTelephoneThread and TotalThread read the id, name and tel
				// fields set by the last tap.
				if (ClassUtils.getInstance()
						.checkNetwork(DirectoryDetilActivity.this)) {
					Thread dtelephone = new Thread(new dialTelephoneThread());
					dtelephone.start();
					Thread a = new Thread(new TotalThread());
					a.start();

				}
				// The popup is dismissed whether or not the reports were started.
				popWin.dismiss();
			}
		});
		nat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		// 显示窗口
		popWin.showAtLocation(layout_diretion, Gravity.BOTTOM, 0,
				0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Target of TotalThread's message, which carries the Identification string in obj.
	 */
	Handler mhandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * Reports the use of the tapped entry by sending op_id 110015 with its id. When result is "1",
	 * it reads Identification from the response and posts it to mhandler2. A failed or malformed
	 * response posts nothing.
	 */
	private class TotalThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			String cilent_ver = ClassUtils.getInstance().getVerName(
					DirectoryDetilActivity.this);
			String dvs_id = ClassUtils.getInstance().ReadDevId(
					DirectoryDetilActivity.this);
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 110015);
				oj.put("id", id);
				oj.put("uid", MyPreferences.getInstance().getUid());
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("cilent_device", dvs_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			Log.i(TAG, "TotalThread request infor :" + url);
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "TotalThread response infor :" + resJson);
			if (resJson != null) {
				if (!"".equals(resJson) && !resJson.equals("null")) {
					try {
						String flag = JsonUtil.getInstance().getJSONString(
								DirectoryDetilActivity.this, resJson, "result");
						if (flag.equals("1")) {
							JSONObject object = new JSONObject(resJson);
							String l = object.getString("Identification");
							Message msg = mhandler2.obtainMessage();
							msg.obj = l;
							mhandler2.sendMessage(msg);

						}

					} catch (JSONException e) {

					}
				}
			}

			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	/**
	 * Target of dialTelephoneThread. It logs every message and reads arg1 for what 0, which is the
	 * value each posted message carries.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "dialTelephoneThread");
			switch (msg.what) {
			case 0:
				int arg1 = msg.arg1;
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Sends phone, uid and the tapped entry's id, name and tel through UrlUtils.dialTelephone. It
	 * then extracts the info field from the response and posts it to mhandler with arg1 set to 3.
	 */
	private class dialTelephoneThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();

			String url = UrlUtils.dialTelephone(phone, uid, id, name, tel);
			Log.i(TAG, "request dialTelephoneThread massage Infor:" + url);
			String resJson = AHClient.getGetBody(url);
			Log.i(TAG, "response dialTelephoneThread massage resJson:" + resJson);
			// info stays empty unless the body is non-empty, not "null" and yields an info value
			// without throwing.
			String info = "";
			if (resJson != null) {
				if (!"".equals(resJson) && !resJson.equals("null")) {
					try {
						info = JsonUtil.getInstance().getJSONString(
								DirectoryDetilActivity.this, resJson, "info");
					} catch (Exception e) {

					}
				}

			}
			Message msg = mhandler.obtainMessage();
			msg.obj = info;
			msg.arg1 = 3;
			mhandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

}
