package com.gardarel.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.GetCodeActivity;
import com.gardarel.activity.MainActivity;
import com.gardarel.adapter.OpenFragment;
import com.gardarel.fragment.OpenDoorFragment;

import org.junit.Test;

/** The new hub's 开门 (fragmenttype 3): a page per address; tapping it opens the QR code of its certificate. */
public class NewDoorTest extends DoorTestBase {

	@Test
	public void doorPageOpensCodeScreen() {
		MainActivity hub = open(MainActivity.class, newLogin("13800000001"));
		hub.findViewById(R.id.main_tab_life).performClick();
		settle();
		// life grid position 4 sends fragmenttype 3
		GridView grid = (GridView) hub.findViewById(R.id.life_gridview);
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		settle();
		ViewPager pager = (ViewPager) fragment(hub, OpenDoorFragment.class).getView().findViewById(R.id.view_pager);
		assertEquals(1, pager.getAdapter().getCount());
		OpenFragment page = fragment(hub, OpenFragment.class);
		assertEquals("翠苑花园", ((TextView) page.getView().findViewById(R.id.tv_communityname)).getText().toString());

		page.getView().performClick();
		Intent code = next(hub);
		assertEquals(GetCodeActivity.class.getName(), code.getComponent().getClassName());
		GetCodeActivity screen = open(GetCodeActivity.class, code);
		BitmapDrawable qr = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_code)).getDrawable();
		assertNotNull(qr.getBitmap());
	}

	static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}
}
