/*
 * Shows one house's location and names and an open-door button that decides whether to launch the
 * code screen. A click first passes the login gate in Jumplogin. It then reads the cached Cert
 * list; a current, in-use entry for this house launches the code screen at once. In every case a
 * worker thread then asks the server for this house's cert. handlerForQRLockCert merges the reply
 * into the cached list, saves it, and may refresh the whole list through getlockCertList and
 * handlerLockCert. The fields ce, houseid, tag and t are shared between the click path and these
 * handlers.
 */
package com.gardarel.activity.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.open.GetCodeActivity;
import com.gardarel.activity.user.LoginActivity;
import com.gardarel.bean.Cert;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.Permission;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.ToastWidget;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.platformtools.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 开门页面
 */
@SuppressLint({ "ValidFragment","InflateParams" })
public class OpenFragment extends Fragment implements OnClickListener {
	private Button openDoorBtn;
	// House whose names fill the two tips and whose house id keys every cert lookup. It stays null
	// with the no-arg constructor, and then a click only shows a toast.
	private CodeInfo codeInfo = null;
	private TextView tip0Tv,tip2Tv;
	/*------二维码门禁---start--------*/
	private boolean tag = false;
	// Player for the click sound, created anew on each GenerateCode call; only the latest one is
	// kept for onDestroy to release.
	private MediaPlayer media;
	/*------二维码门禁---end--------*/
	/**本地有权限：0; 本地没有权限：1*/
	private int t=0;
	//无参构造
	public OpenFragment(){}
	//带数据的构造
	public OpenFragment(CodeInfo code){
		this.codeInfo = code;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_open_door, null);
		openDoorBtn = (Button) view.findViewById(R.id.btn_open_door);
		openDoorBtn.setOnClickListener(this);
		tip2Tv = (TextView) view.findViewById(R.id.tv_tip44);
		tip0Tv = (TextView) view.findViewById(R.id.tv_tip22);
		
		// Without codeInfo the two tips keep their layout text.
		if(codeInfo != null) {
			tip0Tv.setText(codeInfo.getLocation_name() + codeInfo.getArea_name());
			tip2Tv.setText(codeInfo.getBuilding_name() + codeInfo.getUnits_name() +codeInfo.getHouse_name() );
		}

