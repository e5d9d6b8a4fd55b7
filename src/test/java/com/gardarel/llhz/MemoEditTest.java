package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.MessageActivity;
import com.gardarel.llhz.activity.LlhzBorrowApplyListActivity;
import com.gardarel.llhz.activity.LlhzBorrowDetailActivity;
import com.gardarel.llhz.activity.LlhzDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsDetailActivity;
import com.gardarel.llhz.activity.LlhzMemoEditActivity;
import com.gardarel.llhz.activity.LlhzMemoListActivity;
import com.gardarel.llhz.entity.LlhzMemoEntity;
import com.gardarel.llhz.entity.NeighbourApplyEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * 同意借用 with a memo: 李华 accepts a neighbour's request for the drill with a borrow time and a note;
 * the request shows 已同意, the drill is lent, and the note is among the drill's memos.
 */
public class MemoEditTest extends LlhzTestBase {

	@Test
	public void acceptingWithAMemoLendsTheGoods() {
		login("13800000002");
		MessageActivity messages = Robolectric
				.buildActivity(MessageActivity.class, new Intent().putExtra("isOwner", 0)).setup().get();
		settle();
		tap(messages.findViewById(R.id.page_list), 0);
		LlhzBorrowApplyListActivity applications = open(messages, LlhzBorrowApplyListActivity.class);
		View list = applications.findViewById(R.id.llhz_borrowapply_list);
		int request = -1;
		for (int i = 0; i < rows(list).getCount(); i++) {
			if ("体验用户".equals(((NeighbourApplyEntity) rows(list).getItem(i)).getApplyMemberName())) {
				request = i;
			}
		}
		tap(list, request);
		Intent detailIntent = started(applications, LlhzBorrowDetailActivity.class);
		LlhzBorrowDetailActivity detail = Robolectric.buildActivity(LlhzBorrowDetailActivity.class, detailIntent)
				.setup().get();
		detail.findViewById(R.id.llhz_borrowapplydetail_comfirm_btn).performClick();
		Intent editIntent = started(detail, LlhzMemoEditActivity.class);
		LlhzMemoEditActivity edit = Robolectric.buildActivity(LlhzMemoEditActivity.class, editIntent).setup().get();
		pick(edit, edit.findViewById(R.id.llhz_memo_edit_maxtime_rl), "三天");
		((EditText) edit.findViewById(R.id.llhz_memo_edit_word_edt)).setText("周五前还，电池已充满");
		edit.findViewById(R.id.tv_right).performClick();
		waitUntil(edit::isFinishing);
		shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		shadowOf(applications).receiveResult(detailIntent, shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
		View row = rows(list).getView(request, null, null);
		assertEquals("已同意", ((TextView) row.findViewById(R.id.llhz_applyborrow_borrowstatus_txt)).getText().toString());

		LlhzDetailActivity lists = Robolectric.buildActivity(LlhzDetailActivity.class).setup().get();
		settle();
		View goods = lists.findViewById(R.id.lyzrfragment_listview);
		tap(goods, row(rows(goods), "电钻"));
		LlhzGoodsDetailActivity drill = open(lists, LlhzGoodsDetailActivity.class);
		assertEquals(View.VISIBLE, drill.findViewById(R.id.llhz_goodsdetail_borrowmsg_layout).getVisibility());
		assertEquals("预计借用：三天", text(drill, R.id.llhz_goodsdeatil_borrowexcepttime_txt));
		drill.findViewById(R.id.llhz_goodsdetail_footer_borrow_layout).performClick();
		drill.findViewById(R.id.llhz_goodsdetail_note_txt).performClick();
		LlhzMemoListActivity memos = open(drill, LlhzMemoListActivity.class);
		ListAdapter notes = rows(memos.findViewById(R.id.llhz_memo_list));
		assertEquals(1, notes.getCount());
		assertEquals("体验用户", ((LlhzMemoEntity) notes.getItem(0)).getApplyMemberName());
		assertEquals("周五前还，电池已充满", ((LlhzMemoEntity) notes.getItem(0)).getNote());
	}
}
