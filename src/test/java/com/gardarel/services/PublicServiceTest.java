package com.gardarel.services;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.MainActivity;
import com.gardarel.propservice.activity.PropServiceDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/**
 * New generation, 公共服务 (hub fragmenttype 8): the community's public-service categories and the
 * contact page of one.
 */
public class PublicServiceTest extends ServicesTestBase {

	@Test
	public void categoryOpensItsContact() {
		MainActivity hub = open(MainActivity.class, newLogin("13800000001", "123456"));
		settle();
		hub.findViewById(R.id.main_tab_life).performClick();
		settle();
		GridView grid = (GridView) hub.findViewById(R.id.life_gridview);
		grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
		settle();
		ListView categories = ((PullToRefreshListView) hub.findViewById(R.id.lv_friend_list)).getRefreshableView();
		waitUntil(() -> rows(categories) == 2);
		tapRow(categories, 0);

		PropServiceDetailActivity detail = open(PropServiceDetailActivity.class, next(hub));
		assertEquals("社区医院", ((TextView) detail.findViewById(R.id.tv_middle)).getText().toString());
		ViewPager contacts = (ViewPager) detail.findViewById(R.id.propservice_viewpager);
		waitShown(() -> contacts.getAdapter().getCount() == 1 && detail.findViewById(R.id.tv_desc) != null);
		assertEquals("翠苑社区卫生服务站：门诊与预防接种", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
		assertEquals("8:00-17:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
	}
}
