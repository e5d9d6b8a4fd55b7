package com.gardarel.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.PayActivity;
import com.gardarel.activity.manager.MyServiceOrderActivity;
import com.gardarel.activity.manager.ServerAcivity;
import com.gardarel.activity.manager.ServiceMerchantActivity;
import com.gardarel.activity.manager.ServiceOrderActivity;

import org.junit.Test;

/**
 * Old generation, 便捷生活: a merchant of the first category, its item ordered to the user's home,
 * and the order then listed under 我的服务订单.
 */
public class ServiceOrderTest extends ServicesTestBase {

	@Test
	public void orderedServiceShowsInMyOrders() {
		oldLogin("13800000001", "123456");
		ServerAcivity server = open(ServerAcivity.class, new Intent());
		ListView merchants = (ListView) server.findViewById(R.id.home_list);
		waitUntil(() -> merchants.getAdapter().getCount() == 1);
		merchants.performItemClick(merchants.getAdapter().getView(0, null, merchants), 0, 0);

		ServiceMerchantActivity merchant = open(ServiceMerchantActivity.class, next(server));
		ListView items = (ListView) merchant.findViewById(R.id.list_servicedetil);
		waitUntil(() -> items.getAdapter().getCount() == 2);
		assertEquals("小蜜蜂家政", ((TextView) merchant.findViewById(R.id.txt_gs_name)).getText().toString());
		items.getAdapter().getView(0, null, items).findViewById(R.id.online).performClick();

		ServiceOrderActivity order = open(ServiceOrderActivity.class, next(merchant));
		TextView addr = (TextView) order.findViewById(R.id.addr);
		waitUntil(() -> addr.getText().toString().contains("翠苑花园1幢1单元101室"));
		order.findViewById(R.id.submit_order).performClick();
		assertEquals(PayActivity.class.getName(), next(order).getComponent().getClassName());

		server.findViewById(R.id.pub_top_nav_right_img).performClick();
		MyServiceOrderActivity mine = open(MyServiceOrderActivity.class, next(server));
		ListView orders = (ListView) mine.findViewById(R.id.list_my_serviceorder);
		waitUntil(() -> orders.getAdapter().getCount() == 1);
		ListAdapter list = orders.getAdapter();
		assertEquals("日常保洁", MyServiceOrderActivity.list.get(0).getArt_name());
		assertEquals("￥80", ((TextView) list.getView(0, null, orders).findViewById(R.id.item_myservice_price))
				.getText().toString());
	}
}
