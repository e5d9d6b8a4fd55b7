/*
 * Shows the property directory's groups in a grid and opens a group's detail screen on tap.
 * initWidget checks the network. If it is up, initWidget shows the loading view and starts
 * GetDirectoryThread, which fetches the group list and posts it to mhandler1. If it is down,
 * initWidget shows the error view and a toast instead. mhandler1 replaces the shared dates list
 * with the reply and shows either the grid or a no-data message. MyGridViewAdapter renders each
 * group's name and logo.
 */
package com.gardarel.activity.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.LineGridView;
import com.gardarel.view.ShowToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业通讯录
 * 
 */
public class DirectoryActivity extends BaseActivity{

	private TextView title;
	private ImageView back;

	private LinearLayout pub_error,all_loding;
	private TextView error_txt;

	private LineGridView sgView;
	/**
	 * Group rows keyed grp_id, grp_name and logo. mhandler1 replaces the list wholesale, and the
	 * item click listener reads it by position.
	 */
	private List<HashMap<String, String>> dates = new ArrayList<HashMap<String,String>>();
	private MyGridViewAdapter myAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		}

	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_directory);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		back.setOnClickListener(this);
		title.setText(R.string.bbtx);
		
		pub_error=(LinearLayout) findViewById(R.id.pub_error);
		error_txt=(TextView) findViewById(R.id.error_txt);

		all_loding=(LinearLayout) findViewById(R.id.ll_loading);

		sgView = (LineGridView) findViewById(R.id.gridview_directory);
		if (ClassUtils.getInstance().checkNetwork(this)) {
			pub_error.setVisibility(View.GONE);
			all_loding.setVisibility(View.VISIBLE);
			Thread th=new Thread(new GetDirectoryThread());
			th.start();
		}else{
			//显示错误
			pub_error.setVisibility(View.VISIBLE);
			error_txt.setText("网络不给力！");
			all_loding.setVisibility(View.GONE);
			ShowToastView.getInstance();
			ShowToastView.showToastToCenter(DirectoryActivity.this, getResources().getString(R.string.NET_ERROR));
		}
		// The grid stays hidden until mhandler1 receives a non-empty list.
		sgView.setVisibility(View.GONE);
		sgView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The group's grp_id is passed under the extra name class_id, and grp_name under
				// its own name.
				ActUtil.getInstance().MoveToNewAct(DirectoryActivity.this, DirectoryDetilActivity.class, 
						new String[]{"class_id","grp_name"}, 
						new String[]{dates.get(position).get("grp_id"),dates.get(position).get("grp_name")});
			}
		});
	}

	/**
	 * Only what 0 is handled. GetDirectoryThread never sets what, so obtainMessage leaves it at 0
	 * and every reply lands here. Any upstream failure arrives as an empty list, which shows "no
	 * more data" rather than a network error.
	 */
	Handler mhandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				dates = (List<HashMap<String, String>>) msg.obj;
				if(dates.size()>0){
					myAdapter = new MyGridViewAdapter(dates);
					sgView.setAdapter(myAdapter);
					pub_error.setVisibility(View.GONE);
					all_loding.setVisibility(View.GONE);
					sgView.setVisibility(View.VISIBLE);
				}else{
					//显示错误
					pub_error.setVisibility(View.VISIBLE);
					error_txt.setText("没有更多数据");
					all_loding.setVisibility(View.GONE);
					sgView.setVisibility(View.GONE);
				}
				
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 
	 * @describe 获取通讯录分组列表
	 *
	 */
	private class GetDirectoryThread implements Runnable{

		@Override
		public void run() {
			Looper.prepare();
			@SuppressWarnings("deprecation")
			String cilent_ver = ClassUtils.getInstance().getVerName(DirectoryActivity.this);
			String dvs_id = ClassUtils.getInstance().ReadDevId(DirectoryActivity.this);
			JSONObject json = new JSONObject();
			try {
				// The request fields are serialized as JSON and built into a URL by
				// UrlUtils.GetPhp.
				json.put("op_id", 110013);
				json.put("uid", MyPreferences.getInstance().getUid());
				json.put("cilent_type", 1);
				json.put("cilent_ver", cilent_ver);
				json.put("cilent_device", dvs_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(json.toString());
			// Blocking GET. A null, empty or "null" body leaves slist empty.
			String resJson = AHClient.getGetBody(url);
			List<HashMap<String, String>> slist = new ArrayList<HashMap<String, String>>();
			if(resJson!=null){
				// A JSONException stops parsing but keeps the rows already added.
				try{
					if("".equals(resJson) || resJson.equals("null")){
					}else{
						String flag = JsonUtil.getInstance().getJSONString(DirectoryActivity.this, resJson, "result");
						// Only a result of "1" is parsed; a row missing a key stores an empty
						// string, since optString returns "" for absent names.
						if(flag.equals("1")){
							JSONObject root = new JSONObject(resJson);
							JSONArray list = root.getJSONArray("list");
							JSONObject item = null;
							for(int i=0; i<list.length(); i++){
								item = (JSONObject) list.opt(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("grp_id", item.optString("grp_id"));
								map.put("grp_name", item.optString("grp_name"));
								map.put("logo", item.optString("logo"));
								slist.add(map);
							}
						}
					}
				}catch(JSONException e){
				}
			}
			// Sent even on failure, so the loading view is always replaced.
			Message msg = mhandler1.obtainMessage();
			msg.obj = slist;
			mhandler1.sendMessage(msg);
		}

	}

	// 通讯录GridView的自定义适配器
	class MyGridViewAdapter extends BaseAdapter {

		/**
		 * Holds the list passed in, so a later reassignment of the activity's dates does not
		 * affect this adapter.
		 */
		private List<HashMap<String, String>> dates;

		public MyGridViewAdapter(List<HashMap<String, String>> dates) {
			this.dates = dates;
		}

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return dates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vhoder;
			// Rows are recycled: a new view and ViewHolder are made only when convertView is null;
			// otherwise the holder comes from the view's tag.
			if (convertView == null) {
				vhoder = new ViewHolder();
				convertView = LayoutInflater.from(DirectoryActivity.this).inflate(R.layout.item_directory, null);
				vhoder.logo = (ImageView) convertView.findViewById(R.id.directory_logo);
				vhoder.txt = (TextView) convertView.findViewById(R.id.directory_txt);
				convertView.setTag(vhoder);
			} else {
				vhoder = (ViewHolder) convertView.getTag();
			}
			vhoder.txt.setText(dates.get(position).get("grp_name"));
			String logo = dates.get(position).get("logo");
			// An empty, "null" or missing logo shows the local share_big image; any other value is
			// loaded by ImageLoader.
			if("".equals(logo) || "null".equals(logo) || logo == null){
				vhoder.logo.setImageResource(R.drawable.share_big);
			}else{
				ImageLoader.getInstance().displayImage(logo, vhoder.logo);
			}
			return convertView;
		}

		class ViewHolder {
			// 分组名称
			private TextView txt;
			// 分组图标
			private ImageView logo;
		}
	};
}
