/*
 * STAND-IN (part of the stand-in server, see StandIn): 服务到家 (home service) JSP server, prefix
 * fwdj/ (paths app/android/…). Same envelope as KmylApi. Its endpoints are in ServicesFwdj.
 */
package com.gardarel.standin;

class FwdjApi extends Area {

	FwdjApi(Store store) {
		super(store);
		new ServicesFwdj(this);
	}
}
