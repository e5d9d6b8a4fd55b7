/*
 * Turns a twelve-key pad into a dialed string and starts outgoing calls through
 * CustomConversationActivity, along two paths. The monitor key reads the address selected under
 * "sel", turns its building and unit sip strings into "sip,label" entries, and either calls the
 * only entry or offers a chooser. The call key sends the typed room number, with a building or
 * unit uuid, as an asynchronous HTTP request whose reply phoneHandler turns into a call. Key
 * presses change only sb, and a posted message copies sb into the field. Both call paths first
 * require a successful SDK connection.
 */
package com.gardarel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.CustomConversationActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.User;
import com.gardarel.model.UsersipInfo;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SDKCoreHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.VoIPCallHelper;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.VideoRatio;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 门禁对讲
 */
public class SpjkFragment extends BaseFragment implements View.OnClickListener, VoIPCallHelper.OnCallEventNotifyListener {

	private LinearLayout mMainLayout;
	private LinearLayout mInputLayout;

	private View mMainview;
	private ImageView backImg;
	private ImageView exitImg;

	private TextView num0txt;
	private TextView num1txt;
	private TextView num2txt;
	private TextView num3txt;
	private TextView num4txt;
	private TextView num5txt;
	private TextView num6txt;
	private TextView num7txt;
	private TextView num8txt;
	private TextView num9txt;
	private TextView num10txt;
	private TextView num11txt;
	private LinearLayout callayout;
	private TextView monitortxt;
	private EditText inputEdt;
	/**
	 * Digits typed on the pad; only onClick and onHiddenChanged change it, and inputEdt shows it
	 * only after refreshInputHandler handles message 1.
	 */
	private StringBuffer sb = new StringBuffer();

	private RelativeLayout headerLayout;

	private ZmkmProgressBar progressDialog;
	private String mUnitsip = "";

	/**
	 * Entries shaped "sip,label" from getSipNumber; the chooser dialog's item index is used
	 * directly on this list, so it must keep the order of the names shown.
	 */
	private ArrayList<String> mSipNumberList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainview = inflater.inflate(R.layout.activity_dialayout, container, false);
		headerLayout = (RelativeLayout) mMainview.findViewById(R.id.header_dialayout);
		headerLayout.setBackgroundColor(getResources().getColor(R.color.cl_132b2e));
		TextView titleTxt = (TextView) headerLayout.findViewById(R.id.tv_middle);
		titleTxt.setText("门禁对讲");
		titleTxt.setVisibility(View.VISIBLE);

		mInputLayout = (LinearLayout) mMainview.findViewById(R.id.spjkfragment_input_layout);
		exitImg = (ImageView) mMainview.findViewById(R.id.iv_left);
		exitImg.setImageResource(R.drawable.img_arrow_left_white);
		setBackImageView(exitImg);
		backImg = (ImageView) mMainview.findViewById(R.id.backimg);
		return mMainview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		mMainLayout = (LinearLayout) mMainview.findViewById(R.id.spjkfragment_main_layout);
		// Uses mInputLayout and headerLayout from onCreateView and mMainLayout from the line
		// above, so it must stay after both.
		initListViewAccordBottomHeight();
		num0txt = (TextView) mMainview.findViewById(R.id.num0txt);
		num1txt = (TextView) mMainview.findViewById(R.id.num1txt);
		num2txt = (TextView) mMainview.findViewById(R.id.num2txt);
		num3txt = (TextView) mMainview.findViewById(R.id.num3txt);
		num4txt = (TextView) mMainview.findViewById(R.id.num4txt);
		num5txt = (TextView) mMainview.findViewById(R.id.num5txt);
		num6txt = (TextView) mMainview.findViewById(R.id.num6txt);
		num7txt = (TextView) mMainview.findViewById(R.id.num7txt);
		num8txt = (TextView) mMainview.findViewById(R.id.num8txt);
		num9txt = (TextView) mMainview.findViewById(R.id.num9txt);
		num10txt = (TextView) mMainview.findViewById(R.id.num10txt);
		num11txt = (TextView) mMainview.findViewById(R.id.num11txt);
		monitortxt = (TextView) mMainview.findViewById(R.id.monitortxt);
		callayout = (LinearLayout) mMainview.findViewById(R.id.callayout);
		inputEdt = (EditText) mMainview.findViewById(R.id.num_edt);

