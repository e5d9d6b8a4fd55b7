/*
 * Shows the signed-in user's stored addresses as a list whose rows expand one at a time, and signs
 * in to the NewSee service each time the fragment is created or shown again. onActivityCreated and
 * onHiddenChanged(false) both start the asynchronous login. Its reply arrives in
 * mHandlerForNewSeeLogin, which reloads the list from the user kept in shared preferences and
 * sends a log request. It then decrypts the reply and, on success, keeps the NWExID and passes it
 * to the adapter. onCreateView builds the views and adapter before onActivityCreated starts any
 * request that uses them.
 */
package com.gardarel.repairrecord.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.fragment.BaseFragment;
import com.gardarel.model.Address;
import com.gardarel.model.User;
import com.gardarel.repairrecord.adapter.RepairRecordListAdapter;
import com.gardarel.utils.AESUtil;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的报修
 */
public class RepairRecordListFragment extends BaseFragment implements View.OnClickListener 
{
	/**
	 * Root view inflated in onCreateView; initView finds every child view through it.
	 */
	private View mMainView;
	private TextView mTitleTxt;
	private ImageView mBackImg;
	private ListView mListView;
	private RelativeLayout mHeaderRl;
	private RepairRecordListAdapter mAdapter;
	/**
	 * Replaced by refreshListView with the user's address list, which is handed to the adapter as
	 * the same object, so the item click listener's isOpen changes are what the adapter draws.
	 */
	private List<Address> mDataList = new LinkedList<Address>();
	private ZMKMApplication mApp;
	private TextView mCallTv;

	//newsee参数
	private String mNwexid;  //newsee唯一标示，登录返回的NWExID
	private String mNcRoomId;
	private int mPageSize = 10;
	private int mPageNum = 1;
	
