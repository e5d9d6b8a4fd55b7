/*
 * Shows one photo at full width, loaded with Volley from the "imgurl" extra, under a label with
 * the current date and time. The image height is set to two thirds of the screen width. A tap on
 * the image, the label or the layout returns result 1 and closes the screen. The request queue
 * made in initWidget is stopped in onDestroy.
 */
package com.gardarel.activity.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.utils.FormatOrTimeChageUtil;

public class TransportPhotoShowActivity extends BaseActivity{
	private TextView photo_date ;
	private LinearLayout layout_photo_show;
	private NetworkImageView photo_img;
	private ImageLoader mImageLoader;
	private RequestQueue reQueue;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first two cases are empty and fall through, so all three views end the screen the
		// same way.
		case R.id.layout_photo_show:
			
		case R.id.photo_img:
			
		case R.id.photo_date:
			setResult(1);
			appManager.finishActivity();
			break;	
		}
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_transport_photoshow);
		reQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(reQueue, new BitmapCache());
		layout_photo_show = (LinearLayout) findViewById(R.id.layout_photo_show);
		photo_date = (TextView) findViewById(R.id.photo_date);
		photo_img = (NetworkImageView) findViewById(R.id.photo_img);
		photo_date.setText(FormatOrTimeChageUtil.getInstance().FormatToDateTimeAll1(System.currentTimeMillis()));
		WindowManager wmm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE); //全局窗口管理器
		int phonex = wmm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = photo_img.getLayoutParams();
		// A width of -1 means match parent. On a screen 1080 pixels wide the height is 1080*2/3 =
		// 720.
		lp.height = phonex*2/3;
		lp.width = -1;
		photo_img.setLayoutParams(lp);
		photo_img.setDefaultImageResId(R.drawable.error);
		photo_img.setErrorImageResId(R.drawable.error);
		photo_img.setImageUrl(getIntent().getExtras().getString("imgurl"), mImageLoader);
		photo_date.setOnClickListener(TransportPhotoShowActivity.this);
		photo_img.setOnClickListener(TransportPhotoShowActivity.this);
		layout_photo_show.setOnClickListener(TransportPhotoShowActivity.this);
	}

	@Override
	public void onDestroy() {
		reQueue.stop();
		super.onDestroy();
	}
	/**
	 * Holds nothing: getBitmap always returns null and putBitmap stores nothing, so each display
	 * asks the request queue for the image.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		@Override
		public Bitmap getBitmap(String url) {
			return null;
		}
		@Override
		public void putBitmap(String url, Bitmap bitmap) {
		}
	}
}
