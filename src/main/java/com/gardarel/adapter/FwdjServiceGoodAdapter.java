/*
 * Binds Portal goods to rows, reusing row views through a ViewHolder kept in each view's tag. Each
 * bind loads the picture with Glide, passes the title through OtherHelper.unicodeToString and
 * prefixes a non-empty price with a yen sign.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.model.Portal;
import com.gardarel.utils.OtherHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one service merchant: picture, name and price of each.
 */
public class FwdjServiceGoodAdapter extends BaseAdapter {

	private Context context;
	private List<Portal> dataList = new ArrayList<Portal>();

	public FwdjServiceGoodAdapter(Context context) {
		this.context = context;
	}

	/** Replaces the goods shown; a null list shows none. */
	public void setData(List<Portal> list) {
		// A non-null list is kept by reference, not copied, so later edits to it show after the
		// next notify.
		dataList = list == null ? new ArrayList<Portal>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Portal getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fwdj_service_good_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.picIv = (ImageView) convertView.findViewById(R.id.fwdj_service_good_adapter_pic);
			holder.titleTv = (TextView) convertView.findViewById(R.id.fwdj_service_good_adapter_title);
			holder.priceTv = (TextView) convertView.findViewById(R.id.fwdj_service_good_adapter_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Portal portal = getItem(position);
		// Glide is bound to the application context, so loads are not tied to the hosting screen's
		// lifecycle. The same default drawable shows while loading and on failure, and centerCrop
		// fills the square.
		Glide.with(context.getApplicationContext()).load(portal.getPic())
				.placeholder(R.drawable.img_sqlk_def).error(R.drawable.img_sqlk_def)
				.centerCrop().into(holder.picIv);
		holder.titleTv.setText(OtherHelper.unicodeToString(portal.getTitle()));
		// The empty case sets "" explicitly because a recycled row would otherwise keep the
		// previous price. A price of "25" shows as "¥25".
		if (TextUtils.isEmpty(portal.getPrice())) {
			holder.priceTv.setText("");
		} else {
			holder.priceTv.setText("¥" + portal.getPrice());
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView picIv;
		private TextView titleTv, priceTv;
	}

}
