/*
 * Broadcast receiver that, on any broadcast it receives, creates a WeChat API handle for that
 * context and registers the app id from WXConstants with it.
 */
package com.gardarel.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 
* Description:向微信注册 
**/
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		//向微信注册 
		wxApi.registerApp(WXConstants.APP_ID);
	}
	
}
