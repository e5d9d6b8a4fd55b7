/*
 * Two tests share the neighbours collection of the StandIn store. The first empties it and opens
 * the lists screen while holding the store's lock. It destroys the screen before releasing the
 * lock, so the empty first pages answer a closed screen, and settle must then pass without
 * failure. The second fills the publish form and answers the picture picker with a file in a
 * temporary folder. It then publishes and checks the first row of the 邻有闲置 list and the stored
 * picture path.
 */
package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gardarel.R;
import com.gardarel.activity.MainActivity;
import com.gardarel.imageprocess.utils.ImageSelectorActivity;
import com.gardarel.llhz.activity.LlhzDetailActivity;
import com.gardarel.llhz.activity.LlhzPublishGoodsActivity;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

/**
 * 发布闲置: the goods and their picture come first in the 邻有闲置 list. The lists screen, closed
 * before its first pages come, lets their late answers be.
 */
public class PublishGoodsTest extends LlhzTestBase {

	/**
	 * JUnit makes a fresh folder for each test to hold the picture file, and deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsClosedBeforeTheirEmptyPagesComeLetTheAnswersBe() {
		StandIn.store().list("neighbours").clear();
		MainActivity hub = newHub("13800000001");
		lifeGrid(hub, 6);
		click(hub, R.id.llhz_comfirm_btn);
		synchronized (StandIn.store()) { // the stand-in answers once the screen has closed
			start(LlhzDetailActivity.class, next(LlhzDetailActivity.class)).pause().stop().destroy();
		}
		settle();
	}

	@Test
	public void publishedGoodsAreListedWithTheirPicture() throws Exception {
		LlhzDetailActivity lists = lists("13800000001");
		click(lists, R.id.llhz_detail_publish_img);
		LlhzPublishGoodsActivity publish = openNext(LlhzPublishGoodsActivity.class);

		type(publish, R.id.llhzpublishgoods_goodsname_edt, "榨汁机");
		type(publish, R.id.llhzpublishgoods_goodsdes_edt, "九成新，周末可借。");
		// Each pick hands the picker's answer back to the publish screen, so the type, quality and
		// borrow time land in the form one after another.
		pick(publish, publish.findViewById(R.id.llhz_publish_goods_type_txt), "家电");
		pick(publish, publish.findViewById(R.id.llhz_publish_goods_quality_txt), "较新用过");
		pick(publish, publish.findViewById(R.id.llhz_publish_goods_maxtime_txt), "两天");

		// the grid's add tile opens the picture picker, which answers with the chosen picture
		tapRow(publish.findViewById(R.id.llhz_publish_goods_gridview), 0);
		Intent picker = next(ImageSelectorActivity.class);
		File photo = folder.newFile("juicer.png");
		Files.write(photo.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAHUlEQVR4XmPQz99KEmLAFMKPRjUQg0Y1EINorwEAs2pTEJDW6S8AAAAASUVORK5CYII="));
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo.getAbsolutePath());
		// The result goes to the picker intent captured above, as if the image selector had
		// returned one path under the select_result key.
		shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", chosen));

		click(publish, R.id.tv_right);
		waitUntil(publish::isFinishing);
		settle();

		NeighbourEntity first = (NeighbourEntity) rows(lists.findViewById(R.id.lyzrfragment_listview)).getItem(0);
		assertEquals("榨汁机", first.getName());
		assertEquals("家电", first.getCategoryName());
		assertEquals("王小明", first.getFmName());
		assertEquals(1, first.getAttach().size());
		String picture = first.getAttach().get(0).getAttachUrl();
		assertNotNull(StandIn.store().find("pictures", "path", picture));
		// The chosen file was juicer.png, but the listed path ends in .jpg, so the goods refer to
		// a stored picture and not the chosen file's own path.
		assertTrue(picture.endsWith(".jpg"));
	}
}
