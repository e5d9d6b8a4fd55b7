/*
 * Shows the about screen and fills its version line from OtherHelper.getVersionName when the
 * screen is created. Tapping the header's left arrow closes it; that is the only click it listens
 * for.
 */
package com.gardarel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.OtherHelper;

/**
 * 关于：应用名称和当前版本
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ImageView leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setOnClickListener(this);
		TextView middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("关于");
		TextView versionTv = (TextView) findViewById(R.id.about_version_txt);
		versionTv.setText("当前版本:" + OtherHelper.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			finish();
		}
	}
}
