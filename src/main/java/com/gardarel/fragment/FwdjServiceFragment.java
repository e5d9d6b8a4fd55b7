/*
 * Shows one service provider: a header built from the ServiceDetail argument (name, hours,
 * address, phone, description and head picture) above a list of the provider's shop items loaded
 * from ad/shop.jsp. Tapping the phone reports the dial to appServerPlay.jsp and starts a call; the
 * report's reply then opens HomeDeliveryResponseActivity. Tapping a list row opens
 * ShopDetailFragmentActivity at that row's index. The community and family-member ids used in the
 * report are read in onActivityCreated from preference keys suffixed with the stored sel value.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.ShopDetailFragmentActivity;
import com.gardarel.adapter.FwdjServiceGoodAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.gardarel.model.FwdjDialResult;
import com.gardarel.model.Portal;
import com.gardarel.model.ServiceDetail;
import com.gardarel.utils.Constants;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;
import java.util.List;

/**
 * mService comes in through the constructor, which keeps it in the fragment arguments, so that the
 * framework can re-create the page with the default constructor. Lint's check against other
 * constructors is silenced.
 */
@SuppressLint("ValidFragment")
public class FwdjServiceFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{


	private FwdjServiceGoodAdapter adapter;
	
	private TextView sNameTv; // 名称
	
	private TextView dayTv;	 // 营业时间
	
	private TextView addrTv; // 地址
	
	private TextView phoneTv;
	
	private TextView desTv; // 描述
	
	/**
	 * Empty until onActivityCreated reads it; sent with the dial report.
	 */
	private String mCommuid = "";
	
	private String mFmUuid = "";
		
	private ZMKMApplication zMKMApplication;
	
	private ServiceDetail mService;
	
	/**
	 * Id from the latest dial reply, passed on as the callid extra.
	 */
	private String mCallId;
	
	private FwdjDialResult mResult;
	
	private ImageView headImg;
	
	public FwdjServiceFragment() {
	}

