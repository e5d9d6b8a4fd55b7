package com.gardarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gardarel.R;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.RegisterActivity;
import com.gardarel.activity.RegisterSetPWDActivity;
import com.gardarel.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 注册 on the new login screen: phone and SMS code, then a password; the app logs in with the new account. */
public class NewRegistrationTest extends AccountTestBase {

	private static final String PHONE = "13900000008";

	@Test
	public void newAccountSetsPasswordAndLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_register);
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.et_phone, PHONE);
		click(register, R.id.rl_btn_vercode);
		settle();
		type(register, R.id.et_vercode, StandIn.smsCode(PHONE));
		click(register, R.id.tv_right);

		RegisterSetPWDActivity setPwd = open(RegisterSetPWDActivity.class);
		type(setPwd, R.id.et_pwd, "abc123");
		type(setPwd, R.id.et_pwd_again, "abc123");
		click(setPwd, R.id.tv_right);
		next(MainActivity.class);
		assertEquals(PHONE, setting("phone"));
		assertFalse(setting("authToken").isEmpty());
		assertEquals("0", setting("isIn")); // no house yet
	}
}
