package com.gardarel.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.ChatActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MessageActivity;
import com.gardarel.adapter.ChatAdapter;
import com.gardarel.homepage.activity.CommunityNewsActivity;
import com.gardarel.homepage.activity.PropertyNoticeListActivity;
import com.gardarel.homepage.activity.SignUpActivity;
import com.gardarel.model.ChatRecordMessage;
import com.gardarel.model.HlcComment;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The new generation's notices and messages: a property notice's page takes a comment, an event on
 * the home page takes interest and a sign-up, and a message sent in a chat is in the conversation.
 */
public class NewHomeTest extends StandInTestBase {

	@Test
	public void noticeFromListTakesComment() {
		Logins.newLogin("13800000001");
		PropertyNoticeListActivity notices = Robolectric.buildActivity(PropertyNoticeListActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) notices.findViewById(R.id.notice_listview)).getRefreshableView();
		ListAdapter items = items(rows);
		Logins.until(() -> items.getCount() == 2);
		assertEquals("电梯年检安排", text(items.getView(0, null, rows), R.id.tv_noticetitle));

		rows.performItemClick(items.getView(0, null, rows), 1, 0);
		CommunityNewsActivity page = Robolectric.buildActivity(CommunityNewsActivity.class, Logins.next(notices))
				.setup().get();
		settle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.communityactivity_bottom_edt_layout).getVisibility());
		EditText input = (EditText) page.findViewById(R.id.communitynews_comment_edt);
		input.requestFocus();
		input.setText("年检那天我家老人要出门，请提前通知");
		page.findViewById(R.id.communitynews_reply_comfirm_tv).performClick();

		ListView comments = (ListView) page.findViewById(R.id.communitynews_relation_comment_listview);
		Logins.until(() -> comments.getAdapter().getCount() == 1);
		HlcComment shown = (HlcComment) comments.getAdapter().getItem(0);
		assertEquals("年检那天我家老人要出门，请提前通知", shown.getComment());
		assertEquals("王小明", shown.getNickname());
		assertEquals(1, StandIn.store().find("notices", "notice_id", "notice-0002").get("comment_num").getAsInt());
	}

	@Test
	public void eventOnHomePageTakesInterestAndSignUp() {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class, Logins.newLogin("13800000001")).setup().get();
		ListView rows = ((PullToRefreshListView) hub.findViewById(R.id.homepage_listview)).getRefreshableView();
		ListAdapter items = items(rows);
		Logins.until(() -> items.getCount() == 1);
		// positions 0 and 1 are the list's two headers
		rows.performItemClick(items.getView(0, null, rows), 2, 0);
		ActivityController<CommunityNewsActivity> controller = Robolectric.buildActivity(CommunityNewsActivity.class,
				Logins.next(hub)).setup();
		CommunityNewsActivity page = controller.get();
		settle();
		TextView interested = (TextView) page.findViewById(R.id.communityactivity_interested_tv);
		TextView joined = (TextView) page.findViewById(R.id.communityactivity_joined_tv);
		assertEquals("0已报名", joined.getText().toString());

		page.findViewById(R.id.communityactivity_interest_tv).performClick();
		Logins.until(() -> "1感兴趣".equals(interested.getText().toString()));
		assertEquals("已添加到我感兴趣的活动", Logins.toast());

		page.findViewById(R.id.communityactivity_join_tv).performClick();
		SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, Logins.next(page)).setup().get();
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.dynamic_ll);
		((EditText) fields.getChildAt(0).findViewById(R.id.et_problem)).setText("王小明");
		((EditText) fields.getChildAt(1).findViewById(R.id.et_problem)).setText("3");
		fields.getChildAt(fields.getChildCount() - 1).performClick(); // 确定
		Logins.until(form::isFinishing);
		assertEquals("报名成功", Logins.toast());
		JsonObject stored = StandIn.store().list("ylNoticeJoins").get(0);
		assertEquals("notice-0003", stored.get("noticeId").getAsString());
		assertEquals("3", stored.getAsJsonArray("answers").get(1).getAsJsonObject().get("type_value").getAsString());

		controller.pause().resume();
		Logins.until(() -> "1已报名".equals(joined.getText().toString()));
	}

	@Test
	public void messageSentInChatIsInTheConversation() {
		Logins.newLogin("13800000001");
		MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.page_list)).getRefreshableView();
		ListAdapter items = items(rows);
		Logins.until(() -> items.getCount() == 1);
		assertEquals("李华", text(items.getView(0, null, rows), R.id.tv_name));

		rows.performItemClick(items.getView(0, null, rows), 1, 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Logins.next(list)).setup().get();
		ListView lines = ((PullToRefreshListView) chat.findViewById(R.id.lv_chat_list)).getRefreshableView();
		ChatAdapter adapter = (ChatAdapter) items(lines);
		Logins.until(() -> adapter.getCount() == 1);
		// the emoji panel opens and switches between its two tabs
		chat.findViewById(R.id.btn_chat_biaoqing).performClick();
		chat.findViewById(R.id.symbol_btn).performClick();
		chat.findViewById(R.id.qq_btn).performClick();

		((EditText) chat.findViewById(R.id.et_chat_send)).setText("没关系，祝装修顺利");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// once sent, the conversation is read again from the server (whose records have a time), oldest first
		Logins.until(() -> adapter.getCount() == 2 && adapter.getData().getLast().getTime() != null
				&& "没关系，祝装修顺利".equals(adapter.getData().getLast().getContent()));
		List<ChatRecordMessage> shown = adapter.getData();
		assertEquals("王先生您好，明天上午我家装修，可能有些吵，请多包涵。", shown.get(0).getContent());
		assertEquals("没关系，祝装修顺利", shown.get(1).getContent());
		// my own line is on the right
		assertEquals(View.VISIBLE, adapter.getView(1, null, lines).findViewById(R.id.rl_chat_item_right).getVisibility());
		JsonObject sent = StandIn.store().list("messages").get(1);
		assertEquals("fm-0001", sent.get("sourceUuid").getAsString());
		assertEquals("fm-0002", sent.get("targetUuid").getAsString());
	}

	private static ListAdapter items(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
