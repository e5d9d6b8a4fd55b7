package com.gardarel.board;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LLHZActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.SendHelpActivity;
import com.gardarel.activity.SendSuggestActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** 邻里互助 (help requests and their replies) and 我的建议 (complaints and suggestions). */
public class HelpTest extends StandInTestBase {

	// Nothing in the app opens the list of all help requests (LLHZActivity without a flag): opened directly.
	@Test
	public void helpRequestIsListed() {
		newLogin("13800000001");
		ActivityController<LLHZActivity> help = start(LLHZActivity.class, null);
		settle();
		ListAdapter list = rows(help.get().findViewById(R.id.page_list));
		assertEquals(1, list.getCount());

		send(help, R.id.iv_right, SendHelpActivity.class, "求借一把电钻，用半天");
		assertEquals(2, list.getCount());
		View row = list.getView(0, null, null);
		assertEquals("求借一把电钻，用半天", text(row, R.id.tv_content));
		assertEquals("王小明", text(row, R.id.tv_from2));
	}

	@Test
	public void neighbourAnswersHelpFromList() {
		newLogin("13800000001");
		LLHZActivity help = open(LLHZActivity.class, null);
		row(help.findViewById(R.id.page_list), 0).findViewById(R.id.rl_reply).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.rl_detail4).getVisibility());
		type(help, R.id.et_send, "我家有，来拿吧");
		click(help, R.id.btn_send);
		settle();

		JsonObject reply = StandIn.store().find("helpReplies", "typeUuid", "help-0001");
		assertEquals("我家有，来拿吧", reply.get("content").getAsString());
		assertEquals("user-0001", reply.get("userUuid").getAsString());
	}

	@Test
	public void suggestionIsListedInMySuggestions() {
		// 我的 → 我的建议
		MainActivity hub = newHub("13800000001");
		click(hub, R.id.main_tab_mine);
		settle();
		click(hub, R.id.rl_wdjy);
		ActivityController<LLHZActivity> mine = start(LLHZActivity.class, next(LLHZActivity.class));
		settle();
		ListAdapter list = rows(mine.get().findViewById(R.id.page_list));
		assertEquals(0, list.getCount());

		send(mine, R.id.iv_fb, SendSuggestActivity.class, "电梯晚上经常停在顶楼，希望检修");
		assertEquals(1, list.getCount());
		assertEquals("电梯晚上经常停在顶楼，希望检修", text(list.getView(0, null, null), R.id.tv_content));
	}

	/** Taps opener on the list, and on the screen it opens sends the text while the list waits paused. */
	private static void send(ActivityController<LLHZActivity> list, int opener, Class<? extends Activity> type,
			String text) {
		click(list.get(), opener);
		Activity send = openNext(type);
		type(send, R.id.et_phone, text);
		list.pause();
		click(send, R.id.rl_next_btn);
		waitUntil(send::isFinishing);
		list.resume();
		settle();
	}
}
