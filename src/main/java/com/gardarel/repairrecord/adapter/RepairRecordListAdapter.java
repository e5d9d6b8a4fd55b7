/*
 * Lists the user's addresses, and each row can be opened to show three action buttons. Pressing a
 * button stores the action number and the row's address text, then sends an asynchronous request
 * for that row's room. The reply arrives on mHandlerForInterface, which takes the house id from
 * the returned entity. It then opens the publish screen (actions 1 and 2) or the record screen
 * (action 3) and clears the stored action. mType and mCurrentAddress are one pair shared by all
 * rows, so a second press before the first reply overwrites them, and the reply is handled with
 * the values stored last.
 */
package com.gardarel.repairrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.model.Address;
import com.gardarel.repairrecord.activity.RepairRecordMainActivity;
import com.gardarel.repairrecord.activity.RepairRecordPublishActivity;
import com.gardarel.repairrecord.entity.NcAndYlInterfaceEntity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.List;

public class RepairRecordListAdapter extends BaseAdapter implements OnClickListener {
	private Context mContext;
	private List<Address> mDataList;
	private String mNwexid;
	/**
	 * Can be preset through setNcRoomId, but each reply replaces it with the entity's new_house_id
	 * before any screen is opened.
	 */
	private String mNcRoomId;
	// 1 报事报修，2 投诉，3 报事记录
	private int mType = -1;
	/**
	 * Address text of the row whose button was pressed, built by getDetailStr and passed on as the
	 * ncroomname extra.
	 */
	private String mCurrentAddress = "";

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * the screens are started on that thread. Only a message with what == 0 is read as a reply
	 * that carries an entity.
	 */
	private Handler mHandlerForInterface = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 接口的返回处理
				NcAndYlInterfaceEntity entity = (NcAndYlInterfaceEntity) msg.obj;
				mNcRoomId = entity.getNew_house_id();
				// This early return skips the reset at the end of handleMessage, so mType and
				// mCurrentAddress keep their pending values until the next message arrives.
				if (mNcRoomId == null) {
					ToastWidget.newToast(mContext.getResources().getString(R.string.newwindow_house_uncorrect_tips),
							mContext);
					return;
				}
				Intent intent = null;
				// For example, mType 2 opens RepairRecordPublishActivity with type "8". Any value
				// outside 1 to 3, including the initial -1, opens nothing.
				switch (mType) {
				case 1:
					intent = new Intent(mContext, RepairRecordPublishActivity.class);
					intent.putExtra("nwexid", mNwexid);
					intent.putExtra("ncroomid", mNcRoomId);
					intent.putExtra("type", "w");
					intent.putExtra("ncroomname", mCurrentAddress);
					mContext.startActivity(intent);
					break;
				case 2:
					intent = new Intent(mContext, RepairRecordPublishActivity.class);
					intent.putExtra("nwexid", mNwexid);
					intent.putExtra("ncroomid", mNcRoomId);
					intent.putExtra("type", "8");
					intent.putExtra("ncroomname", mCurrentAddress);
					mContext.startActivity(intent);
					break;
				case 3:
					intent = new Intent(mContext, RepairRecordMainActivity.class);
					intent.putExtra("nwexid", mNwexid);
					intent.putExtra("ncroomid", mNcRoomId);
					intent.putExtra("ncroomname", mCurrentAddress);
					mContext.startActivity(intent);
					break;
				default:
					break;
				}
			}
			// 初始化
			mType = -1;
			// Reached for every message, including those whose what is not 0. The only exception
			// is the null-id return above.
			mCurrentAddress = "";
		}
	};

	/**
	 * The list is kept by reference. Changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	public void setData(List<Address> datalist) {
		this.mDataList = datalist;
	}

	public void setNwexid(String nwexid) {
		mNwexid = nwexid;
	}

	public void setNcRoomId(String ncRoomId) {
		mNcRoomId = ncRoomId;
	}

	public RepairRecordListAdapter(Context ctx) {
		this.mContext = ctx;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are built before setData is called.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Views are inflated only when there is no recycled row. Otherwise the cached holder from
		// the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.repairrecord_list_item, null);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.repairBtn = (Button) convertView.findViewById(R.id.item_repair_btn);
			holder.complainBtn = (Button) convertView.findViewById(R.id.item_complain_btn);
			holder.watchrecordBtn = (Button) convertView.findViewById(R.id.item_watch_btn);
			holder.homeTv = (TextView) convertView.findViewById(R.id.item_homeaddress_tv);
			holder.subLayout = (LinearLayout) convertView.findViewById(R.id.item_sub_layout);
			holder.communityTv = (TextView) convertView.findViewById(R.id.item_community_tv);
			holder.mStatusIv = (ImageView) convertView.findViewById(R.id.item_status_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 判断这一条是开还是合,给三个子条目做显示隐藏
		if (mDataList.get(position).isOpen()) {
			// Both branches set every child view, because a recycled row may still be showing the
			// other state.
			holder.subLayout.setVisibility(View.VISIBLE);
			holder.repairBtn.setVisibility(View.VISIBLE);
			holder.complainBtn.setVisibility(View.VISIBLE);
			holder.watchrecordBtn.setVisibility(View.VISIBLE);
			holder.mStatusIv.setImageResource(R.drawable.img_arrow_down);
		} else {
			holder.subLayout.setVisibility(View.GONE);
			holder.subLayout.setVisibility(View.GONE);
			holder.repairBtn.setVisibility(View.GONE);
			holder.complainBtn.setVisibility(View.GONE);
			holder.watchrecordBtn.setVisibility(View.GONE);
			holder.mStatusIv.setImageResource(R.drawable.img_xyb);
		}

		holder.communityTv.setText(mDataList.get(position).getCommunityName());
		holder.homeTv.setText(getDetailStr(mDataList.get(position)));
		// Listeners are attached again on every bind, so a recycled row's buttons act on the row's
		// current position.
		holder.repairBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_BSBX_FLGL);
				// 1 报事报修，2 投诉，3 报事记录
				mType = 1;
				// The action and the address must be stored before the request is sent, because
				// the reply handler reads both.
				mCurrentAddress = getDetailStr(mDataList.get(position));
				getNeeSeeHouseIdRequest(position);
			}
		});
		holder.complainBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_BSBX_FLGL);
				mType = 2;
				mCurrentAddress = getDetailStr(mDataList.get(position));
				getNeeSeeHouseIdRequest(position);
			}
		});
		holder.watchrecordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).sendTrackerEvent(MTA.MTAEvent_BSBX_FLGL);
				mType = 3;
				mCurrentAddress = getDetailStr(mDataList.get(position));
				getNeeSeeHouseIdRequest(position);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Caches the findViewById lookups so that recycled rows skip them.
	 */
	class ViewHolder {
		private RelativeLayout mainLayout;
		private Button repairBtn;
		private Button complainBtn;
		private Button watchrecordBtn;
		private TextView homeTv;
		private ImageView mStatusIv;
		private LinearLayout subLayout;
		private TextView communityTv;
	}

	/**
	 * Joins the segment, building, unit and room names with no separator; for example "A", "3",
	 * "2" and "101" give "A32101". Any exception, such as from a null home, yields "". A null part
	 * is appended as the text "null" by string concatenation and is not caught.
	 */
	private String getDetailStr(Address home) {
		String s = "";
		try {
			s = home.getSegmentName() + home.getBuildingName() + home.getUnitName() + home.getRoomName();
		} catch (Exception e) {
		}
		return s;

	}

	/**
	 * Sends the auth token from shared preferences, the row's roomUuid and flag "1" in the
	 * parameter map. The TypeToken tells HttpUtils to parse the reply into NcAndYlInterfaceEntity
	 * and post it to mHandlerForInterface.
	 */
	private void getNeeSeeHouseIdRequest(int position) {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", mContext);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("roomUuid", mDataList.get(position).getRoomUuid());
		params.put("flag", "1");
		HttpUtils.HttpGetRequest_Asyn(mContext, "yl/ncOrNewHouse?", params, mHandlerForInterface,
				// 返回对象类型
				new TypeToken<NcAndYlInterfaceEntity>() {
				}.getType());

	}

}