		return view;
	}

	// Returns false to stop the click when the tourist flag is "1" (also its default) and either
	// no permission object is cached or its A34 value is "0". In the second case the login screen
	// is opened first. Any other tourist value lets the click through.
	private boolean Jumplogin(){
		boolean jump = true;
		String tourist = getTourist();
		Permission p = (Permission) MyPreferences.getInstance().readObject(getActivity(), "permission");
		if(tourist.equals("1")){
			if(null == p){
				jump = false;
			}else{
				if(p.getA34().equals("0")){
					ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
					Log.i(TAG, "26 (我的)个人设置");
					jump = false;
				}
			}
		}
		return jump;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open_door:
			if(Jumplogin()){
				if(codeInfo != null) {
					/*-------二维码门禁-----------*/
					try {
						// Any exception while reading the cache is treated as having no cached
						// list.
						ce = (List<Cert>) MyPreferences.getInstance().readObject(getActivity().getApplicationContext(), "cert");
					} catch (Exception e) {
						ce = null;
					}
					// A local hit does not skip the server request below. t is passed to
					// qrlockCert: 0 when a code was already launched from the cache, 1 when not.
					if(Jurisdiction(ce)&&ce!= null){
						this.GenerateCode();
						t = 0;
					}else{
						t = 1;
					}
					new Thread(new Runnable() {
						public void run() {
							// The worker thread needs its own looper here. Replies go to
							// handlerForQRLockCert, which is bound to the looper of the thread
							// that built the fragment.
							Looper.prepare();
							SLDataUtils.qrlockCert(getActivity(), UrlUtils.GetCard(
									MyPreferences.getInstance().getUid(),
									MyPreferences.getInstance().getSession_id(), 
									codeInfo.getHouse_id()),
									handlerForQRLockCert, t);
							Looper.loop();
						}
					}).start();
				} else {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(getActivity(), "您的二维码开门服务还未开通！");
				}
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 获取游客
	 */
	private String getTourist(){
		// An absent or empty stored value counts as "1".
		SharedPreferences share = getActivity().getSharedPreferences("TOURIST",Context.MODE_PRIVATE);
		String tourist = share.getString("tourist", "");
		if("".equals(tourist)){
			tourist = "1";
		}
		return tourist;
	}
	/***
	 * 判断有没有权限
	 */
	private List<Cert> ce  = null;
	private String houseid = "";
	// Finds the first cert whose house id, as text, equals the shown house's id and whose isUsed
	// is 1, and returns comTime(start, end) for that entry only. A null list or no match gives
	// false. Example: entries for houses 12 and 15, codeInfo house "15", isUsed 1, gives comTime
	// on the second entry's times. The local t shadows the field t.
	private boolean Jurisdiction(List<Cert> ce){
		boolean t = false;
		if(ce != null){
			Iterator<Cert> it = ce.iterator();
			while(it.hasNext()){
				Cert c = it.next();
				if((String.valueOf(c.getHouse_id())).equals(codeInfo.getHouse_id()) && c.getIsUsed() == 1){
					//截止时间
					String endTime = String.valueOf(c.getEndTime());
					//开始时间
					String startTime = String.valueOf(c.getStartTime());
					t = FormatOrTimeChageUtil.comTime(startTime, endTime);
					break;
				}
			}
		}else{
			return false;
		}
		return t;
	}
	//------二维码门禁----start-------
	/**单个权限*/
	private Handler handlerForQRLockCert = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// what 0 carries one Cert in obj. Both arg1 1 and arg1 0 merge it into ce by house id,
			// but only arg1 1 then decides whether to open.
			if(msg.what == 0){
				switch (msg.arg1) {
				case 1:
					Cert cert = (Cert) msg.obj;
					//若当前门禁权限对象在列表中不存在，则需要更新门禁权限列表到本地
					if(ce != null){
						// tag records whether the house already had an entry. An existing entry is
						// updated in place and keeps its position.
						tag = false;
						Iterator<Cert> it = ce.iterator();
						while(it.hasNext()){
							Cert c = it.next();
							if((String.valueOf(c.getHouse_id())).equals(codeInfo.getHouse_id())){
								c.setEndTime(cert.getEndTime());
								c.setStartTime(cert.getStartTime());
								c.setIsUsed(cert.getIsUsed());
								tag = true;
								break;
							}
						}
						// A new house is appended and the full list is refetched. The save below
						// runs before that refetch answers, and handlerLockCert later overwrites
						// the stored list.
						if(!tag){
							ce.add(cert);
							tag = false;
							getlockCertList();
						}
						//保存权限到本地
						MyPreferences.getInstance();
						MyPreferences.saveObject(getActivity(), "cert", ce);
					}else{//保存权限到本地
						// ce itself is not assigned here; the next click reloads it from the
						// cache.
						List<Cert> c = new ArrayList<Cert>();
						c.add(cert);
						MyPreferences.getInstance();
						MyPreferences.saveObject(getActivity(), "cert", c);
					}
					//截止时间
					String endTime = String.valueOf(cert.getEndTime());
					//开始时间
					String startTime = String.valueOf(cert.getStartTime());
					// The decision uses the server's cert, not the cached list.
					if(cert.getIsUsed() == 1 && FormatOrTimeChageUtil.comTime(startTime, endTime)){
							GenerateCode();
					}else{
							ToastWidget.newToast("没有开门权限", getActivity());
					}
					break;
				case 0:
					// Same merge as above, without the append or the open decision; an unknown
					// house only triggers the full-list refetch.
					Cert c = (Cert) msg.obj;
					tag = false;
					Iterator<Cert> it = ce.iterator();
					while(it.hasNext()){
						Cert ct = it.next();
						if((String.valueOf(ct.getHouse_id())).equals(codeInfo.getHouse_id())){
							ct.setEndTime(c.getEndTime());
							ct.setStartTime(c.getStartTime());
							ct.setIsUsed(c.getIsUsed());
							tag = true;
							break;
						}
					}
					if(!tag){
						tag = false;
						getlockCertList();
					}
					//保存权限到本地
					MyPreferences.getInstance();
					MyPreferences.saveObject(getActivity(), "cert", ce);
					break;
				}
			}else if(1 == msg.what){
				switch (msg.arg1) {
				case 1:
					if(ce != null){
						if(Jurisdiction(ce)){
							GenerateCode();
						}else{
							ToastWidget.newToast("没有开门权限", getActivity());
						}
					}else{
						GenerateCode();
					}
					break;
				}
			}else if(2 == msg.what){
				switch (msg.arg1) {
				case 1:
					if(ce != null){
						if(Jurisdiction(ce)){
							GenerateCode();
						}else{
							ToastWidget.newToast("没有开门权限", getActivity());
						}
					}else{
						GenerateCode();
					}
					break;
				}
			}
		};
	};
	
	/**
	 * 获取权限列表
	 */
	protected void getlockCertList() {
		// Builds houseid as the comma-joined house ids of the cached CodeInfo list; ids 3 and 7
		// give "3,7". With no cached list houseid keeps its previous value, initially empty, and
		// the request is still sent.
		List<CodeInfo> ci = (List<CodeInfo>) MyPreferences.getInstance().readObject(getActivity().getApplicationContext(), "codeInfo");
		if(null != ci && ci.size() > 0){
			for (int i = 0; i < ci.size(); i++) {
				if (i == 0) {
					houseid = ci.get(i).getHouse_id();
				}else{
					houseid = houseid + "," + ci.get(i).getHouse_id();
				}
					
				}
		}
			// The request runs on a worker thread with its own looper, and the reply goes to
			// handlerLockCert.
			new Thread(new Runnable() {
				
				public void run() {
					Looper.prepare();
					SLDataUtils.qrlockCertList(getActivity().getApplicationContext(),
							UrlUtils.GetCardList(MyPreferences.getInstance().getUid(),
									MyPreferences.getInstance().getSession_id(), houseid),
									handlerLockCert);
					Looper.loop();
				}
			}).start();
	}
	/**所有权限*/
	private Handler handlerLockCert = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only what 0 changes anything: the stored cert list is cleared and replaced by the
			// list in obj. The field ce is left as is; the next click reloads it.
			if(msg.what == 0){
				MyPreferences.getInstance();
				MyPreferences.ClearObject(getActivity().getApplicationContext(), "cert", null);
				List<Cert> cert = (List<Cert>) msg.obj;
				//保存权限到本地
				MyPreferences.getInstance();
				MyPreferences.saveObject(getActivity().getApplicationContext(), "cert", cert);
			}else if(1 == msg.what){
				
			}else{
				
			}
		}
	};
	//------二维码门禁---end------
	/**
	 * 生成密码接口
	 */
	private void GenerateCode() {
		//调用播放器声音
		media=MediaPlayer.create(getActivity(), R.raw.anniu);
		//释放播放器资源
		media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		//开始播放
		media.start();
		// The whole CodeInfo travels as the "codeinfo" extra, so it must stay Serializable.
		Intent intent = new Intent(getActivity(),GetCodeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("codeinfo", codeInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		//页面切换动画
		getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
	}
	
	/**
	 * 分离时清空子Fragment管理器
	 */
	@Override
	public void onDetach() {
		super.onDetach();	
		try {
	        // After detaching, the support Fragment's private mChildFragmentManager is set to null
	        // by reflection. A missing field or refused access is rethrown as a RuntimeException.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	private static final String TAG = "OpenFragment";
	
	@Override
	public void onDestroy() {	
		// Releases the most recently created player and drops the reference.
		if(media!=null){
			media.release();
			media=null;
		}
		super.onDestroy();
	}

}
