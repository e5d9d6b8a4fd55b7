package com.gardarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MessageActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** A push notification tapped while the app is in the background: LoadingActivity, then the new hub and its screen. */
public class HubPushTest extends StandInTestBase {

	/** The owner of 1幢1单元101 taps the push of an application to join it (type a): 消息 lists the application. */
	@Test
	public void memberApplicationPushShowsApplicationToOwner() {
		newLogin("13800000001");
		// 李华 applied to join 王小明's 101 (JoinCommunityTest takes the screens of that)
		StandIn.store().list("memberApplies").add(JsonParser.parseString("{\"uuid\":\"apply-1\",\"sourceUuid\":\"fm-new\","
				+ "\"userUuid\":\"user-0002\",\"name\":\"李华\",\"phone\":\"13800000002\",\"idCard\":\"330106199001011234\","
				+ "\"roomUuid\":\"room-0101\",\"identityUuid\":\"idt-family\",\"status\":0,\"readStatus\":0,"
				+ "\"time\":\"2024-05-01 10:00:00\"}").getAsJsonObject());

		tapPush("{\"a\":\"\"}");
		openNext(MainActivity.class);
		MessageActivity messages = openNext(MessageActivity.class);
		View list = messages.findViewById(R.id.page_list);
		assertNotNull(withText(row(list, 0), "成员申请"));
		assertNotNull(withText(row(list, 0), "李华请求加入翠苑花园一期1幢1单元101"));
	}

	/** A push that carries no extra data is received and tapped without a crash, and opens nothing. */
	@Test
	public void pushWithoutExtraOpensNothing() {
		Application app = RuntimeEnvironment.getApplication();
		for (String action : new String[] {JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED}) {
			app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
					.putExtra(JPushInterface.EXTRA_ALERT, "物业通知"));
		}
		settle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
