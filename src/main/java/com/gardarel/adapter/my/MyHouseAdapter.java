/*
 * Backs a list of the user's houses: each MyHouses record becomes one row from item_my_house
 * showing the user's role, the full room address built from its BuildingInfo, and the member
 * count. getView inflates a row only when no recycled view is given, and otherwise reuses the
 * TextViews stored in that view's tag.
 */
package com.gardarel.adapter.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.bean.BuildingInfo;
import com.gardarel.bean.MyHouses;

import java.util.List;

/** 
 * 描述 ：房屋类型适配器
 */
@SuppressLint("InflateParams") public class MyHouseAdapter extends BaseAdapter {

	/**上下文*/
	private Context mContext;
	/**布局解析器*/
	private LayoutInflater mLayoutInflater;
	/**数据*/
	private List<MyHouses>mData;

	public MyHouseAdapter(Context pContext,List<MyHouses>pData){
		this.mContext=pContext;
		this.mData=pData;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mData!=null?mData.size():0;
	}
	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when there is no list or the position is at or beyond
		// the count.
		return mData!=null&&position<getCount()?mData.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder=new ViewHolder();

		if(convertView==null){
			convertView=mLayoutInflater.inflate(R.layout.item_my_house, null);
			viewHolder.type=(TextView) convertView.findViewById(R.id.type);
			viewHolder.room_number=(TextView) convertView.findViewById(R.id.room_number);
			viewHolder.member=(TextView) convertView.findViewById(R.id.member);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		MyHouses m=mData.get(position);
		// Role codes map as follows: "0" gives the tenant label, "1" the owner label, and any
		// other value gives the family-member label.
		if(m.getUser_type().equals("0")){
			viewHolder.type.setText("租客");
		}else if(m.getUser_type().equals("1")){
			viewHolder.type.setText("业主");
		}else{
			viewHolder.type.setText("家属");
		}
		BuildingInfo b=mData.get(position).getBuildingInfo();
		viewHolder.member.setText("现有成员："+m.getMember_count()+"人");
		// Joins the location, area, building, unit and house names with single spaces, so names A,
		// B, C, D and E give "A B C D E".
		viewHolder.room_number.setText(b.getLocation_name()+" "+b.getArea_name()+" "+b.getBuilding_name()+" "+b.getUnits_name()+" "+b.getHouse_name());
		return convertView;
	}

	private class ViewHolder{
		TextView type;
		TextView room_number;
		TextView member;
	}
}
