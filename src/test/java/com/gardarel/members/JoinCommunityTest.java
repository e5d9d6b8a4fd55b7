package com.gardarel.members;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.ApplymsglistActivity;
import com.gardarel.activity.CommunityItemActivity;
import com.gardarel.activity.IdentitySelectActivity;
import com.gardarel.activity.JoinCommActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MeminfodetailActivity;
import com.gardarel.activity.MessageActivity;
import com.gardarel.activity.SelectCommtActivity;
import com.gardarel.activity.SettingActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * The new generation's 添加社区: a resident picks a community, its segment, building, room and an identity,
 * and applies; the room's owner sees the application and agrees, which makes the applicant a member.
 */
public class JoinCommunityTest extends StandInTestBase {

	@Test
	public void applicationToJoinIsApprovedByOwner() {
		// 李华 of 1幢1单元102 applies to join 1幢1单元101, 王小明's
		// 我的 → 设置 → 添加社区
		MainActivity hub = newHub("13800000002");
		click(settings(hub), R.id.rl_3_0);
		JoinCommActivity join = openNext(JoinCommActivity.class);
		View communities = join.findViewById(R.id.lv_community_list);
		// the index letter C, then 翠苑花园
		assertEquals(2, count(communities));
		tapRow(communities, 1);
		SelectCommtActivity form = openNext(SelectCommtActivity.class);
		assertEquals("翠苑花园", text(form, R.id.tv_segment2));

		pick(form, R.id.rl_2_3, CommunityItemActivity.class, "一期");
		pick(form, R.id.rl_2_4, CommunityItemActivity.class, "1幢");
		pick(form, R.id.rl_2_6, CommunityItemActivity.class, "1单元101");
		pick(form, R.id.et_shenfenname, IdentitySelectActivity.class, "家属");
		type(form, R.id.et_name2, "李华");
		type(form, R.id.et_shenfen2, "330106199001011234");
		click(form, R.id.rl_submit);
		settle();
		JsonObject application = StandIn.store().find("memberApplies", "roomUuid", "room-0101");
		assertEquals(0, application.get("status").getAsInt());
		assertEquals("idt-family", application.get("identityUuid").getAsString());

		// the owner taps the push of the application (type a): 消息 → 成员申请 (as in a new process: the
		// screen's static list starts empty)
		newLogin("13800000001");
		ApplymsglistActivity.dataList.clear();
		tapPush("{\"a\":\"\"}");
		openNext(MainActivity.class);
		tapRow(openNext(MessageActivity.class).findViewById(R.id.page_list), "成员申请");
		ApplymsglistActivity messages = openNext(ApplymsglistActivity.class);
		View applications = messages.findViewById(R.id.applymsg_list);
		assertEquals(1, count(applications));
		tapRow(applications, 0);
		MeminfodetailActivity applicant = openNext(MeminfodetailActivity.class);
		assertEquals("李华", text(applicant, R.id.et_name2));
		click(applicant, R.id.apply_agree_txt);
		settle();
		assertEquals("已同意该申请", text(applicant, R.id.apply_access_txt));
		assertEquals(1, application.get("status").getAsInt());
		// 李华 now lives in 101 too, under the application's uuid
		JsonObject lihua = StandIn.store().find("users", "phone", "13800000002");
		assertEquals("room-0101", lihua.getAsJsonArray("addresses").get(1).getAsJsonObject().get("roomUuid").getAsString());
		assertEquals(application.get("sourceUuid"), lihua.getAsJsonArray("addresses").get(1).getAsJsonObject().get("fmUuid"));
	}

	/** Opens a picker from the form's row, takes its first item, and hands the choice (this name) back. */
	private static void pick(SelectCommtActivity form, int row, Class<? extends Activity> pickerType, String name) {
		click(form, row);
		Intent intent = next(pickerType);
		Activity picker = open(pickerType, intent);
		tapRow(picker.findViewById(R.id.page_list), 0);
		assertEquals(name, shadowOf(picker).getResultIntent().getStringExtra("value"));
		handBack(form, intent, picker);
		settle();
	}
}
