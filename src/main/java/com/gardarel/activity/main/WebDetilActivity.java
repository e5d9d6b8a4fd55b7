/*
 * Shows a web page whose address, title and tag come from the launching intent, keeping the
 * WebView hidden behind a loading layout until the page has finished loading. An inner
 * WebViewClient sends tel: links to the phone's dial screen and lets the base class handle every
 * other address. A bridge object registered for page JavaScript opens ShowWebImageActivity with an
 * image path passed in by the page. The title-bar back button and the hardware back key both close
 * the screen, with result code 3 set in some cases.
 */
package com.gardarel.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.tencent.mm.sdk.platformtools.Log;

public class WebDetilActivity extends BaseActivity {
	private WebView webView;
	private TextView txt_titel;
	private ImageView img_back;
	private WebSettings webSettings;
	private String tag = "";
	private String url = "";
	private String title = "";
	private static final String TAG = "WebDetilActivity";
	private LinearLayout ll_loading;

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回的点击事件
		case R.id.pub_top_nav_back_back:
			// A tag of "1" hands result code 3 back to the caller; any other tag finishes without
			// a result and also asks appManager to finish an activity.
			if (tag.equals("1")) {
				setResult(3);
				this.finish();
			} else {
				this.finish();
				appManager.finishActivity();
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is consumed, and it always sets result code
		// 3, whatever the tag.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(3);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initWidget() { // 初始化控件的方法
		setContentView(R.layout.layout_community_noticdetil); // 通知详情的布局
		// All three values come from the intent's extras bundle, so the launching intent must
		// carry extras.
		this.url = getIntent().getExtras().getString("url");
		this.tag = getIntent().getExtras().getString("tag");
		this.title = getIntent().getExtras().getString("title");
		// 页面标题栏的设置/
		txt_titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		img_back.setOnClickListener(this);
		txt_titel.setText(title);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_loading.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.noticdetil_view);
		// Caching is off and history, form data and cache are cleared, so each opening fetches the
		// page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setVisibility(View.GONE);
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// Page scripts reach the bridge through the global name "Android", for example
		// Android.asd(path).
		webView.addJavascriptInterface(new WebTOANDROIDInterface(), "Android");
		webView.setWebViewClient(new MyWebViewClient());
	}

	private class MyWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.getSettings().setJavaScriptEnabled(true);
			webView.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView on its current page; a tel: link opens the dial
			// screen with the number filled in instead of being loaded.
			boolean ret = true;
			if (url.startsWith("tel:")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} else {
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			view.getSettings().setJavaScriptEnabled(true);

			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public class WebTOANDROIDInterface {

		@JavascriptInterface
		public void asd(String imagePath) {
			Log.i(TAG, "image path:" + imagePath);
			Intent intent = new Intent();
			intent.putExtra("image", imagePath);
			intent.setClass(WebDetilActivity.this, ShowWebImageActivity.class);
			startActivity(intent);
		}
	}

}
