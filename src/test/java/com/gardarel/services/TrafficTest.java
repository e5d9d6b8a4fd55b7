/*
 * Checks the community camera list in both generations: the new hub's 交通路况 grid and the old 管家 tab
 * each list one camera, and tapping it opens a screen that waits for the picture.
 */
package com.gardarel.services;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gardarel.R;
import com.gardarel.StandInTestBase;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.manager.TransportPhotoShowActivity;
import com.gardarel.activity.manager.TransportationActivity;
import com.gardarel.communityroad.activity.SqlkDetailActivity;
import com.gardarel.communityroad.fragment.SqlkFragment;

import org.junit.Test;

/** 交通路况 in both generations: the community's camera is listed, and tapping it shows its picture. */
public class TrafficTest extends StandInTestBase {

	@Test
	public void hubListsTheCommunitysCameraWithItsPicture() {
		MainActivity hub = newHub("13800000001");
		// 生活 → 交通路况 (grid position 2 sends fragmenttype 2)
		lifeGrid(hub, 2);
		// The grid is looked up inside the view of the SqlkFragment that lifeGrid brings up.
		View cameras = fragment(hub, SqlkFragment.class).getView().findViewById(R.id.page_grigview);
		waitUntil(() -> count(cameras) == 1);
		assertEquals("翠苑花园东门", text(row(cameras, 0), R.id.tv_address));

		tapRow(cameras, 0);
		ImageView picture = (ImageView) openNext(SqlkDetailActivity.class).findViewById(R.id.iv_sqlkdetail_pic);
		// Here the loaded picture is recognised by a background set on the view, unlike the old
		// screen below, which checks the drawable.
		waitUntil(() -> picture.getBackground() != null);
	}

	@Test
	public void butlerListsTheCameraWithItsPicture() {
		// The old generation's main screen shares the simple name MainActivity with the imported
		// hub class, hence the full name.
		com.gardarel.activity.main.MainActivity main = oldMain("13800000001");
		tab(main, 1); // 管家
		click(main, R.id.layout_manager_jt);
		View cameras = openNext(TransportationActivity.class).findViewById(R.id.transport_grid);
		waitUntil(() -> count(cameras) == 1);

		tapRow(cameras, 0);
		ImageView picture = (ImageView) openNext(TransportPhotoShowActivity.class).findViewById(R.id.photo_img);
		// the camera's 16×16 picture, not the 96×96 error image
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 16);
	}
}
