package com.gardarel.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.FwdjServiceFragmentActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.homedelivery.activity.HomeDeliveryResponseActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

/**
 * New generation, 服务到家 (hub fragmenttype 6): a home service of the community, its provider's
 * page, and a call to the provider recorded on the server.
 */
public class HomeServiceCallTest extends ServicesTestBase {

	@Test
	public void callingAProviderRecordsTheCall() {
		MainActivity hub = open(MainActivity.class, newLogin("13800000001", "123456"));
		settle();
		hub.findViewById(R.id.main_tab_life).performClick();
		settle();
		GridView grid = (GridView) hub.findViewById(R.id.life_gridview);
		grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
		settle();
		// the services sorted under their initials: B, 保洁, K, 开锁
		ListView services = ((PullToRefreshListView) hub.findViewById(R.id.lv_friend_list)).getRefreshableView();
		waitUntil(() -> rows(services) == 4);
		tapRow(services, 1);

		FwdjServiceFragmentActivity service = open(FwdjServiceFragmentActivity.class, next(hub));
		ViewPager providers = (ViewPager) service.findViewById(R.id.fwdjservice_viewpager);
		waitShown(() -> providers.getAdapter().getCount() == 1 && service.findViewById(R.id.tv_phone) != null);
		assertEquals("小蜜蜂家政", ((TextView) service.findViewById(R.id.tv_name)).getText().toString());
		drainStarted();
		service.findViewById(R.id.tv_phone).performClick();

		Intent call = next(service);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-86001001", call.getDataString());
		List<JsonObject> dials = StandIn.store().list("fwdjDials");
		waitUntil(() -> dials.size() == 1);
		assertEquals("701", dials.get(0).get("providerId").getAsString());
		assertEquals("13800000001", dials.get(0).get("phone").getAsString());
		// the call's follow-up screen carries the recorded call
		Intent followUp = next(service);
		assertEquals(HomeDeliveryResponseActivity.class.getName(), followUp.getComponent().getClassName());
		assertEquals(dials.get(0).get("id").getAsString(), followUp.getStringExtra("callid"));
	}
}
