/*
 * STAND-IN (part of the stand-in server, see StandIn): the home page's endpoints of the old Java API
 * (OldJavaApi, prefix java/) that OldJavaApi itself does not answer: the paged property notices of
 * the notice list (NoticeActivity). Notices come from the seed's noticeShare, as OldJavaApi reads them.
 */
package com.gardarel.standin;

import java.util.List;

import com.google.gson.JsonObject;

class HomeJava {
	private final OldJavaApi api;

	HomeJava(OldJavaApi api) {
		this.api = api;
		api.on("notice_share/pager_notice.do", this::noticePage);
	}

	/** The property notices (notice_type 0) of the location and area, newest first, ten a page. */
	Object noticePage(Req r) {
		List<JsonObject> all = api.notices(r, true);
		int page = r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
		return OldJavaApi.ok("", Area.arr(all.subList(Math.min(all.size(), (page - 1) * 10),
				Math.min(all.size(), page * 10))));
	}
}
