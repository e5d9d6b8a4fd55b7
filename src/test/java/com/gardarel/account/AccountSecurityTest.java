package com.gardarel.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gardarel.R;
import com.gardarel.activity.AccountVericationActivity;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.PwdProtendActivity;
import com.gardarel.activity.ResetPwdActivity;
import com.gardarel.activity.SafeVercationActivity;
import com.gardarel.activity.SendMmsActivity;
import com.gardarel.activity.ValidatePwdProtendActivity;
import com.gardarel.standin.StandIn;
import com.gardarel.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The new generation's account security: the security answer, freezing an account, and unfreezing it. */
public class AccountSecurityTest extends AccountTestBase {

	private static final String PHONE = "13800000001";

	@Test
	public void securityAnswerIsSetTwiceTyped() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "123456");
		next(MainActivity.class);
		settle(); // the login's follow-ups keep the security info

		PwdProtendActivity protect = Robolectric.buildActivity(PwdProtendActivity.class).setup().get();
		click(protect, R.id.pwdprotend_btn);
		ValidatePwdProtendActivity first = open(ValidatePwdProtendActivity.class);
		type(first, R.id.qas_verication_answer_edt, "黄山");
		click(first, R.id.tv_right);
		ValidatePwdProtendActivity again = open(ValidatePwdProtendActivity.class);
		type(again, R.id.qas_verication_answer_edt, "黄山");
		click(again, R.id.tv_right);
		settle();

		assertEquals("1", setting("issetpwdprotend"));
		assertEquals("黄山", user().get("securityAnswer").getAsString());
	}

	@Test
	public void frozenAccountCannotLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_frozen);
		AccountVericationActivity freeze = open(AccountVericationActivity.class);
		type(freeze, R.id.accountverication_phone_edt, PHONE);
		type(freeze, R.id.accountverication_pwd_edt, "123456");
		click(freeze, R.id.accountverication_btn);
		settle();
		assertEquals("账号已冻结", lastToast());

		logIn(login, "123456");
		settle();
		assertEquals("账号已冻结", lastToast());
	}

	@Test
	public void frozenAccountIsUnfrozenWithAnswerSmsCodeAndNewPassword() {
		user().addProperty("securityAnswer", "黄山");
		user().addProperty("isLocked", 1);
		// what the app keeps from secure/member (LoadingActivity, LoginActivity)
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", "user-0001", app);
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", "1", app);

		SafeVercationActivity safe = Robolectric.buildActivity(SafeVercationActivity.class,
				new android.content.Intent().putExtra("phone", PHONE)).setup().get();
		click(safe, R.id.safe_verication_qas_btn);
		ValidatePwdProtendActivity answer = open(ValidatePwdProtendActivity.class);
		type(answer, R.id.qas_verication_answer_edt, "黄山");
		click(answer, R.id.tv_right);
		SendMmsActivity sms = open(SendMmsActivity.class);
		settle();
		type(sms, R.id.sendmms_validatecode_edt, StandIn.smsCode(PHONE));
		click(sms, R.id.tv_right);
		ResetPwdActivity reset = open(ResetPwdActivity.class);
		type(reset, R.id.resetpwd_setnewpwd_edt, "unfrozen1");
		type(reset, R.id.resetpwd_comfirmnewpwd_edt, "unfrozen1");
		click(reset, R.id.tv_right);
		settle();
		clickDialog(R.id.customdialog_confirm_txt);

		LoginActivity login = open(LoginActivity.class);
		logIn(login, "unfrozen1");
		next(MainActivity.class);
	}

	private static JsonObject user() {
		return StandIn.store().find("users", "phone", PHONE);
	}

	private static void logIn(LoginActivity login, String password) {
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, password);
		click(login, R.id.rl_login_btn);
	}
}
