/*
 * Lists the doors of one address that can be opened remotely and sends an open request for the
 * door the user confirms. The constructor builds the row names from the address's segment,
 * building and unit doors. Each row's button opens a confirmation dialog. That dialog matches the
 * row name back against the address to choose a door index, kept in the shared field pos. The OK
 * button passes that index to sendRemoteControlRequest, which issues an asynchronous GET whose
 * result is delivered to handlerForRemoteControl.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.model.Address;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoteOpenDoorAdapter extends BaseAdapter{
	
	/**
	 * Context used for inflating rows, reading string resources and the stored auth token, and
	 * building the dialog.
	 */
	private Context mContext;
	/**
	 * Holds the dialog most recently shown so its button listeners can dismiss it; each tap on a
	 * row creates a new one.
	 */
	private ZmkmCustomDialog mCustomDialog;
	private Address mAddress;
	private ArrayList<String> mDataList = new ArrayList<>();
	
	public RemoteOpenDoorAdapter(Context ctx, Address address) {
		this.mContext = ctx;
		this.mAddress = address;
		
		// A door is listed only when its control flag is 1 and its control type is 1 or 4, checked
		// in the fixed order segment, building, unit, so the list has zero to three names.
		if(address.getS_doorControl()==1&&(address.getS_doorControlType()==1 || address.getS_doorControlType()==4)) {
			mDataList.add(address.getSegmentName());
		}
		if(address.getB_doorControl()==1&&(address.getB_doorControlType()==1 || address.getB_doorControlType()==4)) {
			mDataList.add(address.getBuildingName());
		}
		if(address.getU_doorControl()==1&&(address.getU_doorControlType()==1 || address.getU_doorControlType()==4)) {
			mDataList.add(address.getUnitName());
		}
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	/**
	 * Replaces the list without refreshing the view, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(ArrayList<String> dataList){
		mDataList=dataList;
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
	public View getView(final int position,View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if(convertView == null) {
			// Rows are inflated once and then reused through the ViewHolder kept in the view's
			// tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_remoteopendoor_item, null);
			viewholder = new ViewHolder();
			viewholder.nameTxt = (TextView) convertView.findViewById(R.id.remote_opendoor_item_name_txt);
			viewholder.opendoorBtn = (Button) convertView.findViewById(R.id.remote_opendoor_item_btn);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.nameTxt.setText(mDataList.get(position));
		// The listener is replaced on every bind so a recycled row opens the dialog for its
		// current position.
		viewholder.opendoorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					comfirmDialogShow(mDataList.get(position));
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		TextView nameTxt;
		Button opendoorBtn;
	}
	
	// Door chosen in the dialog: 0 = segment, 1 = building, 2 = unit
	int pos = -1;
	private void comfirmDialogShow(final String value){
		mCustomDialog = new ZmkmCustomDialog(mContext, 2);
		// Doors are identified by comparing names in the order segment, building, unit, so if two
		// levels share a name the earlier level wins; for example, equal segment and building
		// names give pos 0. A name matching none leaves pos and the tip message unchanged.
		if(value.equals(mAddress.getSegmentName())){
			pos = 0;
			// The tip is the format string filled with the full address (segment, building, unit
			// and room names joined) plus a suffix naming the door type, parsed as HTML.
			Spanned msg = Html.fromHtml(String.format(mContext.getResources().getString(R.string.remoteopendoor_item_opendoor_comfirm_tips), mAddress.getSegmentName() + mAddress.getBuildingName() + mAddress.getUnitName() + mAddress.getRoomName()+"的分区门"));
			mCustomDialog.setTipMsg(msg);
		}else if(value.equals(mAddress.getBuildingName())){
			pos = 1;
			Spanned msg = Html.fromHtml(String.format(mContext.getResources().getString(R.string.remoteopendoor_item_opendoor_comfirm_tips), mAddress.getSegmentName() + mAddress.getBuildingName() + mAddress.getUnitName() + mAddress.getRoomName()+"的楼栋门"));
			mCustomDialog.setTipMsg(msg);
		}else if(value.equals(mAddress.getUnitName())){
			pos = 2;
			Spanned msg = Html.fromHtml(String.format(mContext.getResources().getString(R.string.remoteopendoor_item_opendoor_comfirm_tips), mAddress.getSegmentName() + mAddress.getBuildingName() + mAddress.getUnitName() + mAddress.getRoomName()+"的单元门"));
			mCustomDialog.setTipMsg(msg);
		}
		mCustomDialog.setOKText(mContext.getResources().getString(R.string.remoteopendoor_item_opendoor));
		mCustomDialog.setCancleText(mContext.getResources().getString(R.string.cancel));
		mCustomDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends only when the name still matches one of the address levels, using the
				// index chosen when the dialog was built; the dialog closes either way.
				if(value.equals(mAddress.getSegmentName())){
					sendRemoteControlRequest(pos);
				}else if(value.equals(mAddress.getBuildingName())){
					sendRemoteControlRequest(pos);
				}else if(value.equals(mAddress.getUnitName())){
					sendRemoteControlRequest(pos);
				}
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.show();
	}
	
	private void sendRemoteControlRequest(int flag){
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken",mContext);
		HashMap<String, String> params = new HashMap<>();
		params.put("Authorization", authtoken);
		// Flag 0 sends only the segment id; flag 1 adds the building id; flag 2 adds the unit id
		// but leaves the building id empty. Any other flag sends only the token.
		switch (flag) {
		case 0:
			params.put("segmentUuid",mAddress.getSegmentUuid());
			params.put("buildingUuid","");
			params.put("unitUuid","");
			break;
		case 1:
			params.put("segmentUuid",mAddress.getSegmentUuid());
			params.put("buildingUuid",mAddress.getBuildingUuid());
			params.put("unitUuid","");
			break;
		case 2:
			params.put("segmentUuid",mAddress.getSegmentUuid());
			params.put("buildingUuid","");
			params.put("unitUuid",mAddress.getUnitUuid());
			break;
		}
		HttpUtils.HttpGetRequest_Asyn(mContext,"qrlock/remoteOpenQrlock?", params, handlerForRemoteControl, new TypeToken<String>(){}.getType());
	}
	
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * creates the adapter.
	 */
	private Handler handlerForRemoteControl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 carries the response body as a String; an empty body ends handling. Codes 1
			// and 2 are accepted but not acted on.
			if (msg.what == 0) {
				String result = (String) msg.obj;
				if(TextUtils.isEmpty(result)) return;
			}else if(1 == msg.what){
			}else if(2 == msg.what){
			}
		}
	};
}
