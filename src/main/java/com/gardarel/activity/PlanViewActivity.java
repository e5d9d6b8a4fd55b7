/*
 * Shows a web page whose URL arrives in the intent extra named by URL, in a WebView one third of
 * the screen tall under a header whose back arrow closes the activity. A progress indicator is
 * shown at start and hidden when the page finishes loading. Then injected JavaScript hides two
 * page elements and hooks the page's video events to the methods exposed as "videohandler". Those
 * methods post messages to a main-thread handler that shows or hides the indicator again.
 */
package com.gardarel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;

public class PlanViewActivity extends BaseActivity {
	private RelativeLayout mHeaderRl;
	private ImageView mBackImg;
	private WebView mWebView;
	private ViewGroup group;
	public static final String URL="plan_view_url";
	/**
	 * Hides the first two elements of class live-content, so the page must contain at least two of
	 * them.
	 */
	private static final String hideLiveContentScript="function hide(){var a7 = document.getElementsByClassName('live-content');"+
           "            a7[0].style.display=\"none\";" +
           "            a7[1].style.display=\"none\";}hide();";
	/**
	 * Runs as soon as it is injected: a "waiting" event on the first video-video element shows the
	 * progress indicator, while "playing" and "error" hide it.
	 */
	private static final String videoListenerScript = "(function () {var Media = document.getElementsByClassName(\"video-video\")[0];"+ 
"Media.addEventListener(\"error\",function(){ "+
    "window.videohandler.errorD();},false);"+
"Media.addEventListener(\"playing\",function(){"+
    "window.videohandler.dismissD();"+
     "window.videohandler.logD('playing');},false);"+
 "Media.addEventListener(\"waiting\",function(){"+
   "window.videohandler.showD();"+
   "window.videohandler.logD('waiting');},false);})();";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_view);
		group = (ViewGroup) findViewById(R.id.web_group);
		mHeaderRl=(RelativeLayout)findViewById(R.id.rl_header);
		mHeaderRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		TextView titleTxt=(TextView)mHeaderRl.findViewById(R.id.tv_middle);
		titleTxt.setText(R.string.lifefirst_title_planview);
		titleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		titleTxt.setVisibility(View.VISIBLE);
		mBackImg=(ImageView)mHeaderRl.findViewById(R.id.iv_left00);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setImageResource(R.drawable.img_arrow_left_red);
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView=(WebView)findViewById(R.id.webView);
		int height = getResources().getDisplayMetrics().heightPixels;
		// The WebView height is a third of the screen, for example a 1920 px tall display gives
		// 640 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/3);
		mWebView.setLayoutParams(lp);
		showProgress("");
		setWebview();
	}
	
	private void setWebview(){
		WebSettings w = mWebView.getSettings();
		w.setJavaScriptEnabled(true);
		w.setBuiltInZoomControls(true);
		w.setDisplayZoomControls(false);
		w.setSupportZoom(true);
		mWebView.setWebViewClient(new MyClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		// The name must match window.videohandler in the injected script; only methods marked
		// @JavascriptInterface are reachable from the page.
		mWebView.addJavascriptInterface(this,"videohandler");
		String url=getIntent().getStringExtra(URL);
		mWebView.loadUrl(url);
	}
	
	@JavascriptInterface
	public void showD()
	{
		// WebView calls these methods on a background thread, so the UI change is posted to the
		// handler instead of being made here.
		handler.sendEmptyMessage(1);
	}
	
	@JavascriptInterface
	public void logD(String p)
	{
		Log.d("a11", "vidi----"+p);
	}
	
	@JavascriptInterface
	public void dismissD()
	{
		handler.sendEmptyMessage(2);
	}
	
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Message 1 shows the progress indicator, 2 hides it, and any other value is ignored.
			if(msg.what==1)
			{
				showProgress("");
			}
			else if(msg.what==2)
			{
		   		dismissProgress();
			}
		}
	};
	
	@JavascriptInterface
	public void errorD()
	{
		// An error hides the indicator just as "playing" does, so it does not stay on screen after
		// a failed video.
		handler.sendEmptyMessage(2);
	}
	
	class MyClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Both scripts go into one javascript: URL, which is run again each time a page
			// finishes loading.
			String script = new StringBuilder().append("javascript:").append(hideLiveContentScript).append(videoListenerScript).toString();
	           view.loadUrl(script);
			group.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);
			// Hides the progress indicator shown in onCreate.
			dismissProgress();
		}
	}
}
