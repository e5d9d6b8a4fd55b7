/*
 * Each test logs in on the new hub and opens 报事报修 from the life grid. fromRepairHub presses a
 * button of the single listed address. The test then works on the pages of
 * RepairRecordMainActivity's pager (waiting, in hand, finished) through page. The StandIn store is
 * read and edited directly: to check what an evaluation saved, to set a record to state 8 before
 * listing, or to remove a record after listing so that fetching its evaluation fails. The last
 * test uses a second account whose house opens no repair screen and shows a tips toast.
 */
package com.gardarel.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.MainActivity;
import com.gardarel.repairrecord.activity.RepairRecordDetailActivity;
import com.gardarel.repairrecord.activity.RepairRecordMainActivity;
import com.gardarel.repairrecord.activity.RepairRecordPublishActivity;
import com.gardarel.repairrecord.activity.RepairRecordResultActivity;
import com.gardarel.repairrecord.entity.NewSeeRepairRecord;
import com.gardarel.repairrecord.fragment.RepairRecordListFragment;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** 报事报修 of the new hub: submit a repair, follow one, evaluate a finished one. */
public class RepairTest extends StandInTestBase {

	@Test
	public void submittedRepairIsListedAsWaiting() {
		fromRepairHub("13800000001", R.id.item_repair_btn);
		RepairRecordPublishActivity publish = openNext(RepairRecordPublishActivity.class);
		type(publish, R.id.repairrecord_content_edt, "卫生间地漏堵塞");
		type(publish, R.id.repairrecord_contact_name_edt, "王小明");
		click(publish, R.id.tv_right);
		// Confirming the dialog submits the repair and opens the records list, by which time the
		// publish screen is finishing.
		clickDialog(R.id.customdialog_ok_txt);
		RepairRecordMainActivity main = openNext(RepairRecordMainActivity.class);
		assertTrue(publish.isFinishing());
		// Tab 0 is the waiting page, where a newly submitted repair appears.
		ListView waiting = page(main, R.id.waitprocess_tv, 0);
		assertEquals(1, rows(waiting).getCount());
		NewSeeRepairRecord listed = (NewSeeRepairRecord) rows(waiting).getItem(0);
		assertEquals("卫生间地漏堵塞", listed.getContent());
	}

	@Test
	public void repairInHandShowsItsEngineer() {
		fromRepairHub("13800000001", R.id.item_watch_btn);
		ListView inHand = page(openNext(RepairRecordMainActivity.class), R.id.inprocess_tv, 1);
		assertEquals(1, rows(inHand).getCount());
		tapRow(inHand, 0);

		RepairRecordDetailActivity detail = openNext(RepairRecordDetailActivity.class);
		assertEquals("BX202405209001", text(detail, R.id.item_id));
		ListView steps = (ListView) detail.findViewById(R.id.listview);
		// The in-hand repair has two process steps, and the first carries the engineer's name and
		// phone.
		assertEquals(2, rows(steps).getCount());
		assertTrue(((RepairRecordDetailActivity.RepairRecordProcess) rows(steps).getItem(0)).getProcessName()
				.contains("李师傅 13900000011"));
	}

	@Test
	public void finishedRepairIsEvaluated() {
		fromRepairHub("13800000001", R.id.item_watch_btn);
		ListView finished = page(openNext(RepairRecordMainActivity.class), R.id.finish_tv, 2);
		tapRow(finished, 0);
		RepairRecordDetailActivity detail = openNext(RepairRecordDetailActivity.class);
		Button feedback = (Button) detail.findViewById(R.id.feedback_btn);
		// 评价 on the button marks a finished repair that has not yet been evaluated.
		assertEquals("评价", feedback.getText().toString());
		feedback.performClick();

		RepairRecordResultActivity result = openNext(RepairRecordResultActivity.class);
		((RadioButton) result.findViewById(R.id.result_ok_rb)).setChecked(true);
		((RatingBar) result.findViewById(R.id.feedback_rate)).setRating(5);
		type(result, R.id.feedback_edt, "师傅很及时");
		click(result, R.id.tv_right);
		waitUntil(result::isFinishing);
		settle();

		JsonObject stored = StandIn.store().find("repairRecords", "BusinessID", "9002");
		// ServiceState goes from 7, as the refused test shows before any save, to 8 once
		// evaluated. The ok timeliness choice and the five-star rating are stored as 1 in
		// Timeliness and in Satisfaction.
		assertEquals("8", stored.get("ServiceState").getAsString());
		assertEquals(1, stored.get("Timeliness").getAsInt());
		assertEquals(1, stored.get("Satisfaction").getAsInt());
		assertEquals("师傅很及时", stored.get("CustomerIdea").getAsString());
		// the list of finished repairs reloads and the detail closes
		assertTrue(detail.isFinishing());
		// The finished list has reloaded, so its first row now carries state 8.
		assertEquals("8", ((NewSeeRepairRecord) rows(finished).getItem(0)).getServiceState());
	}

