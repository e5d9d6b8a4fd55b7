package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's factory. Its IWXAPI reports WeChat as installed, accepts every
 * request (sendReq returns true) and keeps it in a list shared by all handles. Nothing reaches
 * WeChat: share requests stay in the list, and pay requests are never answered, so no payment
 * completes.
 */
public class WXAPIFactory {

	private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	/**
	 * Every request sent through any handle, oldest first.
	 */
	public static List<BaseReq> getSentRequests() {
		synchronized (SENT) {
			return Collections.unmodifiableList(new ArrayList<BaseReq>(SENT));
		}
	}

	private static class StandInApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null) {
				return false;
			}
			synchronized (SENT) {
				SENT.add(req);
			}
			return true;
		}
	}
}
