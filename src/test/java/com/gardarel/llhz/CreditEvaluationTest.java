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
import org.robolectric.Robolectric;

/**
 * 信用评价: 李华 gets the tent back from 王小明 and rates him (可借用 on its edit screen); 王小明's credit
 * shows the stars.
 */
public class CreditEvaluationTest extends LlhzTestBase {

	@Test
	public void ratingTheBorrowerCountsInHisCredit() {
		login("13800000002");
		LlhzDetailActivity lists = Robolectric.buildActivity(LlhzDetailActivity.class).setup().get();
		settle();
		menu(lists, R.id.llhz_detail_menu_minegoods);
		LlhzGoodsSearchResultActivity mine = open(lists, LlhzGoodsSearchResultActivity.class);
		View goods = mine.findViewById(R.id.llhz_lyzr_searchresult_listview);
		tap(goods, row(rows(goods), "帐篷"));
		LlhzGoodsDetailActivity detail = open(mine, LlhzGoodsDetailActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llhz_goodsdetail_borrowmsg_layout).getVisibility());
		detail.findViewById(R.id.llhz_goodsdetail_footer_borrow_layout).performClick();
		detail.findViewById(R.id.llhz_goodsdetail_edit_txt).performClick();
		LlhzUpdateGoodsActivity edit = open(detail, LlhzUpdateGoodsActivity.class);
		edit.findViewById(R.id.llhz_publishgoods_canborrow_txt).performClick();
		LlhzGoodsCreditEvaluteActivity rate = open(edit, LlhzGoodsCreditEvaluteActivity.class);
		assertEquals("借用人：王小明", text(rate, R.id.llhz_crediteval_borrowername_txt));
		((RatingBar) rate.findViewById(R.id.llhz_crediteval_intimes_rate)).setRating(4);
		((RatingBar) rate.findViewById(R.id.llhz_crediteval_nobroken_rate)).setRating(5);
		rate.findViewById(R.id.tv_right).performClick();
		waitUntil(rate::isFinishing);
		assertEquals(0, StandIn.store().find("neighbours", "name", "帐篷").get("state").getAsInt());

		login("13800000001");
		LlhzDetailActivity borrowerLists = Robolectric.buildActivity(LlhzDetailActivity.class).setup().get();
		settle();
		menu(borrowerLists, R.id.llhz_detail_menu_credit);
		LlhzMineCreditEvaluteActivity credit = open(borrowerLists, LlhzMineCreditEvaluteActivity.class);
		assertEquals("4.5", text(credit, R.id.llhz_credit_evalute_value_txt));
		NeighbourEvaluateUserResponse evaluation = (NeighbourEvaluateUserResponse) rows(
				credit.findViewById(R.id.llhz_credit_evalute_listview)).getItem(0);
		assertEquals("帐篷", evaluation.getName());
		assertEquals("李华", evaluation.getFmName());
	}
}
