/*
 * Shows a share sheet for an item described by the launching intent's extras, and sends it either
 * as a prefilled SMS draft or as a WeChat web-page card to a chat or to the Moments timeline.
 * onCreate registers the WeChat API, wires the four option views to onClick and posts an
 * authenticated request whose string reply lands in handlerForGetVerifyCode. A WeChat choice first
 * runs CustomAsynTask to load a 100x100 thumbnail off the main thread. Its bitmap then goes
 * through mWxShareHandler, which stores it in mShareBmp and calls wechatshareHy or wechatsharePyq
 * by the task's type code. The "type" extra picks the text and the share URL base in every path,
 * and onDestroy recycles the stored thumbnail.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class SendCode2Activity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout sendCodeRl;
	private RelativeLayout weixinRl,weixinFrRl,duanxinRl;
	private RelativeLayout tengxunRl;
	private RelativeLayout xinlangRl;
	private ZmkmCustomDialog wxnotinstallDialog;
	/**
	 * Holds the qrlock reply text until an SMS click overwrites it with the composed message.
	 */
	private String data = "";
	private IWXAPI api;
	private ZmkmProgressBar progressDialog;
	/**
	 * Last thumbnail delivered through mWxShareHandler; kept as a field so onDestroy can recycle
	 * it.
	 */
	private Bitmap mShareBmp;
	/**
	 * Largest edge in pixels allowed by the sampling loop in getBitmapByBytes, its only user.
	 */
	private final int mWxShareImgSize = 150;
	private String mType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_code2);		
		//注册微信 
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        // The api object created here is the one onClick asks about WeChat being installed and
        // both share methods send through.
        api.registerApp(Constants.WX_APP_ID);

		sendCodeRl = (RelativeLayout) findViewById(R.id.rl_send_cancel);
		sendCodeRl.setOnClickListener(this);
		weixinRl = (RelativeLayout) findViewById(R.id.rl_weixin);
		weixinRl.setOnClickListener(this);
		duanxinRl=(RelativeLayout) findViewById(R.id.rl_duanxin);
		duanxinRl.setOnClickListener(this);
		weixinFrRl = (RelativeLayout) findViewById(R.id.rl_pengyou);
		weixinFrRl.setOnClickListener(this);
		progressDialog = ZmkmProgressBar.getInstance(this);
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		// The dialog is shown before the request starts; handlerForGetVerifyCode dismisses it for
		// any reply code, so it stays up until the server answers.
		progressDialog.show();
		qrLockShareRequest();
	}
	@SuppressLint("HandlerLeak") 
	private Handler handlerForGetVerifyCode = new Handler() {
		public void handleMessage(Message msg) {
			if(progressDialog != null && progressDialog.isShowing()){progressDialog.dismiss();}
			if (msg.what == 0) {
				data = (String) msg.obj;				
			} else if (1 == msg.what) {
				
			} else if (2 == msg.what) {			
				
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the activity; repeats while the key is held are
		// ignored. Keys other than back get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Chat share runs only when WeChat is installed. The thumbnail comes from the "imagePath"
		// extra, and code 0 tells mWxShareHandler to use the chat scene.
		case R.id.rl_weixin:
			if(api.isWXAppInstalled()){
				 new CustomAsynTask(getIntent().getStringExtra("imagePath"),0).execute();		
				sendTrackerEvent(MTA.MTAEvent_GIFT_HY);
			}else{
				wxnotinstallDialog();
			}				

			break;
		case R.id.rl_duanxin:
			// An smsto URI with no number opens the composer with the body prefilled and the
			// recipient left for the user to pick.
			Uri uri = Uri.parse("smsto://");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// Type "8" links to HTTP_COMM_SHARE_URL plus uuid. Types "5", "6" and "7", and any
			// other or missing type, use HTTP_DX_SHARE_URL plus uuid. Because Java string
			// concatenation is used, an absent extra appears in the text as "null".
			if ("5".equals(getIntent().getStringExtra("type"))) {
				data = "开门有礼，免费领取" + getIntent().getStringExtra("name")
						+ "啦~源自" + getIntent().getStringExtra("shopname") + "，地址："
						+ getIntent().getStringExtra("shopadd") + "，电话："
						+ getIntent().getStringExtra("shoptel") + "。网页链接："
						+ Constants.HTTP_DX_SHARE_URL+getIntent().getStringExtra("uuid")
						+ "（来自友邻）";
			} else if ("6".equals(getIntent().getStringExtra("type"))) {
				data = getIntent().getStringExtra("price")
						+ "元抢购原价"
						+ getIntent().getStringExtra("costprice")
						+ "元的"
						+ getIntent().getStringExtra("name")
						+ "啦~"
						+ "源自"
						+ getIntent().getStringExtra("shopname")
						+ "，地址："
						+ getIntent().getStringExtra("shopadd")
						+ "，电话："
						+ getIntent().getStringExtra("shoptel")
						+ "。网页链接："
						+ Constants.HTTP_DX_SHARE_URL+getIntent().getStringExtra("uuid")
						+ "。（来自友邻）";	
			} else if ("7".equals(getIntent().getStringExtra("type"))) {
				data = "开门有礼，"
						+ getIntent().getStringExtra("scoreprice")
						+ "积分兑换"
						+ getIntent().getStringExtra("name")
						+ "啦~~"
						+ "源自"
						+ getIntent().getStringExtra("shopname") 
						+ "，地址："
						+ getIntent().getStringExtra("shopadd")
						+ "，电话："
						+ getIntent().getStringExtra("shoptel")
						+ "。网页链接："
						+ Constants.HTTP_DX_SHARE_URL+getIntent().getStringExtra("uuid")
						+ "（来自友邻）";					
			} else if ("8".equals(getIntent().getStringExtra("type"))) {
				data = "分享一个有意思的社区生活给你，网页链接："+Constants.HTTP_COMM_SHARE_URL+getIntent().getStringExtra("uuid")+"。（来自友邻）";
			} else {
				data = "开门有礼，" + getIntent().getStringExtra("name")
						+ "源自" + getIntent().getStringExtra("shopname") + "，地址："
						+ getIntent().getStringExtra("shopadd") + "，电话："
						+ getIntent().getStringExtra("shoptel") + "。网页链接："
						+ Constants.HTTP_DX_SHARE_URL+getIntent().getStringExtra("uuid")
						+ "（来自友邻）";
			}

			intent.putExtra("sms_body", data);
			sendTrackerEvent(MTA.MTAEvent_GIFT_DuanXin);
			startActivity(intent);

			break;
		case R.id.rl_send_cancel:
			finish();
			break;
		// Same as the chat branch, but code 1 sends the card to the Moments timeline.
		case R.id.rl_pengyou:
			if(api.isWXAppInstalled()){
				 new CustomAsynTask(getIntent().getStringExtra("imagePath"),1).execute();	
				sendTrackerEvent(MTA.MTAEvent_GIFT_PYQ);
			}else{
				wxnotinstallDialog();
			}			
			break;
		default:
			break;
		}

	}
	/**
	 * Builds a new dialog on each call and stores it in the field, so both button listeners
	 * dismiss the instance that is showing. OK opens a download page through ACTION_VIEW and then
	 * closes the dialog.
	 */
	private void wxnotinstallDialog() {
		wxnotinstallDialog = new ZmkmCustomDialog(this, 2);
		wxnotinstallDialog.setTipMsg("您还未安装微信客户端，无法分享");
		wxnotinstallDialog.setOKText("去下载");
		wxnotinstallDialog.setCancleText("取消");
		wxnotinstallDialog.setOkBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
		        Uri content_url = Uri.parse("http://weixin.qq.com/d");
		        intent.setData(content_url);
		        startActivity(intent);
		        wxnotinstallDialog.dismiss();
			}
		});

		wxnotinstallDialog.setCancelBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				wxnotinstallDialog.dismiss();
			}
		});
		wxnotinstallDialog.show();
	}	

	/**
	 * Chat card: for types 5 to 7 and the default, the title is a fixed tag and the description
	 * carries the offer text. Type 8 titles the card with the name and uses the content extra as
	 * the description.
	 */
	private void wechatshareHy(final Bitmap bmp) {
		//初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();

		//用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);

		String intentype = getIntent().getStringExtra("type");
		String intentname = getIntent().getStringExtra("name");
		String intentprice = getIntent().getStringExtra("price");
		String intentcostprice = getIntent().getStringExtra("costprice");
		String intentscoreprice = getIntent().getStringExtra("scoreprice");
		String intentuuid = getIntent().getStringExtra("uuid");
		String intentcontent = getIntent().getStringExtra("content");
		if ("5".equals(intentype)) {
			msg.title = "开门有礼";
			msg.description = "免费领取" + intentname	+ "啦~";	
			webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL+ intentuuid;
		} else if ("6".equals(intentype)) {
			msg.title = "开门有礼";
			msg.description =intentprice+ "元抢购原价" + intentcostprice+"元的"	
							+ intentname+ "啦~";
			webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL+ intentuuid;
		} else if ("7".equals(intentype)) {
			msg.title = "开门有礼";
			msg.description = "开门有礼，" + intentscoreprice + "积分兑换"
								+ intentname+"啦~";
            webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL+ intentuuid;	
		} else if ("8".equals(intentype)) {
			msg.title = "分享"+intentname+"的社区生活";
			// Longer content is cut to its first 1000 characters: 1500 characters become 1000,
			// while exactly 1000 is left unchanged.
			if(intentcontent.length()>999){
				intentcontent=intentcontent.substring(0, 1000);
			}
			msg.description = intentcontent;
			webpage.webpageUrl = Constants.HTTP_COMM_SHARE_URL+intentuuid;	
		} else {
			msg.title ="开门有礼";
			msg.description = intentname;
			webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL+ intentuuid;	
		}
		msg.setThumbImage(bmp);

		//构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds, as a string, identifies this request to WeChat.
		req.transaction =  String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession; //聊天界面 
		//调用api接口发送数据到微信 
		api.sendReq(req);	
	}
	
	
	/**
	 * Timeline card: compared with wechatshareHy, the roles are swapped for types 5 to 7 and the
	 * default. The offer text or name becomes the title and the fixed tag becomes the description.
	 * Type 8 builds the same fields in both methods.
	 */
	private void wechatsharePyq(final Bitmap bmp) {
		//初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();

		//用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		
		String intentype = getIntent().getStringExtra("type");
		String intentname = getIntent().getStringExtra("name");
		String intentprice = getIntent().getStringExtra("price");
		String intentcostprice = getIntent().getStringExtra("costprice");
		String intentscoreprice = getIntent().getStringExtra("scoreprice");
		String intentuuid = getIntent().getStringExtra("uuid");
		String intentcontent = getIntent().getStringExtra("content");
		if ("5".equals(intentype)) {
			msg.description = "开门有礼";
			msg.title = "开门有礼，免费领取" + intentname	+ "啦~";	
			webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL+ intentuuid;
		} else if ("6".equals(intentype)) {
			msg.description = "开门有礼";
			msg.title = "开门有礼，"+intentprice+ "元抢购原价" + intentcostprice+"元的"	
							+ intentname+"啦~";
			webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL+ intentuuid;
		} else if ("7".equals(intentype)) {
			msg.description = "开门有礼";
			msg.title = "开门有礼，" + intentscoreprice + "积分兑换"
								+ intentname+"啦~";
            webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL+ intentuuid;	
		} else if ("8".equals(intentype)) {
			if(intentcontent.length()>999){
				intentcontent=intentcontent.substring(0, 1000);
			}
			msg.description = intentcontent;
			msg.title = "分享"+intentname+"的社区生活";
			webpage.webpageUrl = Constants.HTTP_COMM_SHARE_URL+intentuuid;	
		} else {
			msg.description = "开门有礼";
			msg.title = intentname;
			webpage.webpageUrl = Constants.HTTP_DX_SHARE_URL+ intentuuid;	
		}
		msg.setThumbImage(bmp);

		//构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction =  String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈 
		//调用api接口发送数据到微信 
		api.sendReq(req);	
	}
	
	/**
	 * Loads the image at url center-cropped to 100x100 on a background thread. The type code is
	 * passed through unchanged so the main thread knows which scene to share to.
	 */
	public class CustomAsynTask extends AsyncTask<String, String, Bitmap>{

		private String url;
		private int type;
		public CustomAsynTask(String mUrl, int mType){
			this.url = mUrl;
			this.type = mType;
		}

		@Override
		protected Bitmap doInBackground(String... strings) {
			Bitmap myBitmap = null;
			try {
				myBitmap = Glide.
						with(getApplicationContext())
						.load(url)
						.asBitmap()
						.centerCrop()
						.into(100, 100)
						.get();
				// The loader may keep its bitmap cached, so a private copy is held for recycling.
				if(myBitmap != null){
					myBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, false);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			// An interrupted or failed load, or a null result, falls back to the bundled share
			// logo, so the share still gets a thumbnail.
			if(myBitmap == null){
				myBitmap = BitmapFactory.decodeResource(SendCode2Activity.this.getResources(),R.drawable.img_wx_share_logo);
			}
			return myBitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap bmp) {

			// onPostExecute runs on the main thread and hands off through a message, with arg1
			// holding the scene code, instead of calling the share method directly.
			android.os.Message msg = mWxShareHandler.obtainMessage();
			msg.obj = bmp;
			msg.what = 0;
			msg.arg1 = this.type;
			mWxShareHandler.sendMessage(msg);
		}
	}

	/**
	 * Handles only what 0. With arg1 set to 0 it shares to a chat, with 1 to the timeline, and
	 * with any other value it stores the bitmap but shares nothing.
	 */
	private Handler mWxShareHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what){
				case 0:
					SendCode2Activity.this.mShareBmp = (Bitmap) msg.obj;
					int type = msg.arg1;
					if(type == 0){
						SendCode2Activity.this.wechatshareHy(mShareBmp);
					}else if(type == 1){
						SendCode2Activity.this.wechatsharePyq(mShareBmp);
					}

					break;
			}
		}
	};

	/**
	 * Two-pass decode. The first pass, with inJustDecodeBounds set, only fills outWidth and
	 * outHeight, and the loop doubles scale until both edges divided by it are at most 150. For
	 * example, 1200x800 goes 1, 2, 4, 8, and inSampleSize 8 gives about 150x100.
	 */
	private Bitmap getBitmapByBytes(String imgPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);

		int bitmapHeight = options.outHeight;
		int bitmapWidth = options.outWidth;
		int scale = 1;
		while (bitmapHeight / scale > mWxShareImgSize || bitmapWidth / scale > mWxShareImgSize) {
			scale *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(imgPath, options);

		return bitmap;
	}

	private void qrLockShareRequest() {
		// The stored auth token is sent as the Authorization parameter to "share/qrlock". The
		// reply is parsed as a String and delivered to handlerForGetVerifyCode.
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", SendCode2Activity.this);
		// 配置参数列表
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		HttpUtils.HttpPostRequest_Asyn(SendCode2Activity.this, "share/qrlock", params,handlerForGetVerifyCode, new TypeToken<String>() {}.getType(), false);
	}

	@Override
	protected void onDestroy() {

		// mShareBmp is either the private copy made in doInBackground or the decoded logo, so
		// recycling it here frees only this activity's bitmap. It is nulled so nothing uses the
		// recycled bitmap afterwards.
		if(mShareBmp != null){
			mShareBmp.recycle();
			mShareBmp = null;
		}

		super.onDestroy();
	}

}
