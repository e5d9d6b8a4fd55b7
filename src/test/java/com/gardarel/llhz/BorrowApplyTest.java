package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.MessageActivity;
import com.gardarel.llhz.activity.LlhzBorrowApplyDetailActivity;
import com.gardarel.llhz.activity.LlhzBorrowApplyListActivity;
import com.gardarel.llhz.activity.LlhzBorrowDetailActivity;
import com.gardarel.llhz.activity.LlhzDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我想借: a neighbour asks to borrow 李华's drill, and 李华 finds the request among the messages. */
public class BorrowApplyTest extends LlhzTestBase {

	@Test
	public void ownerSeesTheApplication() {
		login("13800000001");
		LlhzDetailActivity lists = Robolectric.buildActivity(LlhzDetailActivity.class).setup().get();
		settle();
		View goods = lists.findViewById(R.id.lyzrfragment_listview);
		tap(goods, row(rows(goods), "电钻"));
		LlhzGoodsDetailActivity detail = open(lists, LlhzGoodsDetailActivity.class);
		detail.findViewById(R.id.llhz_goodsdetail_footer_borrow_layout).performClick();
		LlhzBorrowApplyDetailActivity apply = open(detail, LlhzBorrowApplyDetailActivity.class);
		apply.findViewById(R.id.tv_right).performClick();
		waitUntil(apply::isFinishing);

		login("13800000002");
		MessageActivity messages = Robolectric
				.buildActivity(MessageActivity.class, new Intent().putExtra("isOwner", 0)).setup().get();
		settle();
		View list = messages.findViewById(R.id.page_list);
		View first = rows(list).getView(0, null, null);
		assertEquals("借物申请", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("王小明请求借用电钻", ((TextView) first.findViewById(R.id.tv_job)).getText().toString());
		tap(list, 0);
		LlhzBorrowApplyListActivity applications = open(messages, LlhzBorrowApplyListActivity.class);
		tap(applications.findViewById(R.id.llhz_borrowapply_list), 0);
		LlhzBorrowDetailActivity request = open(applications, LlhzBorrowDetailActivity.class);
		assertTrue(text(request, R.id.llhz_borrowapply_goodsname_txt).contains("电钻"));
		assertTrue(text(request, R.id.llhz_borrowapply_borrowername_txt).contains("王小明"));
		assertTrue(text(request, R.id.llhz_borrowapply_phone_txt).contains("13800000001"));
		assertEquals(View.VISIBLE, request.findViewById(R.id.llhz_borrowapplydetail_comfirm_btn).getVisibility());
	}
}
