package com.gardarel.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.repairrecord.activity.RepairRecordDetailActivity;
import com.gardarel.repairrecord.activity.RepairRecordMainActivity;
import com.gardarel.repairrecord.activity.RepairRecordPublishActivity;
import com.gardarel.repairrecord.activity.RepairRecordResultActivity;
import com.gardarel.repairrecord.entity.NewSeeRepairRecord;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** 报事报修 of the new hub: submit a repair, follow one, evaluate a finished one. */
public class RepairTest extends RepairTestBase {

	@Test
	public void submittedRepairIsListedAsWaiting() {
		Intent intent = fromRepairHub("13800000001", R.id.item_repair_btn);
		assertEquals(RepairRecordPublishActivity.class.getName(), intent.getComponent().getClassName());
		RepairRecordPublishActivity publish = Robolectric.buildActivity(RepairRecordPublishActivity.class, intent)
				.setup().get();
		((EditText) publish.findViewById(R.id.repairrecord_content_edt)).setText("卫生间地漏堵塞");
		((EditText) publish.findViewById(R.id.repairrecord_contact_name_edt)).setText("王小明");
		publish.findViewById(R.id.tv_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_ok_txt).performClick();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(publish).getNextStartedActivity()) != null);
		assertTrue(publish.isFinishing());

		RepairRecordMainActivity main = Robolectric.buildActivity(RepairRecordMainActivity.class, next[0]).setup().get();
		settle();
		ListView waiting = page(main, R.id.waitprocess_tv, 0);
		assertEquals(1, items(waiting).getCount());
		NewSeeRepairRecord listed = (NewSeeRepairRecord) items(waiting).getItem(0);
		assertEquals("卫生间地漏堵塞", listed.getContent());
	}

	@Test
	public void repairInHandShowsItsEngineer() {
		RepairRecordMainActivity main = Robolectric.buildActivity(RepairRecordMainActivity.class,
				fromRepairHub("13800000001", R.id.item_watch_btn)).setup().get();
		settle();
		ListView inHand = page(main, R.id.inprocess_tv, 1);
		assertEquals(1, items(inHand).getCount());
		tapRow(inHand, 0);

		RepairRecordDetailActivity detail = Robolectric.buildActivity(RepairRecordDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("BX202405209001", ((TextView) detail.findViewById(R.id.item_id)).getText().toString());
		ListView steps = (ListView) detail.findViewById(R.id.listview);
		assertEquals(2, items(steps).getCount());
		assertTrue(((RepairRecordDetailActivity.RepairRecordProcess) items(steps).getItem(0)).getProcessName()
				.contains("李师傅 13900000011"));
	}

	@Test
	public void finishedRepairIsEvaluated() {
		RepairRecordMainActivity main = Robolectric.buildActivity(RepairRecordMainActivity.class,
				fromRepairHub("13800000001", R.id.item_watch_btn)).setup().get();
		settle();
		ListView finished = page(main, R.id.finish_tv, 2);
		tapRow(finished, 0);
		RepairRecordDetailActivity detail = Robolectric.buildActivity(RepairRecordDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		Button feedback = (Button) detail.findViewById(R.id.feedback_btn);
		assertEquals("评价", feedback.getText().toString());
		feedback.performClick();

		RepairRecordResultActivity result = Robolectric.buildActivity(RepairRecordResultActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		((RadioButton) result.findViewById(R.id.result_ok_rb)).setChecked(true);
		((RatingBar) result.findViewById(R.id.feedback_rate)).setRating(5);
		((EditText) result.findViewById(R.id.feedback_edt)).setText("师傅很及时");
		result.findViewById(R.id.tv_right).performClick();
		waitUntil(result::isFinishing);
		settle();

		JsonObject stored = StandIn.store().find("repairRecords", "BusinessID", "9002");
		assertEquals("8", stored.get("ServiceState").getAsString());
		assertEquals(1, stored.get("Timeliness").getAsInt());
		assertEquals(1, stored.get("Satisfaction").getAsInt());
		assertEquals("师傅很及时", stored.get("CustomerIdea").getAsString());
		// the list of finished repairs reloads and the detail closes
		assertTrue(detail.isFinishing());
		assertEquals("8", ((NewSeeRepairRecord) items(finished).getItem(0)).getServiceState());
	}

	@Test
	public void houseUnknownToNewSeeCannotReportRepairs() {
		assertNull(fromRepairHub("13800000002", R.id.item_repair_btn));
		assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.newwindow_house_uncorrect_tips),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}
}
