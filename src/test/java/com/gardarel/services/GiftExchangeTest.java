/*
 * Follows 我的, then 我的积分, then 积分兑换 to the buy screen and notes the account's points from the
 * store. It submits and waits for the 积分值不够 toast. The unchanged points, the gift's currAmount of
 * 5 and the empty giftOrders list show that nothing was spent or ordered.
 */
package com.gardarel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.BuyActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MineJFActivity;
import com.gardarel.activity.ProductInfoActivity;
import com.gardarel.standin.StandIn;

import org.junit.Test;

/**
 * New generation, 我的积分 → 积分兑换: a gift of 200 points asked for with 120 points is refused
 * (105) and nothing is spent.
 */
public class GiftExchangeTest extends StandInTestBase {

	@Test
	public void exchangeWithTooFewPointsIsRefused() {
		// 我的 → 我的积分
		MainActivity hub = newHub("13800000001");
		mineTab(hub);
		click(hub, R.id.rl_jf);
		MineJFActivity mine = openNext(MineJFActivity.class);
		click(mine, R.id.minejf_hjf_layout);

		ProductInfoActivity gifts = openNext(ProductInfoActivity.class);
		// The gift's button appears only after its details load, so the test waits for it before
		// reading its 200 label.
		waitUntil(() -> gifts.findViewById(R.id.btn_get) != null);
		TextView get = (TextView) gifts.findViewById(R.id.btn_get);
		assertEquals("200积分兑换", get.getText().toString());
		get.performClick();

		BuyActivity buy = openNext(BuyActivity.class);
		// Points are read just before submitting, so the check afterwards compares against the
		// real balance rather than a fixed number.
		int points = StandIn.store().find("scores", "user_id", "1001").get("score").getAsInt();
		click(buy, R.id.buy_submit_btn);
		waitUntil(() -> "积分值不够".equals(toast()));
		assertEquals(points, StandIn.store().find("scores", "user_id", "1001").get("score").getAsInt());
		assertEquals("5", StandIn.store().find("gifts", "id", "g-001").get("currAmount").getAsString());
		assertTrue(StandIn.store().list("giftOrders").isEmpty());
	}
}
