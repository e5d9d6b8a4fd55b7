package com.gardarel.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.activity.manager.DirectoryActivity;
import com.gardarel.activity.manager.DirectoryDetilActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Old generation, 公共服务电话: a group of the phone directory, an entry called from its pop-up, and
 * the dial recorded on the server.
 */
public class DirectoryDialTest extends ServicesTestBase {

	@Test
	public void callingAnEntryRecordsTheDial() {
		oldLogin("13800000001", "123456");
		DirectoryActivity directory = open(DirectoryActivity.class, new Intent());
		GridView groups = (GridView) directory.findViewById(R.id.gridview_directory);
		waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);

		DirectoryDetilActivity group = open(DirectoryDetilActivity.class, next(directory));
		ListView entries = (ListView) group.findViewById(R.id.list_directory_detil);
		waitUntil(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 2);
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bottom_pop_pot).performClick();

		Intent call = next(group);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88880002", call.getDataString());
		List<JsonObject> dials = StandIn.store().list("dialRecords");
		waitUntil(() -> dials.size() == 1);
		assertEquals("1", dials.get(0).get("bmtel_id").getAsString());
		assertEquals("物业服务中心", dials.get(0).get("bmtel_name").getAsString());
		assertEquals("1001", dials.get(0).get("user_id").getAsString());
	}
}
