/*
 * Shows a scannable door-opening QR code for the house in the CodeInfo passed in the intent, and
 * lets the user share a link to it by SMS or WeChat. Type-0 codes are built locally from the
 * certificate list cached under "cert", after checking it against this house, and a fresh
 * certificate is then requested and merged back into the cache. Other types ask the server for the
 * code text and draw it. In parallel, a worker thread with its own Looper fetches the share text,
 * and mhandler stores it in shareAddress for the share buttons.
 */
package com.gardarel.activity.open;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.Cert;
import com.gardarel.bean.CodeInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.db.SharedPreferencesUtils;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.DESUtils;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.MTA;
import com.gardarel.utils.MakeCode;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.ToastWidget;
import com.gardarel.utils.WidgetHeightUtil;
import com.gardarel.utils.config.Constant;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handlers are created on the thread that builds the activity, so their callbacks, including
 * mhandler's, run on that thread and may touch views.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backIv;
	private ImageView codeIv;
	private RelativeLayout headRl;
	private RelativeLayout codeRl;
	// Required intent extra "codeinfo". initWidget reads it without a null check, so the activity
	// cannot open without it.
	private CodeInfo co;
	private LinearLayout rl_send_code1;//二维码分享
	private TextView sendmsmTv, sendchatTv,codeHint2Tv,tv_code_hint4;
	// Last code string built by MakeCode for type-0 codes. It is replaced each time a code is
	// generated.
	private String bit;
	private ProgressDialog progressDialog;
	// flag, date and info hold the fields of the latest server code response. The message-1 branch
	// of handlerLockNowCode shows the info kept here.
	String flag = "";
	String date = "";
	String info = "";
	private Dialog dialogTel;
	private static final String TAG = "GetCodeActivity";
	private IWXAPI api;
	// Stays empty until mhandler stores the fetched text or the fallback text. Until then SMS
	// sends an empty body and the WeChat button does nothing.
	String shareAddress = "";
	
	private String house_id="";
	private String user_id="";
	// Written on the share thread and read in mhandler on the other thread, hence volatile.
	private volatile Looper shareLooper;
	
	// Finishing on pause means leaving the screen discards it, and each new visit builds a fresh
	// code.
	@Override
	protected void onPause() {
		super.onPause();
		sendTrackerEvent(MTA.MTAEvent_QR_Page, "end");
		finish();
	}

	@Override
	public void initWidget() {
		//---------微信分享
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); 
        api.registerApp("YOUR_WECHAT_APP_ID"); 
		
		this.setContentView(R.layout.activity_get_code);
		backIv = (ImageView) findViewById(R.id.iv_left);
		backIv.setVisibility(View.VISIBLE);
		backIv.setBackgroundResource(R.drawable.gb_a);
		backIv.setOnClickListener(this);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		codeIv = (ImageView) findViewById(R.id.iv_code);
		codeRl = (RelativeLayout) findViewById(R.id.rl_code);
		// getExtras() must not be null here, or this line throws.
		co = (CodeInfo) getIntent().getExtras().getSerializable(
				"codeinfo");
		// Must run after headRl, codeRl and codeIv are looked up, since it sizes and anchors them.
		setCodeSize();
		this.house_id=co.getHouse_id();
		this.user_id=MyPreferences.getInstance().getUid();
		
		codeHint2Tv = (TextView) findViewById(R.id.tv_code_hint2);
		codeHint2Tv.setOnClickListener(this);
		((ImageView) findViewById(R.id.white_line)).setVisibility(View.GONE);
		tv_code_hint4 = (TextView) findViewById(R.id.tv_code_hint4);
		tv_code_hint4.setOnClickListener(new OnBDOnClickListenerImpl());
		
		rl_send_code1 = (LinearLayout) findViewById(R.id.rl_send_code1);
		sendchatTv = (TextView) findViewById(R.id.tv_send_wechat);
		sendmsmTv = (TextView) findViewById(R.id.tv_send_msm);
		sendchatTv.setOnClickListener(this);
		sendmsmTv.setOnClickListener(this);
		String p = SharedPreferencesUtils.getSharedPreferences("phone",GetCodeActivity.this);// 电话号码
		Log.i(TAG, "p:" + p);
		
		// co must already be set, because both branches read its type, house and location.
		creadeCode();

		// Full window brightness applies only while this window is shown.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 1.0f;
		getWindow().setAttributes(lp);
		sendTrackerEvent(MTA.MTAEvent_QR_Page, "begin");
		SLDataUtils.integralManager(GetCodeActivity.this, UrlUtils.GetIntegralManager(MyPreferences.getInstance().getUid(),co.getArea_id()), handler);
		// The share text is fetched off the UI thread. The thread prepares its own Looper so the
		// request can post back through mhandler.
		Thread getAddThread=new Thread(new getshareAddThread());
		getAddThread.start();
	}
	
	private void creadeCode(){
		// With no network this only warns and continues, because type-0 codes come from the cached
		// certificate.
		if (co.getType() == 0) {
			if (!ClassUtils.getInstance().checkNetwork(this)) {
				//toast
				ShowToastView.getInstance().showToastToCenter(this, getResources().getString(R.string.NET_ERROR));
			}
			GetOpenDoorCode();
			rl_send_code1.setVisibility(View.VISIBLE);
		} else {
			rl_send_code1.setVisibility(View.GONE);
			if (ClassUtils.getInstance().checkNetwork(this)) {
				SLDataUtils.qrlockNewCode(
						this,
						UrlUtils.Getlock(MyPreferences.getInstance().getUid(),
								MyPreferences.getInstance().getSession_id(),
								co.getLocation_id()), handlerLockNowCode);
			} else {
				ShowToastView.getInstance().showToastToCenter(this, getResources().getString(R.string.NET_ERROR));
			}
		}
	}
	
	private class OnBDOnClickListenerImpl implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			ShowCall("000-00000000");
		}	
	}
	// Asks before calling. Confirming starts ACTION_CALL, which dials directly and needs the call
	// permission at runtime.
	public void ShowCall(final String phone) {
		dialogTel = new Dialog(GetCodeActivity.this, R.style.MyDialog);
		dialogTel.setContentView(R.layout.dialog_public1);
		Button po = (Button) dialogTel
				.findViewById(R.id.txt_dialog_public_Positive);
		Button nat = (Button) dialogTel
				.findViewById(R.id.txt_dialog_public_Native);
		TextView content = (TextView) dialogTel
				.findViewById(R.id.txt_dialog_public_content1);
		content.setText("您确定要拨打：" + phone + " 吗？");
		po.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				GetCodeActivity.this.startActivity(i);
				dialogTel.dismiss();
			}
		});
		nat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTel.dismiss();
			}
		});
		dialogTel.show();
	}

	// Handles the server code for non-zero types. Message 0 carries the JSON text, 1 shows the
	// stored info, and 2 shows a network error. The progress dialog is dismissed in every case.
	private Handler handlerLockNowCode = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				String response = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(response);
					flag = jsonObject.getString("flag");
					date = jsonObject.getString("date");
					info = jsonObject.getString("info");
					Log.i(TAG, "flag:" + flag + ",date:" + date + ",info:"
							+ info);

					// Only "1" draws a code, from the "date" field at 500 px. "-2" shows the
					// server's info, and other flags leave the image as it was.
					if (flag.equals("1")) {
						try {
							codeIv.setImageBitmap(OtherHelper.createQRCode(
									date.toString(), 500));
						} catch (WriterException e) {
							e.printStackTrace();
						}
					} else if(flag.equals("-2")){
						ToastWidget.newToast(info, GetCodeActivity.this);
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON error is passed on to handler as a copy of this message with what set
					// to 3.
					msg.what = 3;
					handler.sendMessage(Message.obtain(msg));
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(info, GetCodeActivity.this);
			}else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), GetCodeActivity.this);
			}
		}
	};

	// Receives the fresh certificate from qrlockCert and upserts it into the cached "cert" list by
	// house id. It then rebuilds the type-0 code from the updated data.
	@SuppressWarnings("unchecked")
	private Handler handlerForQRLockCert = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				Cert cert = (Cert) msg.obj;
				List<Cert> ce = (List<Cert>) MyPreferences.getInstance()
						.readObject(GetCodeActivity.this,
								"cert");
				if (ce != null) {
					boolean found = false;
					for (Cert t : ce) {
						// House ids are compared as strings because the Cert value goes through
						// String.valueOf. Only the first match is updated in place, and its times
						// and used flag are overwritten.
						if (String.valueOf(t.getHouse_id()).equals(
								co.getHouse_id())) {
							t.setEndTime(cert.getEndTime());
							t.setStartTime(cert.getStartTime());
							t.setIsUsed(cert.getIsUsed());
							found = true;
							break;
						}
					}
					// No entry for this house yet, so the certificate is appended, for example a
					// cache of 2 certs becomes 3.
					if (!found) {
						ce.add(cert);
					}
					MyPreferences.getInstance().saveObject(
							GetCodeActivity.this, "cert", ce);
				} else {
					// With no cache at all, a new list holding just this certificate becomes the
					// cache.
					List<Cert> c = new ArrayList<Cert>();
					c.add(cert);
					MyPreferences.getInstance().saveObject(
							GetCodeActivity.this, "cert", c);
				}
				// An empty result only warns. A code is still built from it and drawn.
				String test = Constant.getCodeDate(getApplicationContext(), co);
				if (test.equals("")) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "您当前的住址信息为空");
				}
				MakeCode makeCode = new MakeCode();
				bit = makeCode.makecard(0, test);
				Log.i("---------------", "" + str2HexStr(bit));
				try {
					codeIv.setImageBitmap(OtherHelper.createQRCode(bit, 500));
				} catch (WriterException e) {
					e.printStackTrace();
				}
			} else if (1 == msg.what) {
			} else {
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

			} else if (1 == msg.what) {
			}
		}
	};

	// Hex-encodes the default-charset bytes of str: two uppercase digits per byte, high nibble
	// first. For example, "AZ" gives bytes 0x41 and 0x5A, which encode to "415A", and an empty
	// string gives "".
	public static String str2HexStr(String str) {

		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = str.getBytes();
		int bit;

		for (int i = 0; i < bs.length; i++) {
			// Masking before the shift keeps negative bytes in the 0..15 range. For example, byte
			// 0xC3 yields C and then 3.
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the image first, so a failed refresh leaves it blank instead of showing the
		// previous code.
		case R.id.tv_code_hint2:
				codeIv.setImageBitmap(null);
				sendTrackerEvent(MTA.MTAEvent_QR_Refresh);
				creadeCode();
			break;
		case R.id.tv_send_msm:
			sendTrackerEvent(MTA.MTAEvent_OPENDOOR_DuanXin);
            Uri uri = Uri.parse("smsto://");  
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
            intent.putExtra("sms_body", shareAddress);  
            startActivity(intent);  
			break;
		case R.id.tv_send_wechat://微信二维码分享
			if(OtherHelper.IsHaveInternet(GetCodeActivity.this)){
				// An empty shareAddress means the fetch has not finished, so nothing is sent.
				if(!"".equals(shareAddress)){
					String[] s = shareAddress.split("http");
					String[] ss = s[1].split(" 把它对准门禁感应区");
					String url="http"+ss[0];
					//初始化一个WXWebpageObject对象
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					//用WXWebpageObject对象初始化一个WXMediaMessage对象
					WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
					mediaMessage.title = "友邻";
					mediaMessage.description = shareAddress;
					//构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = mediaMessage;
					req.scene = 0; // 发送到会话
					
					// api is normally created in initWidget. This branch only runs if that did not
					// happen.
					if (api == null) {
						api = WXAPIFactory.createWXAPI(this, null);
						// 将该app注册到微信
						api.registerApp("YOUR_WECHAT_APP_ID");
					}
					api.sendReq(req);
					sendTrackerEvent(MTA.MTAEvent_QR_WeiXin);
				}
			}else{
				ToastWidget.newToast("网络不给力，请检查一下网络连接",GetCodeActivity.this);
			}
			break;
		// Same WeChat request as above, but with no network or empty-text check. The split assumes
		// shareAddress contains "http", or s[1] throws.
		case R.id.rl_weixin:
			String[] s = shareAddress.split("http");
			String[] ss = s[1].split(" 把它对准门禁感应区");
			String url="http"+ss[0];
			//初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			//用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
			mediaMessage.title = "友邻";
			mediaMessage.description = shareAddress;
			//构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = mediaMessage;
			req.scene = 0; // 发送到会话
			
			if (api == null) {
				api = WXAPIFactory.createWXAPI(this, null);
				// 将该app注册到微信
				api.registerApp("YOUR_WECHAT_APP_ID");
			}
			api.sendReq(req);
			sendTrackerEvent(MTA.MTAEvent_QR_WeiXin);
			break;
		case R.id.rl_duanxin:
			sendTrackerEvent(MTA.MTAEvent_QR_DuanXin);
            Uri u = Uri.parse("smsto://");  
            Intent i = new Intent(Intent.ACTION_SENDTO, u);  
            i.putExtra("sms_body", shareAddress);  
            startActivity(i);  
			break;
		// The back icon and the back key both leave with the same slide-down animation.
		case R.id.iv_left:
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			break;
		default:

			break;
		}
	}

	// Only the first back press is handled here. Repeated key events go to the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// The cached certificate passed Jurisdiction, so the code is drawn at once. A fresh
	// certificate is still requested, and its arrival redraws the code.
	private void checkSuccess() {
		System.out.println("--------right date--------");
		String test = Constant.getCodeDate(getApplicationContext(), co);
		if (test.equals("")) {
			ShowToastView.getInstance().showToastToCenter(
					getApplicationContext(), "您当前的住址信息为空");
		}
		MakeCode makeCode = new MakeCode();
		bit = makeCode.makecard(0, test);
		Log.i("---------------", "" + str2HexStr(bit));
		try {
			codeIv.setImageBitmap(OtherHelper.createQRCode(bit, 500));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		SLDataUtils.qrlockCert(this, UrlUtils.GetCard(
				MyPreferences.getInstance().getUid(), MyPreferences
						.getInstance().getSession_id(), co.getHouse_id()),
				handlerForQRLockCert);
	}

	// The cached certificate is missing, unused or out of its time window. The image stays blank
	// until handlerForQRLockCert redraws it from the server certificate.
	private void checkFailed() {
		String test = Constant.getCodeDate(getApplicationContext(), co);
		if (test.equals("")) {
			ShowToastView.getInstance().showToastToCenter(
					getApplicationContext(), "您当前的住址信息为空");
		}
		MakeCode makeCode = new MakeCode();
		bit = makeCode.makecard(0, test);
		codeIv.setImageBitmap(null);
		SLDataUtils.qrlockCert(this, UrlUtils.GetCard(
				MyPreferences.getInstance().getUid(), MyPreferences
						.getInstance().getSession_id(), co.getHouse_id()),
				handlerForQRLockCert);
	}

	// Only screens at least 720 px wide get custom sizing. Narrower ones keep the XML layout.
	private void setCodeSize() {
		int screenWidth = WidgetHeightUtil.getScreenWidth(this);
		int margin = (int) getResources().getDimension(R.dimen.dp_20);
		int marginTop = (int) getResources().getDimension(R.dimen.dp_40);
		int outsize = (int) getResources().getDimension(R.dimen.dp_60);
		// For a 1080 px screen, the frame is 432 px plus the dp_60 size on each side, and the
		// image is 540 px square, centred with dp_20 margins.
		if (screenWidth >= 720) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth * 2 / 5 + outsize, screenWidth * 2 / 5
							+ outsize);
			params.topMargin = margin;
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.BELOW, headRl.getId());
			// This replaces the topMargin of dp_20 set a few lines above, so the frame sits dp_40
			// below the header.
			params.topMargin = marginTop;
			codeRl.setLayoutParams(params);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					screenWidth / 2, screenWidth / 2);
			params1.bottomMargin = margin;
			params1.topMargin = margin;
			params1.leftMargin = margin;
			params1.rightMargin = margin;
			params1.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			codeIv.setLayoutParams(params1);
		}

	}

	// Entry point for type-0 codes. Without a cached list it only shows a toast: no code is drawn
	// and no certificate is requested.
	@SuppressWarnings("unchecked")
	public void GetOpenDoorCode() {
		List<Cert> ce = (List<Cert>) MyPreferences.getInstance().readObject(
				GetCodeActivity.this, "cert");
		if (ce != null) {
			if (Jurisdiction(ce)) {
				checkSuccess();
			} else {
				checkFailed();
			}
		} else {
			// 没有Cert,请重通过网络获取Cert
			ShowToastView.getInstance().showToastToCenter(
					getApplicationContext(), "您没有证书，请重通过网络获取证书。");
		}
	}

	// Finds the first cert for this house with isUsed equal to 1 and returns
	// FormatOrTimeChageUtil.comTime on its start and end times. It returns false if there is no
	// such cert, and later certs for the house are never checked.
	private boolean Jurisdiction(List<Cert> ce) {
		boolean tag = false;
		for (Cert t : ce) {
			if (String.valueOf(t.getHouse_id()).equals(co.getHouse_id())
					&& t.getIsUsed() == 1) {
				String end = String.valueOf(t.getEndTime());
				String start = String.valueOf(t.getStartTime());
				tag = FormatOrTimeChageUtil.comTime(start, end);
				break;
			}
		}
		return tag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Runs one request on a private Looper. Looper.loop() blocks until mhandler quits shareLooper.
	private class getshareAddThread implements Runnable{//一、获取分享地址的线程
		@Override
		public void run() {
			Looper.prepare();
			shareLooper = Looper.myLooper();
			//一、分享地址
			SLDataUtils.GetDatasByGetShareAddr(getApplicationContext(), UrlUtils.GetShareAddr(new StringBuilder(String.valueOf(house_id)).toString(), new StringBuilder(String.valueOf(MyPreferences.getInstance().getUid())).toString()), mhandler,0);
			Looper.loop();
		}
	}
	
	// Quitting shareLooper first ends the worker thread's loop after any reply. Message 0 with
	// arg1 0 and a non-null obj stores the server text. Message 0 otherwise, and message 2, fall
	// through to the built-in fallback text, while any other message leaves shareAddress
	// unchanged.
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (shareLooper != null) {
				shareLooper.quit();
			}
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					if (msg.obj != null) {
						shareAddress=(String) msg.obj;
						return;
					}
					break;
				}
				break;
			case 2://联网失败
				break;
			default:
				return;
			}
			// The fallback link embeds house_id encrypted by DESUtils and the plain user_id. The
			// trailing Chinese marker is the one the WeChat branches split on to extract the URL.
			shareAddress="亲，点开链接就是我家的二维码钥匙：http://app.example/code.jsp?token="+DESUtils.encrypt(String.valueOf(house_id))+"&user_id="+user_id+" 把它对准门禁感应区，叮一声就开门，自己上来吧~";
		}
	};

}
