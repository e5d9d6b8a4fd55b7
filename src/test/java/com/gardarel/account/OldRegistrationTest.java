/*
 * Walks the old registration flow. throughAddress goes from LoginFirstActivity through the address
 * picker and the agreement screen to RegistActivity, and register fills in phone, SMS code and
 * password and submits them. The tests then press either the dialog's home button or its profile
 * button. This happens for a house with no owner, or for an owned house, where
 * RegistfailureActivity lets the user register again as family. Results are read back from
 * MyPreferences, StandIn's store and the queue of started activities.
 */
package com.gardarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.gardarel.R;
import com.gardarel.activity.UserAddressInfoActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.my.UserInfoActivity;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.activity.user.RegistActivity;
import com.gardarel.activity.user.RegistSelctAddressActivity;
import com.gardarel.activity.user.RegistfailureActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The old generation's registration: the address picker from the login screen, the address and
 * agreement screen, then phone, SMS code and password; the app then logs in with the new account.
 */
public class OldRegistrationTest extends AccountTestBase {

	private static final String PHONE = "13900000009";

	@Test
	public void registeredOwnerIsLoggedIntoNewHouse() {
		RegistActivity regist = throughAddress("2幢");
		register(regist, regist.findViewById(R.id.regist_button1));
		clickDialog(R.id.public_positive); // 进入首页
		next(MainActivity.class);
		assertEquals(PHONE, MyPreferences.getInstance().getPhone());
		// The uid kept after login must be the user_id of the row registration added to StandIn's
		// users collection for this phone.
		assertEquals(StandIn.store().find("users", "phone", PHONE).get("user_id").getAsString(),
				MyPreferences.getInstance().getUid());
		// readObject returns what was saved under codeInfo; the unchecked cast takes it to be a
		// list of CodeInfo, and a new owner is expected to have exactly one house.
		List<CodeInfo> houses = (List<CodeInfo>) MyPreferences.getInstance().readObject(regist, "codeInfo");
		assertEquals(1, houses.size());
		assertEquals("100211", houses.get(0).getHouse_id()); // 2幢1单元101
	}

	@Test
	public void houseWithOwnerTakesTheNewUserAsFamily() {
		// Registering on a building whose room already has an owner sends the flow to
		// RegistfailureActivity instead of the success dialog.
		RegistActivity regist = throughAddress("1幢"); // 1幢1单元101 is 王小明's
		register(regist, regist.findViewById(R.id.regist_button1));
		RegistfailureActivity failure = openNext(RegistfailureActivity.class);
		assertTrue(text(failure, R.id.regist_failue_resen).contains("已有业主"));

		click(failure, R.id.regist_fbutton1); // 家属
		click(failure, R.id.regist_failue_reregist);
		settle();
		clickDialog(R.id.public_positive);
		next(MainActivity.class);
		assertEquals("2", MyPreferences.getInstance().getUser_type());
	}

	@Test
	public void completingProfileAfterRegistrationOpensItOnce() {
		RegistActivity regist = throughAddress("2幢");
		register(regist, regist.findViewById(R.id.regist_button1));
		clickDialog(R.id.public_native); // 完善个人信息
		next(UserInfoActivity.class);
		// next() has already taken UserInfoActivity from the queue, so a null here means no second
		// start was made: the profile screen opens exactly once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void completingProfileAsFamilyOpensItOnce() {
		RegistActivity regist = throughAddress("1幢");
		register(regist, regist.findViewById(R.id.regist_button1));
		RegistfailureActivity failure = openNext(RegistfailureActivity.class);
		click(failure, R.id.regist_fbutton1); // 家属
		click(failure, R.id.regist_failue_reregist);
		settle();
		clickDialog(R.id.public_native); // 完善个人信息
		next(UserInfoActivity.class);
		// Same once-only check as for an owner, after the family reregistration.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Login screen → 注册 → location, community, building, 1单元, 1楼, 101室 → agreement → the phone screen. */
	private RegistActivity throughAddress(String building) {
		click(open(LoginFirstActivity.class, null), R.id.login_regist);
		UserAddressInfoActivity address = openNext(UserAddressInfoActivity.class);
		View loading = address.findViewById(R.id.ll_loading);
		// The six rows are tapped in order, one per picker level: location, community, the given
		// building, unit, floor and room.
		for (String row : new String[] { "杭州市西湖区", "翠苑花园", building, "1单元", "1楼", "101室" }) {
			// each level of the picker loads before its rows are shown
			waitUntil(() -> loading.getVisibility() == View.GONE);
			tapRow(address.findViewById(R.id.adressinfo_list), row);
		}
		RegistSelctAddressActivity confirm = openNext(RegistSelctAddressActivity.class);
		// The confirm screen joins the last three picks, so 1单元, 1楼 and 101室 read as one room
		// line.
		assertEquals("1单元1楼101室", text(confirm, R.id.regist_addr_room_text));
		((CheckBox) confirm.findViewById(R.id.regist_check)).setChecked(true);
		click(confirm, R.id.regist_addr_next);
		return openNext(RegistActivity.class);
	}

	/** Asks for a code, types the code the SMS brought and a password, and registers as the checked role. */
	private static void register(RegistActivity regist, View role) {
		type(regist, R.id.regist_name, PHONE);
		click(regist, R.id.regist_get_code);
		// settle() lets the code request reach StandIn before smsCode(PHONE) is read; the role
		// view (regist_button1 in every test here) is clicked after the request and before the
		// code is typed.
		settle();
		role.performClick();
		type(regist, R.id.regist_code, StandIn.smsCode(PHONE));
		type(regist, R.id.regist_pwd, "abc123");
		click(regist, R.id.regist);
		// Waiting here lets the registration request finish before callers look for the dialog or
		// the next screen.
		settle();
	}
}
