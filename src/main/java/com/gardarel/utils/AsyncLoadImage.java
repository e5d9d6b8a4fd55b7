/*
 * Downloads an image from a URL on a pool of 20 worker threads, decodes it into a Drawable, and
 * posts it to the caller's ImageCallback through a Handler. The Handler binds to the Looper of the
 * thread that built this object, so the callback runs there. loaddrop returns null at once; the
 * image arrives only through the callback.
 */
package com.gardarel.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadImage {
	
	private static final String TAG = "AsyncLoadImage";

	public interface ImageCallback {
		public void imageLoad(Drawable drawable);
	}

	
	private ExecutorService executorService = Executors.newFixedThreadPool(20);

	
	private Handler mHandler = new Handler();

	public AsyncLoadImage() {
	
	}

	@SuppressWarnings("deprecation")
	public Drawable loaddrop(final String url,final ImageCallback imageCallback) {
		executorService.submit(new Runnable(){ 
			public void run(){
				 try{   
					 final InputStream is = new URL(url).openStream();
					 final Drawable d;
					 // The stream is closed even when decoding throws, and before the callback is
					 // posted.
					 try { d = Drawable.createFromStream(is,"image.png"); } finally { is.close(); }
	                  mHandler.post(new Runnable(){    
	                   	public void run(){
	                   	imageCallback.imageLoad(d);
	                   }});
				 }catch (Exception e){ 
                	 Log.i(TAG, "e:"+e.toString());
                	 // On a failed download or decode the callback is not called; because the task
                	 // went through submit, this exception is held in the unkept Future.
                	 throw new RuntimeException();  
                 }
             }}); 
			return null;  
		}
}
