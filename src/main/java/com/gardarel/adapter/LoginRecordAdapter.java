/*
 * Lists login records, each row showing the device name, the login time formatted by
 * CommonUtils.getDateTimeSecondStr and a phone or PC icon. setdata replaces the list by reference
 * without notifying, and the initial empty list keeps getCount at 0 until then. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.LoginData;
import com.gardarel.utils.CommonUtils;

import java.util.ArrayList;

public class LoginRecordAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<LoginData> dataList = new ArrayList<LoginData>();

	public LoginRecordAdapter(Context ctx) {
		super();
		this.ctx = ctx;
	}
    public void setdata(ArrayList<LoginData> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.loginrecord_item,null);
			viewholder = new ViewHolder();
			viewholder.phoneNameTxt = (TextView) convertView.findViewById(R.id.loginrecord_phonename_tv);
			viewholder.loginRecordTimeTxt = (TextView) convertView.findViewById(R.id.loginrecord_time_tv);
			viewholder.deviceImg = (ImageView) convertView.findViewById(R.id.loginrecord_device_iv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}
		viewholder.phoneNameTxt.setText(dataList.get(position).getDeviceName());
		// Any exception from formatting the creation time is dropped and the time text is left
		// empty, so one bad record does not stop the list from drawing.
		String logintime = "";
		try {
			logintime = CommonUtils.getDateTimeSecondStr(dataList.get(position)
					.getCreatedTime());
		} catch (Exception e) {
		}
		viewholder.loginRecordTimeTxt.setText(logintime);
		// Device type 2 shows the PC icon; every other value shows the phone icon.
		if(dataList.get(position).getDeviceType()!=2){
			viewholder.deviceImg.setImageResource(R.drawable.img_loginrecord_phone);
		}else{
			viewholder.deviceImg.setImageResource(R.drawable.img_loginrecord_pc);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView phoneNameTxt;
		TextView loginRecordTimeTxt;
		ImageView deviceImg;
	}
}
