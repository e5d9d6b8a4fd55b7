/*
 * Shows the shared address list from ServiceOrderActivity.addrlists as a tappable list and lets
 * the user pick one address. A tap marks only that row as selected through UpdateDates and
 * refreshes the adapter, which colours each row's status view from its isSelect flag. It then
 * returns the row index as extra "pos" with result code 1, writes the list back to the static
 * field and finishes. initWidget must run before any tap, because the adapter and the click
 * handler both read addrlists.
 */
package com.gardarel.activity.manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.ServiceAddrInfo;

import java.util.List;

public class ServiceAddrActivity extends BaseActivity {
	
	private TextView title;
	private ImageView image_back;
	private ListView list_addr;
	private MyAddrAdapter adapter;
	/**
	 * Holds the same list object as ServiceOrderActivity.addrlists, so flag changes made here are
	 * visible there even before the write-back on tap.
	 */
	public List<ServiceAddrInfo> addrlists;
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
		setContentView(R.layout.layout_service_addr);
		// Must be assigned before setAdapter below, because getCount reads addrlists as soon as
		// the list view asks for rows.
		addrlists = ServiceOrderActivity.addrlists;
		
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title.setText("选择服务地址");
		image_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		list_addr = (ListView) findViewById(R.id.list_addr);
		adapter = new MyAddrAdapter();
		list_addr.setAdapter(adapter);
		
		image_back.setOnClickListener(this);
		
		list_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Rewrites every row's flag before the refresh, so exactly one row turns blue when
				// the position is in range.
				UpdateDates(position);
				adapter.notifyDataSetChanged();
				//回传
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("pos", position);
				intent.putExtras(bundle);
				// The caller reads the chosen row from the "pos" extra; the result code is 1, not
				// RESULT_OK.
				setResult(1, intent);
				ServiceOrderActivity.addrlists = addrlists;
				finish();
			}
		});
		
	}
	/**
	 * 更新数据属性
	 */
	public void UpdateDates(int pos) {

		// Example: pos 2 in a list of 4 gives flags "0","0","1","0"; a pos outside 0..size-1
		// leaves every flag at "0".
		for (int i = 0; i < addrlists.size(); i++) {
			if (i ==pos) {
				addrlists.get(i).setIsSelect("1");
			} else {
				addrlists.get(i).setIsSelect("0");
			}
		}
	}
	
	class MyAddrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addrlists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the address object, and getItemId returns 0 for
			// every row, so neither identifies an item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ServiceAddrActivity.this).inflate(R.layout.item_service_order, null);
				holder.item_addr = (TextView) convertView.findViewById(R.id.item_addr);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_statuse = (TextView) convertView.findViewById(R.id.item_statues);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.item_addr.setText(addrlists.get(position).getUser_address());
			holder.item_name.setText(addrlists.get(position).getUser_nickname()+ " " + addrlists.get(position).getUser_phone());
			// Only the string "1" counts as selected (blue 67,161,251); any other value is drawn
			// grey (153,153,153).
			if (addrlists.get(position).getIsSelect().equals("1")) {
				holder.item_statuse.setBackgroundColor(Color.rgb(67, 161, 251));
			} else {
				holder.item_statuse.setBackgroundColor(Color.rgb(153, 153, 153));
			}
			
			return convertView;
		}
		
		class ViewHolder {
			private TextView item_addr;
			private TextView item_name;
			private TextView item_statuse;
		}
		
	}

}
