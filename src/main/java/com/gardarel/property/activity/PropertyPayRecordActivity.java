/*
 * Displays the picture of one list item passed in the launching Intent and closes when the
 * surrounding layout is tapped. initView loads the image by the item's picture URL through
 * HttpUtils. The item extra must therefore be present, because a null item would fail when its URL
 * is read.
 */
package com.gardarel.property.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.communityroad.entity.SqlkListItem;
import com.gardarel.utils.HttpUtils;

public class PropertyPayRecordActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mAllRl;
	private ImageView mPicIV;
	private SqlkListItem sqlkItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqlkdetail);
		initView();
	}
	
	private void initView() {
		mAllRl = (RelativeLayout) findViewById(R.id.rl_sqlkdetail);
		mAllRl.setOnClickListener(this);
		
		mPicIV = (ImageView) findViewById(R.id.iv_sqlkdetail_pic);
		Intent intent = getIntent();
		if (intent != null) {
			// The extra key "sqlkitme" must match the key the sender uses exactly.
			sqlkItem = (SqlkListItem) intent.getSerializableExtra("sqlkitme");
			HttpUtils.displayImage(this, mPicIV, sqlkItem.getPic_url());
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sqlkdetail:
			finish();
			break;

		default:
			break;
		}
	}

}
