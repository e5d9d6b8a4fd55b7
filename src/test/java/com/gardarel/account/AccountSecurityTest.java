package com.gardarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardarel.R;
import com.gardarel.activity.AccountVericationActivity;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.PwdProtendActivity;
import com.gardarel.activity.ResetPwdActivity;
import com.gardarel.activity.SafeVercationActivity;
import com.gardarel.activity.SendMmsActivity;
import com.gardarel.activity.SettingActivity;
import com.gardarel.activity.ValidatePwdProtendActivity;
import com.gardarel.activity.VercationIdActivity;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new generation's account security: the security answer, and locking and unlocking an account
 * from the login page (冻结账号 → account check → safe verification by security answer or ID card).
 */
public class AccountSecurityTest extends AccountTestBase {

	private static final String PHONE = "13800000001";

	@Test
	public void securityAnswerIsSetTwiceTyped() {
		MainActivity hub = newHub(PHONE); // the login's follow-ups keep the security info
		click(settings(hub), R.id.rl_pwdprotection);
		click(openNext(PwdProtendActivity.class), R.id.pwdprotend_btn);
		ValidatePwdProtendActivity first = openNext(ValidatePwdProtendActivity.class);
		type(first, R.id.qas_verication_answer_edt, "黄山");
		click(first, R.id.tv_right);
		ValidatePwdProtendActivity again = openNext(ValidatePwdProtendActivity.class);
		type(again, R.id.qas_verication_answer_edt, "黄山");
		click(again, R.id.tv_right);
		settle();

		assertEquals("1", setting("issetpwdprotend"));
		assertEquals("黄山", user(PHONE).get("securityAnswer").getAsString());
	}

	/** An unlocked account is locked from the login page (冻结账号) after its security answer. */
	@Test
	public void accountIsLockedFromLoginPageWithSecurityAnswer() {
		user(PHONE).addProperty("securityAnswer", "黄山");
		LoginActivity login = open(LoginActivity.class, null);
		answer(safeVercation(login, PHONE), "黄山");
		settle();
		assertEquals("账号已锁定", text(ShadowDialog.getLatestDialog().findViewById(R.id.tip)));
		assertEquals(1, user(PHONE).get("isLocked").getAsInt());

		typeLogin(login, PHONE, PASSWORD);
		settle();
		assertEquals("账号已冻结", toast());
	}

	/** A locked account is unlocked from the login page after its answer, an SMS code and a new password. */
	@Test
	public void lockedAccountIsUnlockedWithAnswerSmsCodeAndNewPassword() {
		user(PHONE).addProperty("securityAnswer", "黄山");
		user(PHONE).addProperty("isLocked", 1);
		answer(safeVercation(open(LoginActivity.class, null), PHONE), "黄山");
		unlockAndLogIn(PHONE);
	}

	/**
	 * With the ID card given on an address (周芳's, when she joined 101): a wrong card is refused, the
	 * right one locks the account, and later unlocks it.
	 */
	@Test
	public void accountIsLockedAndUnlockedWithIdCardOfAnAddress() {
		String phone = "13800000005";
		VercationIdActivity card = idCard(safeVercation(open(LoginActivity.class, null), phone), "330106199001011234");
		assertEquals("请输入正确的身份证号码", toast());
		assertFalse(card.isFinishing());
		type(card, R.id.idvercation_edt, "330106199203154321");
		click(card, R.id.tv_right);
		settle();
		assertEquals(1, user(phone).get("isLocked").getAsInt());
		clickDialog(R.id.customdialog_confirm_txt);

		idCard(safeVercation(open(LoginActivity.class, null), phone), "330106199203154321");
		unlockAndLogIn(phone);
	}

	/** A locked account's ID card sent with two quick taps on 提交: both checks pass, and it goes on to the SMS code. */
	@Test
	public void idCardTappedTwiceGoesOnToSmsCode() {
		String phone = "13800000005";
		user(phone).addProperty("isLocked", 1);
		click(safeVercation(open(LoginActivity.class, null), phone), R.id.safe_verication_id_btn);
		VercationIdActivity card = openNext(VercationIdActivity.class);
		type(card, R.id.idvercation_edt, "330106199203154321");
		click(card, R.id.tv_right);
		click(card, R.id.tv_right);
		settle();
		assertTrue(card.isFinishing());
		next(SendMmsActivity.class);
	}

	/** A start (a tapped push) with the stored login of an account locked since: the login page and its lock dialog. */
	@Test
	public void startWithLockedAccountEndsOnLogin() {
		newLogin(PHONE);
		user(PHONE).addProperty("isLocked", 1); // locked from another phone
		tapPush("{\"d\":\"\"}");
		open(LoginActivity.class, next(LoginActivity.class));
		assertEquals("您的账号已被锁定，请解锁后再登录", text(ShadowDialog.getLatestDialog().findViewById(R.id.tip)));
		assertEquals("", setting("authToken"));
	}

	/** Taps 冻结账号 on the login page, types the phone and goes on to the safe verification screen. */
	private static SafeVercationActivity safeVercation(LoginActivity login, String phone) {
		click(login, R.id.tv_frozen);
		AccountVericationActivity check = openNext(AccountVericationActivity.class);
		type(check, R.id.accountverication_phone_edt, phone);
		click(check, R.id.accountverication_btn);
		return openNext(SafeVercationActivity.class);
	}

	/** Answers the security question there. */
	private static void answer(SafeVercationActivity safe, String answer) {
		click(safe, R.id.safe_verication_qas_btn);
		ValidatePwdProtendActivity check = openNext(ValidatePwdProtendActivity.class);
		type(check, R.id.qas_verication_answer_edt, answer);
		click(check, R.id.tv_right);
	}

	/** Gives an ID card number there. */
	private static VercationIdActivity idCard(SafeVercationActivity safe, String number) {
		click(safe, R.id.safe_verication_id_btn);
		VercationIdActivity check = openNext(VercationIdActivity.class);
		type(check, R.id.idvercation_edt, number);
		click(check, R.id.tv_right);
		settle();
		return check;
	}

	/** After the check of a locked account: the SMS code, a new password, and a login with it. */
	private static void unlockAndLogIn(String phone) {
		SendMmsActivity sms = openNext(SendMmsActivity.class);
		type(sms, R.id.sendmms_validatecode_edt, StandIn.smsCode(phone));
		click(sms, R.id.tv_right);
		ResetPwdActivity reset = openNext(ResetPwdActivity.class);
		type(reset, R.id.resetpwd_setnewpwd_edt, "unfrozen1");
		type(reset, R.id.resetpwd_comfirmnewpwd_edt, "unfrozen1");
		click(reset, R.id.tv_right);
		settle();
		clickDialog(R.id.customdialog_confirm_txt);
		assertEquals(0, user(phone).get("isLocked").getAsInt());

		typeLogin(openNext(LoginActivity.class), phone, "unfrozen1");
		next(MainActivity.class);
	}

	private static JsonObject user(String phone) {
		return StandIn.store().find("users", "phone", phone);
	}
}