	@Test
	public void evaluationWithoutTimelinessIsRefusedAndStaysOpen() {
		fromRepairHub("13800000001", R.id.item_watch_btn);
		tapRow(page(openNext(RepairRecordMainActivity.class), R.id.finish_tv, 2), 0);
		openNext(RepairRecordDetailActivity.class).findViewById(R.id.feedback_btn).performClick();
		RepairRecordResultActivity result = openNext(RepairRecordResultActivity.class);
		((RatingBar) result.findViewById(R.id.feedback_rate)).setRating(5);
		click(result, R.id.tv_right);
		// With no timeliness choice checked, the save is refused by this toast even though a
		// rating is set.
		waitUntil(() -> "请选择及时性和满意度".equals(toast()));
		assertFalse(result.isFinishing());
		// State is still 7 in the store, so nothing was saved.
		assertEquals("7", StandIn.store().find("repairRecords", "BusinessID", "9002").get("ServiceState").getAsString());
	}

	/** 查看评价 of an evaluated repair that the server has since dropped: the page shows read-only, with the server's word. */
	@Test
	public void evaluationThatCannotBeFetchedIsShownReadOnly() {
		// Setting state 8 before the list loads makes the row's status link open the evaluation
		// for viewing.
		StandIn.store().find("repairRecords", "BusinessID", "9002").addProperty("ServiceState", "8");
		fromRepairHub("13800000001", R.id.item_watch_btn);
		ListView finished = page(openNext(RepairRecordMainActivity.class), R.id.finish_tv, 2);
		// Removing the record after the list has loaded keeps the row on screen, while the result
		// screen's fetch finds nothing.
		StandIn.store().list("repairRecords").remove(StandIn.store().find("repairRecords", "BusinessID", "9002"));
		row(finished, 0).findViewById(R.id.item_status).performClick();

		RepairRecordResultActivity result = openNext(RepairRecordResultActivity.class);
		assertEquals("没有该报修单", toast());
		assertEquals(View.GONE, result.findViewById(R.id.tv_right).getVisibility());
		assertFalse(result.findViewById(R.id.feedback_edt).isEnabled());
	}

	@Test
	public void houseUnknownToNewSeeCannotReportRepairs() {
		// For this house no activity starts, and only the tips toast from resources appears.
		assertNull(shadowOf(fromRepairHub("13800000002", R.id.item_repair_btn)).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.newwindow_house_uncorrect_tips), toast());
	}

	/**
	 * Logs in on the new generation, opens the hub's 报事报修 (life grid position 1), and taps a button
	 * (item_repair_btn, item_watch_btn) of the first address there; the hub.
	 */
	private static MainActivity fromRepairHub(String phone, int buttonId) {
		MainActivity hub = newHub(phone);
		lifeGrid(hub, 1);
		ListView addresses = (ListView) fragment(hub, RepairRecordListFragment.class).getView()
				.findViewById(R.id.listview);
		// Each test login has one address here, and this check guards that row 0 is the right one.
		assertEquals(1, addresses.getAdapter().getCount());
		tapRow(addresses, 0);
		// The row is tapped first; the button is then found inside that row's own view and
		// pressed.
		row(addresses, 0).findViewById(buttonId).performClick();
		settle();
		return hub;
	}

	/** Runs the main looper's clock on, so that views are laid out (a ViewPager makes its pages then). */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	/** The list of one page of RepairRecordMainActivity (0 waiting, 1 in hand, 2 finished), after tapping its tab. */
	private static ListView page(RepairRecordMainActivity main, int tabId, int position) {
		click(main, tabId);
		frame();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// instantiateItem asks the adapter for the fragment at this position, and finishUpdate
		// ends the adapter's update so any pending fragment work is committed.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		pager.getAdapter().finishUpdate(pager);
		// A second frame lays out the page's view, so that its list exists before it is looked up.
		frame();
		return (ListView) list(page.getView().findViewById(R.id.listview));
	}
}