	/**
	 * Callback for the log request in newseeCountRequest; it has no handleMessage override, so
	 * whatever that request posts back is not acted on here.
	 */
	private Handler mHandler = new Handler();
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// The first login happens here; later ones come from onHiddenChanged.
		initData();
	}
	
	/**
	 * 填充数据，刷新列表
	 */
	private void refreshListView()
	{
		// The list comes from the user saved in shared preferences, not from any network reply, so
		// the same rows appear whatever the login result.
		mApp = (ZMKMApplication) getActivity().getApplication();
		User user = SharedPreferencesUtils.getUserSharedPreferences(mApp);
		mDataList = user.getAddresses();
		// mDataList and the adapter's data are now the same list object.
		mAdapter.setData(mDataList);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 筛选本地数据中符合要求的列表
	 * @param dataList
	 */
	private List<Address> filterList(List<Address> dataList)
	{
		int currentPos = CommonUtils.getCurrentPosition(getActivity());
		List<Address> result = new LinkedList<Address>();
		mApp = (ZMKMApplication) getActivity().getApplication();
		User user = SharedPreferencesUtils.getUserSharedPreferences(mApp);
		Address address = user.getAddresses().get(currentPos);
		String communityUuidPrex = address.getCommunityUuid().split("-")[0];  //获取本地当前用户编号的社区编号前缀
		
		for(int i=0;i<dataList.size(); i++){
			if(dataList.get(i).getCommunityUuid().contains(communityUuidPrex)){ // 根据前缀相同来判断 所拥有的地址信息是属于属于同一个小区的住址
				result.add(dataList.get(i));
			}
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mMainView =inflater.inflate(R.layout.activity_repairrecord_list, container, false);
		
		// Views and mAdapter must exist before onActivityCreated starts the login, whose reply
		// calls refreshListView and mAdapter.setNwexid.
		initView();
		return mMainView;
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.iv_left: 
				//退回上一步
				getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
				break;
			case R.id.call_tv: // 拨打电话
				// ACTION_CALL dials straight away without a dialer prompt and needs the CALL_PHONE
				// permission; without it startActivity throws a SecurityException.
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-0000000"));
				startActivity(i);
				break;	
			default:
				break;	
		}
	}
	
	private void initView()
	{
		mHeaderRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		mHeaderRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		
	    mBackImg = (ImageView) mMainView.findViewById(R.id.iv_left);
	    mBackImg.setBackgroundResource(R.drawable.img_arrow_left_red);
	    mBackImg.setVisibility(View.VISIBLE);
	    mBackImg.setOnClickListener(this);
	    setBackImageView(mBackImg);
	    
	    mTitleTxt = (TextView) mMainView.findViewById(R.id.tv_middle);
	    mTitleTxt.setVisibility(View.VISIBLE);
	    mTitleTxt.setTextColor(getResources().getColor(R.color.cl_45));
	    mTitleTxt.setText(getString(R.string.repairrecord_list_title));
	    
	    mListView = (ListView) mMainView.findViewById(R.id.listview);
	    mCallTv = (TextView) mMainView.findViewById(R.id.call_tv);
	    mCallTv.setOnClickListener(this);
	    mAdapter = new RepairRecordListAdapter(getActivity());
	    mListView.setAdapter(mAdapter);
	    // Expansion state lives on the Address objects themselves, so it is lost when
	    // refreshListView loads a fresh list.
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				//切换所点条目的展开状态，其余条目收起
				for(int i=0; i<mDataList.size(); i++)
				{
					//判断是否已展开
					if(i == position)
					{
						// For example, tapping row 2 while it is open closes it and leaves every
						// row closed; tapping row 2 while row 0 is open opens row 2 and closes row
						// 0.
						if(mDataList.get(i).isOpen())
							mDataList.get(i).setOpen(false);
						else
							mDataList.get(i).setOpen(true);
					}
					else
						mDataList.get(i).setOpen(false);
				}
				// Invalidating makes the ListView rebuild all its rows, so each one redraws with
				// its new open state.
				mAdapter.notifyDataSetInvalidated();
			}
	    });
	}
	private void initData(){
		newseeLoginRequest();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		// Called only on show/hide changes, not on first creation, so each time the fragment is
		// revealed the login and list reload repeat.
		if(!hidden)
			newseeLoginRequest();
	}
	
	/**
	 * NewSee系统登陆
	 */
	private void newseeLoginRequest()
	{
		// The progress indicator is dismissed at the top of the login handler, whatever the reply
		// code.
		showProgress("");
		try {
			HttpUtils.HttpPostNewSeeRequest_Asyn(getActivity(), 
					Constants.HTTP_NEWSEE_URL, getLoginParams(), mHandlerForNewSeeLogin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Login request body: Request → Head with fixed version, code and GUID strings, plus Data with
	 * the account and password from Constants and the device id under Mac.
	 */
	private HashMap<String, Object> getLoginParams()
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		JsonObject  requestJson = new JsonObject();
		JsonObject headJson = new JsonObject();
		headJson.addProperty("NWVersion", "1");
		headJson.addProperty("NWCode", "1");
		headJson.addProperty("NWGUID", "201109090001");
		requestJson.add("Head", headJson);
		
		JsonObject dataJson = new JsonObject();
		dataJson.addProperty("Account", Constants.NEWSEE_ACCOUNT);
		dataJson.addProperty("PassWord", Constants.NEWSEE_PWD);
		dataJson.addProperty("Mac", CommonUtils.getDeviceId(getActivity()));
		requestJson.add("Data", dataJson);
		// The whole request is one map entry keyed "Request" whose value is the JsonObject;
		// HttpUtils sends it from there.
		map.put("Request", requestJson);
		
		return map;
	}
	
	/**
	 * 获取NEWSEE系统 故障记录
	 */
	private HashMap<String, Object> getRepairRecordParams()
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		JsonObject  requestJson = new JsonObject();
		JsonObject headJson = new JsonObject();
		headJson.addProperty("NWVersion", "1");
		headJson.addProperty("NWCode", "2519");
		headJson.addProperty("NWGUID", "201109090001");
		headJson.addProperty("NWExID", mNwexid);
		requestJson.add("Head", headJson);
		
		JsonObject dataJson = new JsonObject();
		dataJson.addProperty("PageIndex", mPageNum);
		dataJson.addProperty("PageSize", mPageSize);
		dataJson.addProperty("PrecinctID", mNcRoomId);
		dataJson.addProperty("StateType", "1");
		requestJson.add("Data", dataJson);
		map.put("Request", requestJson);
		return map;
	}
	/**
	 * Dismisses progress and reloads the address list before looking at the result, so both happen
	 * for every reply code.
	 */
	private Handler mHandlerForNewSeeLogin = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			dismissProgress();
			refreshListView();
			if (msg.what == 0) 
			{
				try
				{
					// Sent before the body is parsed, so it goes out on every what == 0 reply,
					// even one that later fails to decrypt or carries an error code.
					newseeCountRequest();
					
					String resp = (String) msg.obj;
					// The decrypted text must be JSON shaped as Response → Head and Data.
					String respDecrypt = AESUtil.decrypt(resp);
					JSONObject respJsonObj = new JSONObject(respDecrypt).getJSONObject("Response");
					JSONObject headJsonObj = respJsonObj.getJSONObject("Head");
					JSONObject dataJsonObj = respJsonObj.getJSONObject("Data");
					// getJSONObject throws when Head or Data is missing, so such a reply ends in
					// the catch below with mNwexid unchanged.
					if (dataJsonObj != null ) 
					{
						String respCode = dataJsonObj.getString("NWRespCode");
						if (!TextUtils.isEmpty(respCode)) 
						{
							// On code 0000 the session id is read from Head, not Data, and stored
							// both here and in the adapter.
							if ("0000".equals(respCode)) 
							{
								mNwexid = headJsonObj.getString("NWExID");
								mAdapter.setNwexid(mNwexid);
							}else 
							{
								String errMsg = dataJsonObj.getString("NWErrMsg");
							}
						}
					}

				}catch (Exception e) 
				{
					e.printStackTrace();
				} 

			}
			else if(3 == msg.what)
			{
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}	
	};
	
	private ZmkmProgressBar progressDialog;
	/**
	 * 请求ncOrNewHouse日志接口
	 */
	private void newseeCountRequest()
	{
		// The auth token saved in shared preferences goes in the params map with flag "2"; the
		// path is relative and is resolved inside HttpUtils.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("Authorization", auth);
		params.put("flag", "2");
		HttpUtils.HttpGetRequest_Asyn(getActivity(), "yl/ncOrNewHouse/log?", params, mHandler, null);
	}
	
	/**
	 * 调整listview的位置（在有无底部菜单情况下）
	 */
	@Override
	public void initListViewAccordBottomHeight()
	{
		//非全屏模式，需要底部菜单
		if(!Constants.IsFullScreen)
		{
			// Both branches build fresh fill-parent params below the header; only this one adds a
			// dp_50 bottom margin so the list ends above the bottom menu.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// BELOW needs mHeaderRl to carry an id, which it has from the inflated layout.
			params.addRule(RelativeLayout.BELOW, mHeaderRl.getId());
			params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
			mListView.setLayoutParams(params);
		}
		else //全屏模式，不需要底部菜单
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.BELOW, mHeaderRl.getId());
			mListView.setLayoutParams(params);
		}
	}
}
