package com.gardarel.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardarel.R;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.user.BackPwdActivity;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.db.MyPreferences;
import com.gardarel.standin.StandIn;

import org.junit.Test;

/** 忘记密码 on the old login screen: an SMS code sets a new password, and the login screen logs in with it. */
public class OldPasswordResetTest extends AccountTestBase {

	private static final String PHONE = "13800000001";

	@Test
	public void codeSetsNewPasswordAndLoginUsesIt() {
		LoginFirstActivity login = open(LoginFirstActivity.class, null);
		click(login, R.id.login_forget);
		Intent request = next(BackPwdActivity.class);
		BackPwdActivity back = open(BackPwdActivity.class, request);
		reset(back, true, "6543+21");

		clickDialog(R.id.public_positive); // 立即登录
		assertEquals(2, shadowOf(back).getResultCode());
		handBack(login, request, back);
		next(MainActivity.class);
		assertEquals("1001", MyPreferences.getInstance().getUid());
		assertEquals("6543+21", StandIn.store().find("users", "phone", PHONE).get("password").getAsString());
		// the silent re-login (NeighborService) logs in with the kept password; the login screen shows the phone
		assertEquals("6543+21", MyPreferences.getInstance().getPwd());
		assertEquals(PHONE, text(open(LoginFirstActivity.class, null), R.id.login_name));
	}

	@Test
	public void wrongCodeKeepsOldPassword() {
		click(open(LoginFirstActivity.class, null), R.id.login_forget);
		BackPwdActivity back = openNext(BackPwdActivity.class);
		reset(back, false, "654321");
		assertEquals("验证码错误", toast());
		assertEquals(PASSWORD, StandIn.store().find("users", "phone", PHONE).get("password").getAsString());
	}

	/** Asks for a code, then sends the SMS's code (or one digit off) with the new password twice. */
	private static void reset(BackPwdActivity back, boolean rightCode, String pwd) {
		type(back, R.id.backpwd_name, PHONE);
		click(back, R.id.backpwd_get_code);
		waitUntil(() -> StandIn.smsCode(PHONE) != null);
		String code = StandIn.smsCode(PHONE);
		type(back, R.id.backpwd_code, rightCode ? code : code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : '9'));
		type(back, R.id.backpwd_pwd, pwd);
		type(back, R.id.backpwd_repwd, pwd);
		click(back, R.id.backpwd);
		settle();
	}
}
