/*
 * Downloads the image whose URL comes in the "image" extra on a background thread and shows it in
 * a zoomable view through mhandler. The Save label opens a confirm dialog. Confirming downloads
 * the URL again on SavePicThread, and handler then writes the bitmap as a JPEG under external
 * storage and asks the media scanner to index it. The static file field carries the path from
 * saveFile to that broadcast, so the two must run in this order on the UI thread.
 */
package com.gardarel.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarel.R;
import com.gardarel.utils.ZoomableImageView;
import com.gardarel.view.ShowToastView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class ShowWebImageActivity extends Activity implements View.OnClickListener,View.OnLongClickListener
{	
	private static final String TAG = "ShowWebImageActivity";
	/**存放图片的目录路径，sd卡根目录 */ 
	private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡
	/**存放图片的真正路径 */ 
	private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/good/savePic";
	// Set by each saveFile call and read right after it by handler to build the scan URI.
	static File file = null;
	private String imagePath = null;
	private ImageView back_back;
	private TextView back_txt,reader;
	private ZoomableImageView imageView = null;
	private View parentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		parentView = LayoutInflater.from(this).inflate(R.layout.show_webimage, null);//第一个参数为自定义编辑好的view
		setContentView(parentView);
		
		
		imagePath = this.getIntent().getStringExtra("image");
		back_back = (ImageView) this.findViewById(R.id.pub_top_nav_right_back);	
		back_txt = (TextView) this.findViewById(R.id.pub_top_nav_right_title);
		back_txt.setVisibility(View.GONE);
		reader = (TextView) this.findViewById(R.id.pub_top_nav_right_txt);
		reader.setText("保存");
		imageView = (ZoomableImageView) findViewById(R.id.show_webimage_imageview);
		imageView.setOnLongClickListener(new OnOnLongClickListenerImpl());
		imageView.setOnClickListener(new OnClickListenerImpl());
		back_back.setOnClickListener(this);
		reader.setOnClickListener(this);
		//newthread
		Thread thread_loadimage = new ShowWebImageActivity.LoadPicThread();
		thread_loadimage.start();
	}
	/**
	 * 保存图片到sd卡
	 * @param bm
	 * @param fileName 未使用，文件名按当前时间生成
	 * @param path 未使用
	 * @throws IOException
	 */
	public static void saveFile(Bitmap bm, String fileName, String path)
			throws IOException{
		// Both parameters are ignored. The name comes from the current time in milliseconds, for
		// example 1700000000000.jpg.
		fileName = System.currentTimeMillis()+".jpg";
		// mkdirs creates both the savePic and neighbor folders when they are missing, and a
		// failure is not checked here.
		String subForder = SAVE_REAL_PATH + "/neighbor";
		File foder = new File(subForder);
		if(!foder.exists()){
			foder.mkdirs();
		}
		file = new File(subForder, fileName);
		if(!file.exists()){
			file.createNewFile();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		try {
			// Quality 80 of 100. The finally block closes the stream even when compress or flush
			// throws, and the IOException still reaches the caller.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
	private class LoadPicThread extends Thread
	{
		public void run()
		{
			// A null result still gets posted, and mhandler then sets a null bitmap, leaving the
			// view empty.
			Bitmap img = getUrlImage(imagePath);
			Message msg = mhandler.obtainMessage();
			msg.what = 0;
			msg.obj = img;
			mhandler.sendMessage(msg);
		}
	}
	
	Handler mhandler = new Handler()
	{   
		public void handleMessage(Message msg)
		{   
			Bitmap myimg = (Bitmap)msg.obj;
			imageView.setImageBitmap(myimg);
		}
	};
	
   // Returns null when the URL is malformed, the connection fails or times out, or the data cannot
   // be decoded. Any exception is caught here. The 6000 ms limit covers connecting only, since no
   // read timeout is set.
   public Bitmap getUrlImage(String url) {
	    Bitmap img = null;
	    HttpURLConnection conn = null;
	    InputStream is = null;
	  try {
	     URL picurl = new URL(url);
	        // 获得连接
	       conn = (HttpURLConnection)picurl.openConnection();
	        conn.setConnectTimeout(6000);//设置超时
	        conn.setDoInput(true);
	        conn.setUseCaches(false);//不缓存
	        conn.connect();
	        is = conn.getInputStream();
	        img = BitmapFactory.decodeStream(is);
	  } catch (Exception e) {
	   e.printStackTrace();
	 } finally {
	   if (is != null) {
	     try {
	       is.close();
	     } catch (IOException e) {
	       e.printStackTrace();
	     }
	   }
	   if (conn != null) {
	     conn.disconnect();
	   }
	 }
	    return img;
 }

	private class OnOnLongClickListenerImpl implements View.OnLongClickListener
	{
		public boolean onLongClick(View v) 
		{
			Log.i("asdasdasdasd", "=============长安事件===============");
			ShowToastView.getInstance().showToastToCenter(ShowWebImageActivity.this, "OnLongClickListener事件");
			// Returning false leaves the long press unconsumed, so other handling of the event can
			// still run.
			return false;        
		}
	}
	
	private class OnClickListenerImpl implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			Log.i("asdasdasdasd", "============点击事件================");
			Toast.makeText(ShowWebImageActivity.this, "OnLongClickListener事件", Toast.LENGTH_SHORT).show();
			ShowToastView.getInstance().showToastToCenter(ShowWebImageActivity.this, "点击事件");
		}		
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.pub_top_nav_right_back:
			this.finish();
			break;
		case R.id.pub_top_nav_right_txt:
			ShowNotic();
			break;
		}
	}
	/*****保存图片*/
	private class SavePicThread extends Thread
	{
		public void run()
		{
			// The image is fetched again from imagePath rather than reusing the displayed bitmap,
			// so saving needs the network a second time.
			Bitmap img = getUrlImage(imagePath);
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = img;
			handler.sendMessage(msg);
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap)msg.obj;
			// 图片下载失败时不保存
			if (bitmap == null) {
				return;
			}
			try {
				// The file name is generated inside saveFile, and the null arguments are ignored.
				saveFile(bitmap, null, null);
				ShowToastView.getInstance().showToastToCenter(ShowWebImageActivity.this,"图片保存成功");
				// This broadcast asks the media scanner to index the new file so it shows up in
				// gallery apps.
				Intent in = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				Uri uri = Uri.fromFile(file);
				in.setData(uri);
				sendBroadcast(in);
			} catch (IOException e) {
				e.printStackTrace();
				ShowToastView.getInstance().showToastToCenter(ShowWebImageActivity.this,"图片保存失败");
			}
		}
	};
	
	public void ShowNotic()
	{
		// 准备要显示的dialog
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_public5);
		RelativeLayout confirm = (RelativeLayout) dialog.findViewById(R.id.relativeLayo);// 获得dialog的view:
		RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.relativeo);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Thread thread_idcode_logion = new SavePicThread();
				thread_idcode_logion.start();
				// The dialog closes at once, and the save outcome is reported later by a toast
				// from handler.
				dialog.dismiss(); // 取消显示
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss(); // 取消显示
			}
		});
		dialog.show(); // 显示对话框
	}

	/** 长按事件处理 */
	@Override
	public boolean onLongClick(View v) {
		Log.i(TAG, "长按事件处理");
		ShowToastView.getInstance().showToastToCenter(ShowWebImageActivity.this, "长按事件处理");
		return false;
	}
}
