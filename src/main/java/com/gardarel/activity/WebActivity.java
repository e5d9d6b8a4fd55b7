/*
 * Shows a web page whose address comes from the URL extra, with a header title only when a
 * non-empty TITLE extra is given. showProgress is called right after loadUrl starts the page, and
 * MyClient calls dismissProgress when the page finishes loading. The back arrow goes through
 * onBackPressed, the same path as the system back key.
 */
package com.gardarel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;

/**
 * Intent传入WebActivity.URL,
 * 可选传入WebActivity.TITLE
 * @see URL  WebActivity.URL  是加载的网页地址
 * @see TITLE WebActivity.TITLE 展示的网页有标题，没有的话不显示
 *
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: URL holds the address to load, and TITLE is optional.
     */
    public static final String TITLE = "WebActivity_title";
    public static final String URL = "WebActivity_url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.homepage_ad_webview);
        ImageView iv = (ImageView) findViewById(R.id.iv_left_new2);
        iv.setImageResource(R.drawable.img_arrow_left_red);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(this);
        String title = getIntent().getStringExtra(TITLE);
        // With no title, the header text view stays in its layout-defined state and is never
        // touched.
        if (!TextUtils.isEmpty(title)) {
            TextView ti = (TextView) findViewById(R.id.tv_middle_new2);
            ti.setText(title);
            ti.setVisibility(View.VISIBLE);
            ti.setTextColor(getResources().getColor(R.color.cl_45));
        }
        setWebview();
    }


    private void setWebview() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pinch zoom is on, but the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        webView.setWebViewClient(new MyClient());
        webView.setWebChromeClient(new WebChromeClient());
        String url = getIntent().getStringExtra(URL);
        webView.loadUrl(url);
        // Called after loadUrl has started the load; it is dismissed in MyClient.onPageFinished.
        showProgress("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left_new2) {
            onBackPressed();
        }
    }


    /**
     * Only onPageFinished is overridden, so links keep the default WebViewClient handling and open
     * inside this WebView.
     */
    class MyClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgress();
        }
    }
}
