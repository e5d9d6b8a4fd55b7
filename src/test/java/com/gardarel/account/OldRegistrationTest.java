package com.gardarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.UserAddressInfoActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.activity.user.RegistActivity;
import com.gardarel.activity.user.RegistSelctAddressActivity;
import com.gardarel.activity.user.RegistfailureActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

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
		settle();

		clickDialog(R.id.public_positive); // 进入首页
		next(MainActivity.class);
		assertEquals(PHONE, MyPreferences.getInstance().getPhone());
		assertEquals(StandIn.store().find("users", "phone", PHONE).get("user_id").getAsString(),
				MyPreferences.getInstance().getUid());
		List<CodeInfo> houses = (List<CodeInfo>) MyPreferences.getInstance().readObject(regist, "codeInfo");
		assertEquals(1, houses.size());
		assertEquals("100211", houses.get(0).getHouse_id()); // 2幢1单元101
	}

	@Test
	public void houseWithOwnerTakesTheNewUserAsFamily() {
		RegistActivity regist = throughAddress("1幢"); // 1幢1单元101 is 王小明's
		register(regist, regist.findViewById(R.id.regist_button1));
		RegistfailureActivity failure = open(RegistfailureActivity.class);
		assertTrue(((TextView) failure.findViewById(R.id.regist_failue_resen)).getText().toString().contains("已有业主"));

		click(failure, R.id.regist_fbutton1); // 家属
		click(failure, R.id.regist_failue_reregist);
		settle();
		clickDialog(R.id.public_positive);
		next(MainActivity.class);
		assertEquals("2", MyPreferences.getInstance().getUser_type());
	}

	/** Login screen → 注册 → location, community, building, 1单元, 1楼, 101室 → agreement → the phone screen. */
	private RegistActivity throughAddress(String building) {
		LoginFirstActivity login = Robolectric.buildActivity(LoginFirstActivity.class).setup().get();
		click(login, R.id.login_regist);
		UserAddressInfoActivity address = open(UserAddressInfoActivity.class);
		for (String row : new String[] { "杭州市西湖区", "翠苑花园", building, "1单元", "1楼", "101室" }) {
			pick(address, row);
		}
		RegistSelctAddressActivity confirm = open(RegistSelctAddressActivity.class);
		assertEquals("1单元1楼101室", ((TextView) confirm.findViewById(R.id.regist_addr_room_text)).getText().toString());
		((CheckBox) confirm.findViewById(R.id.regist_check)).setChecked(true);
		click(confirm, R.id.regist_addr_next);
		return open(RegistActivity.class);
	}

	/** Asks for a code, types the code the SMS brought and a password, and registers as the checked role. */
	private static void register(RegistActivity regist, View role) {
		type(regist, R.id.regist_name, PHONE);
		click(regist, R.id.regist_get_code);
		settle();
		role.performClick();
		type(regist, R.id.regist_code, StandIn.smsCode(PHONE));
		type(regist, R.id.regist_pwd, "abc123");
		click(regist, R.id.regist);
		settle();
	}

	/** Waits for the picker's level to load and clicks the row with this text. */
	private static void pick(Activity address, String text) {
		View loading = address.findViewById(R.id.ll_loading);
		waitUntil(() -> loading.getVisibility() == View.GONE);
		ListView list = (ListView) address.findViewById(R.id.adressinfo_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(R.id.txt)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail("no row " + text);
	}
}
