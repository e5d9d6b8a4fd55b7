/*
 * Runs a WeChat in-app payment for one order from an Activity. pay shows a progress bar and posts
 * the order number and authorization to the server asynchronously. The reply arrives on the
 * main-thread handler, which builds a PayReq from the returned JSON and hands it to the WeChat
 * app, or offers a download dialog when WeChat is missing. The progress bar and the finish
 * listeners are static, so every instance shares them. finish runs all registered listeners and
 * then drops them, and it closes the bar.
 */
package com.gardarel.wxpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.gardarel.utils.HttpUtils;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 
* Description: 微信支付
**/
public class WXPay {
	/** 当前Activity **/
	private Activity context;
	/** 终端订单号 **/
	private String docno;
	/**
	 * Static, so a later pay on any instance cancels the bar that an earlier one showed.
	 */
	private static ZmkmProgressBar progressDialog;
	/**
	 * Filled through any instance and emptied only by finish.
	 */
	private static List<OnFinishListener> ls = new ArrayList<OnFinishListener>();
	public static interface OnFinishListener{public void onFinish();}
	/** 向微信注册的接口 **/
	private IWXAPI api;
	
	
	public WXPay(Activity context) {
		this.context = context;
		/**
		 * 向微信注册
		 */
		api = WXAPIFactory.createWXAPI(context, WXConstants.APP_ID, true);
	}
	
	public String getDocno(){return docno;}
	
	/**
	 * Null is ignored, and each non-null call appends, so a listener added twice runs twice.
	 */
	public void setListener(OnFinishListener l){
		if(l!=null){
			ls.add(l);
		}
	}
	
	/**
	 * Listeners run in the order they were added, then the list is emptied so each registration
	 * fires once.
	 */
	public static void finish(){
		for (OnFinishListener onFinishListener : ls) {
			onFinishListener.onFinish();
		}
		ls.clear();
		if(progressDialog != null){
			progressDialog.cancel();
			progressDialog = null;
		}
		
	}
	
	/**
	 * order is sent as the docno field and auth as the Authorization field. The outcome comes back
	 * to handle with what set to 0, 1 or 2.
	 */
	public void pay(String order, String auth) {
		// Cancels a bar left over from an earlier call before the shared reference is replaced.
		if(progressDialog != null){
			progressDialog.cancel();
		}
		progressDialog = new ZmkmProgressBar(context);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", auth);
		params.put("docno", order);
		//参数设置完毕，网络请求
		HttpUtils.HttpPostRequest_Asyn(
				context, 
				"yl/nc/wechat/order", 
				params, 
				handle, 
				new TypeToken<String>() {}.getType(), false);
	}

	/**
	 * Bound to the main looper, so the toasts and dialogs it shows run on the UI thread whichever
	 * thread delivers the reply.
	 */
	private Handler handle = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			// 0: 成功, 1: 系统异常, 2: 网络异常
			if (msg.what == 0) {
				if (null != msg.obj) {
					String result = msg.obj.toString();
					// Checked only after a successful reply with a body, so a missing WeChat app
					// is reported after the order call, not before it.
					if (!api.isWXAppInstalled()) {
						wxnotinstallDialog();
					} else {
						JSONObject info;
						try {
							// A missing key makes getString throw into the catch, which shows the
							// data error toast. docno then keeps its old value if the throw came
							// before it.
							info = new JSONObject(result);
							PayReq req = new PayReq();
							// 应用号ID
							req.appId = info.getString("appid");
							// 商户号
							req.partnerId = info.getString("partnerid");
							// 预支付交易号
							req.prepayId = info.getString("prepayid");
							// 随机字符串
							req.nonceStr = info.getString("noncestr");
							// 时间戳
							req.timeStamp = info.getString("timestamp");
							// The server sends this under the key packages, but PayReq names the
							// field packageValue.
							req.packageValue = info.getString("packages");
							// 签名
							req.sign = info.getString("sign");
							// 终端订单号
							docno = info.getString("docno");
							req.extData = "app data";
							// Hands the signed request to the WeChat app.
							api.sendReq(req);
						} catch (Exception e) {
							Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (1 == msg.what) {
				Toast.makeText(context, "系统异常", Toast.LENGTH_SHORT).show();
			} else if (2 == msg.what) {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	/** 微信未安装的提示框 **/
	private void wxnotinstallDialog() {
		final ZmkmCustomDialog wxnotinstallDialog = new ZmkmCustomDialog(
				context, 2);
		wxnotinstallDialog.setTipMsg("您还未安装微信客户端，无法完成支付");
		wxnotinstallDialog.setOKText("去下载");
		wxnotinstallDialog.setCancleText("取消");
		wxnotinstallDialog
				.setOkBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the download page in whatever app handles ACTION_VIEW, then closes
						// the dialog.
						Intent action = new Intent(Intent.ACTION_VIEW);
						action.setData(Uri
								.parse("http://weixin.qq.com/d"));
						context.startActivity(action);
						wxnotinstallDialog.dismiss();
					}
				});
		wxnotinstallDialog
				.setCancelBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wxnotinstallDialog.dismiss();
					}
				});
		wxnotinstallDialog.show();
	}
}
