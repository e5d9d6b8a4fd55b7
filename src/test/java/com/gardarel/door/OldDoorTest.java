package com.gardarel.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.gardarel.R;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.main.fragment.OpenDoorFragment;
import com.gardarel.activity.open.GetCodeActivity;
import com.gardarel.bean.Cert;
import com.gardarel.bean.CodeInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The old generation's 开门 tab: one page per house of the user; a house whose certificate is valid opens
 * the QR screen with its code, one without access says so.
 */
public class OldDoorTest extends DoorTestBase {

	@Test
	public void onePagePerHouseAndCodeOfCertifiedHouse() throws Exception {
		// 周芳: a member of 1幢1单元101 (not yet given door access) and owner of 1幢2单元101
		MainActivity main = doorTab("13800000005");
		ViewPager pager = pager(main);
		assertEquals(2, pager.getAdapter().getCount());
		Fragment page = page(pager, 1);
		assertEquals("1幢2单元101", text(page.getView(), R.id.tv_tip44));

		page.getView().findViewById(R.id.btn_open_door).performClick();
		Intent code = next(GetCodeActivity.class);
		assertEquals("100121", ((CodeInfo) code.getSerializableExtra("codeinfo")).getHouse_id());
		GetCodeActivity screen = open(GetCodeActivity.class, code);
		BitmapDrawable qr = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_code)).getDrawable();
		assertNotNull(qr.getBitmap());

		// the certificate the code rests on is the house's from the stand-in (seed doorCerts fm-0006)
		long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2099-12-31 23:59:59").getTime() / 1000;
		@SuppressWarnings("unchecked")
		List<Cert> certs = (List<Cert>) MyPreferences.getInstance().readObject(RuntimeEnvironment.getApplication(), "cert");
		Cert cert = certs.stream().filter(c -> c.getHouse_id() == 100121).findFirst().get();
		assertEquals(1, cert.getIsUsed());
		assertEquals(end, cert.getEndTime());
	}

	@Test
	public void houseWithoutDoorAccessOpensNoCode() {
		MainActivity main = doorTab("13800000005");
		page(pager(main), 0).getView().findViewById(R.id.btn_open_door).performClick();
		waitUntil(() -> toast().equals("没有开门权限"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void smsShareSendsTheLinkTheServerGave() {
		// 周芳 may open 1幢2单元101, so the stand-in hands out a share link for it
		MainActivity main = doorTab("13800000005");
		page(pager(main), 1).getView().findViewById(R.id.btn_open_door).performClick();
		GetCodeActivity screen = open(GetCodeActivity.class, next(GetCodeActivity.class));
		waitUntil(() -> StandIn.store().list("doorShares").size() == 1);
		settle();
		String token = StandIn.store().list("doorShares").get(0).get("token").getAsString();

		click(screen, R.id.tv_send_msm);
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body"),
				sms.getStringExtra("sms_body").contains(StandIn.base() + "java/syso/share_code.do?token=" + token));
	}

	/** Logs in on the old generation; its main screen on the 开门 tab. */
	private static MainActivity doorTab(String phone) {
		MainActivity main = oldMain(phone);
		tab(main, 2);
		return main;
	}

	private static ViewPager pager(MainActivity main) {
		return (ViewPager) fragment(main, OpenDoorFragment.class).getView().findViewById(R.id.view_pager);
	}

	private static Fragment page(ViewPager pager, int position) {
		pager.setCurrentItem(position);
		settle();
		return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
	}
}
