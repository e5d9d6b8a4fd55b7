package com.gardarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.main.CommunityDetailsActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.main.MoreThreadActivity;
import com.gardarel.activity.main.NoticeActivity;
import com.gardarel.bean.Comments;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The old generation's home tab: its line of property notices leads to the notice list and a notice's
 * detail, and a news item's detail takes a comment; a user with two houses gets the records of their
 * areas; 报事报修 dials the community's repair line.
 */
public class OldHomeTest extends StandInTestBase {

	@Test
	public void homeNoticesOpenListAndDetail() {
		MainActivity main = home("13800000001");
		// the scrolling line has the community's notices (not the "no notice" text)
		assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_textview).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.text_notic_no).getVisibility());

		click(main, R.id.notice);
		NoticeActivity notices = openNext(NoticeActivity.class);
		View list = notices.findViewById(R.id.list_notic);
		waitUntil(() -> count(list) == 2);
		assertEquals("电梯年检安排", title(list, 0));
		assertEquals("关于小区停水的通知", title(list, 1));

		tapRow(list, 0);
		CommunityDetailsActivity page = openNext(CommunityDetailsActivity.class);
		assertEquals("电梯年检安排", text(page, R.id.detail_title));
		// opening it counted one more reader (seed 8)
		waitUntil(() -> "阅读 9".equals(text(page, R.id.reader)));
	}

	@Test
	public void commentOnNewsIsStoredAndShown() {
		MainActivity main = home("13800000001");
		View news = main.findViewById(R.id.home_list);
		assertEquals("社区消夏晚会圆满举行", title(news, 1));
		tapRow(news, 1);
		CommunityDetailsActivity page = openNext(CommunityDetailsActivity.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_comment).getVisibility());

		click(page, R.id.comments);
		comment("晚会很精彩，希望明年再办");

		ListView comments = (ListView) page.findViewById(R.id.comment_list);
		waitUntil(() -> comments.getAdapter().getCount() == 1);
		assertEquals("晚会很精彩，希望明年再办", ((Comments) comments.getAdapter().getItem(0)).getComment());
		assertEquals(View.GONE, page.findViewById(R.id.no_comment).getVisibility());
		assertEquals(1, StandIn.store().list("noticeComments").size());
		assertEquals("3", StandIn.store().list("noticeComments").get(0).get("notice_id").getAsString());
	}

	/** 查看更多跟帖 under a news item with three comments: its page lets go of its requests and, once closed, of its broadcasts. */
	@Test
	public void allCommentsPageLetsGoOnceClosed() {
		for (int i = 1; i <= 3; i++) {
			StandIn.store().list("noticeComments").add(JsonParser.parseString("{notice_id: '3', user_id: '1002', comment: '评论"
					+ i + "', op_id: '', comment_state: '1', comment_dt: '" + (1717300000 + i) + "'}").getAsJsonObject());
		}
		View news = home("13800000001").findViewById(R.id.home_list);
		tapRow(news, 1);
		ListView comments = (ListView) openNext(CommunityDetailsActivity.class).findViewById(R.id.comment_list);
		waitUntil(() -> count(comments) == 3 && row(comments, 2).findViewById(R.id.more).getVisibility() == View.VISIBLE);
		row(comments, 2).findViewById(R.id.more).performClick();
		ActivityController<MoreThreadActivity> all = start(MoreThreadActivity.class, next(MoreThreadActivity.class));
		waitUntil(() -> count(all.get().findViewById(R.id.related_news)) == 3);
		waitUntil(() -> !requestThreadRunning("com.gardarel.activity.main.MoreThreadActivity"));
		all.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.gardarel.action.morerefresh")).isEmpty());
	}

	@Test
	public void userWithTwoHousesSeesTheirAreasRecords() {
		MainActivity main = home("13800000005");
		assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_textview).getVisibility());
		assertEquals(1, ((ViewPager) main.findViewById(R.id.adv_viewpage)).getAdapter().getCount());
		assertEquals("端午包粽子活动报名", title(main.findViewById(R.id.home_list), 0));
	}

	@Test
	public void repairShortcutDialsTheCommunityRepairLine() {
		MainActivity main = home("13800000001");
		click(main, R.id.layout_report);
		clickDialog(R.id.txt_dialog_public_Native);
		assertEquals("tel:0571-88880001", next().getDataString());
	}

	/** Logs in on the old generation and opens the main screen it leads to, with its home tab loaded. */
	static MainActivity home(String phone) {
		MainActivity main = oldMain(phone);
		waitUntil(() -> main.findViewById(R.id.scorll_home).getVisibility() == View.VISIBLE
				&& ((ListView) main.findViewById(R.id.home_list)).getAdapter() != null);
		return main;
	}

	/** The title that row i of a home or notice list shows. */
	static String title(View list, int i) {
		return text(row(list, i), R.id.home_list_title);
	}
}
