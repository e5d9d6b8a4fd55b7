/*
 * Drives an acceptance through four screens: messages, borrow applications, application detail and
 * memo edit. The detail and memo edit screens are opened from captured intents, so their results
 * are handed back by hand in reverse order. The drill is then opened anew from the lists screen to
 * check its expected borrow time and its single memo.
 */
package com.gardarel.llhz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.gardarel.R;
import com.gardarel.activity.MainActivity;
import com.gardarel.activity.MessageActivity;
import com.gardarel.llhz.activity.LlhzBorrowApplyListActivity;
import com.gardarel.llhz.activity.LlhzBorrowDetailActivity;
import com.gardarel.llhz.activity.LlhzGoodsDetailActivity;
import com.gardarel.llhz.activity.LlhzMemoEditActivity;
import com.gardarel.llhz.activity.LlhzMemoListActivity;
import com.gardarel.llhz.entity.LlhzMemoEntity;
import com.gardarel.llhz.entity.NeighbourApplyEntity;

import org.junit.Test;

/**
 * 同意借用 with a memo: 李华 accepts a neighbour's request for the drill with a borrow time and a note;
 * the request shows 已同意, the drill is lent, and the note is among the drill's memos.
 */
public class MemoEditTest extends LlhzTestBase {

	@Test
	public void acceptingWithAMemoLendsTheGoods() {
		MainActivity hub = newHub("13800000002");
		MessageActivity messages = messages(hub);
		tapRow(messages.findViewById(R.id.page_list), 0);
		LlhzBorrowApplyListActivity applications = openNext(LlhzBorrowApplyListActivity.class);
		View list = applications.findViewById(R.id.llhz_borrowapply_list);
		int request = -1;
		// Picks the application made by the member named 体验用户; if several rows match, the last one
		// wins.
		for (int i = 0; i < rows(list).getCount(); i++) {
			if ("体验用户".equals(((NeighbourApplyEntity) rows(list).getItem(i)).getApplyMemberName())) {
				request = i;
			}
		}
		tapRow(list, request);
		Intent detailIntent = next(LlhzBorrowDetailActivity.class);
		LlhzBorrowDetailActivity detail = open(LlhzBorrowDetailActivity.class, detailIntent);
		click(detail, R.id.llhz_borrowapplydetail_comfirm_btn);
		Intent editIntent = next(LlhzMemoEditActivity.class);
		LlhzMemoEditActivity edit = open(LlhzMemoEditActivity.class, editIntent);
		// The 三天 answer from the picker is what later shows as 预计借用：三天 on the drill's detail
		// screen.
		pick(edit, edit.findViewById(R.id.llhz_memo_edit_maxtime_rl), "三天");
		type(edit, R.id.llhz_memo_edit_word_edt, "周五前还，电池已充满");
		click(edit, R.id.tv_right);
		waitUntil(edit::isFinishing);
		// Memo edit is handed back before detail, so the detail screen gets the memo result before
		// its own result reaches the applications list, which then shows 已同意.
		handBack(detail, editIntent, edit);
		handBack(applications, detailIntent, detail);
		assertEquals("已同意", text(row(list, request), R.id.llhz_applyborrow_borrowstatus_txt));

		LlhzGoodsDetailActivity drill = goods(lists(hub).findViewById(R.id.lyzrfragment_listview), "电钻");
		assertEquals(View.VISIBLE, drill.findViewById(R.id.llhz_goodsdetail_borrowmsg_layout).getVisibility());
		assertEquals("预计借用：三天", text(drill, R.id.llhz_goodsdeatil_borrowexcepttime_txt));
		click(drill, R.id.llhz_goodsdetail_footer_borrow_layout);
		click(drill, R.id.llhz_goodsdetail_note_txt);
		LlhzMemoListActivity memos = openNext(LlhzMemoListActivity.class);
		ListAdapter notes = rows(memos.findViewById(R.id.llhz_memo_list));
		assertEquals(1, notes.getCount());
		assertEquals("体验用户", ((LlhzMemoEntity) notes.getItem(0)).getApplyMemberName());
		assertEquals("周五前还，电池已充满", ((LlhzMemoEntity) notes.getItem(0)).getNote());
	}
}
