/*
 * Read-only detail view of one memo record passed in as a Serializable under the "data" extra.
 * onCreate loads the record first and builds the views only when it is present. Each TextView is
 * filled by formatting a string resource with a single field of the record.
 */
package com.gardarel.llhz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.llhz.entity.LlhzMemoEntity;
import com.gardarel.utils.CommonUtils;

public class LlhzMemoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in initData; initView reads it unconditionally, so it must be non-null before
     * initView runs.
     */
    private LlhzMemoEntity mNeighbour;

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;

    private TextView mLlhzMemoGoodsNameTxt, mLlhzMemoNameTxt, mLlhzMemoPhoneTxt, mLlhzMemoBorrowDateTxt,
            mLlhzMemoContentTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llhz_memo_detail);
        initData();
        // finish() does not end onCreate, so this early return is what keeps initView from running
        // on a null record.
        if (mNeighbour == null) {
            return;
        }
        initView();
    }

    // 可以在这里对拿到数据进行处理
    private void initData() {
        mNeighbour = (LlhzMemoEntity) getIntent().getExtras().getSerializable("data");
        if (mNeighbour == null) {
            finish();
        }
    }

    private void initView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText(getString(R.string.llhz_memo_detail_title));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));

        mLlhzMemoGoodsNameTxt = (TextView) findViewById(R.id.llhz_memo_goodsname_txt);
        mLlhzMemoNameTxt = (TextView) findViewById(R.id.llhz_memo_borrowername_txt);
        mLlhzMemoPhoneTxt = (TextView) findViewById(R.id.llhz_memo_phone_txt);
        mLlhzMemoBorrowDateTxt = (TextView) findViewById(R.id.llhz_memo_date_txt);
        mLlhzMemoContentTxt = (TextView) findViewById(R.id.llhz_memo_content_txt);
        // Each resource string is used as a format with one argument, e.g. a goods-name pattern
        // receiving mNeighbour.getName().
        mLlhzMemoGoodsNameTxt.setText(String.format(getString(R.string.llhz_memo_detail_goods_name), mNeighbour.getName()));
        mLlhzMemoNameTxt.setText(String.format(getString(R.string.llhz_memo_detail_borrower_name),
                mNeighbour.getApplyMemberName()));
        mLlhzMemoPhoneTxt.setText(String.format(getString(R.string.llhz_memo_detail_phone),
                mNeighbour.getApplyMemberPhone()));
        // The apply time goes through Long.valueOf before CommonUtils.getDateStr turns it into a
        // date string.
        mLlhzMemoBorrowDateTxt.setText(String.format(getString(R.string.llhz_memo_detail_borrow_date), CommonUtils
                .getDateStr(Long.valueOf(mNeighbour.getApplyTime()))));
        mLlhzMemoContentTxt.setText(String.format(getString(R.string.llhz_memo_detail_content), mNeighbour.getNote()));

    }

    @Override
    public void onClick(View v) {
        // Identity comparison with leftIv, so only the header back icon closes the screen.
        if (v == leftIv) {
            finish();
        }
    }

}
