/*
 * Builds the 管家 tab: a set of entries for traffic, convenient living, the directory, repairs,
 * property customer service and payment. Each tap first passes the permission gate in Jumplogin,
 * which reads the state and per fields that the host sets through freshPermission or state. An
 * allowed tap then opens an activity or a call dialog, records a module id, and starts a worker
 * thread that reports that module. When the fragment starts, two more worker threads fetch the
 * repair and service phone numbers and the JW text for the zk banner. Their results come back
 * through handlers created with the fragment, which update the fields and views on that thread.
 */
package com.gardarel.activity.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.manager.DirectoryActivity;
import com.gardarel.activity.manager.PropertyHousAcivity;
import com.gardarel.activity.manager.ServerAcivity;
import com.gardarel.activity.manager.TransportationActivity;
import com.gardarel.activity.user.LoginActivity;
import com.gardarel.bean.ContactInfo;
import com.gardarel.bean.Permission;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.platformtools.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "ManagerFragment";
	private View parentview; // 当前的fragment的布局
	private RelativeLayout layout_service_home, layout_manager_inter,
			layout_manager_repair, layout_manager_service,
			layout_manager_payment, layout_manager_txl,layout_manager_jt;
	private FrameLayout layout_zk;
	private TextView title,txt_zk;
	private Dialog dialogTel;
	private String servicTel;
	private String repairTel = "";
	private String module = "";
	/**
	 * Permission flags read from stored preferences in initWidget; freshPermission can replace
	 * them later.
	 */
	private Permission per = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentview = inflater.inflate(R.layout.fragment_manager, container,
				false);
		return parentview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
		new Thread(new Runnable() {
			@Override
			public void run() { 
				// Looper.prepare gives the worker its own message loop for the request helper, and
				// Looper.loop blocks the thread until that looper is quit.
				Looper.prepare();
				SLDataUtils.GetDatasByGetPhone(getActivity(),
						UrlUtils.GetTel(), OtherHelper.relayThenQuit(mhandler), 0);
				Looper.loop();
			}
		}).start();

	}

	private void initWidget() {
		
		title = (TextView) parentview.findViewById(R.id.pub_top_nav_txt);
		title.setText("管家");
		per = (Permission) MyPreferences.getInstance().readObject(getActivity(),
				"permission");
		layout_service_home = (RelativeLayout) parentview
				.findViewById(R.id.layout_service_home); // 生活的点击事件
		layout_manager_inter = (RelativeLayout) parentview
				.findViewById(R.id.layout_manager_inter); // 互动的点击事件
		layout_manager_repair = (RelativeLayout) parentview.findViewById(R.id.layout_manager_repair); // 报修的点击事件
		layout_manager_service = (RelativeLayout) parentview.findViewById(R.id.layout_manager_service); // 物业客服的点击事件
		layout_manager_payment = (RelativeLayout) parentview
				.findViewById(R.id.layout_manager_payment); // 物业缴费的点击事件
		layout_manager_txl = (RelativeLayout) parentview
				.findViewById(R.id.layout_manager_txl); // 通讯录的点击事件
		txt_zk=(TextView) parentview.findViewById(R.id.txt_zk);
		layout_zk=(FrameLayout) parentview.findViewById(R.id.layout_zk);
		layout_manager_jt=(RelativeLayout) parentview.findViewById(R.id.layout_manager_jt); //交通的点击事件
		layout_service_home.setOnClickListener(this);
		layout_manager_inter.setOnClickListener(this);
		layout_manager_repair.setOnClickListener(this);
		layout_manager_service.setOnClickListener(this);
		layout_manager_payment.setOnClickListener(this);
		layout_manager_jt.setOnClickListener(this);
		layout_manager_txl.setOnClickListener(this);
		// Fetches the JW banner text; mhandler2 shows or hides layout_zk from the reply.
		Thread zkThread=new Thread(new ZkInforThread());
		zkThread.start();
	}


	/**
	 * Returns true (allowed) unless state is "1". In that case it returns false without navigating
	 * when per is null. It also returns false after opening LoginActivity when the flag for entry
	 * i is "0": 1 traffic A7, 2 living A16, 3 directory A17, 4 repair A8, 5 service A10, 6 payment
	 * A11. For example, state "1" with getA8() returning "0" and i = 4 opens the login screen and
	 * gives false. Because state starts as "", every entry is allowed until the host sets it.
	 */
	private boolean Jumplogin(int i) {
		boolean ret=true;
		if (state.equals("1")) {
			if (per == null) {
				ret=false;
			}else{
				if(i==1&&per.getA7().equals("0")){
					 ActUtil.getInstance().MoveToNewAct(getActivity(),
								LoginActivity.class); 
					 Log.i(TAG, "7 (管家)社区路况");
					 ret=false;
				}else if(i==2&&per.getA16().equals("0")){
					 ActUtil.getInstance().MoveToNewAct(getActivity(),
								LoginActivity.class); 
					 Log.i(TAG, "16 (管家)便捷生活");
					 ret=false;
				}else if(i==3&&per.getA17().equals("0")){
					 ActUtil.getInstance().MoveToNewAct(getActivity(),
								LoginActivity.class); 
					 Log.i(TAG, "公共服务电话--17 (管家)公共服务");
					 ret=false;
				}else if(i==4&&per.getA8().equals("0")){
					 ActUtil.getInstance().MoveToNewAct(getActivity(),
								LoginActivity.class); 
					 Log.i(TAG, "8 (管家)报事报修");
					 ret=false;
				}else if(i==5&&per.getA10().equals("0")){
					 ActUtil.getInstance().MoveToNewAct(getActivity(),
								LoginActivity.class); 
					 Log.i(TAG, "物业客服中心--10 (管家)物业客服");
					 ret=false;
				}else if(i==6&&per.getA11().equals("0")){
					 ActUtil.getInstance().MoveToNewAct(getActivity(),
								LoginActivity.class); 
					 Log.i(TAG, "11 (管家)物业缴费");
					 ret=false;
				}
				
			}
		}
		return ret;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_manager_jt:
			// A denied tap returns right away, so no usage report is sent. An allowed tap with no
			// network shows a toast but still sets module and reports it.
			if(Jumplogin(1)){
				if (ClassUtils.getInstance().checkNetwork(getActivity())) {
					ActUtil.getInstance().MoveToNewAct(getActivity(), TransportationActivity.class);// 需要进入的页面
				}else{
					ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.net_error));
				}
				module = "7";
			} else {
				return;
			}
			break;
			case R.id.layout_service_home:
				if(Jumplogin(2)){
					ActUtil.getInstance().MoveToNewAct(getActivity(),
							ServerAcivity.class); // 需要进入的页面
					module = "16";
				} else {
					return;
				}
			break;
			case R.id.layout_manager_txl:
				if(Jumplogin(3)){
					if (ClassUtils.getInstance().checkNetwork(getActivity())) {
						ActUtil.getInstance().MoveToNewAct(getActivity(), DirectoryActivity.class);// 需要进入的页面
					}else{
						ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.net_error));
					}
					module = "17";
				} else {
					return;
				}
			break;
			case R.id.layout_manager_repair:
				if(Jumplogin(4)){
					// A new dialog is built only when none is showing, so quick repeated taps
					// don't stack dialogs. An empty or missing number is replaced by the fixed
					// fallback text.
					if (dialogTel==null||!dialogTel.isShowing()) {
						if(repairTel==null||"".equals(repairTel)){
							repairTel="000-00000000";
						}
						ShowCall(repairTel);
					}
					module = "8";
				} else {
					return;
				}
			break;
		case R.id.layout_manager_service: // 物业客服的跳转
			if(Jumplogin(5)){
				if (dialogTel==null||!dialogTel.isShowing()) {
					if(servicTel==null||"".equals(servicTel)){
						servicTel="000-00000000";
					}
					ShowCall(servicTel);
				}
				module = "10";
			} else {
				return;
			}
			break;
		case R.id.layout_manager_payment: // 物业缴费的跳转
			if(Jumplogin(6)){
				if (ClassUtils.getInstance().checkNetwork(getActivity())) {
					ActUtil.getInstance().MoveToNewAct(getActivity(), PropertyHousAcivity.class);
				}else{
					ShowToastView.getInstance().showToastToCenter(getActivity(), getResources().getString(R.string.net_error));
				}
				module = "11";
			} else {
				return;
			}
			break;
			// An id not listed here still falls through to the report below, sending whatever
			// module the last tap left.
			default:
				break;
	}
		// The report thread reads module when it runs, so it carries the id just set above.
		Thread users = new Thread(new CountInforThread());
		users.start();
}
	/**
	 * Each call replaces dialogTel. The positive button only dismisses the dialog; the other
	 * button starts ACTION_CALL with a tel: URI built from phone and then dismisses it.
	 */
	public void ShowCall(final String phone) {
		dialogTel = new Dialog(getActivity(), R.style.MyDialog);
		dialogTel.setContentView(R.layout.dialog_public_now);
		TextView po = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_Positive);
		TextView nat = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_Native);
		TextView content = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_content1); // 内容
		content.setText(phone);
		po.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogTel.dismiss();
			}
		});
		nat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(i);
				dialogTel.dismiss();
			}
		});
		dialogTel.show();
	};

	/**
	 * Receives the contact lookup (what 0, arg1 0). A null ContactInfo keeps the previous numbers,
	 * so the tap handlers fall back to their fixed text.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					ContactInfo coninfo = (ContactInfo) msg.obj;
					if (coninfo != null) {
						repairTel = coninfo.getRepairTel();
						servicTel = coninfo.getServicTel();
					}
					break;
				}
				break;
			}
		}
	};
	/**
	 * Receives the reply to the usage report and parses its result field; a malformed reply only
	 * prints the JSONException.
	 */
	Handler mhandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					String respon = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(respon);
						String code = json.getString("result");
						if (code.equals("1")) {
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			}
		}
	};
	private class CountInforThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			// Request fields: op_id 100024, uid, client type 1, version name, device id and the
			// module id of the tap. The JSON text is passed to UrlUtils.GetPhp to build the
			// request address.
			String cilent_ver = ClassUtils.getInstance().getVerName(getActivity());
			String dvs_id = ClassUtils.getInstance().ReadDevId(getActivity());
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100024);
				oj.put("uid", MyPreferences.getInstance().getUid());
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("cilent_device", dvs_id);
				oj.put("module", module);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			UrlDataUtils.GetDatasByGet(getActivity().getApplicationContext(),
					UrlUtils.GetPhp(requestUrl), OtherHelper.relayThenQuit(mhandler1), 0);
			Looper.loop();
		}

	}
	private String state="";
	/**
	 * Sets the gate inputs together; state alone can be changed through state(String).
	 */
	public void freshPermission(String st,Permission per1) {
		this.state=st;
		per = per1;
	}
	public void state(String st) {
		this.state=st;
	}
	Handler mhandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					String respon = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(respon);
						// result is read as an int and turned into text, so a numeric 1 matches
						// "1"; a non-numeric value throws and is caught below.
						String code = json.getInt("result") + "";
						if (code.equals("1")) {
							// optString gives "" when JW is absent; that and the literal text
							// "null" hide the banner, and any other text is shown.
							String zk = json.optString("JW");
							if(zk.equals("") || zk.equals("null") || zk==null){
								layout_zk.setVisibility(View.GONE);
							}else{
								txt_zk.setText(zk+"");
								layout_zk.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			}
		}
	};
	private class ZkInforThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			JSONObject oj = new JSONObject();
			try {
				// The banner request carries only op_id 110007.
				oj.put("op_id", 110007);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			UrlDataUtils.GetDatasByGet(getActivity().getApplicationContext(),
					UrlUtils.GetPhp(requestUrl), OtherHelper.relayThenQuit(mhandler2), 0);
			Looper.loop();
		}

	}
}