		num0txt.setOnClickListener(this);
		num1txt.setOnClickListener(this);
		num2txt.setOnClickListener(this);
		num3txt.setOnClickListener(this);
		num4txt.setOnClickListener(this);
		num5txt.setOnClickListener(this);
		num6txt.setOnClickListener(this);
		num7txt.setOnClickListener(this);
		num8txt.setOnClickListener(this);
		num9txt.setOnClickListener(this);
		num10txt.setOnClickListener(this);
		num11txt.setOnClickListener(this);

		monitortxt.setOnClickListener(this);
		callayout.setOnClickListener(this);
		backImg.setOnClickListener(this);
		exitImg.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Digit keys and the delete key only edit sb and fall through to the refresh message at
		// the end; the two call keys may return early and skip that refresh.
		switch (v.getId()) {
		case R.id.num0txt:
			sb.append("0");
			break;
		case R.id.num1txt:
			sb.append("1");
			break;
		case R.id.num2txt:
			sb.append("2");
			break;
		case R.id.num3txt:
			sb.append("3");
			break;
		case R.id.num4txt:
			sb.append("4");
			break;
		case R.id.num5txt:
			sb.append("5");
			break;
		case R.id.num6txt:
			sb.append("6");
			break;
		case R.id.num7txt:
			sb.append("7");
			break;
		case R.id.num8txt:
			sb.append("8");
			break;
		case R.id.num9txt:
			sb.append("9");
			break;
		case R.id.num10txt:
			// The two extra keys add "*" and "#", so the buffer is not purely numeric.
			sb.append("*");
			break;
		case R.id.num11txt:
			sb.append("#");
			break;
		case R.id.monitortxt:

			// 判断网络是否连接
			if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
				ToastWidget.newToast(getResources().getString(R.string.voip_disconnect_tips), getActivity());
				// Starts the SDK connection again and returns, so the user has to press the key
				// again once it connects.
				SDKCoreHelper.init(getActivity());
				return;
			}

			Intent intent = new Intent(getActivity(), CustomConversationActivity.class);
			intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
			// Null and an empty list both mean nothing to call: no selection, an unreadable
			// selection, or an address without any sip string.
			mSipNumberList = getSipNumber();
			if (mSipNumberList == null || mSipNumberList.size() == 0) {
				ToastWidget.newToast(getResources().getString(R.string.unsupport_video_tips), getActivity());
				break;
			}

			if (mSipNumberList.size() == 1) {
				// With one entry such as "1001,B1", the text before the first comma ("1001") is
				// passed as the monitor extra.
				String sip = mSipNumberList.get(0).split(",")[0];
				intent.putExtra("monitor", sip);
				startActivity(intent);
				break;
			}

			String[] sipnumberArray = new String[mSipNumberList.size()];
			for (int i = 0; i < mSipNumberList.size(); i++) {
				sipnumberArray[i] = mSipNumberList.get(i);
			}
			String[] sipNameArray = new String[sipnumberArray.length];
			for (int i = 0; i < sipnumberArray.length; i++) {
				// The label is the part after the first comma, e.g. "2001,B1(East gate)" shows
				// "B1(East gate)".
				sipNameArray[i] = sipnumberArray[i].split(",")[1];
			}
			showMoniterList(sipNameArray);

			break;
		case R.id.callayout:
			// 判断网络是否连接
			if (SDKCoreHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
				ToastWidget.newToast(getResources().getString(R.string.voip_disconnect_tips), getActivity());
				SDKCoreHelper.init(getActivity());
				return;
			}

