/*
 * Fetches one page of list entries for the stored uid and shows them in a pull-to-refresh list.
 * onCreate builds the header and the list with its adapter, wires the back arrow to finish, then
 * reads the uid and sends an asynchronous GET. The reply comes back through jfgzHandler: what 0
 * carries a list of Jfgz that replaces the adapter's data, and what 1 carries a text shown as a
 * toast.
 */
package com.gardarel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.JfgzAdapter;
import com.gardarel.model.Jfgz;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class JfgzActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	
	private PullToRefreshListView jfgzlistview;
	private JfgzAdapter adapter;
	
	private String uid="";
	private int page =1;
	private Handler jfgzHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				ArrayList<Jfgz> result = new ArrayList<Jfgz>();
				// The result is copied into a fresh list before it is handed to the adapter.
				result.addAll((ArrayList<Jfgz>)(msg.obj));
				if (result!=null) {
					adapter.setdata(result);
					
				}
				adapter.notifyDataSetChanged();
			}else if(1==msg.what){
				ToastWidget.newToast((String)msg.obj, JfgzActivity.this);
			}else if(2==msg.what){
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because it creates the adapter the handler writes into and the
		// arrow that initEvent wires up.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_jfgz);
		
		headRl=(RelativeLayout)findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		leftIv = (ImageView)findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		
		leftIv.setVisibility(View.VISIBLE);
		middleTv = (TextView)findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.jfgz));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		jfgzlistview = (PullToRefreshListView)findViewById(R.id.jfgz_list);
		adapter = new JfgzAdapter(this);
		jfgzlistview.setAdapter(adapter);
		
		
		
	}


	private void initEvent() {
		leftIv.setOnClickListener(this);
		
		
	}

	private void initData() {
		uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		getJfgzRequest();
		
		
	}

	@Override
	public void onClick(View v) {
		if(v==leftIv){
			finish();
		}
		
	}
	
	private void getJfgzRequest() {
		HashMap<String, String> map = new HashMap<String, String>();
		// page starts at 1 and nothing in this class changes it, so only the first page is
		// requested.
		map.put("page", String.valueOf(page));
		map.put("uid", uid);
		HttpUtils.HttpGetRequest_Asyn_Kmyl("score/scoreList.jsp?", map, this,jfgzHandler,
				new TypeToken<ArrayList<Jfgz>>() {}.getType());
	}
}
