/*
 * Shows one service's week, time and description, read from a detail kept in the fragment
 * arguments, together with a call icon. onCreateView binds the texts and the click handler, and
 * onActivityCreated loads the community and family-member ids from shared preferences. A tap on
 * the icon logs a tracker event, reports the dial to the server and then starts the call.
 */
package com.gardarel.propservice.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.propservice.entity.PropServiceDetail;
import com.gardarel.propservice.entity.PropServiceDialResult;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * The detail arrives through the constructor, which keeps it in the fragment arguments, so that the
 * framework can re-create the page with the default constructor. Lint's check against other
 * constructors is silenced.
 */
@SuppressLint("ValidFragment")
public class PropServiceDetailFragment extends Fragment implements
		View.OnClickListener {

	private ImageView headImg;
	private TextView desTv;
	private TextView dayTv;
	private TextView timeTv;
	private ImageView callImg;
	/**
	 * Empty until onActivityCreated fills them; that runs after onCreateView, before the page can
	 * be tapped.
	 */
	private String mCommuid = "";
	private String mFmUuid = "";
	/**
	 * Receives the dial report's reply; it overrides no message handling, so the reply is not used
	 * here.
	 */
	private Handler handlerForDial = new Handler();
	private ZMKMApplication zMKMApplication;
	private PropServiceDetail mService;

	public PropServiceDetailFragment() {
	}

	public PropServiceDetailFragment(PropServiceDetail sevicedetail) {
		Bundle args = new Bundle();
		args.putSerializable("detail", sevicedetail);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		zMKMApplication = (ZMKMApplication) getActivity().getApplication();
		// Ids are stored per selection under keys ending in the "sel" value.
		String sel = SharedPreferencesUtils.getSharedPreferences("sel",
				getActivity());
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid"
				+ sel, getActivity());
		mFmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + sel,
				getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_propservicedetail,
				container, false);
		headImg = (ImageView) view.findViewById(R.id.propservice_shophead);
		desTv = (TextView) view.findViewById(R.id.tv_desc);
		dayTv = (TextView) view.findViewById(R.id.tv_week);
		timeTv = (TextView) view.findViewById(R.id.tv_time);
		callImg = (ImageView) view.findViewById(R.id.propservice_callimg);
		// The fragment itself handles clicks and dispatches on the view id in onClick.
		callImg.setOnClickListener(this);
		// Every text field is taken from the detail kept in the arguments.
		mService = (PropServiceDetail) getArguments().getSerializable("detail");
		dayTv.setText(mService.getPublicServiceWeek());
		timeTv.setText(mService.getPublicServiceTime());
		desTv.setText(mService.getPublicServiceContent());
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		// Only the call icon is registered, so any other id falls through to default.
		switch (v.getId()) {
		// The activity must extend BaseActivity for the tracker cast, and the dial report is sent
		// before the call intent starts.
		case R.id.propservice_callimg:
			((BaseActivity) getActivity())
					.sendTrackerEvent(MTA.MTAEvent_CommonService_Jdialup);
			sendDialServiceRequest();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mService.getPhone()));
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Uses the detail's id as publicServiceId, with the user's phone from preferences and the ids
	 * loaded in onActivityCreated; the reply is parsed as PropServiceDialResult.
	 */
	private void sendDialServiceRequest() {
		String phone = SharedPreferencesUtils.getSharedPreferences("phone",
				getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("communityUuid", mCommuid);
		params.put("publicServiceId", mService.getId());
		params.put("family_members_uuid", mFmUuid);
		HttpUtils.HttpGetRequest_Asyn_Fwdj(
				"app/android/count/appPublicServicePlay.jsp?", params,
				getActivity(), handlerForDial,
				new TypeToken<PropServiceDialResult>() {
				}.getType(), null);
	}

}
