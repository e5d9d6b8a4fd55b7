package com.gardarel.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;

/** The new generation's account security: the security answer, freezing an account, and unfreezing it. */
public class AccountSecurityTest extends AccountTestBase {

	private static final String PHONE = "13800000001";

	@Test
	public void securityAnswerIsSetTwiceTyped() {
		newLogin(PHONE); // its follow-ups keep the security info

		click(open(PwdProtendActivity.class, null), R.id.pwdprotend_btn);
		ValidatePwdProtendActivity first = openNext(ValidatePwdProtendActivity.class);
		type(first, R.id.qas_verication_answer_edt, "黄山");
		click(first, R.id.tv_right);
		ValidatePwdProtendActivity again = openNext(ValidatePwdProtendActivity.class);
		type(again, R.id.qas_verication_answer_edt, "黄山");
		click(again, R.id.tv_right);
		settle();

		assertEquals("1", setting("issetpwdprotend"));
		assertEquals("黄山", user().get("securityAnswer").getAsString());
	}

	@Test
	public void frozenAccountCannotLogIn() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_frozen);
		AccountVericationActivity freeze = openNext(AccountVericationActivity.class);
		type(freeze, R.id.accountverication_phone_edt, PHONE);
		type(freeze, R.id.accountverication_pwd_edt, PASSWORD);
		click(freeze, R.id.accountverication_btn);
		settle();
		assertEquals("账号已冻结", toast());

		typeLogin(login, PHONE, PASSWORD);
		settle();
		assertEquals("账号已冻结", toast());
	}

	@Test
	public void frozenAccountIsUnfrozenWithAnswerSmsCodeAndNewPassword() {
		user().addProperty("securityAnswer", "黄山");
		user().addProperty("isLocked", 1);
		// what the app keeps from secure/member (LoadingActivity, LoginActivity)
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", "user-0001", app);
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", "1", app);

		SafeVercationActivity safe = open(SafeVercationActivity.class, new Intent().putExtra("phone", PHONE));
		click(safe, R.id.safe_verication_qas_btn);
		ValidatePwdProtendActivity answer = openNext(ValidatePwdProtendActivity.class);
		type(answer, R.id.qas_verication_answer_edt, "黄山");
		click(answer, R.id.tv_right);
		SendMmsActivity sms = openNext(SendMmsActivity.class);
		type(sms, R.id.sendmms_validatecode_edt, StandIn.smsCode(PHONE));
		click(sms, R.id.tv_right);
		ResetPwdActivity reset = openNext(ResetPwdActivity.class);
		type(reset, R.id.resetpwd_setnewpwd_edt, "unfrozen1");
		type(reset, R.id.resetpwd_comfirmnewpwd_edt, "unfrozen1");
		click(reset, R.id.tv_right);
		settle();
		clickDialog(R.id.customdialog_confirm_txt);

		typeLogin(openNext(LoginActivity.class), PHONE, "unfrozen1");
		next(MainActivity.class);
	}

	private static JsonObject user() {
		return StandIn.store().find("users", "phone", PHONE);
	}
}
