package com.gardarel.llhz;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MessageActivity;
import com.gardarel.llhz.activity.LlhzDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsStatusActivity;
import com.gardarel.llhz.entity.NeighbourEntity;

/**
 * Neighbour lending tests: the lists screen and the messages as the new hub opens them, the lists
 * screen's menu, the goods in a list, and a picker's answer handed back to the screen that asked for it.
 */
abstract class LlhzTestBase extends StandInTestBase {

	/** Logs in on the new generation and opens the lists screen from its hub. */
	static LlhzDetailActivity lists(String phone) {
		return lists(newHub(phone));
	}

	/**
	 * The lists screen (邻有闲置 first), its first page loaded, opened by the button of the hub's
	 * 邻里互助 (life grid position 6).
	 */
	static LlhzDetailActivity lists(MainActivity hub) {
		lifeGrid(hub, 6);
		click(hub, R.id.llhz_comfirm_btn);
		return openNext(LlhzDetailActivity.class);
	}

	/** The messages screen, opened by the message icon of the hub's 我的 tab. */
	static MessageActivity messages(MainActivity hub) {
		mineTab(hub);
		click(hub, R.id.iv_right4mine);
		return openNext(MessageActivity.class);
	}

	/** Taps the goods with this name in a goods list, and opens the detail screen that it starts. */
	static LlhzGoodsDetailActivity goods(View list, String name) {
		tapRow(list, index(rows(list), name));
		return openNext(LlhzGoodsDetailActivity.class);
	}

	/** The index of the goods with this name in a goods list. */
	static int index(ListAdapter goods, String name) {
		for (int i = 0; i < goods.getCount(); i++) {
			if (name.equals(((NeighbourEntity) goods.getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Clicks opener, picks the row with this text in the picker (LlhzGoodsStatusActivity) and hands its answer to from. */
	static void pick(Activity from, View opener, String label) {
		opener.performClick();
		Intent request = next(LlhzGoodsStatusActivity.class);
		LlhzGoodsStatusActivity picker = open(LlhzGoodsStatusActivity.class, request);
		tapRow(picker.findViewById(R.id.llhz_goodsstatus_listview), label);
		assertTrue(picker.isFinishing());
		handBack(from, request, picker);
	}

	/** Taps an item of the lists screen's menu (its 更多 popup). */
	static void menu(LlhzDetailActivity lists, int item) {
		click(lists, R.id.llhz_detail_title_more);
		popup().findViewById(item).performClick();
	}
}
