package com.gardarel.account;

import static org.junit.Assert.assertEquals;

import com.gardarel.R;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.RegisterActivity;
import com.gardarel.activity.RegisterSetPWDActivity;
import com.gardarel.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 忘记密码 on the new login screen: the app routes it through the SMS screen of registration
 * (logintype 1) to the password screen, then back to login, where the new password works.
 */
public class NewPasswordResetTest extends AccountTestBase {

	private static final String PHONE = "13800000002";

	@Test
	public void codeSetsNewPasswordForLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forget_pwd);
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.et_phone, PHONE);
		click(register, R.id.rl_btn_vercode);
		settle();
		type(register, R.id.et_vercode, StandIn.smsCode(PHONE));
		click(register, R.id.tv_right);

		RegisterSetPWDActivity setPwd = open(RegisterSetPWDActivity.class);
		type(setPwd, R.id.et_pwd, "newpwd1");
		type(setPwd, R.id.et_pwd_again, "newpwd1");
		click(setPwd, R.id.tv_right);

		login = open(LoginActivity.class);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, "123456");
		click(login, R.id.rl_login_btn);
		settle();
		assertEquals("手机号或密码错误", lastToast());
		type(login, R.id.et_password, "newpwd1");
		click(login, R.id.rl_login_btn);
		next(MainActivity.class);
	}
}
