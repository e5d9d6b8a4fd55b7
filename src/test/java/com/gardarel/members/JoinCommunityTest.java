package com.gardarel.members;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.ApplymsglistActivity;
import com.gardarel.activity.CommunityItemActivity;
import com.gardarel.activity.IdentitySelectActivity;
import com.gardarel.activity.JoinCommActivity;
import com.gardarel.activity.MeminfodetailActivity;
import com.gardarel.activity.SelectCommtActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/**
 * The new generation's 添加社区: a resident picks a community, its segment, building, room and an identity,
 * and applies; the room's owner sees the application and agrees, which makes the applicant a member.
 */
public class JoinCommunityTest extends MembersTestBase {

	@Test
	public void applicationToJoinIsApprovedByOwner() {
		// 李华 of 1幢1单元102 applies to join 1幢1单元101, 王小明's
		newLogin("13800000002");
		JoinCommActivity join = open(JoinCommActivity.class, new Intent());
		ListView communities = rows(join, R.id.lv_community_list);
		// the index letter C, then 翠苑花园
		assertEquals(2, count(communities));
		communities.performItemClick(null, 2, 2);
		SelectCommtActivity form = open(SelectCommtActivity.class, next(join));
		assertEquals("翠苑花园", ((TextView) form.findViewById(R.id.tv_segment2)).getText().toString());

		pick(form, R.id.rl_2_3, CommunityItemActivity.class, 1, "一期");
		pick(form, R.id.rl_2_4, CommunityItemActivity.class, 1, "1幢");
		pick(form, R.id.rl_2_6, CommunityItemActivity.class, 1, "1单元101");
		pick(form, R.id.et_shenfenname, IdentitySelectActivity.class, 1, "家属");
		((EditText) form.findViewById(R.id.et_name2)).setText("李华");
		((EditText) form.findViewById(R.id.et_shenfen2)).setText("330106199001011234");
		form.findViewById(R.id.rl_submit).performClick();
		settle();
		JsonObject application = StandIn.store().find("memberApplies", "roomUuid", "room-0101");
		assertEquals(0, application.get("status").getAsInt());
		assertEquals("idt-family", application.get("identityUuid").getAsString());

		// the owner's 成员申请 (as in a new process: the screen's static list starts empty)
		newLogin("13800000001");
		ApplymsglistActivity.dataList.clear();
		ApplymsglistActivity messages = open(ApplymsglistActivity.class, new Intent());
		ListView applications = rows(messages, R.id.applymsg_list);
		assertEquals(1, count(applications));
		applications.performItemClick(null, 1, 1);
		MeminfodetailActivity applicant = open(MeminfodetailActivity.class, next(messages));
		assertEquals("李华", ((EditText) applicant.findViewById(R.id.et_name2)).getText().toString());
		applicant.findViewById(R.id.apply_agree_txt).performClick();
		settle();
		assertEquals("已同意该申请", ((TextView) applicant.findViewById(R.id.apply_access_txt)).getText().toString());
		assertEquals(1, application.get("status").getAsInt());
		// 李华 now lives in 101 too, under the application's uuid
		JsonObject lihua = StandIn.store().find("users", "phone", "13800000002");
		assertEquals("room-0101", lihua.getAsJsonArray("addresses").get(1).getAsJsonObject().get("roomUuid").getAsString());
		assertEquals(application.get("sourceUuid"), lihua.getAsJsonArray("addresses").get(1).getAsJsonObject().get("fmUuid"));
	}

	private static int count(ListView rows) {
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
	}

	private static ListView rows(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Opens a picker from the form's row, takes its item (the list's header is position 0), and hands the choice back. */
	private static void pick(SelectCommtActivity form, int row, Class<? extends Activity> pickerType, int position, String name) {
		form.findViewById(row).performClick();
		Intent intent = next(form);
		Activity picker = open(pickerType, intent);
		ListView items = rows(picker, R.id.page_list);
		items.performItemClick(null, position, position);
		assertEquals(name, shadowOf(picker).getResultIntent().getStringExtra("value"));
		shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}
}
