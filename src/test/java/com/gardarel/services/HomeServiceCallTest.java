package com.gardarel.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardarel.R;
import com.gardarel.activity.FwdjServiceFragmentActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * New generation, 服务到家 (hub fragmenttype 6): a home service of the community, its provider's
 * page, and a call to the provider recorded on the server.
 */
public class HomeServiceCallTest extends ServicesTestBase {

	@Test
	public void callingAProviderRecordsTheCall() {
		// the services sorted under their initials: B, 保洁, K, 开锁
		tapHubList(7, 4, 1);
		FwdjServiceFragmentActivity service = openPaged(FwdjServiceFragmentActivity.class,
				R.id.fwdjservice_viewpager, R.id.tv_phone);
		assertEquals("小蜜蜂家政", text(service, R.id.tv_name));
		// forget the screens started so far, so that next() gives what the tap starts
		settle();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// dropped
		}
		click(service, R.id.tv_phone);

		JsonObject dial = called("0571-86001001", "fwdjDials");
		assertEquals("701", dial.get("providerId").getAsString());
		assertEquals("13800000001", dial.get("phone").getAsString());
		// the call's follow-up screen carries the recorded call
		Intent followUp = next(HomeDeliveryResponseActivity.class);
		assertEquals(dial.get("id").getAsString(), followUp.getStringExtra("callid"));
	}
}
