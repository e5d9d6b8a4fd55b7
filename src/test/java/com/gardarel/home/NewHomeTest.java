package com.gardarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.AdActivity;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The new generation's notices and messages: a property notice's page takes a comment, an event on
 * the home page takes interest and a sign-up, the home page's adverts open their page and their
 * notice, and a message sent in a chat is in the conversation.
 */
public class NewHomeTest extends StandInTestBase {

	@Test
	public void noticeFromListTakesComment() {
		// the home page's rolling notice line opens the property notices
		MainActivity hub = newHub("13800000001");
		click(hub, R.id.homepage_notice_content_tv);
		PropertyNoticeListActivity notices = openNext(PropertyNoticeListActivity.class);
		View list = notices.findViewById(R.id.notice_listview);
		waitUntil(() -> count(list) == 2);
		assertEquals("电梯年检安排", text(row(list, 0), R.id.tv_noticetitle));

		tapRow(list, 0);
		CommunityNewsActivity page = openNext(CommunityNewsActivity.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.communityactivity_bottom_edt_layout).getVisibility());
		EditText input = (EditText) page.findViewById(R.id.communitynews_comment_edt);
		input.requestFocus();
		input.setText("年检那天我家老人要出门，请提前通知");
		click(page, R.id.communitynews_reply_comfirm_tv);

