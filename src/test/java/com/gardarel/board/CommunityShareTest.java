package com.gardarel.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.TakePhotoActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.main.fragment.CommunityFragment;
import com.gardarel.bean.Bimp;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The old generation's 社区 tab: a photo share (随手拍) reaches the feed; comments and likes on a share. */
public class CommunityShareTest extends BoardTestBase {

	@Test
	public void shareWithPictureAppearsInFeed() throws Exception {
		MainActivity main = communityTab("13800000001");
		CommunityFragment feed = fragment(main, CommunityFragment.class);
		ListView list = (ListView) feed.getView().findViewById(R.id.list_community_share);
		assertEquals(2, list.getAdapter().getCount());

		// 随手拍 at the top right; the picture comes from the camera (拍照 in the picture popup)
		feed.getView().findViewById(R.id.pub_top_nav_right_img).performClick();
		ActivityController<TakePhotoActivity> screen = Robolectric.buildActivity(TakePhotoActivity.class, started(main))
				.setup();
		TakePhotoActivity take = screen.get();
		settle();
		GridView grid = (GridView) take.findViewById(R.id.noScrollgridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView(), "拍照");
		Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
		screen.pause().stop();
		try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/photo.jpg")) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
		screen.restart().resume();
		waitUntil(() -> Bimp.bmp.size() == 1);

		((EditText) take.findViewById(R.id.et_phone)).setText("楼道的灯不亮了");
		take.findViewById(R.id.pub_top_nav_right_txt).performClick();
		waitUntil(() -> Bimp.drr.isEmpty());
		JsonObject stored = StandIn.store().find("readilyTakes", "share_desc", "楼道的灯不亮了");
		assertNotNull(stored);
		assertEquals(1, stored.getAsJsonArray("attach").size());
		take.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(take.isFinishing());

		// back on the feed, a pull down shows the new share first, with its picture
		pullDown(feed.getView().findViewById(R.id.community_shrae_view));
		waitUntil(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("楼道的灯不亮了", text(row.findViewById(R.id.share_content)));
		GridView pictures = (GridView) row.findViewById(R.id.gridView);
		assertEquals(1, pictures.getAdapter().getCount());
		HttpURLConnection picture = (HttpURLConnection) new URL((String) pictures.getAdapter().getItem(0))
				.openConnection();
		assertEquals(200, picture.getResponseCode());
		picture.disconnect();
	}

	@Test
	public void staffCommentsAndLikesShare() {
		// the property staff (张经理) may answer any share
		MainActivity main = communityTab("13800000003");
		CommunityFragment feed = fragment(main, CommunityFragment.class);
		ListView list = (ListView) feed.getView().findViewById(R.id.list_community_share);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("3号楼下的垃圾桶满了", text(row.findViewById(R.id.share_content)));

		row.findViewById(R.id.reply_t).performClick();
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(R.id.infor)).setText("已通知保洁清理");
		box.findViewById(R.id.send).performClick();
		waitUntil(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.pingluin).getVisibility() == View.VISIBLE);
		row = list.getAdapter().getView(0, null, list);
		assertEquals("1条回复", text(row.findViewById(R.id.pingluin)));
		View comment = ((ListView) row.findViewById(R.id.list)).getAdapter().getView(0, null, null);
		assertEquals("已通知保洁清理", text(comment.findViewById(R.id.desc)));

		row.findViewById(R.id.zambia).performClick();
		waitUntil(() -> "1人觉得赞".equals(text(list.getAdapter().getView(0, null, list).findViewById(R.id.zhan))));
		assertEquals(1, StandIn.store().list("readilyTakeLikes").size());
		assertEquals("2", StandIn.store().list("readilyTakeLikes").get(0).get("share_id").getAsString());
	}

	/** Logs in and opens the 社区 tab. */
	static MainActivity communityTab(String phone) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, oldLogin(phone)).setup().get();
		settle();
		main.findViewById(R.id.main_tab_community).performClick();
		settle();
		return main;
	}

	/** Clicks the text view with this text inside the view. */
	static void click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
