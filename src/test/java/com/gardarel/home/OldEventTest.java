/*
 * Exercises the old app's event sign-up and message centre against the StandIn store. The long
 * test goes through the whole path: open the event from the home list, fill the ApplicatActivity
 * form, get refused, add the age and an album picture, and succeed. It then checks the stored
 * application, the raised count, the refusal of a repeat, and the 我的活动 list. Other tests check
 * that an overlong age is refused, that a pushed message leads to its event's screen, and that
 * request threads end. shownTab picks out the visible Fragment_Event_list, because MyEventActivity
 * holds more than one.
 */
package com.gardarel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.main.ApplicatActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.main.RegistrationActivity;
import com.gardarel.activity.my.Fragment_Event_list;
import com.gardarel.activity.my.MessageActivity;
import com.gardarel.activity.my.MessageDetilActivity;
import com.gardarel.activity.my.MyEventActivity;
import com.gardarel.bean.Bimp;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The old generation's events and message centre: signing up for an event from the home tab (a refused
 * try, then one with an album picture; counted, listed under 我的活动, and refused a second time), and
 * a pushed message leading to its event.
 */
public class OldEventTest extends StandInTestBase {

	@Test
	public void signUpFromHomeIsCountedListedAndNotRepeated() throws Exception {
		// OldHomeTest.home also waits for the home list's adapter, so rows can be read at once.
		MainActivity main = OldHomeTest.home("13800000001");
		View news = main.findViewById(R.id.home_list);
		assertEquals("端午包粽子活动报名", OldHomeTest.title(news, 0));
		tapRow(news, 0);
		// The event screen is kept as a controller so it can be paused and resumed later to reload
		// its sign-up count.
		ActivityController<RegistrationActivity> page = start(RegistrationActivity.class,
				next(RegistrationActivity.class));
		RegistrationActivity event = page.get();
		settle();

		click(event, R.id.apply);
		ActivityController<ApplicatActivity> screen = start(ApplicatActivity.class, next(ApplicatActivity.class));
		ApplicatActivity form = screen.get();
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.infor_layout);
		assertEquals(2, rows.getChildCount()); // 姓名, 年龄; 报名说明 is the text box, 照片 the picture grid
		((EditText) rows.getChildAt(0).findViewById(R.id.info)).setText("王小明");
		type(form, R.id.appli_desc, "一家三口参加");
		click(form, R.id.login);
		// Only the name was filled in, so the form refuses and nothing is sent.
		assertEquals("请完善您的信息！", toast());

