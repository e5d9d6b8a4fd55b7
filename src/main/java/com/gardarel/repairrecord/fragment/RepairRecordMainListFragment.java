/*
 * Shows one paged list of NewSee repair records, filtered by the status given to newInstance: 0, 1
 * and 2 send StateType 1, 2 and 3. onActivityCreated sets up the adapter and listeners and sends
 * the first request. Pull-to-refresh and, for status 2 only, a broadcast reset paging and reload,
 * while reaching the last row asks for the next page. Each reply goes through
 * mHandlerForRepairRecord, which clears mLoading and rolls back the page on failure. parserData
 * decrypts successful replies and appends the Record array as NewSeeRepairRecord objects; tapping
 * a row opens RepairRecordDetailActivity with that record.
 */
package com.gardarel.repairrecord.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.fragment.BaseOtherFragment;
import com.gardarel.repairrecord.activity.RepairRecordDetailActivity;
import com.gardarel.repairrecord.adapter.RepairRecordMainListAdapter;
import com.gardarel.repairrecord.entity.NewSeeRepairRecord;
import com.gardarel.utils.AESUtil;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 报修记录 
 */
public class RepairRecordMainListFragment extends BaseOtherFragment {
	private PullToRefreshListView mListView;
	private RepairRecordMainListAdapter mAdapter;
	/**
	 * Only cleared and appended in place, never reassigned, so the list given to the adapter's
	 * constructor remains the one being changed.
	 */
	private List<NewSeeRepairRecord> mDataList = new ArrayList<NewSeeRepairRecord>();
	/**
	 * Selects StateType in getRepairRecordParams; status 2 also registers the refresh receiver and
	 * adds evaluation extras when opening a record.
	 */
	private int mStatus;
	/**
	 * Set by newInstance; after re-creation it is null until onActivityCreated falls back to the
	 * activity.
	 */
	private Context mContext;
	//newsee参数
	private String mNwexid;
	private String mNcRoomId;
	private int mPageSize = 10;
	/**
	 * Zero-based page index sent as PageIndex.
	 */
	private int mPageNum = 0;
	/**
	 * True from sending a request until its reply is handled; while set, reaching the last row
	 * does not request another page.
	 */
	private boolean mLoading = false;
	/**
	 * Set when a successful page comes back empty or missing; cleared by pull-to-refresh and the
	 * refresh broadcast.
	 */
	private boolean mNoMore = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		// newInstance setters do not survive re-creation, so the three values written in
		// onSaveInstanceState are read back here; mContext is not saved.
		if(savedInstanceState != null){
			mStatus = savedInstanceState.getInt("status");
			mNwexid = savedInstanceState.getString("nwexid");
			mNcRoomId = savedInstanceState.getString("ncroomid");
		}
		if(mContext == null){
			mContext = getActivity();
		}
		// Registered only for status 2, and onDestroy unregisters under the same condition; the
		// two checks must stay matched.
		if(mStatus == 2){
			getActivity().registerReceiver(mReceiver, new IntentFilter(mAction));
		}
		// Built here rather than in onCreateView because mStatus and mNwexid may only now be
		// restored from the saved state.
		mAdapter = new RepairRecordMainListAdapter(getActivity(), mDataList);
		mAdapter.setType(mStatus);
		mAdapter.setMwexid(mNwexid);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent(mContext, RepairRecordDetailActivity.class);
				// The pull-to-refresh list counts its header view as position 0, so record n sits
				// at position n + 1; tapping the first record gives position 1 and index 0.
				intent.putExtra("ServiceID", mDataList.get(position-1).getBusinessID());
				intent.putExtra("data", (Serializable)mDataList.get(position-1));
				intent.putExtra("nwexid", mNwexid);
				intent.putExtra("repairid", mDataList.get(position-1).getServicesID());
				// createDate was produced by DateDeserializer from the service's date string.
				intent.putExtra("repairdate", CommonUtils.getDateTimeStr(mDataList.get(position-1).getCreateDate().getTime()));
				intent.putExtra("repaircontent", mDataList.get(position-1).getContent());
				intent.putExtra("pagetype", mStatus);
				// Only status 2 records get their state, customer comment and rating values passed
				// on.
				if(mStatus == 2){
					intent.putExtra("ServiceState", mDataList.get(position-1).getServiceState());
					intent.putExtra("CustomerIdea", mDataList.get(position-1).getCustomerIdea());
					intent.putExtra("Satisfaction", mDataList.get(position-1).getSatisfaction());
					intent.putExtra("Timeliness", mDataList.get(position-1).getTimeliness());
				}
				startActivity(intent);
			}
        });
	
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView){
		    	// Paging resets to page 0 and the list is emptied before the request, so stale
		    	// rows disappear and the reply is appended to an empty list.
		    	mPageNum = 0;
		    	mNoMore = false;
		    	mDataList.clear();
		    	mAdapter.notifyDataSetChanged();
		    	getRepairRecordRequest();
		    }
		});
		
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            	// Each time the last row becomes visible, the next page index is requested,
            	// unless a request is pending or an empty page has been returned.
            	if(mLoading || mNoMore){
            		return;
            	}
            	// The page index is advanced before sending; if the request fails the handler
            	// steps it back, so the next attempt asks for the same page.
            	mPageNum++;
            	getRepairRecordRequest();
            }
        });
	
		// Progress shows only when this page is visible, but the handler dismisses it for every
		// reply.
		if(getUserVisibleHint()){
			showProgress("");
		}
		getRepairRecordRequest();
	}
	
	
	/**
	 * Values are kept in fields rather than fragment arguments; only status, nwexid and room id
	 * are carried across re-creation, through onSaveInstanceState.
	 */
	public static RepairRecordMainListFragment newInstance(Context context, int status,
			String nwexid, String ncroomid) 
	{
		RepairRecordMainListFragment fragment = new RepairRecordMainListFragment();
		fragment.setStatus(status);
		fragment.setContext(context);
		fragment.setNwexid(nwexid);
		fragment.setRoomId(ncroomid);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_repairrecord_main_list, container, false);
		// Must be set here because onActivityCreated attaches the adapter and listeners to it.
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("status", mStatus);
		outState.putString("nwexid", mNwexid);
		outState.putString("ncroomid", mNcRoomId);
	}
	
    public void setNwexid(String mNwexid) {
		this.mNwexid = mNwexid;
	}
    private void setContext(Context context){
    	mContext = context;
    }
    
    private void setStatus(int status){
    	this.mStatus = status;
    }
    private void setRoomId(String ncroomid){
    	this.mNcRoomId = ncroomid;
    }
    
    /**
     * mLoading is cleared here only if sending throws; otherwise mHandlerForRepairRecord clears it
     * when the reply comes.
     */
    private void getRepairRecordRequest(){
		mLoading = true;
		try {
			HttpUtils.HttpPostNewSeeRequest_Asyn(mContext, 
					Constants.HTTP_NEWSEE_URL, getRepairRecordParams(), mHandlerForRepairRecord);
		} catch (Exception e) {
			mLoading = false;
			e.printStackTrace();
		}
	}
    

	/**
	 * Same envelope as the login call, but with numeric head values, the room id as KeyWord, and
	 * StateType chosen from mStatus. For example, status 1 sends StateType 2; a status outside 0–2
	 * sends no StateType at all.
	 */
	private HashMap<String, Object> getRepairRecordParams()
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		JsonObject  requestJson = new JsonObject();
		JsonObject headJson = new JsonObject();
		headJson.addProperty("NWVersion", 1);
		headJson.addProperty("NWCode", 2519);
		headJson.addProperty("NWGUID", "201109090001");
		headJson.addProperty("NWExID", mNwexid);
		requestJson.add("Head", headJson);
		
		JsonObject dataJson = new JsonObject();
		dataJson.addProperty("PageIndex", mPageNum);
		dataJson.addProperty("PageSize", mPageSize);
		dataJson.addProperty("KeyWord", mNcRoomId);
		dataJson.addProperty("QueryType", 1);
		switch(mStatus){
		case 0:
			dataJson.addProperty("StateType", 1);
			break;
		case 1:
			dataJson.addProperty("StateType", 2);
			break;
		case 2:
			dataJson.addProperty("StateType", 3);
			break;
		
		}
		
		requestJson.add("Data", dataJson);
		map.put("Request", requestJson);
		return map;
	}
	
	/**
	 * Every reply clears mLoading and stops the refresh indicator. A failure on page 3 sets
	 * mPageNum back to 2, so the next last-row event asks for page 3 again; a failure on page 0
	 * leaves it at 0.
	 */
	private Handler mHandlerForRepairRecord = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoading = false;
			if (msg.what != 0 && mPageNum > 0) {
				mPageNum--;
			}
			mListView.onRefreshComplete();
			dismissProgress();
			if (msg.what == 0) {			
				try {
					String resp = (String) msg.obj ;
					// Parse errors are printed in parserData; nothing is shown to the user.
					parserData(resp);
					
				} catch (Exception e) {
				}
			}
		}
	};
	
	JsonSerializer<Date> ser = new JsonSerializer<Date>() {
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			return src == null ? null : new JsonPrimitive(src.getTime());
		}
	};
	
	private void parserData(String resp){
		try
		{
			// The decrypted text must be JSON shaped as Response → Head and Data; a missing object
			// makes getJSONObject throw into the catch below.
			String respDecrypt = AESUtil.decrypt(resp);
			JSONObject respJsonObj = new JSONObject(respDecrypt).getJSONObject("Response");
			JSONObject headJsonObj = respJsonObj.getJSONObject("Head");
			JSONObject dataJsonObj = respJsonObj.getJSONObject("Data");
			if (dataJsonObj != null ) 
			{
				String respCode = dataJsonObj.getString("NWRespCode");
				if (!TextUtils.isEmpty(respCode)) 
				{
					if ("0000".equals(respCode)) 
					{
						// A new Gson with DateDeserializer registered for Date is built for each
						// reply.
						GsonBuilder gsonb = new GsonBuilder();
						Class<?> c = Date.class;
						DateDeserializer ds = new DateDeserializer();
						gsonb.registerTypeAdapter(c, ds);
						Gson gson = gsonb.create();
						// optString returns an empty string when Record is absent; Gson turns
						// empty input into null, which counts as "no more pages" below.
						String data = dataJsonObj.optString("Record");
						ArrayList<NewSeeRepairRecord> result = gson.fromJson(data,
				  new TypeToken<ArrayList<NewSeeRepairRecord>>(){}.getType());
						// An empty or missing page stops last-row paging until a refresh resets
						// mNoMore.
						if(result == null || result.isEmpty()){
							mNoMore = true;
							if (getUserVisibleHint()){
								
							}
						}
						if(result != null){
							mDataList.addAll(result);
						}
						// Called even when nothing was added, so the adapter always redraws after
						// a successful reply.
						mAdapter.notifyDataSetChanged();
					}else 
					{
						if (getUserVisibleHint()){
							
						} 
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 将 "/Date(毫秒数+时区)/" 形式的日期解析为 Date
	 */
	public class DateDeserializer implements JsonDeserializer<Date> {
		    @Override
		    public Date deserialize(final JsonElement json, final Type typeOfT,
		            final JsonDeserializationContext context) throws JsonParseException {
		    	String JSONDateToMilliseconds = "\\/(Date\\((.*?)(\\+.*)?\\))\\/"; 
		        Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
		        String result = pattern.matcher(json.getAsJsonPrimitive().getAsString()).replaceAll("$2");
		        return new Date(new Long(result));
		    }
		}
	
	/**
	 * Senders must broadcast exactly this action to make the status 2 list reload.
	 */
	private String mAction = "com.wifiunion.zmkm.repairrecord.fragment"+
			".RepairRecordMainListFragment.refresh";
	/**
	 * Performs the same reset and reload as pull-to-refresh.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			mPageNum = 0;
			mNoMore = false;
			mDataList.clear();
			mAdapter.notifyDataSetChanged();
			getRepairRecordRequest();
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// hence the same status 2 check as at registration.
		if(mStatus == 2 && mReceiver != null){
			getActivity().unregisterReceiver(mReceiver);  
    		mReceiver = null;
		}
		super.onDestroy();
	}
}
