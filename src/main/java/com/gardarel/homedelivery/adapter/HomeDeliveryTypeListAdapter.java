/*
 * Backs a list of delivery services grouped under section headers, and places a phone call when a
 * row's call icon is tapped. setData supplies two parallel arrays: a one-character letter or digit
 * label becomes a header row, and any other label shows the matching delivery item's name and
 * content. A tap on the call icon sends a tracking event, fires an asynchronous request with
 * community and family IDs read from shared preferences, and then starts the call. When
 * mHandlerForDial gets message 0, it broadcasts the tapped item's IDs and any returned call id
 * within the app, so the m-prefixed fields carry state from the tap to the response.
 */
package com.gardarel.homedelivery.adapter;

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
import com.gardarel.homedelivery.entity.HomeDeliveryDialResult;
import com.gardarel.homedelivery.entity.HomeDeliveryListItemEntity;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * Description: 宅配项目列表界面的适配器
 * 
 * @ClassName HomeDeliveryTypeListAdapter
 */
public class HomeDeliveryTypeListAdapter extends BaseAdapter {

	/**
	 * Must be a BaseActivity, because the click listener casts it to send tracking events; it is
	 * also used for inflating, preferences and starting the call.
	 */
	private Context context;

	public HomeDeliveryTypeListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Row labels; a single letter or digit marks a section header
	 */
	private String[] userList;

	/**
	 * Delivery items, indexed like userList
	 */
	private HomeDeliveryListItemEntity[] csList;

	/**
	 * Both arrays are held as given and must line up index by index; only non-header positions of
	 * csList are read.
	 */
	public void setData(String[] userList, HomeDeliveryListItemEntity[] csList) {
		this.userList = userList;
		this.csList = csList;
	}

	/**
	 * Zero until setData supplies labels, so the list draws nothing before then.
	 */
	public int getCount() {
		int len = (userList != null) ? userList.length : 0;
		return len;
	}

	/**
	 * Always null; getView reads rows from the arrays by position instead.
	 */
	public String getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row keeps its ViewHolder in its tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.homedelivery_typelist_item, null);
			holder.zimuTv = (TextView) convertView
					.findViewById(R.id.tv_city_item_zimu);
			holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
			holder.itemRl = (RelativeLayout) convertView
					.findViewById(R.id.rl_city_item);
			holder.head4Iv = (ImageView) convertView.findViewById(R.id.iv_head4);
			holder.name2Tv = (TextView) convertView.findViewById(R.id.tv_name2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A two-character label such as "AB" always takes the item branch, because the length
		// check fails first; that branch reads csList at the same index.
		if (1 == userList[position].length()
				&& CommonUtils.isNumbericOrCharactor(userList[position])) {

			holder.zimuTv.setVisibility(View.VISIBLE);
			holder.zimuTv.setText(userList[position]);
			holder.itemRl.setVisibility(View.GONE);
		} else {
			// Both branches set both views' visibility because a recycled row may last have shown
			// the other kind.
			holder.zimuTv.setVisibility(View.GONE);

			holder.nameTv.setText(csList[position].getCommodityName());
			holder.itemRl.setVisibility(View.VISIBLE);
			// A new listener replaces the one from the row's earlier binding; position is final,
			// so a click uses this row's item.
			holder.head4Iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) context)
							.sendTrackerEvent(MTA.MTAEvent_SERVER_ListTel);
					// sel chooses which stored entry to use by suffixing the key names, e.g. sel
					// "1" reads communityUuid1 and fmUuid1.
					String sel = SharedPreferencesUtils.getSharedPreferences(
							"sel", context);
					String mCommuid = SharedPreferencesUtils
							.getSharedPreferences("communityUuid" + sel,
									context);
					String mfmUuid = SharedPreferencesUtils
							.getSharedPreferences("fmUuid" + sel, context);
					sendDialServiceRequest(mCommuid,
							csList[position].getDeliveryId(), mfmUuid);
					// These hold the tapped item for mHandlerForDial's broadcast, and a later tap
					// overwrites them.
					mDeliveryId = csList[position].getDeliveryId();
					mDeliveryUserId = csList[position].getDeliveryUserId();
					// ACTION_CALL dials at once rather than opening the dialer, and a null phone
					// concatenates to the URI "tel:null".
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + csList[position].getPhone()));
					
					context.startActivity(intent);
				}
			});
			holder.name2Tv.setText(csList[position].getDeliveryContent());

		}

		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		private TextView zimuTv;

		private RelativeLayout itemRl;
		private ImageView headIv;
		private TextView nameTv;
		private TextView jobTv;
		private ImageView markIv;
		private ImageView selIv;
		private ImageView head4Iv;
		private TextView name2Tv;
	}

	/**
	 * All refer to the most recent tap, written by the click listener and the handler.
	 */
	private HomeDeliveryDialResult mResult = null;
	private String mCallId;
	private String mDeliveryId;
	private String mDeliveryUserId;

	/**
	 * Description: 【宅配拨打电话】的请求
	 */
	private void sendDialServiceRequest(String mCommuid, String servicedetailId,
			String fmUuid) {
		String userPhone = SharedPreferencesUtils.getSharedPreferences("phone",
				context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", userPhone);
		params.put("communityUuid", mCommuid);
		params.put("deliveryId", servicedetailId);
		params.put("family_members_uuid", fmUuid);
		// The response is parsed into HomeDeliveryDialResult through the TypeToken and delivered
		// to mHandlerForDial; servicedetailId is sent as deliveryId.
		HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/count/appDeliveryPlay.jsp?",
				params, context, mHandlerForDial,
				new TypeToken<HomeDeliveryDialResult>() {
				}.getType(), null);
	}

	/*
	 * 发送通告的ACTION
	 */
	private String mNeedShowDialAction = "com.wifiunion.zmkm.homedelivery.needshowdialresp";

	/**
	 * Description: 对【宅配拨打电话】的请求结果进行处理
	 */
	private Handler mHandlerForDial = new Handler() {
		// Message 0 carries the parsed result in obj and is broadcast even when that result is
		// null; message 1 and any other value do nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mResult = (HomeDeliveryDialResult) msg.obj;
				mCallId = null;
				if (mResult != null) {
					mCallId = mResult.getId();
				}

				Intent mIntent = new Intent(mNeedShowDialAction);
				mIntent.putExtra("serverid", mDeliveryId);
				mIntent.putExtra("userid", mDeliveryUserId);
				// callid is added only for a non-empty id, so receivers must handle its absence.
				if (!TextUtils.isEmpty(mCallId)) {
					mIntent.putExtra("callid", mCallId);
				}
				// LocalBroadcastManager keeps the broadcast within this app's process.
				LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
				break;
			case 1:
				break;
			}
		}
	};

	/**
	 * Returns the same handler that the dial request reports to.
	 */
	public Handler getHandler() {
		return mHandlerForDial;
	}
}
