package com.gardarel.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.PayActivity;
import com.gardarel.activity.manager.PayPropertyActivity;
import com.gardarel.activity.manager.PropertyHousAcivity;
import com.gardarel.property.activity.PayListActivity;
import com.gardarel.property.activity.PaymentActivity;
import com.gardarel.property.fragment.PropertyPayFragment;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 物业缴费 in both generations: the house's bill is shown, an order is made, and the payment
 * stand-ins answer unpaid, so the bill stays unpaid.
 */
public class FeesTest extends FeesTestBase {

	@Test
	public void newHubShowsTheBillAndItsOrderStaysUnpaid() {
		MainActivity hub = newHubAtFees("13800000001");
		// the payment agreement comes first
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		ListView houses = (ListView) fragment(hub, PropertyPayFragment.class).getView().findViewById(R.id.owner_listview);
		assertEquals(1, houses.getAdapter().getCount());
		houses.performItemClick(houses.getAdapter().getView(0, null, houses), 0, 0);
		settle();

		PayListActivity bill = open(PayListActivity.class, shadowOf(hub).getNextStartedActivity());
		assertEquals("89.50㎡", ((TextView) bill.findViewById(R.id.tv_balance)).getText().toString());
		ListAdapter months = ((HeaderViewListAdapter) ((PullToRefreshListView) bill.findViewById(R.id.pay_listview))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(3, months.getCount());
		android.view.View june = months.getView(0, null, bill.findViewById(R.id.pay_listview));
		assertEquals("2024-06", ((TextView) june.findViewById(R.id.tv_month)).getText().toString());
		assertEquals("未缴", ((TextView) june.findViewById(R.id.tv_states)).getText().toString());
		bill.findViewById(R.id.tv_enterpayment).performClick();

		PaymentActivity pay = open(PaymentActivity.class, shadowOf(bill).getNextStartedActivity());
		((EditText) pay.findViewById(R.id.et_editdata)).setText("1");
		settle();
		// May and June owed, and one month ahead
		assertEquals("268.50元", ((TextView) pay.findViewById(R.id.old_pay)).getText().toString());
		assertEquals("402.75", ((TextView) pay.findViewById(R.id.tv_total)).getText().toString());
		pay.findViewById(R.id.tv_receipt).performClick();
		settle();
		Dialog channels = ShadowDialog.getLatestDialog();
		channels.findViewById(R.id.paydialog_pay).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject order = StandIn.store().list("ncOrders").get(0);
		assertEquals("402.75", order.get("doc_netamt").getAsString());
		assertEquals(1, order.get("doc_state").getAsInt());
		assertEquals("0.00", StandIn.store().list("ncBills").get(1).get("amountreceived").getAsString());
	}

	@Test
	public void houseNotInPayableStateOpensNoBill() {
		MainActivity hub = newHubAtFees("13800000002");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		ListView houses = (ListView) fragment(hub, PropertyPayFragment.class).getView().findViewById(R.id.owner_listview);
		houses.performItemClick(houses.getAdapter().getView(0, null, houses), 0, 0);
		settle();
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertEquals("不符合缴费状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void butlerTabShowsTheBillAndPaymentEndsUnpaid() {
		com.gardarel.activity.main.MainActivity main = oldMainAtButler("13800000001");
		main.findViewById(R.id.layout_manager_payment).performClick();
		PropertyHousAcivity houses = open(PropertyHousAcivity.class, next(main));
		ListView list = (ListView) houses.findViewById(R.id.pphouse_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		PayPropertyActivity bill = open(PayPropertyActivity.class, next(houses));
		assertEquals("2024-04-30", ((TextView) bill.findViewById(R.id.property_end_datas)).getText().toString());
		assertEquals("268.50元", ((TextView) bill.findViewById(R.id.property_total)).getText().toString());
		bill.findViewById(R.id.property_submit).performClick();

		PayActivity pay = open(PayActivity.class, next(bill));
		pay.findViewById(R.id.pay_submit).performClick();
		waitUntil(() -> "支付未完成".equals(lastToast()));
		assertFalse(pay.isFinishing());
		JsonObject stored = StandIn.store().list("propertyBills").get(0);
		assertEquals("0", stored.get("state").getAsString());
		assertEquals("268.50", stored.get("total").getAsString());
	}

	static String lastToast() {
		return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
	}
}
