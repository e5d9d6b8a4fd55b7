package com.gardarel.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.FwdjServiceFragmentActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryGuideActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryServiceComfirmActivity;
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
		JsonObject dial = callProvider();
		assertEquals("701", dial.get("providerId").getAsString());
		assertEquals("13800000001", dial.get("phone").getAsString());
		// the call's follow-up screen carries the recorded call
		Intent followUp = next(HomeDeliveryResponseActivity.class);
		assertEquals(dial.get("id").getAsString(), followUp.getStringExtra("callid"));
	}

	/** After the call, 等待上门 → 什么是临时通行权？: the guide's page is shown again once the screen is rotated. */
	@Test
	public void visitGuideIsShownAgainAfterRotation() {
		callProvider();
		click(open(HomeDeliveryResponseActivity.class, next(HomeDeliveryResponseActivity.class)), R.id.waitting_img);
		TextView tips = (TextView) openNext(HomeDeliveryServiceComfirmActivity.class).findViewById(R.id.servicecomfirm_tips_txt);
		((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
		assertEquals("送货上门", text(rotatedNext(HomeDeliveryGuideActivity.class), R.id.homedelivery_guide_title_txt));
	}

	/** Calls 小蜜蜂家政 from its page; the call that the server keeps. */
	private static JsonObject callProvider() {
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
		return called("0571-86001001", "fwdjDials");
	}
}
