package com.gardarel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.PayActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.manager.MyServiceOrderActivity;
import com.gardarel.activity.manager.ServerAcivity;
import com.gardarel.activity.manager.ServiceMerchantActivity;
import com.gardarel.activity.manager.ServiceOrderActivity;
import com.gardarel.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Old generation, 便捷生活: a merchant of the first category, its item ordered to the user's home,
 * and the order then listed under 我的服务订单; a user with no house gets the default community's.
 */
public class ServiceOrderTest extends StandInTestBase {

	@Test
	public void orderedServiceShowsInMyOrders() {
		ServerAcivity server = services("13800000001");
		click(order(server), R.id.submit_order);
		next(PayActivity.class);

		click(server, R.id.pub_top_nav_right_img);
		MyServiceOrderActivity mine = openNext(MyServiceOrderActivity.class);
		ListView orders = (ListView) mine.findViewById(R.id.list_my_serviceorder);
		waitUntil(() -> count(orders) == 1);
		assertEquals("日常保洁", MyServiceOrderActivity.list.get(0).getArt_name());
		assertEquals("￥80", text(row(orders, 0), R.id.item_myservice_price));
	}

	@Test
	public void refusedOrderEndsTheWaitWithTheServersWord() {
		ServiceOrderActivity order = order(services("13800000001"));
		StandIn.store().list("serviceAddresses").clear(); // the address went away on the server
		click(order, R.id.submit_order);
		waitUntil(() -> "下单失败".equals(toast()));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void userWithoutHouseGetsTheDefaultCommunitysServices() {
		services("13800000003");
	}

	@Test
	public void requestThreadsEndOnceAnswered() {
		ServerAcivity server = services("13800000001");
		tapRow(server.findViewById(R.id.home_list), 0);
		ListView items = (ListView) openNext(ServiceMerchantActivity.class).findViewById(R.id.list_servicedetil);
		waitUntil(() -> count(items) == 2);
		// the ads, categories, services and merchant requests have all answered
		waitUntil(() -> !requestThreadRunning("com.gardarel.activity.manager."));
	}

	/** The merchant's first item → 在线预约, once the order screen shows the user's address. */
	private static ServiceOrderActivity order(ServerAcivity server) {
		tapRow(server.findViewById(R.id.home_list), 0);
		ServiceMerchantActivity merchant = openNext(ServiceMerchantActivity.class);
		ListView items = (ListView) merchant.findViewById(R.id.list_servicedetil);
		waitUntil(() -> count(items) == 2);
		assertEquals("小蜜蜂家政", text(merchant, R.id.txt_gs_name));
		row(items, 0).findViewById(R.id.online).performClick();

		ServiceOrderActivity order = openNext(ServiceOrderActivity.class);
		TextView addr = (TextView) order.findViewById(R.id.addr);
		waitUntil(() -> addr.getText().toString().contains("翠苑花园1幢1单元101室"));
		return order;
	}

	/** Logs in on the old generation; 管家 → 便捷生活, once it lists its one merchant. */
	private static ServerAcivity services(String phone) {
		MainActivity main = oldMain(phone);
		tab(main, 1);
		click(main, R.id.layout_service_home);
		ServerAcivity server = openNext(ServerAcivity.class);
		ListView merchants = (ListView) server.findViewById(R.id.home_list);
		waitUntil(() -> count(merchants) == 1);
		return server;
	}
}
