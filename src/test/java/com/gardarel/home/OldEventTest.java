package com.gardarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.main.ApplicatActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.main.RegistrationActivity;
import com.gardarel.activity.my.Fragment_Event_list;
import com.gardarel.activity.my.MessageActivity;
import com.gardarel.activity.my.MessageDetilActivity;
import com.gardarel.activity.my.MyEventActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The old generation's events and message centre: signing up for an event from the home tab (counted,
 * listed under 我的活动, and refused a second time), and a pushed message leading to its event.
 */
public class OldEventTest extends StandInTestBase {

	@Test
	public void signUpFromHomeIsCountedListedAndNotRepeated() {
		MainActivity main = Logins.oldHome("13800000001");
		ListView news = (ListView) main.findViewById(R.id.home_list);
		assertEquals("端午包粽子活动报名", OldHomeTest.title(news.getAdapter(), 0, news));
		news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
		Intent open = Logins.next(main);
		assertEquals(RegistrationActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<RegistrationActivity> page = Robolectric.buildActivity(RegistrationActivity.class, open).setup();
		RegistrationActivity event = page.get();
		settle();

		event.findViewById(R.id.apply).performClick();
		ApplicatActivity form = Robolectric.buildActivity(ApplicatActivity.class, Logins.next(event)).setup().get();
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.infor_layout);
		assertEquals(2, rows.getChildCount()); // 姓名, 年龄; 报名说明 is the text box
		((EditText) rows.getChildAt(0).findViewById(R.id.info)).setText("王小明");
		((EditText) rows.getChildAt(1).findViewById(R.id.info)).setText("35");
		((EditText) form.findViewById(R.id.appli_desc)).setText("一家三口参加");
		form.findViewById(R.id.login).performClick();
		Logins.until(form::isFinishing);
		assertEquals("恭喜您报名成功！", Logins.toast());
		assertEquals(1, StandIn.store().list("noticeApplies").size());
		JsonObject stored = StandIn.store().list("noticeApplies").get(0);
		assertEquals("4", stored.get("notice_id").getAsString());
		assertEquals(3, stored.getAsJsonArray("items").size());

		// back on the event: the sign-up is counted, and a second one is refused
		page.pause().resume();
		Logins.until(() -> ((TextView) event.findViewById(R.id.act_num)).getText().toString().contains("已报名 1人"));
		event.findViewById(R.id.apply).performClick();
		Logins.until(() -> "您已经报过名了！".equals(Logins.toast()));
		assertNull(shadowOf(event).getNextStartedActivity());

		// 我的 → 我的活动, tab 已报名
		MyEventActivity mine = Robolectric.buildActivity(MyEventActivity.class).setup().get();
		mine.findViewById(R.id.event_layout_informention).performClick();
		settle();
		ListView list = null;
		for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_Event_list && f.isVisible()) {
				list = (ListView) f.getView().findViewById(R.id.event_list);
			}
		}
		ListView signedUp = list;
		Logins.until(() -> signedUp.getAdapter() != null && signedUp.getAdapter().getCount() == 1);
		assertEquals("端午包粽子活动报名", ((TextView) signedUp.getAdapter().getView(0, null, signedUp)
				.findViewById(R.id.item_title)).getText().toString());
	}

	@Test
	public void pushedMessageOpensItsEvent() {
		Logins.oldLogin("13800000001");
		MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Logins.until(() -> centre.findViewById(R.id.layout_message_content1).isShown());
		assertEquals("5月25日9:00至17:00一期全部楼栋停水，请提前储水。",
				((TextView) centre.findViewById(R.id.message_desc)).getText().toString());
		assertEquals("6月8日上午社区中心包粽子，欢迎报名。",
				((TextView) centre.findViewById(R.id.message_desc1)).getText().toString());

		centre.findViewById(R.id.layout_message_content1).performClick();
		MessageDetilActivity events = Robolectric.buildActivity(MessageDetilActivity.class, Logins.next(centre))
				.setup().get();
		ListView list = (ListView) events.findViewById(R.id.list_message_detil);
		Logins.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("端午包粽子活动报名", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.item_message_detil_title)).getText().toString());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = Logins.next(events);
		assertEquals(RegistrationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("notice_id"));
		assertEquals("端午包粽子活动报名", open.getStringExtra("notic_title"));
	}
}
