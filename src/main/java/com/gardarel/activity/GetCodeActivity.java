/*
 * Shows the user's door QR code, lets the user resize it with a seek bar, and shares a link by SMS
 * or WeChat. initEvent binds the views, restores the saved size, then checks the cert string
 * stored under "cert" plus the selected entry ("sel"). With no stored cert it fetches one. When
 * the current time falls inside the cert's window it draws the code and still refetches. Otherwise
 * it clears the code and marks it invalid. Server replies arrive on the Handlers, which share the
 * isValid flag and the data text that gate and fill the share buttons.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Cert;
import com.gardarel.model.Portal;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and seek-bar listener, so onClick dispatches on view id and
 * onProgressChanged resizes the code while the bar moves.
 */
@SuppressLint("NewApi")
public class GetCodeActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private ImageView backIv;
	private RelativeLayout headRl;
	private TextView titleTxt;
	private LinearLayout mTipLayout;
	private TextView mTipTxt;
	private ImageView mHbImg;
	private ImageView codeIv;
	private RelativeLayout codeRl;
	private RelativeLayout hintRl;
	private SeekBar mSeekBar;
	private TextView codeHint2Tv;
	private ZMKMApplication zMKMApplication;

	private IWXAPI api;
	/**
	 * Holds the string last encoded into the QR bitmap; every draw path overwrites it before
	 * calling createQRCode.
	 */
	private String bit; // 二维码
	// 有效
	private boolean isValid = true;
	/**
	 * Share text returned by share/qrlock through handlerForGetVerifyCode; it stays empty until
	 * that reply arrives, so an earlier SMS share sends an empty body.
	 */
	private String data = "";
	/**
	 * Rebuilt from this prefix on every notice broadcast in startAnimation, so text from an
	 * earlier gift never accumulates.
	 */
	private StringBuffer mShareContent = new StringBuffer("【开门有礼】");

	/**
	 * xdpi plus the 20dp margin, set in initEvent; e.g. xdpi 320 and dp_20 of 40px give 360, and
	 * mMaxWidthSize becomes 360*5/4 = 450.
	 */
	private int mCorrectWidthSize = 0; // 二维码宽度
	private int mMaxWidthSize = 0;
	/**
	 * Seek-bar progress read as a percentage of mMaxWidthSize; 80 is used when no size has been
	 * saved.
	 */
	private int mOriginSize = 80;
	private int mMarigin_20;
	private int mMarigin_40;

	private TextView sendchatTv;
	private TextView sendmsmTv;
	/**
	 * Screen width in pixels; setCodeSize compares it with 720 to choose the container margin.
	 */
	private int mScreenSize = 0;
	private int mMarigin_80;
	private int mMarigin_100;
	DisplayMetrics mDisplayMetrics;

	private ZmkmCustomDialog mCustomDialog;
	private AnimationDrawable mHbAnimatiom;
	private ZmkmProgressBar progressDialog;

	/**
	 * what 0 carries a Cert, 1 a server message in obj, and 2 a network failure. Each reply first
	 * dismisses the progress dialog.
	 */
	private Handler handlerForQRLockCert = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				Cert cert = (Cert) msg.obj;
				// An isUsed of 0 marks the code invalid but still stores the cert, so later window
				// checks read this value instead of refetching.
				if (cert.getIsUsed() == 0) {
					isValid = false;
					// Stored as "start-end-isUsed"; onClick and initEvent split on "-" and parse
					// the first two fields as epoch milliseconds.
					String certStr = new StringBuilder().append(cert.getStartTime()).append("-").append(cert.getEndTime())
							.append("-").append(cert.getIsUsed()).toString();
					SharedPreferencesUtils.setSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), certStr,
							GetCodeActivity.this);
					ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
				} else {
					String certStr = new StringBuilder().append(cert.getStartTime()).append("-").append(cert.getEndTime())
							.append("-").append(cert.getIsUsed()).toString();
					SharedPreferencesUtils.setSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), certStr,
							GetCodeActivity.this);

					// Skips the redraw only when an earlier step marked the code invalid while an
					// image is still shown.
					if (isValid || codeIv.getDrawable() == null) {
						try {
							User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
							bit = CommonUtils.getQRCodeString(user, GetCodeActivity.this);
							// The second argument is 150 here and in the in-window refresh branch,
							// and 500 in the other draw paths.
							Bitmap bmp = OtherHelper.createQRCode(bit, 150);
							codeIv.setImageBitmap(bmp);
							OtherHelper.saveBitmap(bmp);
						} catch (Exception e) {
							e.printStackTrace();
							codeIv.setImageBitmap(null);
						}
					}
					// A good cert re-enables sharing, and each successful reply also sends one
					// score request.
					isValid = true;
					addJfvalueRequest();
				}
			} else if (1 == msg.what) {
				// Any failure clears isValid, so the SMS and WeChat buttons refuse until a cert
				// reply succeeds.
				if (isValid) {
					isValid = false;
				}
				ToastWidget.newToast(msg.obj.toString(), GetCodeActivity.this);
			} else if (2 == msg.what) {
				if (isValid) {
					isValid = false;
					// When the code was still valid, this path shows two toasts, this one and the
					// net_error one below.
					ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
				}
				ToastWidget.newToast(getResources().getString(R.string.net_error), GetCodeActivity.this);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handlerFor2QRLock = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				try {
					User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
					bit = CommonUtils.getQRCodeString(user, GetCodeActivity.this);
					Bitmap bmp = OtherHelper.createQRCode(bit, 500);
					codeIv.setImageBitmap(bmp);
					OtherHelper.saveBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
					codeIv.setImageBitmap(null);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), GetCodeActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), GetCodeActivity.this);
			}
		}
	};
	/**
	 * On success it parses the reply as JSON and toasts its error_message field. A missing field
	 * throws a JSONException, which is caught and printed. Replies with what 1 or 2 are ignored.
	 */
	private Handler handlerForJf = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {
					String result = (String) msg.obj;
					try {
						JSONObject jsonOBJ = new JSONObject(result);
						String message = jsonOBJ.getString("error_message");
						ToastWidget.newToast(message, GetCodeActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
		}
	};

	/**
	 * The filter in initEvent registers two actions, but only the notice action is handled; its
	 * Portal extra fills the gift banner.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.wifiunion.zmkm.noticeicon.show")){
					Portal portal = (Portal) intent.getSerializableExtra("portal");
					startAnimation(portal);
				}
		}

	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForGetVerifyCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 获取短信数据成功
				data = (String) msg.obj;
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
				// 网络错误
				ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEvent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sendTrackerEvent(MTA.MTAEvent_OPENDOOR_QRPage, "end");
	}

	@Override
	public void onClick(View v) {
		// Each case matches an id wired to this listener in initEvent.
		switch (v.getId()) {
		case R.id.activity_getcode_tips_layout:
		case R.id.activity_getcode_tips_txt:
			// Both the banner layout and its text open the product page with the stored wifiId.
			String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", this);
			Intent intent = new Intent(this, ProductInfoActivity.class);
			intent.putExtra("wifiId", wifiId);
			startActivity(intent);
			break;
		case R.id.tv_code_hint2:
			// Cleared first, so a failed draw below leaves the view empty rather than showing the
			// old code.
			codeIv.setImageBitmap(null);
			sendTrackerEvent(MTA.MTAEvent_OPENDOOR_QRRefresh);
			String phone = SharedPreferencesUtils.getSharedPreferences("phone", this);
			// This exact stored phone value gets a fixed drawable and skips cert handling
			// entirely.
			if ("10000000000".equals(phone)) {
				codeIv.setImageResource((R.drawable.img_majian));
			} else {
				// With no stored cert it fetches one and returns; handlerForQRLockCert draws the
				// code when the reply comes.
				if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("cert"+ SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), this))){
					qrlockCertRequest();
					return;
				}
				User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
				if (user != null) {
					Date now = new Date(); // 得到当前时刻
					Date now_0 = new Date(now.getTime());
					Date now_10 = new Date(now.getTime() + 600000);

					SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
					dateFormat.format(now_0);
					dateFormat.format(now_10);
					// Recomputed and stored under "doorCode" on every refresh.
					String codeDate = CommonUtils.getCodeDate(user, this);
					SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, this);
					try {
						bit = CommonUtils.getQRCodeString(user, this);
						Bitmap bmp = OtherHelper.createQRCode(bit, 500);
						codeIv.setImageBitmap(bmp);
						OtherHelper.saveBitmap(bmp);
					} catch (Exception e) {
						e.printStackTrace();
						codeIv.setImageBitmap(null);
					}
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				String certString = SharedPreferencesUtils.getSharedPreferences("cert"+ SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), this);
				// E.g. "100-200-1" splits to start 100 and end 200; a current time of 150 ms takes
				// the in-window branch, and 250 takes the else branch.
				String[] certStr = certString.split("-");

				String certStart = sdf.format(new Date(Long.parseLong(certStr[0])));
				String certEnd = sdf.format(new Date(Long.parseLong(certStr[1])));
				String now = sdf.format(new Date());
				if (new Date(Long.parseLong(certStr[0])).before(new Date()) && new Date(Long.parseLong(certStr[1])).after(new Date())) {
					bit = CommonUtils.getQRCodeString(user, GetCodeActivity.this);
					Bitmap bmp;
					try {
						bmp = OtherHelper.createQRCode(bit, 150);
						codeIv.setImageBitmap(bmp);
						OtherHelper.saveBitmap(bmp);
					} catch (WriterException e) {
						e.printStackTrace();
					}
					// Even a cert that is valid locally is refetched, so the server reply can
					// still mark it invalid.
					qrlockCertRequest();
				} else {
					// Outside the window the code is hidden and marked invalid until a new cert
					// arrives.
					isValid = false;
					codeIv.setImageBitmap(null);
					qrlockCertRequest();
					ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
				}
			}
			break;
		case R.id.tv_send_msm:
			// SMS sharing needs both a valid code and a connection, then opens the SMS composer
			// with data as the body.
			if (!isValid || !OtherHelper.IsHaveInternet(this)) {
				ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
				return;
			}
			sendTrackerEvent(MTA.MTAEvent_OPENDOOR_DuanXin);
			Uri uri = Uri.parse("smsto://");
			Intent msm = new Intent(android.content.Intent.ACTION_SENDTO, uri);
			msm.putExtra("sms_body", data);
			startActivity(msm);
			break;
		case R.id.tv_send_wechat:
			if (!isValid || !OtherHelper.IsHaveInternet(this)) {
				ToastWidget.newToast("网络不给力，请检查一下网络连接", GetCodeActivity.this);
				return;
			}
			// WeChat sharing needs the client installed, or it offers the download dialog.
			if (api.isWXAppInstalled()) {
				wechatShare(0);
			} else {
				wxnotinstallDialog();
			}
			break;
		case R.id.iv_left:
			// Uses the same closing transition as the back key in onKeyDown.
			this.finish();
			overridePendingTransition(R.anim.trans, R.anim.trans_down_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes with the custom transition; repeats fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			overridePendingTransition(R.anim.trans, R.anim.trans_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A flag of 0 posts to a chat session and any other value posts to the timeline; this class
	 * only passes 0.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link is whatever getHttpUrl extracts from data, so an empty data gives an
		// empty URL.
		webpage.webpageUrl = getHttpUrl(data);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "友邻";
		msg.description = "这是二维码钥匙，将它贴近并对准门禁扫码器，就能开门啦";

		// The thumbnail is read from code.png in the app files directory, not from the bitmap held
		// in codeIv.
		Bitmap bmp = BitmapFactory.decodeFile(getFilesDir() + "/code.png");
		msg.setThumbImage(bmp);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current milliseconds give each request a distinct transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private String getHttpUrl(String str) {
		String regex = "http://[\\w\\.\\-/:?=]+";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			sb.append(m.group());
			sb.append("\r\n");
		}
		return sb.toString().trim();
	}

	private void setCodeSize() {
		String originSizeStr = SharedPreferencesUtils.getSharedPreferences("com.wifiunion.zmkm.getcode.codesize", this);
		mOriginSize = TextUtils.isEmpty(originSizeStr) ? 80 : Integer.parseInt(originSizeStr);
		// setProgress notifies onProgressChanged when the value changes, and that callback resizes
		// codeIv. The listener is attached before this call in initEvent.
		mSeekBar.setProgress(mOriginSize);

		RelativeLayout.LayoutParams rlParams;
		RelativeLayout.LayoutParams hintRlParams;

		// The container is a square whose side is 2/5 of the screen width plus 80dp on screens at
		// least 720px wide, or plus 100dp below that; e.g. 1080px gives 432px plus 80dp.
		if (mScreenSize >= 720) {
			rlParams = new RelativeLayout.LayoutParams((mScreenSize * 2 / 5 + mMarigin_80), (mScreenSize * 2 / 5 + mMarigin_80));
			hintRlParams = new RelativeLayout.LayoutParams(mScreenSize * 2 / 5 + mMarigin_80, RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			rlParams = new RelativeLayout.LayoutParams((mScreenSize * 2 / 5 + mMarigin_100),
					(mScreenSize * 2 / 5 + mMarigin_100));
			hintRlParams = new RelativeLayout.LayoutParams(mScreenSize * 2 / 5 + mMarigin_100, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rlParams.addRule(RelativeLayout.BELOW, headRl.getId());
		rlParams.topMargin = mMarigin_40;
		codeRl.setLayoutParams(rlParams);

		// Size is progress percent of mMaxWidthSize, floored at half of mCorrectWidthSize; with
		// 360/450, progress 30 gives 135 and so the floor 180, while progress 80 gives 360.
		int currentSize = (int) ((((double) mOriginSize) / 100 * mMaxWidthSize) <= mCorrectWidthSize / 2 ? mCorrectWidthSize / 2 : (((double) mOriginSize)
				/ 100 * mMaxWidthSize));

		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(currentSize, currentSize);
		imgParams.bottomMargin = mMarigin_20;
		imgParams.topMargin = mMarigin_20;
		imgParams.leftMargin = mMarigin_20;
		imgParams.rightMargin = mMarigin_20;
		imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// The hint row sits under the code container and uses the same width.
		hintRlParams.addRule(RelativeLayout.BELOW, codeRl.getId());
		hintRlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		hintRl.setLayoutParams(hintRlParams);
	}

	/**
	 * The OK button opens a download page in the browser and dismisses the dialog; cancel only
	 * dismisses it.
	 */
	public void wxnotinstallDialog() {
		mCustomDialog = new ZmkmCustomDialog(GetCodeActivity.this, 2);
		mCustomDialog.setTipMsg("您还未安装微信客户端，无法分享");
		mCustomDialog.setOKText("去下载");
		mCustomDialog.setCancleText("取消");
		mCustomDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("http://weixin.qq.com/d"));
				startActivity(intent);
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.show();
	}

	private void startAnimation(Portal portal) {
		mShareContent = new StringBuffer("【开门有礼】");
		// The gift type picks the text; types 6 and 7 add the price and cost price or the score
		// price, and any other type gets a generic line.
		if ("5".equals(portal.getGiftType())) {
			// The title is unicode-unescaped, then each literal backslash-n becomes a backslash
			// plus a newline, then every backslash is removed, so "A\nB" ends as two lines.
			mShareContent.append("免费领取" + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "") + "啦，赶紧去看看吧~");
		} else if ("6".equals(portal.getGiftType())) {
			mShareContent.append(portal.getPrice() + "元抢购原价" + portal.getCostPrice() + "元的" + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "")
					+ "，赶紧去看看吧~");
		} else if ("7".equals(portal.getGiftType())) {
			mShareContent.append(portal.getScorePrice() + "积分兑换" + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "") + "，赶紧去看看吧~");
		} else {
			mShareContent.append("开门有好礼，赶紧去看看吧~");
		}
		mTipTxt.setText(mShareContent);
		mTipLayout.setVisibility(View.VISIBLE);
		// Slides the banner down from one own height above over 600 ms, and fillAfter keeps it in
		// place after the slide.
		TranslateAnimation beginAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
				Animation.RELATIVE_TO_SELF, -1F, Animation.RELATIVE_TO_SELF, 0F); // 从上至下
		beginAnimation.setDuration(600);
		beginAnimation.setFillAfter(true);
		// The background must be set before getBackground can be cast to the frame animation that
		// starts when the slide ends.
		mHbImg.setBackgroundResource(R.drawable.animlist_getcode_gift);
		mHbAnimatiom = (AnimationDrawable) mHbImg.getBackground();

		beginAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mHbAnimatiom != null) {
					mHbAnimatiom.start();
				}
			}
		});
		mTipLayout.startAnimation(beginAnimation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initEvent.
		unregisterReceiver(mReceiver);
	}

	// 接口qrlock/cert? GET authtoken, fmuuid
	private void qrlockCertRequest() {
		// The "sel" value picks which fmUuid is sent and which cert key the handler writes, so
		// both refer to the same selected entry.
		final String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		final String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid" + SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("fmUuid", fmUuid);
		HttpUtils.HttpGetRequest_Asyn(this, "qrlock/cert?", params, handlerForQRLockCert, new TypeToken<Cert>() {
		}.getType());

	}

	// 领取钥匙后添加积分
	private void addJfvalueRequest() {
		// Sends score type "5" for the stored uid; handlerForJf only toasts the reply.
		String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("scoreType", "5");
		params.put("uid", uid);
		HttpUtils.HttpGetRequest_Asyn_Kmyl("score/addScore.jsp?", params, this, handlerForJf, null);
	}

	// 门禁秀
	private void qrLockShareRequest(){
		// Posts the auth token with an empty phone, and handlerForGetVerifyCode stores the reply
		// in data. It is sent once, from initEvent.
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken",this);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("Authorization", authtoken);
		param.put("phone", "");
		HttpUtils.HttpPostRequest_Asyn(this, "share/qrlock", param, handlerForGetVerifyCode, new TypeToken<String>() {
		}.getType(), false);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Removes codeIv and adds it back with new centered params, so the container lays it out
		// again at the new size; the size math is the same as in setCodeSize.
		codeRl.removeView(codeIv);
		int currentSize = (int) ((((double) progress) / 100 * mMaxWidthSize) <= mCorrectWidthSize / 2 ? mCorrectWidthSize / 2 : (((double) progress) / 100 * mMaxWidthSize));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentSize, currentSize);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		codeIv.setLayoutParams(params);
		codeRl.addView(codeIv);
		codeRl.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The size is saved only when a drag ends, as a string that setCodeSize parses on the next
		// launch.
		SharedPreferencesUtils.setSharedPreferences("com.wifiunion.zmkm.getcode.codesize", String.valueOf(seekBar.getProgress()), this);
	}

	/**
	 * Order matters here: setContentView runs before any findViewById, the margins and widths are
	 * computed before setCodeSize uses them, and the seek-bar listener is set before setCodeSize
	 * moves the bar.
	 */
	private void initEvent() {
		IntentFilter intentfilter = new IntentFilter("bottom_circle_exchange_animation");
		intentfilter.addAction("com.wifiunion.zmkm.noticeicon.show");
		registerReceiver(mReceiver, intentfilter);
		setContentView(R.layout.activity_get_code);
		api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
		api.registerApp(Constants.WX_APP_ID);
		zMKMApplication = (ZMKMApplication) getApplication();
		mDisplayMetrics = getResources().getDisplayMetrics();
		mScreenSize = CommonUtils.getScreenWidth(this);

		backIv = (ImageView) findViewById(R.id.iv_left);
		backIv.setVisibility(View.VISIBLE);
		backIv.setBackgroundResource(R.drawable.img_getcode_title_close);
		backIv.setOnClickListener(this);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(getResources().getColor(R.color.cl_f5));
		titleTxt = (TextView) headRl.findViewById(R.id.tv_middle);
		titleTxt.setText(getResources().getString(R.string.getcodeactivity_title));
		titleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		titleTxt.setVisibility(View.VISIBLE);

		mTipLayout = ((LinearLayout) findViewById(R.id.activity_getcode_tips_layout));
		mTipTxt = ((TextView) findViewById(R.id.activity_getcode_tips_txt));
		mHbImg = ((ImageView) findViewById(R.id.activity_getcode_hb_img));
		mTipLayout.setOnClickListener(this);
		mTipTxt.setOnClickListener(this);

		codeIv = (ImageView) findViewById(R.id.iv_code);
		codeRl = (RelativeLayout) findViewById(R.id.rl_code);
		hintRl = (RelativeLayout) findViewById(R.id.getcode_hint_rl);
		codeHint2Tv = (TextView) findViewById(R.id.tv_code_hint2);
		mMarigin_20 = (int) getResources().getDimension(R.dimen.dp_20);
		mMarigin_40 = (int) getResources().getDimension(R.dimen.dp_40);
		mMarigin_80 = (int) getResources().getDimension(R.dimen.dp_80);
		mMarigin_100 = (int) getResources().getDimension(R.dimen.dp_100);

		// This width also drives the seek bar's range: the maximum is 5/4 of it and the floor is
		// half of it.
		mCorrectWidthSize = (int) (mDisplayMetrics.xdpi + mMarigin_20);
		mMaxWidthSize = mCorrectWidthSize * 5 / 4;

		codeHint2Tv.setText(Html.fromHtml(getResources().getString(R.string.code_hint2)));
		codeHint2Tv.setOnClickListener(this);

		mSeekBar = ((SeekBar) findViewById(R.id.seekbar_code_size));
		mSeekBar.setOnSeekBarChangeListener(this);

		setCodeSize();

		sendchatTv = (TextView) findViewById(R.id.tv_send_wechat);
		sendmsmTv = (TextView) findViewById(R.id.tv_send_msm);
		sendchatTv.setOnClickListener(this);
		sendmsmTv.setOnClickListener(this);

		String phone = SharedPreferencesUtils.getSharedPreferences("phone", this);
		// Uses the same fixed-drawable case and window check as the refresh click, but here the
		// in-window branch draws at size 500.
		if ("10000000000".equals(phone)) {
			codeIv.setImageResource((R.drawable.img_majian));
		} else {
			if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), this))){
				qrlockCertRequest();
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				String certString = SharedPreferencesUtils.getSharedPreferences("cert" + SharedPreferencesUtils.getSharedPreferences("sel", GetCodeActivity.this), this);
				String[] certStr = certString.split("-");


				String certStart = sdf.format(new Date(Long.parseLong(certStr[0])));
				String certEnd = sdf.format(new Date(Long.parseLong(certStr[1])));
				String now = sdf.format(new Date());
				// Logs the formatted start, end and current times to standard output.
				System.out.println(certStart);
				System.out.println(certEnd);
				System.out.println(now);


				User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
				// In both branches the cert is refetched; only the in-window branch draws the code
				// now.
				if (new Date(Long.parseLong(certStr[0])).before(new Date()) && new Date(Long.parseLong(certStr[1])).after(new Date()) ) {
					try {
						bit = CommonUtils.getQRCodeString(user, this);
						Bitmap bmp = OtherHelper.createQRCode(bit, 500);
						codeIv.setImageBitmap(bmp);
						OtherHelper.saveBitmap(bmp);
					} catch (Exception e) {
						e.printStackTrace();
						codeIv.setImageBitmap(null);
					}
					qrlockCertRequest();
				}else{
					isValid = false;
					codeIv.setImageBitmap(null);
					qrlockCertRequest();
					ToastWidget.newToast("网络不给力，请检查一下网络连接", this);
				}
			}
		}

		// doorCode is stored again for any logged-in user, even when the cert branch above
		// returned early or hid the code.
		User user = SharedPreferencesUtils.getUserSharedPreferences(ZMKMApplication.getInstance());
		if (user != null) {
			Date now = new Date(); // 得到当前时刻
			Date now_0 = new Date(now.getTime());
			Date now_10 = new Date(now.getTime() + 600000);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
			dateFormat.format(now_0);
			dateFormat.format(now_10);
			String codeDate = CommonUtils.getCodeDate(user, this);
			SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, this);
		}

		// Fetches the share text that fills data for the SMS and WeChat buttons.
		qrLockShareRequest();

		sendTrackerEvent(MTA.MTAEvent_OPENDOOR_QRPage, "begin");
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Forces full screen brightness for this window while it is shown.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
	}
}
