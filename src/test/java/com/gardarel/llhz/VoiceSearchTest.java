package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gardarel.R;
import com.gardarel.activity.MainActivity;
import com.gardarel.llhz.activity.LlhzDetailActivity;

import org.junit.Test;

/**
 * 邻里互助 from the home page: holding the microphone meets the speech stand-in's error, which the hint
 * shows and no search starts; the button below still opens the lists.
 */
public class VoiceSearchTest extends LlhzTestBase {

	@Test
	public void failedRecognitionShowsTheErrorAndSearchesNothing() {
		MainActivity hub = newHub("13800000001");
		click(hub, R.id.homepage_llhz_tv);
		settle();
		assertEquals("按住说话，说出您想借的物品", text(hub, R.id.llhz_fragment_loading_txt));

		View microphone = hub.findViewById(R.id.llhz_main_center_img);
		long now = SystemClock.uptimeMillis();
		microphone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		microphone.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 0, 0, 0));
		settle();
		assertEquals("语音识别不可用", text(hub, R.id.llhz_fragment_loading_txt));
		assertNull(shadowOf(hub).getNextStartedActivity());

		click(hub, R.id.llhz_comfirm_btn);
		next(LlhzDetailActivity.class);
	}
}
