/*
 * Fills a grid of merchant types, each drawn as a square CircleView of side wg and labelled with
 * the type's name. Each circle's fill comes from the type's colour value. Gray is used when that
 * value is missing or cannot be parsed. The cell whose position equals crt gets a fixed light
 * background, and every other cell gets a transparent one.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardarel.R;
import com.gardarel.bean.MerchantType;
import com.gardarel.view.CircleView;

import java.util.List;

@SuppressLint("InflateParams")
public class GirdMainAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<MerchantType> list;
	private int wg;
	/**
	 * Position of the highlighted cell. It starts at 0, so the first cell is highlighted until
	 * setCrtId is called.
	 */
	int crt=0;

	public GirdMainAdapter(Context context, List<MerchantType> mtlist, int wg) {
		this.context = context;
		this.list = mtlist;
		this.wg = wg;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Only stores the value. The highlight moves when rows are next bound through getView.
	 */
	public void setCrtId(int crt){
		this.crt=crt;
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		CircleView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.grid_list_item, null);
			holder = new ViewHolder();
			holder.name = (CircleView) convertView
					.findViewById(R.id.name);
			// Width and height are set once, at inflation. Recycled cells keep the size they
			// already have.
			holder.name.setWidth(wg);
			holder.name.setHeight(wg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String cv = list.get(position).getColour_values();
		// Null, empty and the literal text null all count as no colour.
		if(cv==null||cv.equals("")||cv.equals("null")){
			holder.name.setBackgroundColor(context.getResources().getColor(R.color.transport_title_bg_gray));
			convertView.setBackgroundColor(position==crt? Color.parseColor("#F1F2F4") : 0x0000);
		}else{
			try{
			holder.name.setBackgroundColor(Color.parseColor(cv));
			}catch(Exception e){
				holder.name.setBackgroundColor(context.getResources().getColor(R.color.transport_title_bg_gray));
			}
			convertView.setBackgroundColor(position==crt? Color.parseColor("#F1F2F4") : 0x0000);
		}
		 String name = list.get(position).getCope_name();
		// Names longer than two characters break after the second character, so ABCDE shows as AB
		// on one line and CDE below it.
		if(name.length()>2){
			name = name.substring(0, 2) +"\n"+ name.substring(2);
			holder.name.setText(name);
		}else{
			holder.name.setText(name);
		}
		return convertView;
	}
}
