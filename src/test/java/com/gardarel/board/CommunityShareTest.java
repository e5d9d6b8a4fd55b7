/*
 * Exercises the old generation's 社区 tab against StandIn. The tests cover a two-picture share
 * posted through TakePhotoActivity, a staff comment and like, and the more-replies pages reached
 * from the feed and from 我的随手拍. Each test first creates NeighborService, then logs in through
 * oldMain and opens a tab. It then acts on views and checks both the rebuilt rows and StandIn's
 * store collections readilyTakes, readilyTakeLikes and readilyTakeComments. The photo test also
 * waits on Bimp's static bmp and drr lists.
 */
package com.gardarel.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.TakePhotoActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.main.MoreCommentsActivity;
import com.gardarel.activity.main.fragment.CommunityFragment;
import com.gardarel.activity.my.MoreMyPhotoActivity;
import com.gardarel.activity.my.MyPhotoActivity;
import com.gardarel.bean.Bimp;
import com.gardarel.service.NeighborService;
import com.gardarel.standin.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

/** The old generation's 社区 tab: a photo share (随手拍) reaches the feed; comments and likes on a share. */
public class CommunityShareTest extends StandInTestBase {

	@Test
	public void shareWithPictureAppearsInFeed() throws Exception {
		MainActivity main = communityTab("13800000001");
		CommunityFragment feed = fragment(main, CommunityFragment.class);
		ListView list = (ListView) feed.getView().findViewById(R.id.list_community_share);
		// The feed starts with two shares; after the new share and a pull down it is expected to
		// hold three.
		assertEquals(2, list.getAdapter().getCount());

		// 随手拍 at the top right; one picture from the camera, one from the album (the picture popup)
		feed.getView().findViewById(R.id.pub_top_nav_right_img).performClick();
		// start keeps the controller so the screen can be stopped and restarted around the two
		// picture results.
		ActivityController<TakePhotoActivity> screen = start(TakePhotoActivity.class, next(TakePhotoActivity.class));
		TakePhotoActivity take = screen.get();
		settle();
		// Grid cell 0 opens the picture popup; each choice starts an activity whose Intent next()
		// captures, so its result can be delivered later.
		tapRow(take.findViewById(R.id.noScrollgridview), 0);
		clickText(popup(), "拍照");
		Intent camera = next();
		tapRow(take.findViewById(R.id.noScrollgridview), 0);
		clickText(popup(), "从相册选择");
		Intent album = next();
		// The screen is paused and stopped before the results arrive and restarted after, as when
		// the camera or album screen covered it.
		screen.pause().stop();
		// The camera result carries no data, so the photo file is created before it is delivered;
		// the album result carries the Uri of its own file.
		picture("photo.jpg");
		shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(take).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.jpg"))));
		screen.restart().resume();
		waitUntil(() -> Bimp.bmp.size() == 2);

		type(take, R.id.et_phone, "楼道的灯不亮了");
		click(take, R.id.pub_top_nav_right_txt);
		// The test takes Bimp.drr becoming empty as the sign that the send has finished, and only
		// then looks for the share in readilyTakes.
		waitUntil(() -> Bimp.drr.isEmpty());
		JsonObject stored = StandIn.store().find("readilyTakes", "share_desc", "楼道的灯不亮了");
		assertNotNull(stored);
		assertEquals(2, stored.getAsJsonArray("attach").size());
		// A back key press is expected to finish TakePhotoActivity.
		take.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(take.isFinishing());

		// back on the feed, a pull down shows the new share first, with its picture
		pullDown(feed.getView().findViewById(R.id.community_shrae_view));
		// The pull down reloads the feed; the count goes from 2 to 3 and the new share is row 0.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		View row = row(list, 0);
		assertEquals("楼道的灯不亮了", text(row, R.id.share_content));
		GridView pictures = (GridView) row.findViewById(R.id.gridView);
		assertEquals(2, pictures.getAdapter().getCount());
		// The grid's first item is a picture URL; fetching it must answer 200, so the uploaded
		// attachment is really served.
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
		View row = row(list, 0);
		assertEquals("3号楼下的垃圾桶满了", text(row, R.id.share_content));

		row.findViewById(R.id.reply_t).performClick();
		comment("已通知保洁清理");
		// Rows are rebuilt on reload, so each check fetches row 0 again, and row is reassigned
		// before its views are read.
		waitUntil(() -> row(list, 0).findViewById(R.id.pingluin).getVisibility() == View.VISIBLE);
		row = row(list, 0);
		assertEquals("1条回复", text(row, R.id.pingluin));
		View comment = ((ListView) row.findViewById(R.id.list)).getAdapter().getView(0, null, null);
		assertEquals("已通知保洁清理", text(comment, R.id.desc));

		row.findViewById(R.id.zambia).performClick();
		// The like counts one person on the row, and StandIn's store then holds a single like, on
		// share_id 2.
		waitUntil(() -> "1人觉得赞".equals(text(row(list, 0), R.id.zhan)));
		assertEquals(1, StandIn.store().list("readilyTakeLikes").size());
		assertEquals("2", StandIn.store().list("readilyTakeLikes").get(0).get("share_id").getAsString());
	}

