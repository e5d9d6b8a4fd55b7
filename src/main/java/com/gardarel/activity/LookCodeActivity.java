/*
 * Encodes the url extra as a 500-pixel QR code through OtherHelper.createQRCode and shows it; an
 * empty url or a WriterException leaves the image as laid out, and closing plays a slide-down
 * exit.
 */
package com.gardarel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.gardarel.R;
import com.gardarel.utils.OtherHelper;

/**
 * 出示二维码(我的礼品进入)：把 Intent 传入的 url 显示成二维码给商家扫
 */
public class LookCodeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_code);
		findViewById(R.id.lookcode_close_tv).setOnClickListener(this);
		ImageView codeIv = (ImageView) findViewById(R.id.lookcode_code_iv);
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			try {
				codeIv.setImageBitmap(OtherHelper.createQRCode(url, 500));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lookcode_close_tv) {
			finish();
		}
	}

	@Override
	public void finish() {
		// super.finish must come before overridePendingTransition for these animations to replace
		// the default exit.
		super.finish();
		// 与打开时的 trans_in_to_up 相对
		overridePendingTransition(R.anim.trans, R.anim.trans_down_out);
	}
}
