package com.gardarel.account;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.RegisterActivity;
import com.gardarel.activity.RegisterSetPWDActivity;
import com.gardarel.standin.StandIn;
import com.gardarel.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

/** What the account tests share: the new generation's stored settings, and its SMS-code and password screens. */
abstract class AccountTestBase extends StandInTestBase {

	/** The new generation's stored setting (SharedPreferencesUtils, file zmkm_config). */
	static String setting(String key) {
		return SharedPreferencesUtils.getSharedPreferences(key, RuntimeEnvironment.getApplication());
	}

	/**
	 * Taps link (注册, 忘记密码) on the new login screen; on the RegisterActivity that it opens, asks for a
	 * code for the phone and sends the code that the SMS brought; then types the password twice on
	 * RegisterSetPWDActivity and goes on.
	 */
	static void codeThenPassword(int link, String phone, String password) {
		click(open(LoginActivity.class, null), link);
		RegisterActivity register = openNext(RegisterActivity.class);
		type(register, R.id.et_phone, phone);
		click(register, R.id.rl_btn_vercode);
		settle();
		type(register, R.id.et_vercode, StandIn.smsCode(phone));
		click(register, R.id.tv_right);

		RegisterSetPWDActivity setPwd = openNext(RegisterSetPWDActivity.class);
		type(setPwd, R.id.et_pwd, password);
		type(setPwd, R.id.et_pwd_again, password);
		click(setPwd, R.id.tv_right);
	}
}