	@Test
	public void moreRepliesPageRequestsEndOnceAnswered() {
		CommunityFragment feed = fragment(communityTab("13800000001"), CommunityFragment.class);
		row(feed.getView().findViewById(R.id.list_community_share), 0).findViewById(R.id.more).performClick();
		MoreCommentsActivity more = openNext(MoreCommentsActivity.class);
		waitUntil(() -> more.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		// Passes once loading has hidden and no request thread named for MoreCommentsActivity is
		// still running.
		waitUntil(() -> !requestThreadRunning("com.gardarel.activity.main.MoreCommentsActivity"));
	}

	/** 我的 → 我的随手拍 → 查看更多回复 on a share with three pictures and four comments: its page shows the pictures. */
	@Test
	public void moreRepliesOfMyShareShowItsPictures() {
		JsonObject share = StandIn.store().find("readilyTakes", "share_id", "2");
		// Share 2 gets three attachments, and the loop adds four comments to it (scmt_id 91 to 94,
		// texts 评论1 to 评论4) before login, so the pages read them on first load.
		share.add("attach", JsonParser.parseString("[\"upload/advert-1.png\", \"upload/advert-2.png\", \"upload/panorama-0001.png\"]"));
		for (int i = 1; i <= 4; i++) {
			StandIn.store().list("readilyTakeComments").add(JsonParser.parseString("{scmt_id: '" + (90 + i)
					+ "', share_id: '2', pscmt_id: '0', user_id: '1002', comment: '评论" + i + "', author_id: '0', admin_id: '',"
					+ " comment_state: '1', comment_dt: '" + (1717300000 + i) + "', user_from: '1', author_from: '1'}").getAsJsonObject());
		}
		Robolectric.buildService(NeighborService.class).create();
		MainActivity main = oldMain("13800000001");
		// Tab 4 of the old main screen holds layout_my_photo (我的随手拍).
		tab(main, 4);
		click(main, R.id.layout_my_photo);
		MyPhotoActivity mine = openNext(MyPhotoActivity.class);
		row(mine.findViewById(R.id.list_photo), 0).findViewById(R.id.more1).performClick();
		MoreMyPhotoActivity more = openNext(MoreMyPhotoActivity.class);
		GridView pictures = (GridView) more.findViewById(R.id.gridView);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(3, pictures.getAdapter().getCount());
	}

	/**
	 * Logs in, with NeighborService running as WelcomeActivity starts it (it keeps the property staff
	 * list that the board reads), and opens the 社区 tab.
	 */
	private static MainActivity communityTab(String phone) {
		Robolectric.buildService(NeighborService.class).create();
		MainActivity main = oldMain(phone);
		tab(main, 3);
		return main;
	}

	/** A finger pulling the view down from its top by most of the screen, then letting go. */
	private static void pullDown(View view) {
		// Worked trace: down at y 10, then 23 moves from y 60 to 1160 in steps of 50, each timed t
		// plus y, then up at y 1200 at t plus 1300, all at x 50.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1200; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 50, 1200, 0));
	}
}
