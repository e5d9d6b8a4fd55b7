/*
 * Shows one home-delivery service's detail (name, weekday, time, description and a circular
 * avatar) and offers two actions: open the provider's shop page, or log a dial request and then
 * place a phone call. The detail object goes from the constructor's arguments into mDetail in
 * onCreate. onActivityCreated loads the community and family-member ids from shared preferences.
 * onCreateView binds the views and the click handlers. A call click sends an asynchronous request,
 * and its result reaches mHandlerForDial, which opens the response page. onDestroy drops any
 * queued result.
 */
package com.gardarel.homedelivery.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.ShopDetailFragmentActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.gardarel.homedelivery.entity.HomeDeliveryDetailEntity;
import com.gardarel.homedelivery.entity.HomeDeliveryDialResult;
import com.gardarel.utils.Constants;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * The delivery detail arrives through the constructor, which keeps it in the arguments, so that the
 * framework can re-create the page with the default constructor. Lint's check against other
 * constructors is silenced. Every view and request below reads
 * mDetail, so it must not be null.
 */
@SuppressLint("ValidFragment")
public class HomeDeliveryDetailFragment extends Fragment implements View.OnClickListener{
	private ImageView headImg;	
	private TextView desTv;
	private TextView sNameTv;
	private TextView dayTv;
	private TextView timeTv;
	private ImageView inshopImg;
	private ImageView callImg;
	private HomeDeliveryDetailEntity mDetail;
	private ZMKMApplication zMKMApplication;
	/**
	 * Both ids stay empty until onActivityCreated reads them; sendDialServiceRequest sends
	 * whatever they hold at click time.
	 */
	private String mCommuid = "";
	private String mFmUuid = ""; 
	/**
	 * Set only by mHandlerForDial from the dial request's parsed response.
	 */
	private HomeDeliveryDialResult mResult;
	private String mCallId;
	
	public HomeDeliveryDetailFragment(){
	}

	/**
	 * Stores the detail under "detail"; onCreate reads it back into mDetail, including after the
	 * framework re-creates the fragment from its arguments.
	 */
	public HomeDeliveryDetailFragment(HomeDeliveryDetailEntity detail){
		Bundle args = new Bundle();
		args.putSerializable("detail", detail);
		setArguments(args);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		zMKMApplication =  (ZMKMApplication) getActivity().getApplication();
		// The stored "sel" value is a suffix that chooses which saved ids apply: with sel "2" the
		// keys read are "communityUuid2" and "fmUuid2".
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid"+sel, getActivity());
		mFmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"+sel, getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so mDetail is set by the time the views are filled
		// from it.
		mDetail = (HomeDeliveryDetailEntity) getArguments().getSerializable("detail");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homedelivery_detail, container, false);
		headImg = (ImageView) view.findViewById(R.id.fwdjservice_shophead);
		desTv = (TextView) view.findViewById(R.id.tv_desc);
		
		sNameTv = (TextView) view.findViewById(R.id.tv_name);
		dayTv = (TextView) view.findViewById(R.id.tv_week);
		timeTv = (TextView) view.findViewById(R.id.tv_time);
		inshopImg = (ImageView) view.findViewById(R.id.homedelivery_detail_inshopimg);
		callImg = (ImageView) view.findViewById(R.id.homedelivery_detail_callimg);
		callImg.setOnClickListener(this);
		inshopImg.setOnClickListener(this);
		sNameTv.setText(mDetail.getDeliveryUserName());
		dayTv.setText(mDetail.getDeliveryWeek());
		timeTv.setText(mDetail.getDeliveryTime());
		desTv.setText(mDetail.getDeliveryContent());
		// The avatar URL is the server prefix plus the user's face path. The shop-head drawable
		// shows while it loads and if it fails, and GlideCircleTransform crops it to a circle.
		Glide.with(getActivity().getApplicationContext()).load(Constants.HTTP_URL_SERVER_HEADER + mDetail.getUserFace())
		.placeholder(R.drawable.img_fwdj_shop_head).error(R.drawable.img_fwdj_shop_head)
		.fitCenter().transform(new GlideCircleTransform(getActivity())).into(headImg);
	
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homedelivery_detail_inshopimg:
			// Before the shop page opens, the shared ad id list is cleared and the application's
			// wifiId is set to the stored value; the page gets the same wifiId plus the provider's
			// name and user id as extras.
			zMKMApplication.adIdshopList.clear(); 
			Intent intent = new Intent(getActivity(),
					ShopDetailFragmentActivity.class);
			intent.putExtra("wifiId", SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()));
			intent.putExtra("service_name", mDetail.getDeliveryUserName());
			intent.putExtra("userId", mDetail.getDeliveryUserId());
			zMKMApplication.wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity());
			startActivity(intent);
			break;
		case R.id.homedelivery_detail_callimg:
			// The dial request is only queued here and the call starts straight away, so the
			// response page opens when the server answers, not when the call ends.
			sendDialServiceRequest();
			Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mDetail.getPhone()));
			startActivity(telIntent);
			break;

		default:
			break;
		}
	}
	
		
	/**
	 * Receives the dial request's outcome: what 0 carries the parsed result in obj, and what 1
	 * does nothing. If the fragment is no longer attached, getActivity() is null and no page is
	 * started.
	 */
	private Handler mHandlerForDial = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (getActivity() == null) {
					return;
				}
				mResult = (HomeDeliveryDialResult) msg.obj;
				// A null result clears mCallId so that no earlier id is reused.
				mCallId = null;
				if(mResult!=null){
					mCallId = mResult.getId();
				}
				// The response page gets the delivery id, type 1 and the provider's user id;
				// "callid" is added only when the server returned a non-empty id.
				Intent it = new Intent(getActivity(),HomeDeliveryResponseActivity.class);
				it.putExtra("serverid", mDetail.getId());
				it.putExtra("type", 1);
				it.putExtra("userid", mDetail.getDeliveryUserId());
				if(!TextUtils.isEmpty(mCallId)){
					it.putExtra("callid",mCallId);
				}
				startActivity(it);
			}else if(msg.what == 1){
			} 
		}
	};

	/**
	 * Sends the user's stored phone, the community and family-member ids and this delivery's id.
	 * The reply is parsed into HomeDeliveryDialResult and posted to mHandlerForDial.
	 */
	private void sendDialServiceRequest() {
		String phone = SharedPreferencesUtils.getSharedPreferences(
				"phone", getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("communityUuid", mCommuid);
		params.put("deliveryId", mDetail.getId());
		params.put("family_members_uuid", mFmUuid);
		HttpUtils.HttpGetRequest_Asyn_Fwdj(
				"app/android/count/appDeliveryPlay.jsp?", params,getActivity(), mHandlerForDial, new TypeToken<HomeDeliveryDialResult>(){}.getType(), null);
	}
	
	@Override
	public void onDestroy() {
		// Removing queued messages keeps a late dial result from starting the response page after
		// the fragment is destroyed.
		if(mHandlerForDial!=null){
			mHandlerForDial.removeCallbacksAndMessages(null);
			mHandlerForDial = null;
		}
		super.onDestroy();
	}
}
