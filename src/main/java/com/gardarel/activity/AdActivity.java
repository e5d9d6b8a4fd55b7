/*
 * Shows a web page in a full-screen WebView under the app's own header bar. The page address
 * arrives as the Intent's "url" string extra, and the header's back arrow closes the screen.
 */
package com.gardarel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;

/**
 * 任务：加载网页
 */
public class AdActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mHeadRl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private String mUrl;
    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address is read before the layout is set, and only handed to the WebView once
        // initView has found it.
        mUrl = getIntent().getStringExtra("url");
        setContentView(R.layout.activity_webview);
        // initView must follow setContentView, because each findViewById in it looks up views in
        // this layout.
        initView();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Only the back arrow registers this listener, so this is the one case handled.
            case R.id.iv_left://返回
                finish();
                break;
        }
    }
    private void initView() {
        mHeadRl = (RelativeLayout)findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        mBackIv = (ImageView)findViewById(R.id.iv_left);
        mBackIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        mBackIv.setVisibility(View.VISIBLE);
        mBackIv.setOnClickListener(this);
        mTitleTv = (TextView)findViewById(R.id.tv_middle);
        mTitleTv.setText("正文");
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(getResources().getColor(R.color.cl_e84316));
        mWebView = (WebView)findViewById(R.id.homepage_ad_webview);
        mWebView.loadUrl(mUrl);
    }
}
