/*
 * Drives the door-key home-screen widget through Robolectric's AppWidgetManager shadow. Each test
 * logs in and places the widget with widget(), clicks its buttons, and checks the screens those
 * clicks start. The keys screen's QR image is read from the iv_code view inside its
 * WidgetQrlockFragment. Two tests first disturb that screen, one by ageing the certificate it
 * stored in the zmkm_config preferences and one by recreating it, and then poll until a bitmap is
 * drawn again.
 */
package com.gardarel.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gardarel.R;
import com.gardarel.activity.ChooseComm4Widget;
import com.gardarel.activity.ZMKMWidgetnewActivity;
import com.gardarel.fragment.WidgetQrlockFragment;
import com.gardarel.widget.ZMKMWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home-screen widget: its buttons open the QR keys and the community choice; the keys screen shows the code. */
public class WidgetTest extends DoorTestBase {

	@Test
	public void widgetButtonsOpenKeysAndCommunityChoice() {
		View widget = widget();

		widget.findViewById(R.id.btn_check).performClick();
		// The community-choice screen must be told it was opened from the widget, through a
		// "widget" extra whose value is also "widget".
		assertEquals("widget", next(ChooseComm4Widget.class).getStringExtra("widget"));

		widget.findViewById(R.id.btn_iv).performClick();
		ZMKMWidgetnewActivity screen = openNext(ZMKMWidgetnewActivity.class);
		ImageView code = (ImageView) fragment(screen, WidgetQrlockFragment.class).getView().findViewById(R.id.iv_code);
		// A non-null bitmap means the QR code was drawn by the time the screen was opened, so no
		// polling is needed in this case.
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
	}

	@Test
	public void keysShowTheCodeAgainOnceAnExpiredCertificateIsRenewed() {
		View widget = widget();
		widget.findViewById(R.id.btn_iv).performClick();
		openNext(ZMKMWidgetnewActivity.class).finish();

		// a day later the certificate the keys screen kept ("start-end-isUsed") has run out
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zmkm_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Counts the rewritten entries so the test fails if the first visit left no certificate,
		// or more than one, instead of passing without ever exercising the renewal.
		int kept = 0;
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith("cert")) {
				edit.putString(key, "1000-2000-1");
				kept++;
			}
		}
		// commit() writes before returning, so the screen opened next reads the ended certificate
		// rather than the one it kept.
		edit.commit();
		assertEquals(1, kept);

		widget.findViewById(R.id.btn_iv).performClick();
		ZMKMWidgetnewActivity screen = openNext(ZMKMWidgetnewActivity.class);
		ImageView code = (ImageView) fragment(screen, WidgetQrlockFragment.class).getView().findViewById(R.id.iv_code);
		// The code is polled for here, not asserted at once, because the expired certificate has
		// to be renewed before a bitmap can appear.
		waitUntil(() -> code.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) code.getDrawable()).getBitmap() != null);
	}

	@Test
	public void keysShowTheCodeAgainAfterRotation() {
		widget().findViewById(R.id.btn_iv).performClick();
		// The screen is started through a controller, rather than with openNext, so the test can
		// recreate it the way a rotation would.
		ActivityController<ZMKMWidgetnewActivity> keys = start(ZMKMWidgetnewActivity.class, next(ZMKMWidgetnewActivity.class));
		settle();
		// recreate() replaces the activity instance, so the fragment and its image view are looked
		// up again from keys.get() instead of reusing earlier references.
		keys.recreate();
		ImageView code = (ImageView) fragment(keys.get(), WidgetQrlockFragment.class).getView().findViewById(R.id.iv_code);
		waitUntil(() -> code.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) code.getDrawable()).getBitmap() != null);
	}

	/** Logs in on the new generation and puts the widget on the home screen: its view. */
	private static View widget() {
		newLogin("13800000001");
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// createWidget returns the new widget's id, and getViewFor gives the view inflated from
		// R.layout.zmkm_widget for that id; the tests click on that view.
		return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(ZMKMWidget.class, R.layout.zmkm_widget));
	}
}
