package com.gardarel.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.CollectionTopicActivity;
import com.gardarel.activity.GGDetailActivity;
import com.gardarel.activity.NewTopicActivity;
import com.gardarel.activity.SendGGActivity;
import com.gardarel.standin.StandIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The new generation's 社区: posting in a topic, commenting on a post, keeping it among the favourites. */
public class TopicTest extends BoardTestBase {

	@Test
	public void publishedTopicAppearsInTopicList() {
		newLogin("13800000001");
		NewTopicActivity topic = Robolectric.buildActivity(NewTopicActivity.class, topic("1", "邻里闲聊")).setup().get();
		settle();
		ListAdapter posts = list(topic);
		assertEquals(1, posts.getCount());

		topic.findViewById(R.id.iv_fb).performClick();
		Intent send = shadowOf(topic).getNextStartedActivityForResult().intent;
		SendGGActivity gg = Robolectric.buildActivity(SendGGActivity.class, send).setup().get();
		((EditText) gg.findViewById(R.id.et_vercode)).setText("东门新开了一家面包店，味道不错");
		gg.findViewById(R.id.rl_next_btn).performClick();
		waitUntil(gg::isFinishing);
		ShadowActivity done = shadowOf(gg);
		shadowOf(topic).receiveResult(send, done.getResultCode(), done.getResultIntent());
		settle();

		assertEquals(2, posts.getCount());
		assertEquals("东门新开了一家面包店，味道不错", text(posts.getView(0, null, null).findViewById(R.id.tv_content)));
	}

	@Test
	public void blankTopicIsRefused() {
		newLogin("13800000001");
		SendGGActivity gg = Robolectric.buildActivity(SendGGActivity.class,
				new Intent().putExtra("title", "邻里闲聊").putExtra("type", "1")).setup().get();
		((EditText) gg.findViewById(R.id.et_vercode)).setText("   ");
		gg.findViewById(R.id.rl_next_btn).performClick();
		settle();
		assertFalse(gg.isFinishing());
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容不能为空且不能超过2000字"));
		assertEquals(2, StandIn.store().list("lifeShares").size());
	}

	@Test
	public void commentShowsUnderPost() {
		newLogin("13800000001");
		GGDetailActivity detail = Robolectric.buildActivity(GGDetailActivity.class, post("ls-0001")).setup().get();
		settle();
		assertEquals("周末有人一起去西湖边跑步吗？", text(detail.findViewById(R.id.tv_nick)));

		detail.findViewById(R.id.rl_pj).performClick();
		((EditText) detail.findViewById(R.id.et_send)).setText("算我一个");
		detail.findViewById(R.id.btn_send).performClick();
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.rl_detail3);
		waitUntil(() -> comments.getChildCount() == 1);
		assertEquals("1", text(detail.findViewById(R.id.tv_total2)));
		assertEquals("王小明", text(comments.getChildAt(0).findViewById(R.id.tv_name)));
		assertEquals("算我一个", text(comments.getChildAt(0).findViewById(R.id.tv_content)));
	}

	@Test
	public void favouriteIsListedInMyFavourites() {
		newLogin("13800000001");
		GGDetailActivity detail = Robolectric.buildActivity(GGDetailActivity.class, post("ls-0001")).setup().get();
		settle();
		detail.findViewById(R.id.rl_sc).performClick();
		settle();
		assertEquals(1, StandIn.store().list("lifeShareCollections").size());

		// 我的收藏, as the topic grid's menu opens it
		CollectionTopicActivity mine = Robolectric.buildActivity(CollectionTopicActivity.class,
				new Intent().putExtra("isGGType", false)).setup().get();
		settle();
		ListAdapter favourites = list(mine);
		assertEquals(1, favourites.getCount());
		assertEquals("周末有人一起去西湖边跑步吗？", text(favourites.getView(0, null, null).findViewById(R.id.tv_content)));
	}

	/** What TopicFragment sends when a topic of its grid is tapped. */
	static Intent topic(String uuid, String title) {
		return new Intent().putExtra("title", title).putExtra("des", "").putExtra("uuid", uuid).putExtra("pos", 1);
	}

	/** What a topic list sends when a post is tapped. */
	static Intent post(String uuid) {
		return new Intent().putExtra("uuid", uuid).putExtra("type", "1");
	}

	static ListAdapter list(android.app.Activity screen) {
		return ((HeaderViewListAdapter) ((PullToRefreshListView) screen.findViewById(R.id.page_list))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** True if a text view inside the view shows this text. */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
