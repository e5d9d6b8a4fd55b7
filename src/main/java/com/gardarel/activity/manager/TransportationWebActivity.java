/*
 * Shows a transport page in a WebView whose URL comes from the server. initWidget sets up the
 * WebView with JavaScript on and caching off. With HtmlUrl empty it runs GetWebDate, which
 * requests op_id 110009 on a worker thread and posts the chosen URL to mhandler as what 1. The
 * handler loads that URL, or shows the info text when it is empty, and MyWebviewclient hides the
 * loader once a page finishes. The back key steps back through the page history before leaving the
 * screen.
 */
package com.gardarel.activity.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportationWebActivity extends BaseActivity{


	private static final String TAG = "TransportationWebActivity";
	private TextView txt_titel,infor;
	private ImageView img_back;
    private WebView webView;
    private WebSettings webSettings;
	private LinearLayout ll_loading;
	/**
	 * Chooses the response key: 1 reads JTUrl, 2 reads JTUrl2, and any other value leaves the path
	 * empty.
	 */
	private int TransportTag = 1;
	private String HtmlUrl = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			finish();
			break;
		}
	}
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			// The only sender posts a String, which is "" when no usable URL came back.
			String path = (String) msg.obj;
			Log.i(TAG, "path:"+path);
			switch (msg.what) {
			case 1:
				// An empty path hides both the loader and the WebView and shows infor in their
				// place.
				if(path.equals("")){
					infor.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
				}else{
					webView.loadUrl(path);
				}
				break;
			}
		};
	};

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_community_noticdetil);
		txt_titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		txt_titel.setText(R.string.jtlk);
		infor = (TextView) findViewById(R.id.infor);
		img_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		img_back.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.noticdetil_view);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//设置缓存空间为无缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// History, form data and the cache are all cleared, together with the no-cache mode above,
		// so each visit loads afresh.
		webView.clearHistory();  
		webView.clearFormData();  
		webView.clearCache(true);  
		webView.setVisibility(View.VISIBLE);
		ll_loading =(LinearLayout) findViewById(R.id.ll_loading);
		ll_loading.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new MyWebviewclient());
		if("".equals(HtmlUrl)){
			GetWebDate();
		}else{
			webView.loadUrl(HtmlUrl);
		}
	}
	
	private void GetWebDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject params = new JSONObject();
				try {
					params.put("op_id", 110009);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url = UrlUtils.MonitorPhp(UrlUtils.gerHeaderPhPUtl(),
						params.toString());
				Log.i(TAG, "request url imfor "+ url);
				String resJson = AHClient.getGetBody(url);
				Log.i(TAG, "response imfor "+ resJson);
				// path stays "" when the reply is missing, empty, "null" or not JSON. optString
				// also gives "" for a missing key, so every failure reaches the handler as the
				// empty case.
				String path = "";
				if (resJson != null && !"".equals(resJson)&& !resJson.equals("null")) {
					try {
						JSONObject obj = new JSONObject(resJson);
						if(TransportTag==1){
							path = obj.optString("JTUrl");
						}else if(TransportTag==2){
							path = obj.optString("JTUrl2");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message msg = mhandler.obtainMessage();
				msg.what = 1;
				msg.obj = path;
				mhandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back leaves the screen only once the WebView has no earlier page; returning true marks
    	// the key as handled.
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键  
                webView.goBack();   //后退  
                return true;    //已处理  
        }  
        return super.onKeyDown(keyCode, event);  
    }
    
    private class MyWebviewclient extends WebViewClient {  
        @Override  
        public void onPageFinished(WebView view, String url) {  
        	super.onPageFinished(view, url);  
        	webView.setVisibility(View.VISIBLE);
        	ll_loading.setVisibility(View.GONE);
        	infor.setVisibility(View.GONE);
        }  
              
        @Override  
        public void onLoadResource(WebView view, String url) {  
            super.onLoadResource(view, url);  
        }  
          
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            // Any URL starting with "tel:" goes to the dialer. Returning true keeps the WebView from
            // trying to load it.
            if (url.startsWith("tel:")) {
        		Uri uri = Uri.parse(url);
        		Intent intent = new Intent(Intent.ACTION_DIAL,uri);
        		startActivity(intent);
        		return true;
        	}else{
        		return super.shouldOverrideUrlLoading(view, url);
        	}
        }  
    }
}
