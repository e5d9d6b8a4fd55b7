package com.gardarel.board;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LLHZActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.SendSuggestActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** 我的建议 (complaints and suggestions); nothing in the app opens LLHZActivity's help list. */
public class HelpTest extends StandInTestBase {

	@Test
	public void suggestionIsListedInMySuggestions() {
		// 我的 → 我的建议
		MainActivity hub = newHub("13800000001");
		mineTab(hub);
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
