package com.gardarel.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.gardarel.R;
import com.gardarel.activity.GetCodeActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.adapter.OpenFragment;
import com.gardarel.fragment.OpenDoorFragment;

import org.junit.Test;

import java.io.File;

/** The new hub's 开门 (fragmenttype 3): a page per address; tapping it opens the QR code of its certificate. */
public class NewDoorTest extends DoorTestBase {

	@Test
	public void doorPageOpensCodeScreen() {
		MainActivity hub = newHub("13800000001");
		// life grid position 4 sends fragmenttype 3
		lifeGrid(hub, 4);
		ViewPager pager = (ViewPager) fragment(hub, OpenDoorFragment.class).getView().findViewById(R.id.view_pager);
		assertEquals(1, pager.getAdapter().getCount());
		OpenFragment page = fragment(hub, OpenFragment.class);
		assertEquals("翠苑花园", text(page.getView(), R.id.tv_communityname));

		page.getView().performClick();
		GetCodeActivity screen = openNext(GetCodeActivity.class);
		BitmapDrawable qr = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_code)).getDrawable();
		assertNotNull(qr.getBitmap());
		// the copy kept for the WeChat share stays in the app's own files
		assertTrue(new File(screen.getFilesDir(), "code.png").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "zmkm/code.png").exists());
	}
}
