package com.gardarel.board;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.activity.LLHZActivity;
import com.gardarel.activity.SendHelpActivity;
import com.gardarel.activity.SendSuggestActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 邻里互助 (help requests and their replies) and 我的建议 (complaints and suggestions). */
public class HelpTest extends BoardTestBase {

	@Test
	public void helpRequestIsListed() {
		newLogin("13800000001");
		ActivityController<LLHZActivity> screen = Robolectric.buildActivity(LLHZActivity.class).setup();
		LLHZActivity help = screen.get();
		settle();
		ListAdapter list = TopicTest.list(help);
		assertEquals(1, list.getCount());

		help.findViewById(R.id.iv_right).performClick();
		SendHelpActivity send = Robolectric.buildActivity(SendHelpActivity.class, started(help)).setup().get();
		((EditText) send.findViewById(R.id.et_phone)).setText("求借一把电钻，用半天");
		screen.pause();
		send.findViewById(R.id.rl_next_btn).performClick();
		waitUntil(send::isFinishing);
		screen.resume();
		settle();

		assertEquals(2, list.getCount());
		View row = list.getView(0, null, null);
		assertEquals("求借一把电钻，用半天", text(row.findViewById(R.id.tv_content)));
		assertEquals("王小明", text(row.findViewById(R.id.tv_from2)));
	}

	@Test
	public void neighbourAnswersHelpFromList() {
		newLogin("13800000001");
		LLHZActivity help = Robolectric.buildActivity(LLHZActivity.class).setup().get();
		settle();
		TopicTest.list(help).getView(0, null, null).findViewById(R.id.rl_reply).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.rl_detail4).getVisibility());
		((EditText) help.findViewById(R.id.et_send)).setText("我家有，来拿吧");
		help.findViewById(R.id.btn_send).performClick();
		settle();

		JsonObject reply = StandIn.store().find("helpReplies", "typeUuid", "help-0001");
		assertEquals("我家有，来拿吧", reply.get("content").getAsString());
		assertEquals("user-0001", reply.get("userUuid").getAsString());
	}

	@Test
	public void suggestionIsListedInMySuggestions() {
		newLogin("13800000001");
		// 我的建议, as the 我的 page opens it
		ActivityController<LLHZActivity> screen = Robolectric.buildActivity(LLHZActivity.class,
				new Intent().putExtra("flag", "mine2")).setup();
		LLHZActivity mine = screen.get();
		settle();
		ListAdapter list = TopicTest.list(mine);
		assertEquals(0, list.getCount());

		mine.findViewById(R.id.iv_fb).performClick();
		SendSuggestActivity send = Robolectric.buildActivity(SendSuggestActivity.class, started(mine)).setup().get();
		((EditText) send.findViewById(R.id.et_phone)).setText("电梯晚上经常停在顶楼，希望检修");
		screen.pause();
		send.findViewById(R.id.rl_next_btn).performClick();
		waitUntil(send::isFinishing);
		screen.resume();
		settle();

		assertEquals(1, list.getCount());
		assertEquals("电梯晚上经常停在顶楼，希望检修", text(list.getView(0, null, null).findViewById(R.id.tv_content)));
	}
}
