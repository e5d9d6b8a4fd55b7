package com.gardarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.main.CommunityDetailsActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.main.NoticeActivity;
import com.gardarel.bean.Comments;
import com.gardarel.standin.StandIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The old generation's home tab: its line of property notices leads to the notice list and a notice's
 * detail, and a news item's detail takes a comment.
 */
public class OldHomeTest extends StandInTestBase {

	@Test
	public void homeNoticesOpenListAndDetail() {
		MainActivity main = Logins.oldHome("13800000001");
		// the scrolling line has the community's notices (not the "no notice" text)
		assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_textview).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.text_notic_no).getVisibility());

		main.findViewById(R.id.notice).performClick();
		Intent list = Logins.next(main);
		assertEquals(NoticeActivity.class.getName(), list.getComponent().getClassName());
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, list).setup().get();
		ListView rows = ((PullToRefreshListView) notices.findViewById(R.id.list_notic)).getRefreshableView();
		ListAdapter items = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		Logins.until(() -> items.getCount() == 2);
		assertEquals("电梯年检安排", title(items, 0, rows));
		assertEquals("关于小区停水的通知", title(items, 1, rows));

		// position 0 is the list's pull-to-refresh header
		rows.performItemClick(items.getView(0, null, rows), 1, 0);
		Intent detail = Logins.next(notices);
		assertEquals(CommunityDetailsActivity.class.getName(), detail.getComponent().getClassName());
		CommunityDetailsActivity page = Robolectric.buildActivity(CommunityDetailsActivity.class, detail).setup().get();
		assertEquals("电梯年检安排", ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
		settle();
		// opening it counted one more reader (seed 8)
		assertEquals("阅读 9", ((TextView) page.findViewById(R.id.reader)).getText().toString());
	}

	@Test
	public void commentOnNewsIsStoredAndShown() {
		MainActivity main = Logins.oldHome("13800000001");
		ListView news = (ListView) main.findViewById(R.id.home_list);
		assertEquals("社区消夏晚会圆满举行", title(news.getAdapter(), 1, news));
		news.performItemClick(news.getAdapter().getView(1, null, news), 1, 0);
		CommunityDetailsActivity page = Robolectric
				.buildActivity(CommunityDetailsActivity.class, Logins.next(main)).setup().get();
		settle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_comment).getVisibility());

		page.findViewById(R.id.comments).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.infor)).setText("晚会很精彩，希望明年再办");
		popup.getContentView().findViewById(R.id.send).performClick();

		ListView comments = (ListView) page.findViewById(R.id.comment_list);
		Logins.until(() -> comments.getAdapter().getCount() == 1);
		assertEquals("晚会很精彩，希望明年再办", ((Comments) comments.getAdapter().getItem(0)).getComment());
		assertEquals(View.GONE, page.findViewById(R.id.no_comment).getVisibility());
		assertEquals(1, StandIn.store().list("noticeComments").size());
		assertEquals("3", StandIn.store().list("noticeComments").get(0).get("notice_id").getAsString());
	}

	static String title(ListAdapter adapter, int position, ListView parent) {
		return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.home_list_title)).getText()
				.toString();
	}
}
