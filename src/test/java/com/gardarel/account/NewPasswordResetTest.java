package com.gardarel.account;

import static org.junit.Assert.assertEquals;

import com.gardarel.R;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;

import org.junit.Test;

/**
 * 忘记密码 on the new login screen: the app routes it through the SMS screen of registration
 * (logintype 1) to the password screen, then back to login, where the new password works.
 */
public class NewPasswordResetTest extends AccountTestBase {

	private static final String PHONE = "13800000002";

	@Test
	public void codeSetsNewPasswordForLogin() {
		codeThenPassword(R.id.tv_forget_pwd, PHONE, "newpwd1");

		LoginActivity login = openNext(LoginActivity.class);
		typeLogin(login, PHONE, PASSWORD);
		settle();
		assertEquals("手机号或密码错误", toast());
		typeLogin(login, PHONE, "newpwd1");
		next(MainActivity.class);
	}
}