		// then with the age, and a picture picked in the album
		((EditText) rows.getChildAt(1).findViewById(R.id.info)).setText("35");
		// Row 0 of the picture grid is the add slot; tapping it opens a popup whose album entry
		// starts a picking intent.
		tapRow(form.findViewById(R.id.noScrollgridview), 0);
		clickText(popup(), "从相册选择");
		Intent album = next();
		// The picked file's Uri is handed back as a successful result for that album intent, as a
		// gallery would return it.
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("family.jpg"))));
		// The form reads back the picked picture only on resume, so the test pauses and resumes it
		// before waiting for Bimp.bmp to hold one bitmap.
		screen.pause().resume();
		waitUntil(() -> Bimp.bmp.size() == 1);
		click(form, R.id.login);
		waitUntil(form::isFinishing);
		screen.pause().stop().destroy(); // as Android ends a finished screen (it empties Bimp)
		assertEquals("恭喜您报名成功！", toast());
		// Exactly one application is stored, so neither the refused try nor a repeated submit
		// added one.
		assertEquals(1, StandIn.store().list("noticeApplies").size());
		JsonObject stored = StandIn.store().list("noticeApplies").get(0);
		assertEquals("4", stored.get("notice_id").getAsString());
		assertEquals(4, stored.getAsJsonArray("items").size()); // 姓名, 年龄, 报名说明, 照片
		// Item 3 is the picture; its value is the uploaded path, which must match a record in the
		// pictures list.
		String file = stored.getAsJsonArray("items").get(3).getAsJsonObject().get("type_value").getAsString();
		assertNotNull(StandIn.store().find("pictures", "path", file));

		// back on the event: the sign-up is counted, and a second one is refused
		page.pause().resume();
		waitUntil(() -> text(event, R.id.act_num).contains("已报名 1人"));
		click(event, R.id.apply);
		waitUntil(() -> "您已经报过名了！".equals(toast()));
		// The second apply only shows a toast; no form screen is started.
		assertNull(shadowOf(event).getNextStartedActivity());

		// 我的 → 我的活动, tab 已报名
		tab(main, 4);
		click(main, R.id.layout_my_event);
		MyEventActivity mine = openNext(MyEventActivity.class);
		// This tab switch selects the 已报名 list; settle lets its fragment come into view before
		// shownTab looks for it.
		click(mine, R.id.event_layout_informention);
		settle();
		ListView signedUp = (ListView) shownTab(mine).findViewById(R.id.event_list);
		waitUntil(() -> count(signedUp) == 1);
		assertEquals("端午包粽子活动报名", text(row(signedUp, 0), R.id.item_title));
	}

	@Test
	public void myEventsRequestsEndOnceAnswered() {
		MainActivity main = oldMain("13800000001");
		tab(main, 4); // 我的; each tab also sends its statistics
		click(main, R.id.layout_my_event);
		View shown = shownTab(openNext(MyEventActivity.class));
		waitUntil(() -> shown.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		// Both the list fragment's requests and the main screen's statistics requests, whose
		// threads are named after MainActivity inner classes, must have ended.
		waitUntil(() -> !requestThreadRunning("com.gardarel.activity.my.Fragment_Event_list")
				&& !requestThreadRunning("com.gardarel.activity.main.MainActivity$"));
	}

	/** The view of the 我的活动 tab that shows. */
	private static View shownTab(MyEventActivity mine) {
		// Scans every attached fragment, and takes the first Fragment_Event_list that is currently
		// visible; it returns null if none is.
		for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_Event_list && f.isVisible()) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void signUpWithTooLongAgeIsRefused() {
		MainActivity main = OldHomeTest.home("13800000001");
		tapRow(main.findViewById(R.id.home_list), 0);
		ActivityController<RegistrationActivity> page = start(RegistrationActivity.class,
				next(RegistrationActivity.class));
		RegistrationActivity event = page.get();
		settle();

		click(event, R.id.apply);
		ApplicatActivity form = start(ApplicatActivity.class, next(ApplicatActivity.class)).get();
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.infor_layout);
		((EditText) rows.getChildAt(0).findViewById(R.id.info)).setText("王小明");
		// a slip of the finger: more digits than any age
		((EditText) rows.getChildAt(1).findViewById(R.id.info)).setText("35353535353");
		type(form, R.id.appli_desc, "一家三口参加");
		click(form, R.id.login);
		assertEquals("请您输入有效的年龄！", toast());
		// The refusal comes before any request, so nothing is stored.
		assertEquals(0, StandIn.store().list("noticeApplies").size());
	}

	@Test
	public void pushedMessageOpensItsEvent() {
		// 我的 → 消息中心
		MainActivity main = oldMain("13800000001");
		tab(main, 4);
		click(main, R.id.layout_my_message);
		MessageActivity centre = openNext(MessageActivity.class);
		// The second message row is shown only once the message data has arrived, so the test
		// polls instead of reading the row at once.
		waitUntil(() -> centre.findViewById(R.id.layout_message_content1).isShown());
		assertEquals("5月25日9:00至17:00一期全部楼栋停水，请提前储水。", text(centre, R.id.message_desc));
		assertEquals("6月8日上午社区中心包粽子，欢迎报名。", text(centre, R.id.message_desc1));

		click(centre, R.id.layout_message_content1);
		MessageDetilActivity events = openNext(MessageDetilActivity.class);
		ListView list = (ListView) events.findViewById(R.id.list_message_detil);
		waitUntil(() -> count(list) == 1);
		assertEquals("端午包粽子活动报名", text(row(list, 0), R.id.item_message_detil_title));

		tapRow(list, 0);
		Intent open = next(RegistrationActivity.class);
		// The event is identified to RegistrationActivity by these two extras; the key notic_title
		// is used exactly as the screen reads it.
		assertEquals("4", open.getStringExtra("notice_id"));
		assertEquals("端午包粽子活动报名", open.getStringExtra("notic_title"));
		// The detail screen's request thread must end once its list has answered.
		waitUntil(() -> !requestThreadRunning("com.gardarel.activity.my.MessageDetilActivity"));
	}
}
