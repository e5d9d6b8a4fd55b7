/*
 * Favours the drill from its detail screen in one login, then opens 我的收藏 from the lists screen's
 * menu. It checks that the favourites list holds exactly that one goods, with its collect flag set
 * to 1.
 */
package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.llhz.activity.LlhzDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsSearchResultActivity;
import com.gardarel.llhz.entity.NeighbourEntity;

import org.junit.Test;

/** 收藏: goods favoured on their detail screen are listed under 我的收藏. */
public class FavouriteTest extends LlhzTestBase {

	@Test
	public void favouredGoodsAreInMyFavourites() {
		LlhzDetailActivity lists = lists("13800000001");
		click(goods(lists.findViewById(R.id.lyzrfragment_listview), "电钻"), R.id.llhz_goodsdetail_footer_collect_btn);
		// Lets the favour request finish before the favourites list is loaded, so the new
		// favourite can appear in it.
		settle();

		menu(lists, R.id.llhz_detail_menu_minecollect);
		LlhzGoodsSearchResultActivity favourites = openNext(LlhzGoodsSearchResultActivity.class);
		ListAdapter rows = rows(favourites.findViewById(R.id.llhz_lyzr_searchresult_listview));
		assertEquals(1, rows.getCount());
		assertEquals("电钻", ((NeighbourEntity) rows.getItem(0)).getName());
		assertEquals(1, ((NeighbourEntity) rows.getItem(0)).getIsCollect());
	}
}
