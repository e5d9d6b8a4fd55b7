/*
 * Opens the drill's comments page from its detail screen and publishes a comment. It checks that
 * the list then shows that text under the commenting account's user name.
 */
package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.gardarel.R;
import com.gardarel.llhz.activity.LlhzGoodsCommentsListActivity;
import com.gardarel.llhz.activity.LlhzGoodsDetailActivity;

import org.junit.Test;

/** A neighbour's comment on 李华's drill, published from its comments page and listed there. */
public class GoodsCommentTest extends LlhzTestBase {

	@Test
	public void publishedCommentIsListed() {
		LlhzGoodsDetailActivity detail = goods(lists("13800000001").findViewById(R.id.lyzrfragment_listview), "电钻");
		// The top-right icon of the goods detail screen opens the comments list.
		click(detail, R.id.iv_right4mine);
		LlhzGoodsCommentsListActivity comments = openNext(LlhzGoodsCommentsListActivity.class);
		type(comments, R.id.llhz_goods_comments_publish_edit, "能借两天吗");
		click(comments, R.id.llhz_goods_comments_publish_btn);

		View list = comments.findViewById(R.id.llhz_goods_comments_listview);
		// The list fills only after the publish answer arrives, so its rows are read once exactly
		// one is there.
		waitUntil(() -> count(list) == 1);
		assertEquals("能借两天吗", text(row(list, 0), R.id.llhz_goods_comments_list_item_content_txt));
		assertEquals("王小明", text(row(list, 0), R.id.llhz_goods_comments_list_item_username_txt));
	}
}
