package com.gardarel.members;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.my.PersonManagerActivity;
import com.gardarel.activity.my.PersonManagerDetilActivity;
import com.gardarel.standin.StandIn;

import org.junit.Test;

/** The old generation's 成员管理: the owner sees the members of the house and gives one door access. */
public class OldMembersTest extends MembersTestBase {

	@Test
	public void ownerGrantsMemberDoorAccess() {
		MainActivity main = oldMeTab("13800000001");
		main.findViewById(R.id.layout_member_manager).performClick();
		Intent listIntent = next(main);
		assertEquals(PersonManagerActivity.class.getName(), listIntent.getComponent().getClassName());
		PersonManagerActivity list = open(PersonManagerActivity.class, listIntent);
		ListView rows = (ListView) list.findViewById(R.id.personmanager_list);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("周芳", ((TextView) row.findViewById(R.id.manager_name)).getText().toString());
		// not yet given door access
		assertEquals(View.VISIBLE, row.findViewById(R.id.manager_mark1).getVisibility());

		rows.performItemClick(row, 0, 0);
		Intent detailIntent = next(list);
		PersonManagerDetilActivity detail = open(PersonManagerDetilActivity.class, detailIntent);
		assertEquals("家属", ((TextView) detail.findViewById(R.id.managerdetil_relation)).getText().toString());
		detail.findViewById(R.id.managerdetil_open).performClick();
		waitUntil(detail::isFinishing);
		assertEquals("授权开门成功！", toast());
		assertEquals(1, StandIn.store().find("doorCerts", "fmUuid", "fm-0005").get("isUsed").getAsInt());

		// back on the list, which reloads
		shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		settle();
		row = rows.getAdapter().getView(0, null, rows);
		assertEquals("已授权", ((TextView) row.findViewById(R.id.manager_mark)).getText().toString());
	}
}
