/*
 * Checks property-fee payment in both generations of the app, and asserts the records the StandIn
 * store holds after each step. In the new hub, the tests accept the agreement page, pick a house,
 * read its month list, build an order for owed and advance months, and see payment fail with the
 * bill still unpaid. In the old app, the path goes 管家 → houses → bill → PayActivity. Two more
 * tests check that a house in the wrong state opens nothing, and that the old screens' request
 * threads end once answered.
 */
package com.gardarel.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.PayActivity;
import com.gardarel.activity.manager.PayPropertyActivity;
import com.gardarel.activity.manager.PropertyHousAcivity;
import com.gardarel.property.activity.PayListActivity;
import com.gardarel.property.activity.PaymentActivity;
import com.gardarel.property.fragment.PropertyPayFragment;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 物业缴费 in both generations: the house's bill is shown, an order is made, and the payment
 * stand-ins answer unpaid, so the bill stays unpaid.
 */
public class FeesTest extends StandInTestBase {

	@Test
	public void newHubShowsTheBillAndItsOrderStaysUnpaid() {
		ListView houses = newHubHouses("13800000001");
		// Phone 13800000001 has exactly one house in the list.
		assertEquals(1, houses.getAdapter().getCount());
		tapRow(houses, 0);
		settle();

		PayListActivity bill = openNext(PayListActivity.class);
		// On this screen tv_balance carries the house's area, not a money balance.
		assertEquals("89.50㎡", text(bill, R.id.tv_balance));
		ListAdapter months = rows(bill.findViewById(R.id.pay_listview));
		// Three months are listed, and row 0 is the latest month, 2024-06.
		assertEquals(3, months.getCount());
		View june = months.getView(0, null, bill.findViewById(R.id.pay_listview));
		assertEquals("2024-06", text(june, R.id.tv_month));
		assertEquals("未缴", text(june, R.id.tv_states));
		click(bill, R.id.tv_enterpayment);

		PaymentActivity pay = openNext(PaymentActivity.class);
		type(pay, R.id.et_editdata, "1");
		settle();
		// May and June owed, and one month ahead
		assertEquals("268.50元", text(pay, R.id.old_pay));
		// 268.50 for the two owed months is 134.25 a month; typing 1 advance month adds 134.25, so
		// the total is 268.50 + 134.25 = 402.75.
		assertEquals("402.75", text(pay, R.id.tv_total));
		click(pay, R.id.tv_receipt);
		settle();
		clickDialog(R.id.paydialog_pay);
		// The failure toast is awaited because payment only answers after the pay button in the
		// dialog is clicked.
		waitUntil(() -> "支付失败".equals(toast()));

		JsonObject order = StandIn.store().list("ncOrders").get(0);
		// The stored order carries the same 402.75 the screen showed, so the screen's total and
		// the order's amount agree.
		assertEquals("402.75", order.get("doc_netamt").getAsString());
		assertEquals(1, order.get("doc_state").getAsInt());
		// Bill index 1 still reads 0.00 received, so the failed payment changed no bill.
		assertEquals("0.00", StandIn.store().list("ncBills").get(1).get("amountreceived").getAsString());
	}

	@Test
	public void houseNotInPayableStateOpensNoBill() {
		ListView houses = newHubHouses("13800000002");
		tapRow(houses, 0);
		settle();
		// No screen is started for this house; only a toast explains why.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("不符合缴费状态", toast());
	}

	@Test
	public void butlerTabShowsTheBillAndPaymentEndsUnpaid() {
		PropertyHousAcivity houses = butlerHouses();
		ListView list = (ListView) houses.findViewById(R.id.pphouse_list);
		assertEquals(1, list.getAdapter().getCount());
		tapRow(list, 0);

		PayPropertyActivity bill = openNext(PayPropertyActivity.class);
		assertEquals("2024-04-30", text(bill, R.id.property_end_datas));
		// The old path shows the same 268.50 owed that the new hub's payment screen showed.
		assertEquals("268.50元", text(bill, R.id.property_total));
		click(bill, R.id.property_submit);

		PayActivity pay = openNext(PayActivity.class);
		click(pay, R.id.pay_submit);
		waitUntil(() -> "支付未完成".equals(toast()));
		// An unfinished payment leaves the pay screen open.
		assertFalse(pay.isFinishing());
		JsonObject stored = StandIn.store().list("propertyBills").get(0);
		assertEquals("0", stored.get("state").getAsString());
		assertEquals("268.50", stored.get("total").getAsString());
	}

	@Test
	public void butlerRequestThreadsEndOnceAnswered() {
		PropertyHousAcivity houses = butlerHouses();
		tapRow(houses.findViewById(R.id.pphouse_list), 0);
		PayPropertyActivity bill = openNext(PayPropertyActivity.class);
		click(bill, R.id.sub);
		// The test waits for the count to read 3 so that every request the bill screen makes has
		// answered before submitting.
		waitUntil(() -> "3".equals(text(bill, R.id.num)));
		click(bill, R.id.property_submit);
		next(PayActivity.class);
		// the houses, the bill, the price and the submit requests have all answered
		waitUntil(() -> !requestThreadRunning("com.gardarel.activity.manager."));
	}

	/** Logs in on the old generation; 管家 → 物业缴费: the user's houses. */
	private static PropertyHousAcivity butlerHouses() {
		com.gardarel.activity.main.MainActivity main = oldMain("13800000001");
		// Tab index 1 is the 管家 tab.
		tab(main, 1); // 管家
		click(main, R.id.layout_manager_payment);
		return openNext(PropertyHousAcivity.class);
	}

	/**
	 * Logs in on the new generation, opens the hub's 物业缴费 (life grid position 0) and accepts the
	 * payment agreement that comes first (the operator's page); the list of the user's houses.
	 */
	private static ListView newHubHouses(String phone) {
		MainActivity hub = newHub(phone);
		lifeGrid(hub, 0);
		WebView agreement = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview_protocol);
		// served() gives the content behind the URL the agreement WebView last loaded, and that
		// content must be the fee agreement.
		assertTrue(served(shadowOf(agreement).getLastLoadedUrl()).contains("<h1>物业费缴费协议</h1>"));
		clickDialog(R.id.btn_positive);
		// The houses list belongs to the hub's PropertyPayFragment, not to a separate activity.
		return (ListView) fragment(hub, PropertyPayFragment.class).getView().findViewById(R.id.owner_listview);
	}
}
