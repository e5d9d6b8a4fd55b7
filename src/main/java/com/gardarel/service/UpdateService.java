/*
 * Each time the service is started it sends an asynchronous GET for a version record, and it
 * broadcasts that record when its version is newer than the installed app's version. The response
 * comes back on mHandlerForUpdate as a message with what == 0 and the parsed Update in obj. A
 * newer record is broadcast with the Update under the "data" extra. A null record stops the
 * service.
 */
package com.gardarel.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.gardarel.model.Update;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.OtherHelper;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.HashMap;

public class UpdateService extends Service {

	private ZmkmCustomDialog mUpdateDialog;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Every start command sends a new request, so starting the service repeatedly sends one
		// request per start.
		updateRequest();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 is handled here, and it is the value that carries the parsed Update;
			// any other value is ignored.
			if(msg.what == 0) {
				Update update = (Update)msg.obj;
				if(update != null) {
					// Both version strings go through the same OtherHelper.loadClientVersion
					// conversion, so the broadcast depends only on how that conversion orders
					// them.
					if (OtherHelper.loadClientVersion(update.getVersion()) > OtherHelper
							.loadClientVersion(OtherHelper.getVersionName(UpdateService.this))) {
						Intent intent = new Intent("com.wifiunion.zmkm.mainactivity.updatenotice");
						intent.putExtra("data", update);
						sendBroadcast(intent);
					}
				} else {
					UpdateService.this.stopSelf();
				}
			}
		}
	};

	private void updateRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The TypeToken tells HttpUtils to parse the response body into a single Update; params is
		// empty, so the request carries no query values.
		HttpUtils.HttpGetRequest_Asyn(UpdateService.this,
				"system/android/fm/version", params, mHandlerForUpdate, new TypeToken<Update>(){}.getType());
	}
}