	public FwdjServiceFragment(ServiceDetail mService) {
		super();
		Bundle args = new Bundle();
		args.putSerializable("service", mService);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding the "service" key, as the one-argument constructor sets;
		// later methods read mService without checks.
		mService = (ServiceDetail) getArguments().getSerializable("service");
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		zMKMApplication = (ZMKMApplication)getActivity().getApplication();
		
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid"+sel, getActivity());
		mFmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"+sel, getActivity());	
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ListView listView = new ListView(getActivity());
        listView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.cl_b2)));
        listView.setDividerHeight(1);
        // A transparent cache hint and selector keep the list from painting a colour while
        // scrolling or when a row is pressed.
        listView.setCacheColorHint(0x0);
        listView.setSelector(new ColorDrawable(0x0));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
		
        adapter = new FwdjServiceGoodAdapter(getActivity());
        listView.setAdapter(adapter);
        
        // Inflated with the list as parent but not attached, so the list's layout params apply; it
        // is added as a header below.
        View view = inflater.inflate(R.layout.fragment_fwdjservice_header , listView,false);
        headImg = (ImageView)view.findViewById(R.id.fwdjservice_shophead);
        desTv =  (TextView)view.findViewById(R.id.tv_desc);
        sNameTv = (TextView)view.findViewById(R.id.tv_name);
    	dayTv = (TextView)view.findViewById(R.id.tv_week);
    	addrTv = (TextView)view.findViewById(R.id.tv_addr);
    	phoneTv  = (TextView)view.findViewById(R.id.tv_phone);
    	phoneTv.setOnClickListener(this);
    	
    	sNameTv.setText(mService.getServerUserName());
    	// append, not setText, keeps whatever label text the layout gives these views; dayTv ends
    	// as that label, the week, a space and the time.
    	dayTv.append(mService.getServerWeek());
    	addrTv.append(mService.getAddress());
    	dayTv.append(" "+mService.getServerTime());
    	phoneTv.append(mService.getPhone());
    	desTv.setText(mService.getServiceContent());
    	Glide.with(getActivity().getApplicationContext()).load(Constants.HTTP_URL_SERVER_HEADER + mService.getUserFace()).placeholder(R.drawable.img_fwdj_shop_head).error(R.drawable.img_fwdj_shop_head).fitCenter()
		             .transform(new GlideCircleTransform(getActivity())).into(headImg);
    	// As a header it takes list position 0, which is why onItemClick skips 0 and subtracts one
    	// for the item index.
    	listView.addHeaderView(view);
		return listView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on every view creation, so the shop list is requested again whenever the view is
		// rebuilt.
		inshopDetailRequest(mService.getServerUserId());
	}


	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		switch (id) {
		case R.id.tv_phone:
			// The report is sent asynchronously and the call starts at once without waiting for
			// it. ACTION_CALL dials directly and needs the CALL_PHONE permission.
			sendDialServiceRequest();
			
			Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mService.getPhone()));
			startActivity(intent1);	
			
			break;

		default:
			break;
		}
		
	}

	private void sendDialServiceRequest(){
		

		String phone = SharedPreferencesUtils.getSharedPreferences("phone", getActivity());
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("phone", phone);	
		params.put("communityUuid", mCommuid);
		params.put("serverId",mService.getId());
		params.put("family_members_uuid",mFmUuid);
		
		
		// The reply is parsed as FwdjDialResult and delivered to mHandlerForDial.
		HttpUtils.HttpGetRequest_Asyn_Fwdj("app/android/count/appServerPlay.jsp?", 	
				params, getActivity(), mHandlerForDial, 
				new TypeToken<FwdjDialResult>(){}.getType(), null);
	}
	
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; replies with what 1 are
	 * ignored.
	 */
	private Handler mHandlerForDial = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			// A reply with what 0 opens HomeDeliveryResponseActivity. The callid extra is added
			// only if a non-empty id is known. A null result clears mCallId so that no earlier id
			// is reused.
			if (msg.what == 0) {
				mResult = (FwdjDialResult)msg.obj;
				mCallId = null;
				if (mResult != null) {
					mCallId = mResult.getId();
				}
				
				Intent it = new Intent(getActivity(), HomeDeliveryResponseActivity.class);
				it.putExtra("serverid", mService.getId());
				it.putExtra("type",0);
				it.putExtra("userid", mService.getServerUserId());
				if(!TextUtils.isEmpty(mCallId))
				{
				    it.putExtra("callid", mCallId);
			    }
				startActivity(it);
				
			} else if (msg.what == 1) {
				
			}
			
		}		
	};
	
	
	
	
	@Override
	public void onDestroy() {
		
		// Dropping pending messages keeps late replies from starting activities or touching views
		// after the fragment is destroyed.
		mHandlerForDial.removeCallbacksAndMessages(null);
		handlerForAdDetail.removeCallbacksAndMessages(null);
	
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header view.
		if(position==0)return;
		
		zMKMApplication.adIdshopList.clear();
		
		Intent intent = new Intent(getActivity(), ShopDetailFragmentActivity.class);
				
		intent.putExtra("wifiId", SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()));
		intent.putExtra("service_name", mService.getServerUserName());
		intent.putExtra("userId", mService.getServerUserId());
		// Example: the third item is at position 3 because of the header, so curPushSel is "2",
		// its index in the adapter data.
		intent.putExtra("curPushSel", String.valueOf(position-1));
		
		// The same wifiId is also stored on the application object.
		zMKMApplication.wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity());
		
		startActivity(intent);

		
	}
	
	
	/**
	 * Sends uid and wifiId from preferences with the provider's user id. The reply is parsed as a
	 * list of Portal, with "ad" as the last argument, and delivered to handlerForAdDetail.
	 */
	private void inshopDetailRequest(String userId){
    	
    	String uid = SharedPreferencesUtils.getSharedPreferences("uid", getActivity());
		String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity());
			
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("uid", uid);	
		params.put("wifiId", wifiId);
		params.put("userId", userId);
		
		HttpUtils.HttpGetRequest_Asyn_Kmyl("ad/shop.jsp?", 	params, 
				getActivity(), handlerForAdDetail, new TypeToken<List<Portal>>(){}.getType(), "ad");
  	}
    
	/**
	 * what 0 fills the adapter with the list; what 1 shows the server's message only if it is
	 * non-empty; any other value shows the generic network error text.
	 */
	private Handler handlerForAdDetail = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 0) {
				
				List<Portal> list = (List<Portal>)msg.obj;
							
				adapter.setData(list);
				
			} else if(msg.what == 1) {
				
				String t = (String)msg.obj;
				
				if (!TextUtils.isEmpty(t)) {
					ToastWidget.newToast(t, getActivity());
				}
				
			} else {
				ToastWidget.newToast(getResources().getString(R.string.net_error), getActivity());
			}
								
		}		
	};

}
