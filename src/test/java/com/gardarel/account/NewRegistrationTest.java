package com.gardarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gardarel.R;
import com.gardarel.activity.MainActivity;

import org.junit.Test;

/** 注册 on the new login screen: phone and SMS code, then a password; the app logs in with the new account. */
public class NewRegistrationTest extends AccountTestBase {

	private static final String PHONE = "13900000008";

	@Test
	public void newAccountSetsPasswordAndLogsIn() {
		codeThenPassword(R.id.tv_register, PHONE, "abc123");
		next(MainActivity.class);
		assertEquals(PHONE, setting("phone"));
		assertFalse(setting("authToken").isEmpty());
		assertEquals("0", setting("isIn")); // no house yet
	}
}
