/*
 * Opens the filter screen from the lists screen and selects the 工具 category in its grid. It
 * searches for the keyword 用 and expects the result list to hold only the drill.
 */
package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.llhz.activity.LlhzGoodsSearchResultActivity;
import com.gardarel.llhz.activity.LlhzSearchActivity;
import com.gardarel.llhz.entity.NeighbourCategoryEntity;
import com.gardarel.llhz.entity.NeighbourEntity;

import org.junit.Test;

/** 筛选: a keyword found in two neighbours' goods, within one category, finds just the goods of that category. */
public class SearchTest extends LlhzTestBase {

	@Test
	public void searchFindsGoodsByCategoryAndKeyword() {
		click(lists("13800000001"), R.id.llhz_detail_filter_img);
		LlhzSearchActivity search = openNext(LlhzSearchActivity.class);

		GridView categories = (GridView) search.findViewById(R.id.llhz_search_type_gridview);
		int tools = -1;
		// Finds the 工具 tile by its name rather than its position, so the test holds whatever order
		// the categories come in.
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			if ("工具".equals(((NeighbourCategoryEntity) categories.getAdapter().getItem(i)).getName())) {
				tools = i;
			}
		}
		tapRow(categories, tools);
		type(search, R.id.llhz_search_edt, "用");
		click(search, R.id.llhz_search_comfirm_btn);

		LlhzGoodsSearchResultActivity result = openNext(LlhzGoodsSearchResultActivity.class);
		ListAdapter rows = rows(result.findViewById(R.id.llhz_lyzr_searchresult_listview));
		// A single row, the drill, shows that the category and the keyword narrowed the search
		// together.
		assertEquals(1, rows.getCount());
		assertEquals("电钻", ((NeighbourEntity) rows.getItem(0)).getName());
	}
}
