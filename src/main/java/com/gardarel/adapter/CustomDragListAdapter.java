/*
 * Lists member answer entries by name with a remove control, and gives each entry an id that stays
 * with the entity when its position changes. The ids come from mIdMap, filled once in the
 * constructor with each entity's starting index, and getItemId looks them up by entity rather than
 * by position. Removal is not done here: a click broadcasts the entry's family member uuid on
 * mDelAction through LocalBroadcastManager.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.MemAnswerEntity;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.List;

public class CustomDragListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MemAnswerEntity> mDataList;

	private String mAction = "com.wifiunion.zmkm.activity.memsettingansweractivity.datachange";

	private String mDelAction = "com.wifiunion.zmkm.activity.memsettingansweractivity.deldata";

	public CustomDragListAdapter(Context context, List<MemAnswerEntity> datas) {
		this.mContext = context;
		mDataList = datas;

		// Field initializers run before the constructor body, so mIdMap already exists although it
		// is declared below. Entry i gets id i, so three entries get 0, 1 and 2.
		for (int i = 0; i < datas.size(); i++) {
			// 给每个Item一个ID
			mIdMap.put(datas.get(i), i);
		}

	}

	// Item的ID管理
	HashMap<Object, Integer> mIdMap = new HashMap<Object, Integer>();

	public void setData(List<MemAnswerEntity> list) {
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The bound is the number of ids assigned in the constructor; positions outside it return
		// -1.
		if (position >= 0 && position < mIdMap.size()) {
			Object item = getItem(position);
			return mIdMap.get(item);
		} else {
			return -1;
		}
	}

	class BaseViewHolder {
		TextView mNameTxt;
		TextView mRemoveTxt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BaseViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mem_settinganswer_item, null);
			vh = new BaseViewHolder();
			vh.mNameTxt = (TextView) convertView
					.findViewById(R.id.mem_settinganswer_name_txt);
			vh.mRemoveTxt = (TextView) convertView
					.findViewById(R.id.mem_settinganswer_remove_txt);
			convertView.setTag(vh);
		} else {
			vh = (BaseViewHolder) convertView.getTag();
		}

		vh.mNameTxt.setText(mDataList.get(position).getName());

		// The listener is set again on every bind so a recycled row's remove control acts on its
		// current position.
		vh.mRemoveTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The last remaining entry cannot be removed; a tip toast replaces the broadcast.
				if (mDataList.size() > 1) {
					Intent intent = new Intent(mDelAction);
					intent.putExtra("uuid", mDataList.get(position)
							.getFamilyMembersUuid());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				} else {
					ToastWidget
							.newToast(
									mContext.getResources().getString(
											R.string.meminfo_list_remove_tips),
									mContext);
				}
			}
		});

		return convertView;
	}

	public List<MemAnswerEntity> getDataList() {
		return mDataList;
	}

	public Context getContext() {
		return mContext;
	}

}
