/*
 * Shows one line of address text per row, taking its data from one of two lists chosen by the mode
 * index given to the constructor. Modes 1, 4, 5 and 6 read addr_listinfo and show each entry's
 * level. Modes 2 and 3, and any other value, read addr_info and show five name parts joined
 * together and centred. getCount and getView switch on the index with the same grouping, so the
 * row count always matches the list that getView indexes.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.bean.AddressInfo;
import com.gardarel.bean.UserAddressInfo;

import java.util.List;

public class AddrAdapter extends BaseAdapter {
	private Context mcontext;
	private List<UserAddressInfo> addr_listinfo;
	private List<AddressInfo> addr_info;
	private static final int REGIST_ADDR = 1;
	private static final int USERINFO_ADDR = 2;
	private static final int PAYMENT_ADDR = 3;
	private static final int LOGIN_ADDR = 4;
	private static final int ADD_HOUSE = 5;
	private static final int ADD_HOUSE6 = 6;
	/**
	 * Set only in the constructor. Any value outside 1–6 takes the default branch, so in those
	 * modes addr_info must be non-null and addr_listinfo is not read.
	 */
	private int index = 0;

	public AddrAdapter(Context mcontext, List<UserAddressInfo> addr_listinfo,
			List<AddressInfo> addr_info, int index) {
		this.mcontext = mcontext;
		this.addr_listinfo = addr_listinfo;
		this.addr_info = addr_info;
		this.index = index;
	}

	@Override
	public int getCount() {
		int co = 0;
		switch (index) {
		case LOGIN_ADDR:
		case REGIST_ADDR:
		case ADD_HOUSE:
		case ADD_HOUSE6:
			co = addr_listinfo.size();
			break;

		case PAYMENT_ADDR:
		case USERINFO_ADDR:
		default:
			co = addr_info.size();
			break;
		}
		return co;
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
		// A row is inflated only when the list has no recycled view to offer; its TextView is
		// cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_useradressinfo, null);
			holder.txt = (TextView) convertView.findViewById(R.id.txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (index) {
		case REGIST_ADDR:
		case LOGIN_ADDR:
		case ADD_HOUSE:
		case ADD_HOUSE6:
			holder.txt.setText(addr_listinfo.get(position).getLevel());
			break;
		case PAYMENT_ADDR:
		case USERINFO_ADDR:
		default:
			holder.txt.setGravity(Gravity.CENTER);
			// The parts are joined with no separator, so parts A, B, C, D and E show as ABCDE. A
			// null part appears as the text null, because that is how Java string concatenation
			// renders null.
			holder.txt.setText(addr_info.get(position).getLocation_name()
					+ addr_info.get(position).getArea_name()
					+ addr_info.get(position).getBuilding_name()
					+ addr_info.get(position).getUnits_name()
					+ addr_info.get(position).getHouse_name());
			break;
		}
		return convertView;
	}

	class ViewHolder {
		private TextView txt;

	}

}
