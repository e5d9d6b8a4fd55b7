/*
 * Fills a list with service categories, each row showing a category name, its content text and a
 * call icon. setData replaces the backing list and addData appends another page, and both refresh
 * the list. Tapping a row's icon logs a tracker event and dials the entry's number. It then
 * reports the dial to the server with community and family-member ids read from shared
 * preferences.
 */
package com.gardarel.propservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.propservice.entity.PropServiceDialResult;
import com.gardarel.propservice.entity.PropServiceType;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropServiceListTypeAdapter extends BaseAdapter {

	private Context context;
	private List<PropServiceType> types;
	/**
	 * Target for the dial report's reply; it overrides no message handling, so replies are not
	 * acted on in this class.
	 */
	private Handler handlerForDial = new Handler();

	public PropServiceListTypeAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<PropServiceType> types) {
		this.types = types;
		notifyDataSetChanged();
	}

	/**
	 * A null page changes nothing; the first non-null page creates the list, so appending also
	 * works after setData(null).
	 */
	public void addData(List<PropServiceType> types) {
		if (types != null) {
			if (this.types == null) {
				this.types = new ArrayList<PropServiceType>();
			}
			this.types.addAll(types);
			notifyDataSetChanged();
		}
	}

	public List<PropServiceType> getData() {
		return types;
	}

	@Override
	public int getCount() {
		// Reports zero rows until data arrives, so the list can be shown before any request
		// returns.
		return types != null ? types.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused: a view is inflated only when none is passed in, and its child views are
		// cached in the tag so later binds skip the lookups.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.homedelivery_typelist_item, null);
			vh.call = (ImageView) convertView.findViewById(R.id.iv_call);
			vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			vh.name2Tv = (TextView) convertView.findViewById(R.id.tv_name2);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final PropServiceType type = (PropServiceType) getItem(position);

		vh.nameTv.setText(type.getServiceCategoryName());
		// A new listener is set on every bind, so a reused row always dials the entry it currently
		// shows; the context must be a BaseActivity for the tracker cast.
		vh.call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((BaseActivity) context)
						.sendTrackerEvent(MTA.MTAEvent_CommonService_Jdialup);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ type.getPhone()));
				context.startActivity(intent);

				// Ids are stored per selection under keys ending in the "sel" value, and the call
				// starts before the report is sent.
				String sel = SharedPreferencesUtils.getSharedPreferences("sel",
						context);
				String commuid = SharedPreferencesUtils.getSharedPreferences(
						"communityUuid" + sel, context);
				String fmUuid = SharedPreferencesUtils.getSharedPreferences(
						"fmUuid" + sel, context);
				sendDialServiceRequest(commuid, type.getPublicServiceId(),
						fmUuid);
			}
		});
		vh.name2Tv.setText(type.getPublicServiceContent());
		return convertView;
	}

	class ViewHolder {

		private ImageView call;
		private TextView nameTv;
		private TextView name2Tv;

	}

	/**
	 * Sends the user's phone from preferences with the community, service and family-member ids as
	 * query parameters; the reply is parsed as PropServiceDialResult.
	 */
	private void sendDialServiceRequest(String mCommuid, String servicedetailId,
			String fmUuid) {
		String phone = SharedPreferencesUtils.getSharedPreferences("phone",
				context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("communityUuid", mCommuid);
		params.put("publicServiceId", servicedetailId);
		params.put("family_members_uuid", fmUuid);
		HttpUtils.HttpGetRequest_Asyn_Fwdj(
				"app/android/count/appPublicServicePlay.jsp?", params, context,
				handlerForDial,
				new TypeToken<PropServiceDialResult>() {
				}.getType(), null);
	}

}
