/*
 * Walks the credit evaluation flow across two logins. The lending account opens its own goods and
 * reaches the rating screen through the edit screen's 可借用 toggle. It rates the borrower four and
 * five stars. The store then holds the tent at state 0. The borrowing account's credit screen
 * shows the average of the two ratings and an evaluation row naming the tent and its lender.
 */
package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RatingBar;

import com.gardarel.R;
import com.gardarel.llhz.activity.LlhzDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsCreditEvaluteActivity;
import com.gardarel.llhz.activity.LlhzGoodsDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsSearchResultActivity;
import com.gardarel.llhz.activity.LlhzMineCreditEvaluteActivity;
import com.gardarel.llhz.activity.LlhzUpdateGoodsActivity;
import com.gardarel.llhz.entity.NeighbourEvaluateUserResponse;
import com.gardarel.standin.StandIn;

import org.junit.Test;

/**
 * 信用评价: 李华 gets the tent back from 王小明 and rates him (可借用 on its edit screen); 王小明's credit
 * shows the stars.
 */
public class CreditEvaluationTest extends LlhzTestBase {

	@Test
	public void ratingTheBorrowerCountsInHisCredit() {
		LlhzDetailActivity lists = lists("13800000002");
		menu(lists, R.id.llhz_detail_menu_minegoods);
		LlhzGoodsSearchResultActivity mine = openNext(LlhzGoodsSearchResultActivity.class);
		LlhzGoodsDetailActivity detail = goods(mine.findViewById(R.id.llhz_lyzr_searchresult_listview), "帐篷");
		// The visible borrow block shows that the tent starts out lent, so the later state 0 is a
		// change made by the rating.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llhz_goodsdetail_borrowmsg_layout).getVisibility());
		click(detail, R.id.llhz_goodsdetail_footer_borrow_layout);
		click(detail, R.id.llhz_goodsdetail_edit_txt);
		LlhzUpdateGoodsActivity edit = openNext(LlhzUpdateGoodsActivity.class);
		// Tapping 可借用 on the edit screen leads straight to the rating screen, as the next opened
		// activity shows.
		click(edit, R.id.llhz_publishgoods_canborrow_txt);
		LlhzGoodsCreditEvaluteActivity rate = openNext(LlhzGoodsCreditEvaluteActivity.class);
		assertEquals("借用人：王小明", text(rate, R.id.llhz_crediteval_borrowername_txt));
		((RatingBar) rate.findViewById(R.id.llhz_crediteval_intimes_rate)).setRating(4);
		((RatingBar) rate.findViewById(R.id.llhz_crediteval_nobroken_rate)).setRating(5);
		click(rate, R.id.tv_right);
		// The store is read only after the rating screen finishes, because the save may not have
		// landed before then.
		waitUntil(rate::isFinishing);
		assertEquals(0, StandIn.store().find("neighbours", "name", "帐篷").get("state").getAsInt());

		LlhzDetailActivity borrowerLists = lists("13800000001");
		menu(borrowerLists, R.id.llhz_detail_menu_credit);
		LlhzMineCreditEvaluteActivity credit = openNext(LlhzMineCreditEvaluteActivity.class);
		// Ratings of 4 and 5 average to (4 + 5) / 2 = 4.5, the value the credit screen shows.
		assertEquals("4.5", text(credit, R.id.llhz_credit_evalute_value_txt));
		NeighbourEvaluateUserResponse evaluation = (NeighbourEvaluateUserResponse) rows(
				credit.findViewById(R.id.llhz_credit_evalute_listview)).getItem(0);
		assertEquals("帐篷", evaluation.getName());
		assertEquals("李华", evaluation.getFmName());
	}
}
