package com.gardarel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.FwdjServiceFragmentActivity;
import com.gardarel.activity.ShopDetailFragmentActivity;
import com.gardarel.fragment.FwdjServiceFragment;
import com.gardarel.homedelivery.activity.HomeDeliveryAssignSelectActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryGuideActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryServiceComfirmActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryTimeSetActivity;
import com.gardarel.standin.StandIn;
import com.gardarel.widget.ZmkmCustomDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

	/** The provider's page, then its offer there: each is shown again once its screen is rotated. */
	@Test
	public void providerAndOfferAreShownAgainAfterRotation() {
		tapHubList(7, 4, 1);
		FwdjServiceFragmentActivity service = rotatedNext(FwdjServiceFragmentActivity.class);
		View goods = fragment(service, FwdjServiceFragment.class).getView();
		waitUntil(() -> count(goods) == 1);
		assertEquals("小蜜蜂家政", text(service, R.id.tv_name));
		tapRow(goods, 0);
		ShopDetailFragmentActivity offer = rotatedNext(ShopDetailFragmentActivity.class);
		waitUntil(() -> offer.findViewById(R.id.tv_product_item_name1) != null);
		assertEquals("精美保温杯", text(offer, R.id.tv_product_item_name1));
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

	/** After the call, 等待上门: a visit asked for, and the screen closed before the answer; no answer shows over it. */
	@Test
	public void visitAskedForThenClosedShowsNoAnswer() {
		callProvider();
		click(open(HomeDeliveryResponseActivity.class, next(HomeDeliveryResponseActivity.class)), R.id.waitting_img);
		HomeDeliveryServiceComfirmActivity confirm = openNext(HomeDeliveryServiceComfirmActivity.class);
		click(confirm, R.id.servicecomfirm_servicedate_layout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		click(confirm, R.id.servicecomfirm_servicetime_layout);
		Intent asked = next(HomeDeliveryTimeSetActivity.class);
		HomeDeliveryTimeSetActivity time = open(HomeDeliveryTimeSetActivity.class, asked);
		click(time, R.id.devicemanage_deviceconf_start_time_txt);
		setTime(9);
		click(time, R.id.devicemanage_deviceconf_end_time_txt);
		setTime(11);
		click(time, R.id.devicemanage_deviceconf_use_btn);
		handBack(confirm, asked, time);

		click(confirm, R.id.servicecomfirm_serviceassign_layout);
		asked = next(HomeDeliveryAssignSelectActivity.class);
		HomeDeliveryAssignSelectActivity area = open(HomeDeliveryAssignSelectActivity.class, asked);
		click(area, R.id.assgin_segment_cb);
		click(area, R.id.tv_right);
		handBack(confirm, asked, area);

		click(confirm, R.id.servicecomfirm_serviceassign_btn);
		click(confirm, R.id.iv_left); // closed at once
		waitUntil(() -> StandIn.store().list("shoperGrants").size() == 1);
		settle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ZmkmCustomDialog);
	}

	/** Sets the time dialog shown last to the hour, and confirms it. */
	private static void setTime(int hour) {
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, 0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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
