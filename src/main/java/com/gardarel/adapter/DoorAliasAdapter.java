/*
 * Shows each doorplate's community name, concatenated address and an editable alias, and collects
 * the aliases the user types. Every getView inflates a fresh row. Typed text is saved in dataMap
 * by list position and written back into the new EditText, so it survives rows being rebuilt, and
 * getDataMap hands that live map to the caller.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.DoorplateAlias;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewHolder")
public class DoorAliasAdapter extends BaseAdapter {

	private ArrayList<DoorplateAlias> dataList = new ArrayList<DoorplateAlias>();
	private Context ctx;
	private HashMap<Integer, String> dataMap = new HashMap<Integer, String>();

	public DoorAliasAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * dataMap is keyed by position and is not cleared here, so earlier typed aliases stay tied to
	 * the same positions of the new list.
	 */
	public void setData(ArrayList<DoorplateAlias> data) {
		dataList = data;
		this.notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.dooralias_item,
				null);
		// ctx is cast to Activity, so the adapter must be built with an Activity. The view focused
		// at this moment has its focus cleared below.
		View focusView = ((Activity) ctx).getCurrentFocus();

		TextView communityNameTxt = (TextView) view
				.findViewById(R.id.dooralias_communityname_tv);
		TextView addressTxt = (TextView) view
				.findViewById(R.id.dooralias_address_tv);
		EditText aliasEdt = (EditText) view
				.findViewById(R.id.dooralias_alias_edt);

		communityNameTxt.setText(dataList.get(position).getCommunityName());
		addressTxt.setText(dataList.get(position).getSegmentName()
				+ dataList.get(position).getBuildingName()
				+ dataList.get(position).getUnitName()
				+ dataList.get(position).getRoomName());

		// With no stored alias, the field shows a hint made of the default text followed by the
		// position; position 2 appends "2".
		if (TextUtils.isEmpty(dataList.get(position).getAlias())) {
			aliasEdt.setHint(ctx.getResources().getString(
					R.string.doorplate_alias_modelcontent)
					+ position);
		} else {
			aliasEdt.setText(dataList.get(position).getAlias());
		}

		if (focusView != null) {
			focusView.clearFocus();
		}
		// The watcher records every edit under this row's position. It is attached before the
		// restore below, so that setText writes the same value back into dataMap.
		aliasEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				dataMap.put(position, s.toString());
			}
		});

		// Typed text overrides the stored alias, while positions never edited have no entry and
		// keep the value set above.
		if (dataMap.get(position) != null) {
			aliasEdt.setText(dataMap.get(position));
		}
		return view;
	}

	public HashMap<Integer, String> getDataMap() {
		return dataMap;
	}
}
