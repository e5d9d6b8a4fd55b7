package com.gardarel.members;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.my.PersonManagerActivity;
import com.gardarel.activity.my.PersonManagerDetilActivity;
import com.gardarel.standin.StandIn;

import org.junit.Test;

/** The old generation's 成员管理: the owner sees the members of the house and gives one door access. */
public class OldMembersTest extends StandInTestBase {

	@Test
	public void ownerGrantsMemberDoorAccess() {
		PersonManagerActivity list = members("13800000001");
		View rows = list.findViewById(R.id.personmanager_list);
		assertEquals(1, count(rows));
		View row = row(rows, 0);
		assertEquals("周芳", text(row, R.id.manager_name));
		// not yet given door access
		assertEquals(View.VISIBLE, row.findViewById(R.id.manager_mark1).getVisibility());

		tapRow(rows, 0);
		Intent detailIntent = next(PersonManagerDetilActivity.class);
		PersonManagerDetilActivity detail = open(PersonManagerDetilActivity.class, detailIntent);
		assertEquals("家属", text(detail, R.id.managerdetil_relation));
		click(detail, R.id.managerdetil_open);
		waitUntil(detail::isFinishing);
		assertEquals("授权开门成功！", toast());
		assertEquals(1, StandIn.store().find("doorCerts", "fmUuid", "fm-0005").get("isUsed").getAsInt());

		// back on the list, which reloads
		handBack(list, detailIntent, detail);
		settle();
		assertEquals("已授权", text(row(rows, 0), R.id.manager_mark));
	}

	@Test
	public void deletingTheLastMemberEmptiesTheList() {
		ListView rows = (ListView) members("13800000001").findViewById(R.id.personmanager_list);
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0); // a long press on 周芳
		clickDialog(R.id.txt_dialog_public_Positive);
		waitUntil(() -> count(rows) == 0);
	}

	/** Logs in on the old generation; 我的 → 成员管理. */
	private static PersonManagerActivity members(String phone) {
		MainActivity main = oldMain(phone);
		tab(main, 4); // 我的
		click(main, R.id.layout_member_manager);
		return openNext(PersonManagerActivity.class);
	}
}
