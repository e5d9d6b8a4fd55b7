/*
 * On the old main screen's 管家 tab, opens the phone directory and waits for its two groups. It
 * opens the first group, waits for its two entries, and calls the first entry from the bottom
 * pop-up. The test then checks the dial stored in dialRecords for that number: its directory id,
 * the entry name and the user id.
 */
package com.gardarel.services;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.manager.DirectoryActivity;
import com.gardarel.activity.manager.DirectoryDetilActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Old generation, 公共服务电话: a group of the phone directory, an entry called from its pop-up, and
 * the dial recorded on the server.
 */
public class DirectoryDialTest extends ServicesTestBase {

	@Test
	public void callingAnEntryRecordsTheDial() {
		MainActivity main = oldMain("13800000001");
		tab(main, 1); // 管家
		click(main, R.id.layout_manager_txl);
		DirectoryActivity directory = openNext(DirectoryActivity.class);
		GridView groups = (GridView) directory.findViewById(R.id.gridview_directory);
		// Groups load after the screen opens, so the count is waited for rather than read at once.
		waitUntil(() -> count(groups) == 2);
		tapRow(groups, 0);

		DirectoryDetilActivity group = openNext(DirectoryDetilActivity.class);
		ListView entries = (ListView) group.findViewById(R.id.list_directory_detil);
		// Entries likewise arrive after the group screen opens.
		waitUntil(() -> count(entries) == 2);
		tapRow(entries, 0);
		popup().findViewById(R.id.bottom_pop_pot).performClick();

		JsonObject dial = called("0571-88880002", "dialRecords");
		assertEquals("1", dial.get("bmtel_id").getAsString());
		assertEquals("物业服务中心", dial.get("bmtel_name").getAsString());
		assertEquals("1001", dial.get("user_id").getAsString());
	}
}