		ListView comments = (ListView) page.findViewById(R.id.communitynews_relation_comment_listview);
		waitUntil(() -> comments.getAdapter().getCount() == 1);
		HlcComment shown = (HlcComment) comments.getAdapter().getItem(0);
		assertEquals("年检那天我家老人要出门，请提前通知", shown.getComment());
		assertEquals("王小明", shown.getNickname());
		assertEquals(1, StandIn.store().find("notices", "notice_id", "notice-0002").get("comment_num").getAsInt());
	}

	@Test
	public void eventOnHomePageTakesInterestAndSignUp() {
		MainActivity hub = newHub("13800000001");
		View list = hub.findViewById(R.id.homepage_listview);
		waitUntil(() -> count(list) == 1);
		// the list has two headers before its rows
		tapRow(list, 0);
		ActivityController<CommunityNewsActivity> controller = start(CommunityNewsActivity.class,
				next(CommunityNewsActivity.class));
		CommunityNewsActivity page = controller.get();
		settle();
		TextView interested = (TextView) page.findViewById(R.id.communityactivity_interested_tv);
		TextView joined = (TextView) page.findViewById(R.id.communityactivity_joined_tv);
		assertEquals("0已报名", joined.getText().toString());

		click(page, R.id.communityactivity_interest_tv);
		waitUntil(() -> "1感兴趣".equals(interested.getText().toString()));
		assertEquals("已添加到我感兴趣的活动", toast());

		click(page, R.id.communityactivity_join_tv);
		SignUpActivity form = openNext(SignUpActivity.class);
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.dynamic_ll);
		((EditText) fields.getChildAt(0).findViewById(R.id.et_problem)).setText("王小明");
		((EditText) fields.getChildAt(1).findViewById(R.id.et_problem)).setText("3");
		fields.getChildAt(fields.getChildCount() - 1).performClick(); // 确定
		waitUntil(form::isFinishing);
		assertEquals("报名成功", toast());
		JsonObject stored = StandIn.store().list("ylNoticeJoins").get(0);
		assertEquals("notice-0003", stored.get("noticeId").getAsString());
		assertEquals("3", stored.getAsJsonArray("answers").get(1).getAsJsonObject().get("type_value").getAsString());

		controller.pause().resume();
		waitUntil(() -> "1已报名".equals(joined.getText().toString()));
	}

	@Test
	public void tapOnHomePageHeaderOpensNothing() {
		MainActivity hub = newHub("13800000001");
		View list = hub.findViewById(R.id.homepage_listview);
		waitUntil(() -> count(list) == 1);
		// a tap on the empty part of the header above the rows (the list's second header) is no row
		ListView view = (ListView) list(list);
		ListAdapter all = view.getAdapter();
		view.performItemClick(all.getView(1, null, view), 1, all.getItemId(1));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		tapRow(list, 0);
		next(CommunityNewsActivity.class);
	}

	@Test
	public void advertsOpenTheirPageAndTheirNotice() {
		MainActivity hub = newHub("13800000001");
		ViewGroup pages = (ViewGroup) ((ViewGroup) hub.findViewById(R.id.homepage_ad_view)).getChildAt(0);
		waitUntil(() -> pages.getChildCount() == 2);

		pages.getChildAt(0).performClick();
		AdActivity ad = openNext(AdActivity.class);
		String url = shadowOf((WebView) ad.findViewById(R.id.homepage_ad_webview)).getLastLoadedUrl();
		assertTrue(served(url).contains("<h1>小蜜蜂家政夏季保洁优惠</h1>"));

		pages.getChildAt(1).performClick();
		CommunityNewsActivity notice = openNext(CommunityNewsActivity.class);
		// the advert's notice is the community's event
		assertEquals("0已报名", text(notice, R.id.communityactivity_joined_tv));
	}

	@Test
	public void messageSentInChatIsInTheConversation() {
		View list = conversations();
		assertEquals("李华", text(row(list, 0), R.id.tv_name));

		tapRow(list, 0);
		ChatActivity chat = openNext(ChatActivity.class);
		View lines = chat.findViewById(R.id.lv_chat_list);
		ChatAdapter adapter = (ChatAdapter) rows(lines);
		waitUntil(() -> adapter.getCount() == 1);
		// the emoji panel opens and switches between its two tabs
		click(chat, R.id.btn_chat_biaoqing);
		click(chat, R.id.symbol_btn);
		click(chat, R.id.qq_btn);

		type(chat, R.id.et_chat_send, "没关系，祝装修顺利");
		click(chat, R.id.btn_chat_send);
		// once sent, the conversation is read again from the server (whose records have a time), oldest first
		waitUntil(() -> adapter.getCount() == 2 && adapter.getData().getLast().getTime() != null
				&& "没关系，祝装修顺利".equals(adapter.getData().getLast().getContent()));
		List<ChatRecordMessage> shown = adapter.getData();
		assertEquals("王先生您好，明天上午我家装修，可能有些吵，请多包涵。", shown.get(0).getContent());
		assertEquals("没关系，祝装修顺利", shown.get(1).getContent());
		// my own line is on the right
		assertEquals(View.VISIBLE,
				adapter.getView(1, null, list(lines)).findViewById(R.id.rl_chat_item_right).getVisibility());
		JsonObject sent = StandIn.store().list("messages").get(1);
		assertEquals("fm-0001", sent.get("sourceUuid").getAsString());
		assertEquals("fm-0002", sent.get("targetUuid").getAsString());
	}

	@Test
	public void replyInOpenChatShowsOnce() {
		// 李华's conversation
		tapRow(conversations(), 0);
		ActivityController<ChatActivity> chat = start(ChatActivity.class, next(ChatActivity.class));
		ChatAdapter adapter = (ChatAdapter) rows(chat.get().findViewById(R.id.lv_chat_list));
		waitUntil(() -> adapter.getCount() == 1);

		// 李华 answers while the chat is open: the chat's poll (every 5 s) shows the answer once, after
		// the first message, and the first message once
		JsonObject reply = StandIn.store().list("messages").get(0).deepCopy();
		reply.addProperty("uuid", "msg-0002");
		reply.addProperty("content", "装修大概要一周");
		reply.addProperty("readStatus", "0");
		StandIn.store().list("messages").add(reply);
		waitUntil(() -> adapter.getCount() > 1);
		settle();
		assertEquals(2, adapter.getCount());
		assertEquals("王先生您好，明天上午我家装修，可能有些吵，请多包涵。", adapter.getData().getFirst().getContent());
		assertEquals("装修大概要一周", adapter.getData().getLast().getContent());
		chat.pause(); // leaving the chat stops its poll
	}

	/** Logs in on the new generation; 我的 → its message icon: the list of conversations, once it has one. */
	private static View conversations() {
		MainActivity hub = newHub("13800000001");
		mineTab(hub);
		click(hub, R.id.iv_right4mine);
		View list = openNext(MessageActivity.class).findViewById(R.id.page_list);
		waitUntil(() -> count(list) == 1);
		return list;
	}
}