			// Read from the field, which holds the same text as sb once the last refresh message
			// has been handled.
			String callnumber = inputEdt.getEditableText().toString();

			String usip = "";
			try {
				String pos = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
				int posnumber = Integer.parseInt(pos);
				User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());

				Address currentAddr = user.getAddresses().get(posnumber);
				String roomName = currentAddr.getRoomName();

				// An address without a room name is looked up by building uuid, otherwise by unit
				// uuid.
				if (TextUtils.isEmpty(roomName)) {
					usip = currentAddr.getBuildingUuid();
				} else {
					usip = currentAddr.getUnitUuid();
				}

			} catch (Exception e) {
				// Any failure (no selection, non-numeric index, index out of range, missing user)
				// clears the number, so the empty check below shows the toast and no request is
				// sent.
				callnumber = "";
			}

			if (TextUtils.isEmpty(callnumber)) {
				ToastWidget.newToast("房间号不得为空", getActivity());
				return;
			}

			// The progress bar shown here is dismissed in phoneHandler whatever the reply code is.
			progressDialog = ZmkmProgressBar.getInstance(getActivity());
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			getSipNumberListRequest(usip, callnumber);

			break;
		case R.id.backimg:
			// Pressing delete on an empty buffer does nothing, which avoids deleteCharAt(-1).
			if (sb.length() < 1) {
				break;
			}
			sb.deleteCharAt(sb.length() - 1);
			break;
		case R.id.iv_left:
			// Only sends a broadcast; the fragment itself stays as it is.
			getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			break;
		default:
			break;
		}
		// Goes through the main-thread handler instead of setting the text directly; every branch
		// that breaks, including the monitor ones, reaches this.
		Message msg = refreshInputHandler.obtainMessage();
		msg.what = 1;
		refreshInputHandler.sendMessage(msg);

	}

	private Handler refreshInputHandler = new Handler() {

		@Override
		public void handleMessage(Message msg1) {
			// Only message 1 does anything; 2 and 3 are accepted and ignored.
			if (msg1.what == 1) {
				inputEdt.setText(sb.toString());
			} else if (msg1.what == 2) {
			} else if (msg1.what == 3) {
			}

		};
	};

	/**
	 * The call-event callbacks below are all empty, so call progress never changes this screen.
	 */
	@Override
	public void onCallProceeding(String callid) {
	}

	@Override
	public void onMakeCallback(ECError error, String callId, String extra) {
	}

	@Override
	public void onCallAlerting(String callid) {
	}

	@Override
	public void onCallAnswered(String callid) {
	}

	@Override
	public void onMakeCallFailed(String callid, int reason) {
	}

	@Override
	public void onCallReleased(String callid) {
	}

	@Override
	public void onVideoRatioChanged(VideoRatio ratio) {
	}

	/**
	 * 根据 SharedPreferences 中记录的当前地址生成 "sip,名称" 列表
	 */
	private ArrayList<String> getSipNumber() {
		ArrayList<String> result = new ArrayList<String>();
		String select = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
		// An empty selection returns null before any parsing, so callers must check for null as
		// well as for an empty list.
		if (TextUtils.isEmpty(select)) {
			return null;
		}
		try {
			int pos = Integer.parseInt(select);
			User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());

			Address addr = user.getAddresses().get(pos);

			String u_sip = addr.getU_sip();
			String b_sip = addr.getB_sip();

			if (TextUtils.isEmpty(u_sip) && TextUtils.isEmpty(b_sip)) {
				return null;
			}

			// Building entries are added before unit entries, which fixes the order of the
			// chooser. For example, b_sip "2001,East gate;2002" with building name "B1" gives
			// "2001,B1(East gate)" and "2002,B1".
			if (!TextUtils.isEmpty(b_sip)) {
				String[] bResult = b_sip.split(";");
				for (String bstr : bResult) {
					if (bstr.contains(",")) {
						String memo = bstr.split(",")[1];
						String buildname = addr.getBuildingName();
						result.add(bstr.split(",")[0].concat("," + buildname + "(").concat(memo + ")"));
					} else {
						result.add(bstr + "," + addr.getBuildingName());
					}

				}
			}

			if (!TextUtils.isEmpty(u_sip)) {
				String[] uResult = u_sip.split(";");
				for (String ustr : uResult) {
					if (ustr.contains(",")) {
						String memo = ustr.split(",")[1];
						String unitname = addr.getUnitName();
						result.add(ustr.split(",")[0].concat("," + unitname + "(").concat(memo + ")"));
					} else {
						result.add(ustr + "," + addr.getUnitName());
					}

				}
			}
		} catch (Exception e) {
			// Any exception, such as a missing user or an index past the address list, yields null
			// rather than a partial list.
			return null;
		}
		return result;
	}

	@Override
	public void initListViewAccordBottomHeight() {
		mInputLayout.setBackgroundColor(getResources().getColor(R.color.cl_62d7e7));
		mInputLayout.postInvalidate();
		// Both branches place the main layout below the header; only when the flag is false is a
		// dp_50 bottom margin added.
		if (!Constants.IsFullScreen) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.BELOW, headerLayout.getId());
			params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
			mMainLayout.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.BELOW, headerLayout.getId());
			mMainLayout.setLayoutParams(params);
		}
	}

	private void getSipNumberListRequest(String usip, String callnumber) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The lookup key is the building or unit uuid, and the typed room number goes as "name".
		params.put("sip", usip);
		params.put("name", callnumber);
		params.put("flag", "1");
		// The reply is parsed as a list of UsersipInfo and delivered to phoneHandler, so nothing
		// here waits for it.
		HttpUtils.HttpGetRequest_Asyn(getActivity(), "fm/sip/list/new?", params, phoneHandler, new TypeToken<ArrayList<UsersipInfo>>() {
		}.getType());
	}

	/**
	 * 查询到的sip列表数据的处理
	 */
	private Handler phoneHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the activity check so the spinner does not stay up when the
			// fragment has been detached.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A reply arriving after the fragment lost its activity is dropped, because the toasts
			// and the intent need a context.
			if (getActivity() == null) {
				return;
			}

			// Code 0 carries the parsed list; 1 and an empty list both mean the room is unknown; 2
			// is a network error.
			if (msg.what == 0) {
				ArrayList<UsersipInfo> result = (ArrayList<UsersipInfo>) msg.obj;
				if (result == null || result.size() == 0) {
					ToastWidget.newToast("该房号未登记或房号输入不正确", getActivity());
				} else {
					ArrayList<CharSequence> phonenumberlist = new ArrayList<CharSequence>();
					for (int i = 0; i < result.size(); i++) {
						// Every returned sip becomes a number to call, so several devices for one
						// room are passed together.
						phonenumberlist.add(result.get(i).getSip());
					}
					Intent intent = new Intent(getActivity(), CustomConversationActivity.class);
					intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
					intent.putCharSequenceArrayListExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", phonenumberlist);
					// The room number is read from the field again when the reply arrives, not
					// saved from when the request was sent.
					intent.putExtra("roomnumber", inputEdt.getEditableText().toString());
					startActivity(intent);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast("该房号未登记或房号输入不正确", getActivity());
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), getActivity());
			}
		};
	};

	private void showMoniterList(String[] str) {
		// Items are listed in the same order as mSipNumberList, which the click handler relies on.
		new AlertDialog.Builder(getActivity()).setTitle("请选择场所").setItems(str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the position of the tapped item and is used to pick the sip from
				// mSipNumberList.
				String sip = mSipNumberList.get(which).split(",")[0];
				Intent intent = new Intent(getActivity(), CustomConversationActivity.class);
				intent.putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true);
				intent.putExtra("monitor", sip);
				startActivity(intent);
			}
		}).show();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the typed digits and the field are cleared. The
		// null check covers a call before onActivityCreated.
		if (hidden == false && inputEdt != null) {
			sb.setLength(0);
			inputEdt.setText("");
		}
	}
}
