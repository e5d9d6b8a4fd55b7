/*
 * Opens the first public-service category from the new hub and checks its contact page, both as
 * first opened and after rotation re-creates it.
 */
package com.gardarel.services;

import static org.junit.Assert.assertEquals;

import com.gardarel.R;
import com.gardarel.propservice.activity.PropServiceDetailActivity;

import org.junit.Test;

/**
 * New generation, 公共服务 (hub fragmenttype 8): the community's public-service categories and the
 * contact page of one.
 */
public class PublicServiceTest extends ServicesTestBase {

	@Test
	public void categoryOpensItsContact() {
		// Waits for the two category rows on hub position 8 and taps row 0; openPaged then waits
		// until the pager holds one page with tv_desc.
		tapHubList(8, 2, 0);
		PropServiceDetailActivity detail = openPaged(PropServiceDetailActivity.class, R.id.propservice_viewpager,
				R.id.tv_desc);
		assertEquals("社区医院", text(detail, R.id.tv_middle));
		assertEquals("翠苑社区卫生服务站：门诊与预防接种", text(detail, R.id.tv_desc));
		assertEquals("8:00-17:00", text(detail, R.id.tv_time));
	}

	@Test
	public void contactIsShownAgainAfterRotation() {
		tapHubList(8, 2, 0);
		assertEquals("8:00-17:00", text(rotatedNext(PropServiceDetailActivity.class), R.id.tv_time));
	}
}
