package com.gardarel.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.CollectionTopicActivity;
import com.gardarel.activity.GGDetailActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MyTopicActivity;
import com.gardarel.activity.NewTopicActivity;
import com.gardarel.activity.SendGGActivity;
import com.gardarel.fragment.TopicFragment;
import com.gardarel.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The new generation's 社区: posting in a topic, commenting on a post, keeping it among the favourites. */
public class TopicTest extends StandInTestBase {

	private MainActivity hub;

	@Test
	public void publishedTopicAppearsInTopicList() {
		NewTopicActivity topic = topicList();
		ListAdapter posts = rows(topic.findViewById(R.id.page_list));
		assertEquals(1, posts.getCount());

		click(topic, R.id.iv_fb);
		Intent send = shadowOf(topic).getNextStartedActivityForResult().intent;
		SendGGActivity gg = open(SendGGActivity.class, send);
		type(gg, R.id.et_vercode, "东门新开了一家面包店，味道不错");
		click(gg, R.id.rl_next_btn);
		waitUntil(gg::isFinishing);
		handBack(topic, send, gg);
		settle();

		assertEquals(2, posts.getCount());
		assertEquals("东门新开了一家面包店，味道不错", text(posts.getView(0, null, null), R.id.tv_content));
	}

	@Test
	public void blankTopicIsRefused() {
		click(topicList(), R.id.iv_fb);
		SendGGActivity gg = openNext(SendGGActivity.class);
		type(gg, R.id.et_vercode, "   ");
		click(gg, R.id.rl_next_btn);
		settle();
		assertFalse(gg.isFinishing());
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容不能为空且不能超过2000字"));
		assertEquals(2, StandIn.store().list("lifeShares").size());
	}

	@Test
	public void commentShowsUnderPost() {
		GGDetailActivity detail = post();
		assertEquals("周末有人一起去西湖边跑步吗？", text(detail, R.id.tv_nick));

		click(detail, R.id.rl_pj);
		type(detail, R.id.et_send, "算我一个");
		click(detail, R.id.btn_send);
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.rl_detail3);
		waitUntil(() -> comments.getChildCount() == 1);
		assertEquals("1", text(detail, R.id.tv_total2));
		assertEquals("王小明", text(comments.getChildAt(0), R.id.tv_name));
		assertEquals("算我一个", text(comments.getChildAt(0), R.id.tv_content));
	}

	@Test
	public void favouriteIsListedInMyFavourites() {
		GGDetailActivity detail = post();
		click(detail, R.id.rl_sc);
		settle();
		assertEquals(1, StandIn.store().list("lifeShareCollections").size());

		// 社区's menu → 我的收藏
		fragment(hub, TopicFragment.class).getView().findViewById(R.id.iv_right).performClick();
		popup().findViewById(R.id.lifesharetalk_minefav).performClick();
		CollectionTopicActivity mine = openNext(CollectionTopicActivity.class);
		ListAdapter favourites = rows(mine.findViewById(R.id.page_list));
		assertEquals(1, favourites.getCount());
		assertEquals("周末有人一起去西湖边跑步吗？", text(favourites.getView(0, null, null), R.id.tv_content));
	}

	/** 我的发布 of one category, a post opened and left: back on the list, its post shows once. */
	@Test
	public void myPostsOfACategoryAreNotRepeatedOnReturn() {
		// 13800000002 wrote the post of 邻里闲聊. 社区's menu → 我的发布
		hub = newHub("13800000002");
		lifeGrid(hub, 5);
		fragment(hub, TopicFragment.class).getView().findViewById(R.id.iv_right).performClick();
		popup().findViewById(R.id.lifesharetalk_minepublish).performClick();
		ActivityController<MyTopicActivity> screen = start(MyTopicActivity.class, next(MyTopicActivity.class));
		settle();
		MyTopicActivity mine = screen.get();

		// the category menu → 邻里闲聊 (its rows: 全部, then the topics)
		click(mine, R.id.iv_left);
		popup().findViewById(R.id.rl_layout2).performClick();
		settle();
		ListAdapter posts = rows(mine.findViewById(R.id.page_list));
		assertEquals(1, posts.getCount());

		// the post, then back to 我的发布
		tapRow(mine.findViewById(R.id.page_list), 0);
		open(GGDetailActivity.class, next(GGDetailActivity.class)).finish();
		screen.pause().stop().restart().start().resume();
		settle();
		assertEquals(1, posts.getCount());
		assertEquals("周末有人一起去西湖边跑步吗？", text(posts.getView(0, null, null), R.id.tv_content));
	}

	/** A post left (back) at once, before it has loaded: its late answer reaches no closed screen. */
	@Test
	public void postLeftBeforeItLoads() {
		tapRow(topicList().findViewById(R.id.page_list), 0);
		ActivityController<GGDetailActivity> detail = Robolectric
				.buildActivity(GGDetailActivity.class, next(GGDetailActivity.class)).create().start().postCreate(null).resume();
		click(detail.get(), R.id.iv_left);
		detail.pause().stop().destroy();
		settle();
		assertTrue(detail.get().isFinishing());
	}

	/** Logs in on the new generation; 生活 → 社区 (grid position 5) → the topic 邻里闲聊 (the grid's second); keeps the hub. */
	private NewTopicActivity topicList() {
		hub = newHub("13800000001");
		lifeGrid(hub, 5);
		tapRow(fragment(hub, TopicFragment.class).getView().findViewById(R.id.gridView), 1);
		NewTopicActivity topic = openNext(NewTopicActivity.class);
		assertEquals("邻里闲聊", text(topic, R.id.tv_middle));
		return topic;
	}

	/** The detail of the post of 邻里闲聊, opened by tapping it in the topic's list. */
	private GGDetailActivity post() {
		tapRow(topicList().findViewById(R.id.page_list), 0);
		return openNext(GGDetailActivity.class);
	}
}
