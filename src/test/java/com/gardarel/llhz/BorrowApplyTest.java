/*
 * Plays the borrowing flow with two accounts. The first user opens 电钻 in the lending list, asks to
 * borrow it, and confirms with tv_right. The test then logs in as the owner, follows the new 借物申请
 * message to the application list, and checks the request's goods, borrower, phone and confirm
 * button.
 */
package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gardarel.R;
import com.gardarel.activity.MessageActivity;
import com.gardarel.llhz.activity.LlhzBorrowApplyDetailActivity;
import com.gardarel.llhz.activity.LlhzBorrowApplyListActivity;
import com.gardarel.llhz.activity.LlhzBorrowDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsDetailActivity;

import org.junit.Test;

/** 我想借: a neighbour asks to borrow 李华's drill, and 李华 finds the request among the messages. */
public class BorrowApplyTest extends LlhzTestBase {

	@Test
	public void ownerSeesTheApplication() {
		// goods() opens the detail screen of the row titled 电钻 in the list that lists() returns
		// for this user.
		LlhzGoodsDetailActivity detail = goods(lists("13800000001").findViewById(R.id.lyzrfragment_listview), "电钻");
		click(detail, R.id.llhz_goodsdetail_footer_borrow_layout);
		LlhzBorrowApplyDetailActivity apply = openNext(LlhzBorrowApplyDetailActivity.class);
		click(apply, R.id.tv_right);
		// The application is sent only once the apply screen finishes, so the owner's login waits
		// for it.
		waitUntil(apply::isFinishing);

		// Logging in as 13800000002 switches to the owner, whose message list must now contain the
		// application.
		MessageActivity messages = messages(newHub("13800000002"));
		View list = messages.findViewById(R.id.page_list);
		assertEquals("借物申请", text(row(list, 0), R.id.tv_name));
		assertEquals("王小明请求借用电钻", text(row(list, 0), R.id.tv_job));
		tapRow(list, 0);
		LlhzBorrowApplyListActivity applications = openNext(LlhzBorrowApplyListActivity.class);
		tapRow(applications.findViewById(R.id.llhz_borrowapply_list), 0);
		LlhzBorrowDetailActivity request = openNext(LlhzBorrowDetailActivity.class);
		assertTrue(text(request, R.id.llhz_borrowapply_goodsname_txt).contains("电钻"));
		assertTrue(text(request, R.id.llhz_borrowapply_borrowername_txt).contains("王小明"));
		assertTrue(text(request, R.id.llhz_borrowapply_phone_txt).contains("13800000001"));
		// A visible confirm button shows the owner can still approve the pending request.
		assertEquals(View.VISIBLE, request.findViewById(R.id.llhz_borrowapplydetail_comfirm_btn).getVisibility());
	}
}
