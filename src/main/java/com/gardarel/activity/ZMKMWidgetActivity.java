/*
 * Shows the signed-in user's QR code in a window with no title bar, at full screen brightness, and
 * closes when the user touches down outside the code area. onCreate sizes the views first. It then
 * picks one of three paths: a fixed image for one stored phone value, a cert request when no cert
 * is stored for the entry selected by the "sel" key, or a check of the stored cert's time window
 * followed by drawing the code. The asynchronous cert reply arrives in handlerForQRLockCert. It
 * stores the cert as "start-end-isUsed" under "cert" plus the "sel" value and redraws the code
 * unless onCreate has cleared isValid.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Cert;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ZMKMWidgetActivity extends BaseActivity{
	private TextView addrTv;
	private ImageView codeIv;
	/**
	 * Text last encoded into the QR bitmap; each successful draw in onCreate or a handler
	 * overwrites it.
	 */
	private String bit;
	/**
	 * Container around the code image; its screen rectangle is the hit area isOutOfBounds tests.
	 */
	private RelativeLayout codeRl;
	private ZMKMApplication zMKMApplication;
	/**
	 * Never assigned here, so the null checks in both handlers skip the dismiss.
	 */
	private ZmkmProgressBar progressDialog;
	/**
	 * Cleared when the stored cert's time window has lapsed. The next successful cert reply then
	 * skips redrawing and sets it back to true, so a later reply draws again.
	 */
	private boolean isValid = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget);
		// init views
		codeIv = (ImageView) findViewById(R.id.iv_code);
		codeRl = (RelativeLayout) findViewById(R.id.rl_code);
		addrTv = (TextView) findViewById(R.id.tv_addr);
		// Runs before any image is set, so the sizes apply to whichever image the branches below
		// place.
		setCodeSize();
		
		zMKMApplication = (ZMKMApplication) getApplication();
		User user = SharedPreferencesUtils.getUserSharedPreferences(zMKMApplication);
		// A missing or empty auth token leaves the image untouched and only shows a not-logged-in
		// toast.
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", this))){
			
			if ("13800000000".equals(SharedPreferencesUtils.getSharedPreferences("phone", ZMKMWidgetActivity.this))) {
				codeIv.setImageResource(R.drawable.img_majian);
				
			} else if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("cert"+SharedPreferencesUtils.getSharedPreferences("sel", this), this))){
				qrlockCertRequest();
			} else {
				// A null user skips this first draw, but the cert check below still runs.
				if (user != null) {
					Date now = new Date();
					Date now_0 = new Date(now.getTime());
					Date now_10 = new Date(now.getTime() + (10 * 60000));
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
					String date_now_0 = dateFormat.format(now_0);
					String date_now_10 = dateFormat.format(now_10);
					
					String codeDate = CommonUtils.getCodeDate(user, ZMKMWidgetActivity.this);
					// The computed code date is saved under "doorCode" before the QR is built.
					SharedPreferencesUtils.setSharedPreferences("doorCode",codeDate, ZMKMWidgetActivity.this);
					
					try {
						bit = CommonUtils.getQRCodeString(user, ZMKMWidgetActivity.this);
						// Any failure in building, showing or saving the bitmap clears the image
						// instead of leaving an older code shown.
						Bitmap bmp = OtherHelper.createQRCode(bit, 500);
						codeIv.setImageBitmap(bmp);
						OtherHelper.saveBitmap(bmp);
					} catch (Exception e) {
						e.printStackTrace();
						codeIv.setImageBitmap(null);
					}
				}
				
				
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				// Parses the "start-end-isUsed" string written by handlerForQRLockCert; start and
				// end are epoch milliseconds. For "1000-5000-1", certStr[0] is "1000" and
				// certStr[1] is "5000".
				String[] certStr = SharedPreferencesUtils.getSharedPreferences("cert"+SharedPreferencesUtils.getSharedPreferences("sel", this), this).split("-");
				String dateStart = sdf.format(new Date(Long.parseLong(certStr[0])));
				String dateEnd = sdf.format(new Date(Long.parseLong(certStr[1])));
				String dateNow = sdf.format(new Date());
				
				System.out.println(dateStart);
				System.out.println(dateEnd);
				System.out.println(dateNow);
				
				// Valid only when now lies strictly between start and end. With start 1000 and end
				// 5000, now 3000 passes, and now 5000 or later fails.
				if (new Date(Long.parseLong(certStr[0])).before(new Date()) && new Date(Long.parseLong(certStr[1])).after(new Date())){
					System.out.println("--------right date--------");	
					// Only WriterException is caught below, so an exception thrown while building
					// the string propagates out of onCreate.
					bit = CommonUtils.getQRCodeString(user, ZMKMWidgetActivity.this);
						
						try {
							Bitmap bmp = OtherHelper.createQRCode(bit, 500);
							codeIv.setImageBitmap(bmp);
							OtherHelper.saveBitmap(bmp);
						} catch (WriterException e) {
							e.printStackTrace();
						}	
					
					// Whether or not the window is current, a fresh cert is requested so the
					// stored string is refreshed.
					qrlockCertRequest();
				} else{
					// Clearing the flag and the image means the reply handler will not redraw the
					// code for this expired window.
					isValid = false;
					codeIv.setImageBitmap(null);
					qrlockCertRequest();
					ToastWidget.newToast("网络不给力，请检查一下网络连接", ZMKMWidgetActivity.this);
				}
			}
			
		} else {
			ToastWidget.newToast("您还没有登录", this);
		}

		// 置为最天亮的亮度
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Changes only this window's brightness and leaves the system setting unchanged.
		lp.screenBrightness = 1f;
		getWindow().setAttributes(lp);
		sendTrackerEvent(MTA.MTAEvent_ANDRIOD_Widget);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean outOfBounds = false;
		// Only the initial touch-down is tested; a move or lift outside the area does not close
		// the window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			outOfBounds = isOutOfBounds(ZMKMWidgetActivity.this, event);
			if (outOfBounds) {
				ZMKMWidgetActivity.this.finish();
			}
		}
		// An outside touch-down is consumed here and the activity finishes; every other event goes
		// to the default handling.
		if (outOfBounds) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/*
	 * Check whether the event lies within the bounds of the code area.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		// Raw screen coordinates are compared with codeRl's position on screen.
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		int[] location = new int[2];
		codeRl.getLocationOnScreen(location);
		int left = location[0];
		int right = left + codeRl.getWidth();
		int top = location[1];
		int bottom = top + codeRl.getHeight();

		// True only when the point lies outside the four bounds. A point exactly on an
		// edge gives true.
		return !((x > left) && (x < right)
				&& (y > top) && (y < bottom));
	}

	/**
	 * The code image gets a square side of half the screen width, and the container is larger by
	 * dp_60. At width 720 the image is 360 px square and the container is 360 plus dp_60. Widths
	 * under 480 keep the layout file's sizes and the label text is not set.
	 */
	private void setCodeSize() {
		int screenWidth = CommonUtils.getScreenWidth(this);
		int margin = (int) getResources().getDimension(R.dimen.dp_20);
		int inset = (int) getResources().getDimension(R.dimen.dp_40);
		int outsize = (int) getResources().getDimension(R.dimen.dp_60);
		int submargin =(int) getResources().getDimension(R.dimen.dp_5);
		if (screenWidth >= 720) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth / 2 + outsize, screenWidth / 2 + outsize);
			params.topMargin = margin;
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.topMargin = outsize;
			codeRl.setLayoutParams(params);
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			codeIv.setLayoutParams(params1);
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.BELOW, codeIv.getId());
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params2.topMargin = submargin;
			addrTv.setLayoutParams(params2);
			
			// The address label shows the stored "fmName" for the selected entry or is removed
			// from layout when empty.
			String str = SharedPreferencesUtils.getSharedPreferences("fmName"+SharedPreferencesUtils.getSharedPreferences("sel", this), this);
			if (!TextUtils.isEmpty(str)){
				addrTv.setText(str);
			} else {
				addrTv.setVisibility(View.GONE);
			}			
		} else if (screenWidth < 720 && screenWidth >= 480){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth / 2 + outsize, screenWidth / 2 + outsize);
			params.topMargin = margin;
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.topMargin = outsize;
			codeRl.setLayoutParams(params);

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			codeIv.setLayoutParams(params1);
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.BELOW, codeIv.getId());
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params2.topMargin = submargin;
			addrTv.setLayoutParams(params2);
			
			String str = SharedPreferencesUtils.getSharedPreferences("fmName"+SharedPreferencesUtils.getSharedPreferences("sel", this), this);
			if (!TextUtils.isEmpty(str)){
				addrTv.setText(str);
			} else {
				addrTv.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Reply handler for qrlockCertRequest. what 0 carries a Cert, what 1 carries a message object,
	 * and what 2 means a network error.
	 */
	private Handler handlerForQRLockCert = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.dismiss();

			if (msg.what == 0) {
				Cert cert = (Cert) msg.obj;

				// An isUsed of 0 only shows a network toast. Nothing is stored, and isValid keeps
				// its value.
				if (cert.getIsUsed() == 0) {
					ToastWidget.newToast("网络不给力，请检查一下网络连接", ZMKMWidgetActivity.this);
				} else {
					// Written in the same "start-end-isUsed" form that onCreate splits on "-".
					String certStr = cert.getStartTime() + "-"
							+ cert.getEndTime() + "-" + cert.getIsUsed();
					SharedPreferencesUtils.setSharedPreferences("cert"+SharedPreferencesUtils.getSharedPreferences("sel", ZMKMWidgetActivity.this), certStr, ZMKMWidgetActivity.this);
					
					if (isValid){
						try {
							// The user is reread from preferences so the code reflects the latest
							// saved user.
							User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
							bit = CommonUtils.getQRCodeString(user, ZMKMWidgetActivity.this);
							Bitmap bmp = OtherHelper.createQRCode(bit,500);
							codeIv.setImageBitmap(bmp);
							OtherHelper.saveBitmap(bmp);
						} catch (Exception e) {
							codeIv.setImageBitmap(null);
							e.printStackTrace();
						}
					}
					
					isValid = true;
				}
			} else if (1 == msg.what) {
				// A server message clears isValid, so the next successful reply skips one redraw.
				if (isValid){
					isValid = false;
				}
				try {
					// The empty catch keeps a null or failing message object from crashing the
					// handler.
					ToastWidget.newToast(msg.obj.toString(), ZMKMWidgetActivity.this);
				} catch (Exception e) {
				}
			} else if (msg.what == 2) {
				// The extra network toast appears only when isValid was still set; the net_error
				// toast always follows.
				if (isValid){
					isValid = false;
					ToastWidget.newToast("网络不给力，请检查一下网络连接", ZMKMWidgetActivity.this);
				}
				ToastWidget.newToast(
						getResources().getString(R.string.net_error), ZMKMWidgetActivity.this);
			}
		}
	};
//二维码
	@SuppressLint("HandlerLeak")
	private Handler handlerForQRLock = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.dismiss();

			if (msg.what == 0) {
				User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
				try {
					bit = CommonUtils.getQRCodeString(user, ZMKMWidgetActivity.this);
					Bitmap bmp = OtherHelper.createQRCode(bit,500);
					codeIv.setImageBitmap(bmp);
					OtherHelper.saveBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
					codeIv.setImageBitmap(null);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), ZMKMWidgetActivity.this);
			} else if (msg.what == 2) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error), ZMKMWidgetActivity.this);
			}
		}
	};
	
	/**
	 * Sends the auth token and the selected entry's "fmUuid" to the "qrlock/cert?" endpoint. The
	 * reply is parsed as a Cert and delivered to handlerForQRLockCert on the main thread's looper.
	 */
	private void qrlockCertRequest() {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"+SharedPreferencesUtils.getSharedPreferences("sel", this), this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("fmUuid", fmUuid);
		HttpUtils.HttpGetRequest_Asyn(this, "qrlock/cert?", params,
				handlerForQRLockCert, new TypeToken<Cert>() {
				}.getType());
	}
}
