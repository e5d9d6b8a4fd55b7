/*
 * Logs in by SMS code on the old generation: LoginFirstActivity opens LoginByCodeActivity, which
 * asks for a code, types the code StandIn recorded for the phone and submits it. The test then
 * expects MainActivity and the account's uid and phone in MyPreferences.
 */
package com.gardarel.account;

import static org.junit.Assert.assertEquals;

import com.gardarel.R;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.user.LoginByCodeActivity;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.db.MyPreferences;
import com.gardarel.standin.StandIn;

import org.junit.Test;

/** 动态密码登录 on the old login screen: the SMS code logs the user in. */
public class OldLoginByCodeTest extends AccountTestBase {

	@Test
	public void smsCodeLogsIn() {
		click(open(LoginFirstActivity.class, null), R.id.login_tocode);
		LoginByCodeActivity byCode = openNext(LoginByCodeActivity.class);
		type(byCode, R.id.login_codename, "13800000002");
		click(byCode, R.id.login_get_code);
		// settle() lets the code request finish, so StandIn.smsCode has a code for the phone on
		// the next line.
		settle();
		type(byCode, R.id.login_code, StandIn.smsCode("13800000002"));
		click(byCode, R.id.login_bycode);

		next(MainActivity.class);
		assertEquals("1002", MyPreferences.getInstance().getUid());
		assertEquals("13800000002", MyPreferences.getInstance().getPhone());
	}
}
