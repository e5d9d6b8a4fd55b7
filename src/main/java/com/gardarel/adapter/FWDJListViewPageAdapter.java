/*
 * Renders a service directory where userList and csList are parallel arrays. Single-character
 * entries become section header letters, and other positions show the service at the same index in
 * csList. Tapping a row's call icon records the service ids, sends a dial-count request through
 * HttpUtils with mHandlerForDial as the reply handler, and starts a phone call to the service
 * number. When a what-0 reply arrives, the handler broadcasts mNeedShowDialAction with the
 * recorded ids and any call id from the reply. mServiceId and mServiceUserId are shared between
 * click and reply, so the broadcast carries the latest tap's values.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.model.FwdjDialResult;
import com.gardarel.model.ServiceType;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class FWDJListViewPageAdapter extends BaseAdapter {

	private String[] userList;
	private ServiceType[] csList;
	private Context context;

	private FwdjDialResult mResult;
	private String mCallId;
	private String mServiceId;
	private String mServiceUserId;
	private String mNeedShowDialAction = "com.wifiunion.zmkm.fwdj.needshowdialresp";

	class ViewHolder {

		private TextView zimuTv;
		private ImageView headIv;
		private TextView nameTv;
		private ImageView selIv;
		private ImageView markIv;
		private TextView jobTv;
		private RelativeLayout itemRl;
		private ImageView head4Iv;
		private TextView name2Tv;
	}

	public FWDJListViewPageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * csList must have an entry at every index where userList is not a header; nothing is
	 * refreshed here.
	 */
	public void setData(String[] userList, ServiceType[] csList) {
		this.userList = userList;
		this.csList = csList;
	}

	@Override
	public int getCount() {
		// A null userList gives an empty list until setData supplies one.
		return userList == null ? 0 : userList.length;
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.fwdj_list_item, null);
			holder.zimuTv = (TextView) view.findViewById(R.id.tv_city_item_zimu);
			holder.headIv = (ImageView) view.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
			holder.jobTv = (TextView) view.findViewById(R.id.tv_job);
			holder.itemRl = (RelativeLayout) view.findViewById(R.id.rl_city_item);
			holder.head4Iv = (ImageView) view.findViewById(R.id.iv_head4);
			holder.name2Tv = (TextView) view.findViewById(R.id.tv_name2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A one-character entry that CommonUtils.isNumbericOrCharactor accepts is a header: only
		// the letter shows and the service block is hidden.
		if (1 == userList[position].length() && CommonUtils.isNumbericOrCharactor(userList[position])) {
			// zimu
			holder.zimuTv.setVisibility(View.VISIBLE);
			holder.zimuTv.setText(userList[position]);
			holder.itemRl.setVisibility(View.GONE);
		} else {
			holder.zimuTv.setVisibility(View.GONE);
			holder.nameTv.setText(csList[position].getServiceName());
			holder.itemRl.setVisibility(View.VISIBLE);

			// The listener is replaced on each bind, so the captured position matches the service
			// this row currently shows.
			holder.head4Iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) context).sendTrackerEvent(MTA.MTAEvent_SERVER_ListTel);
					// The ids are stored before the request is sent because the reply handler
					// reads them from these fields, not from the reply.
					mServiceId = csList[position].getId();
					mServiceUserId = csList[position].getServerUserId();
					// The "sel" preference is appended to the key names, so the community and
					// member uuid read are the ones stored under that suffix.
					String sel = SharedPreferencesUtils.getSharedPreferences("sel", context);
					String commuid = SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, context);
					final String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + sel, context);

					sendDialServiceRequest(commuid, csList[position].getId(), fmUuid);
					// The call starts right after the request is sent, without waiting for
					// mHandlerForDial; ACTION_CALL needs the call-phone permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + csList[position].getPhone()));
					context.startActivity(intent);
				}
			});
			holder.name2Tv.setText(csList[position].getServiceContent());
		}
		return view;
	}

	/**
	 * Sends phone, community uuid, service id and family member uuid as header entries. The
	 * TypeToken names FwdjDialResult, the type that the what-0 branch of mHandlerForDial casts
	 * msg.obj to.
	 */
	private void sendDialServiceRequest(String comname, String servicedetailId, String fmUuid) {
		String phone = SharedPreferencesUtils.getSharedPreferences("phone", context);
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("phone", phone);
		header.put("communityUuid", comname);
		header.put("serverId", servicedetailId);
		header.put("family_members_uuid", fmUuid);
		HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/count/appServerPlay.jsp?", header, context, mHandlerForDial, new TypeToken<FwdjDialResult>() {
		}.getType(), null);
	}

	/**
	 * what 0 carries a FwdjDialResult in obj, and what 1 is ignored. When obj is null, mCallId
	 * is cleared, so no earlier reply's id is sent.
	 */
	private Handler mHandlerForDial = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mResult = (FwdjDialResult) msg.obj;
				mCallId = null;
				if (mResult != null) {
					mCallId = mResult.getId();
				}

				// The intent is broadcast once with the service and user ids, then again after the
				// call id is added when the reply carried one.
				Intent intent = new Intent(mNeedShowDialAction);
				intent.putExtra("serverid", mServiceId);
				intent.putExtra("userid", mServiceUserId);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

				if (!TextUtils.isEmpty(mCallId)) {
					intent.putExtra("callid", mCallId);
				}
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			} else if (msg.what == 1) {
			}
		};
	};

	/**
	 * Returns the dial reply handler; messages posted to it follow the what codes handled above.
	 */
	public Handler getHandler() {
		return mHandlerForDial;
	}

}
