/*
 * Runs one video call on top of a VoIP SDK, either an incoming call, whose id and caller come from
 * the intent, or an outgoing one to a list of numbers tried in turn or to a single "monitor"
 * number. Both onCreate and onNewIntent go through initCall and initView, which read the extras,
 * set the caption, choose a camera and capture size and bind the remote and local views. Then
 * initListener registers this activity with VoIPCallHelper and places the first outgoing call. The
 * helper's callbacks then drive the screen: answering logs the call and may start a countdown
 * caption, failing either redials or releases and finishes, and releasing finishes. onResume and
 * onPause hold a wake lock and lift the keyguard only while the screen is visible.
 */
package com.gardarel.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.VoIPCallHelper;
import com.gardarel.widget.ToastWidget;
import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class CustomConversationActivity extends Activity implements VoIPCallHelper.OnCallEventNotifyListener,
		View.OnClickListener {

	/**
	 * Intent extra keys; EXTRA_OUTGOING_CALL defaults to false, so an intent without it is treated
	 * as an incoming call.
	 */
	public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";
	/**
	 * Under this key the intent carries a CharSequence list of numbers, read with
	 * getCharSequenceArrayListExtra, not a single number.
	 */
	public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";
	public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";
	
	private RelativeLayout video_call_hangup,video_call_opendoor,video_call_answer,video_call_captureimg;
	private SurfaceView remotelayout;
	private ECCaptureView mCaptureView;
	
	protected String mPhoneNumber;
	protected boolean mIncomingCall = false;
	protected String mCallId;
	protected String mCallName;
	protected String mCallNumber;
	private TextView mConversationTxt;
	 private PowerManager.WakeLock mWakeLock;
	private KeyguardManager.KeyguardLock keyguardLock;
	
	 
	 /**
	  * Numbers dialed in order for a plain outgoing call; currentdial is the position of the one
	  * in progress.
	  */
	 private ArrayList<CharSequence> callPhonenumList = new ArrayList<CharSequence>();
	 private String callPhoneNum = "";
	 private String monitorNumber = "";
	 
	 /**
	  * Set in onCallAnswered whenever the peer's name is not the default "用户"; together with
	  * mOutgoingToTKJ it shows the open-door button and starts the countdown.
	  */
	 public boolean mIncomingFromTKJ = false;
	 
	 /**
	  * True only for a monitor call; a failure then skips redialing and releases straight away.
	  */
	 public boolean mOutgoingToTKJ = false;
	 
	 private String mSipName = "";
	 
	 /**
	  * Created on the main thread while the activity is built, so the timer thread posts message 1
	  * here and the caption is changed on the UI thread. With mMonitorValue at 30 the first tick
	  * shows 29 seconds.
	  */
	 private Handler mHandler = new Handler(){

		 public void handleMessage(Message msg) {
			 
			 if(msg.what == 1){
				 
				 mConversationTxt.setTextSize(16);
				 if(!TextUtils.isEmpty(mSipName) && !"用户".equals(mSipName)){
					 mConversationTxt.setText("为保证服务质量，与"+mSipName+"的通讯将在"+mMonitorValue+"秒后结束");
				 }
			 }
		 };
		 
	 };
	 
	 /**
	  * Reset to 0 whenever the list is given up on, so the next dialing round starts at its first
	  * number.
	  */
	 private int currentdial = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initCall();
	}
	
	private void initView(){
	
		setContentView(R.layout.activity_video_converse);
		
		remotelayout = (SurfaceView) findViewById(R.id.remotelayout);
		video_call_answer = (RelativeLayout) findViewById(R.id.video_call_answer);
		video_call_hangup = (RelativeLayout) findViewById(R.id.video_call_hangup);
		video_call_opendoor = (RelativeLayout) findViewById(R.id.video_call_opendoor);
		video_call_captureimg = (RelativeLayout) findViewById(R.id.video_call_captureimg);
		mConversationTxt = (TextView) findViewById(R.id.converse_information);
		// Starting buffer size for the remote video; onVideoRatioChanged replaces it once the
		// stream's real size is known.
		remotelayout.getHolder().setFixedSize(240, 320);
		
		mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
		mCaptureView = (ECCaptureView) findViewById(R.id.localvideo_view);
		mCaptureView.setZOrderMediaOverlay(true);
		
		ViewGroup.LayoutParams params = remotelayout.getLayoutParams();
		
		if(mIncomingCall){
			// Extras set for an incoming call; the call id is needed later to answer, reject or
			// release.
			mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
			mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");
			video_call_opendoor.setVisibility(View.GONE);
			video_call_captureimg.setVisibility(View.GONE);
			
			mSipName = getSipName(mCallNumber);
			if("用户".equals(mSipName)){
				mConversationTxt.setText("用户来电");
			}else{
				mConversationTxt.setText(mSipName);
			}
		}else{
			mCallName = getIntent().getStringExtra(EXTRA_CALL_NAME);
			callPhonenumList= getIntent().getCharSequenceArrayListExtra(EXTRA_CALL_NUMBER);
			monitorNumber = getIntent().getStringExtra("monitor");
			// A non-empty monitor number overrides the list: it is dialed alone and sets
			// mOutgoingToTKJ, so the call gets the countdown once answered.
			if(!TextUtils.isEmpty(monitorNumber)){
				
				mMonitorValue = 30;
				mOutgoingToTKJ = true;
				
				mCallNumber = monitorNumber;
				
				mConversationTxt.setText("正在请求视频监控");
				mSipName = getSipName(mCallNumber);
			}else{
				// Requires a non-null list holding an entry at currentdial; an empty or missing
				// list throws here, before the try block.
				mCallNumber = (String) callPhonenumList.get(currentdial);
				mSipName = getSipName(mCallNumber);
				mConversationTxt.setText("正在呼叫"+getIntent().getStringExtra("roomnumber"));
			}
			
			video_call_answer.setVisibility(View.GONE);
			video_call_opendoor.setVisibility(View.GONE);
			video_call_captureimg.setVisibility(View.GONE);
		}
		
		remotelayout.setLayoutParams(params);
		
		// With one camera or none, index 0 is used; with none, cameraInfos is null and the access
		// throws, which the catch turns into a toast, a delayed release and finish(). With
		// several, defaultCameraId becomes the position whose index field is 1, while every pass
		// ends by computing the capability from cameraInfos[1].
		cameraInfos = ECDevice.getECVoIPSetupManager().getCameraInfos();
		if (cameraInfos != null) {
			numberOfCameras = cameraInfos.length;
		}
		try{
			if (numberOfCameras <= 1) {
				defaultCameraId = 0;
				comportCapbilityIndex(cameraInfos[defaultCameraId].caps);
				ECDevice.getECVoIPSetupManager().setVideoView(remotelayout,
						mCaptureView);
			} else {
				for (int i = 0; i < numberOfCameras; i++) {
					if (cameraInfos[i].index == 1) {
						defaultCameraId = i;
						comportCapbilityIndex(cameraInfos[i].caps);
						
					}
					comportCapbilityIndex(cameraInfos[1].caps);
					ECDevice.getECVoIPSetupManager().setVideoView(remotelayout,
							mCaptureView);
				}
			}
			// Inside the try so that no outgoing call is placed when camera setup throws.
			initListener();
		}catch (Exception e) {
			ToastWidget.newToast("摄像头初始化失败", CustomConversationActivity.this);
			// Only an incoming call has a call id at this point; an outgoing one gets its id from
			// makeCall in initListener, which has not run yet.
			if(!TextUtils.isEmpty(mCallId)){
				releseCurrentCall(mCallId);
			}
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that initView reads the new call's extras through
		// getIntent().
		setIntent(intent);
		initCall();
	}
	
	private void initCall(){
		mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
		 initView();
	}
	
	private void initListener() {
		video_call_answer.setOnClickListener(this);
		video_call_hangup.setOnClickListener(this);
		video_call_opendoor.setOnClickListener(this);
		
		// Registered before makeCall so that every callback for the new call reaches this
		// activity.
		VoIPCallHelper.setOnCallEventNotifyListener(this);
		if (!mIncomingCall) {
			mCallId = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.VIDEO,
					mCallNumber);
		}
	}
	
	public int mCameraCapbilityIndex;
	public int cameraCurrentlyLocked;
	CameraInfo[] cameraInfos;
	int numberOfCameras;
	public int defaultCameraId;
	/**
	 * Fills pixel[] by each capability's own index with width times height, skipping indexes past
	 * the array, then picks the first slot equal to 352×288 or to the smallest area. For areas
	 * [307200, 101376, 25344] it picks slot 1, since 101376 is 352×288. A slot no capability
	 * filled stays 0, sorts first and is picked. On null caps the old value stays.
	 */
	public void comportCapbilityIndex(CameraCapability[] caps) {
		if (caps != null) {
			int[] pixel = new int[caps.length];
			int[] _pixel = new int[caps.length];
			for (CameraCapability cap : caps) {
				if (cap.index < pixel.length) {
					pixel[cap.index] = cap.width * cap.height;
				}
			}
			System.arraycopy(pixel, 0, _pixel, 0, caps.length);
			Arrays.sort(_pixel);
			for (int i = 0; i < caps.length; i++) {
				if (pixel[i] == 352 * 288 || pixel[i] == _pixel[0]) {
					mCameraCapbilityIndex = i;
					return;
				}
			}
		}
	}
	
	
	protected void onResume() {
		super.onResume();
		// Reapplies the camera and capability chosen in initView every time the screen comes back.
		cameraCurrentlyLocked = defaultCameraId;
		if (ECDevice.getECVoIPSetupManager() != null) {
			ECDevice.getECVoIPSetupManager().selectCamera(
					cameraCurrentlyLocked, mCameraCapbilityIndex, 15,
					ECVoIPSetupManager.Rotate.ROTATE_AUTO, false);
		}
		if (mCaptureView != null) {
			mCaptureView.onResume();
		}
		// 屏幕长亮
		
		 PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
        // Acquired on every resume and released on pause; onCallReleased may release it again.
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "SDKCoreHelper");
        mWakeLock.setReferenceCounted(false);
       
        mWakeLock.acquire();
		
		 KeyguardManager keyguardManager = ( KeyguardManager ) getSystemService(Context.KEYGUARD_SERVICE );

         keyguardLock = keyguardManager.newKeyguardLock("");

         // Lets the call screen show over the lock screen; onPause gives the lock screen back.
         keyguardLock.disableKeyguard();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Balances the acquire in onResume; because the lock is not reference counted, a single
		// release undoes all acquires.
		mWakeLock.release();
		keyguardLock.reenableKeyguard();
	}

	public void onCallProceeding(String callid) {

	}

	public void onMakeCallback(ECError error, String callid, String destination) {

	}

	public void onCallAlerting(String callid) {

	}
	
	private int mMonitorValue = 30;

	/**
	 * 接听成功
	 */
	public void onCallAnswered(String callId) {
		// The field starts as a fresh Timer, so a cancel here can hit a timer that never had a
		// task.
		if(timer != null){
        	timer.cancel();
        }
		
		mCaptureView.setVisibility(View.VISIBLE);
		remotelayout.setVisibility(View.VISIBLE);
		
		if(ECDevice.getECVoIPSetupManager() != null ){
			ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
		}
		
			// Puts this call in front of the stored log for the current "sel" key as the first 16
			// characters of the call id, "=", and the time; for example, "Y=t2" before "X=t1"
			// gives "Y=t2,X=t1". A call id shorter than 16 characters makes substring throw.
			String curSel = SharedPreferencesUtils.getSharedPreferences("sel", this);
			String callLog = SharedPreferencesUtils.getSharedPreferences("callrecord"+curSel, this);
			String currentLog = callId.substring(0, 16)+"="+ CommonUtils.getDateTimeStr(System.currentTimeMillis());
			
			String newcallLog = currentLog+","+callLog;
			
			SharedPreferencesUtils.setSharedPreferences("callrecord"+curSel, newcallLog, this);
		
		if(!"用户".equals(mSipName)){
			mIncomingFromTKJ = true;
		}
		
		video_call_answer.setVisibility(View.GONE);
		
		if(mIncomingFromTKJ || mOutgoingToTKJ){
			video_call_opendoor.setVisibility(View.VISIBLE);
			if(timer != null){
        		timer.cancel();
        		timer = null;
        	}
        	// First tick after one second, then one per second. Each tick lowers mMonitorValue,
        	// and once it reaches 0 the ticks go on but send no message.
        	timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mMonitorValue = mMonitorValue - 1;
					
					if(mMonitorValue > 0){
						mHandler.sendEmptyMessage(1);
					}
				}
			}, 1000,1000);
		}
	}

	/**
	 * 呼叫失败回调
	 */
	public void onMakeCallFailed(String callId, int reason) {
		if(timer != null){
			timer.cancel();
		}
		
		
		mCaptureView.setVisibility(View.GONE);
		remotelayout.setVisibility(View.GONE);
		
		// Both branches report the failure; a monitor call also gets a second release and finish
		// one second later.
		if(!mOutgoingToTKJ){
			processCallFailed(callId, reason);
		}else{
			processCallFailed(callId, reason);
			
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					VoIPCallHelper.releaseCall(callId);
					CustomConversationActivity.this.finish();
				}
			}, 1000);
		}

	}
	

	/**
	 * 通话释放回调
	 */
	public void onCallReleased(String callId) {
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// Releases the mute and hands-free state before the activity closes.
		VoIPCallHelper.releaseMuteAndHandFree();
		mCaptureView.setVisibility(View.GONE);
		remotelayout.setVisibility(View.GONE);
		// May run after onPause has already released the lock; a release that is not reference
		// counted does not need a matching acquire.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		finish();
	}

	@Override
	public void onVideoRatioChanged(VideoRatio videoratio) {
		if (remotelayout != null && videoratio != null) {
			if (videoratio.getWidth() > videoratio.getHeight()) {
				int scale = CommonUtils.getScreenWidth(this)
						/ videoratio.getWidth();
				remotelayout.getHolder().setFixedSize(
						videoratio.getWidth() * scale,
						videoratio.getHeight() * scale);
			} else if (videoratio.getWidth() < videoratio.getHeight()) {
				int scale = CommonUtils.getScreenWidth(this)
						/ videoratio.getWidth();
				remotelayout.getHolder().setFixedSize(
						CommonUtils.getScreenWidth(this),
						videoratio.getHeight() * scale);
			} else {
				int scale = CommonUtils.getScreenWidth(this)
						/ videoratio.getWidth();
				remotelayout.getHolder().setFixedSize(
						videoratio.getWidth() * scale,
						videoratio.getHeight() * scale);
			}

		}
	}
	private Timer timer = new Timer();
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.video_call_hangup:
			if(timer != null){
	        	timer.cancel();
	        	timer = null;
	        }
			// A held call is released; a call that is not held is released if outgoing and
			// rejected if incoming.
			if (VoIPCallHelper.isHoldingCall()) {
				// 如果电话是保留状态，则直接挂断
				VoIPCallHelper.releaseCall(mCallId);
			} else if (!VoIPCallHelper.isHoldingCall()
					&& !mIncomingCall) {
				// 未保留状态的呼出电话
				VoIPCallHelper.releaseCall(mCallId);
			} else {
				// 未保留状态的呼入电话,拒绝呼叫
				VoIPCallHelper.rejectCall(mCallId);
			}
			// Drops queued redials and countdown messages so that none of them runs after the
			// screen closes.
			mHandler.removeCallbacksAndMessages(null); 
			finish();
			break;
		case R.id.video_call_answer:
			VoIPCallHelper.acceptCall(mCallId);
			break;
		case R.id.video_call_opendoor:
			// Sends DTMF on the current call; this button becomes visible only in onCallAnswered,
			// for a named peer or a monitor call.
			VoIPCallHelper.sendDtmf(mCallId);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Shows a toast for the SDK reason code, then decides on the call. In list dialing, the codes
	 * shown as remote decline or remote busy end the attempt at once. Any other code tries the
	 * next number 1.5 seconds later. For a list of 3 where every call times out, currentdial goes
	 * to 1, then 2, then 3, and at 3 the call is released and the screen finishes.
	 */
	private void processCallFailed(String callId, int failedReason){
		
		switch (failedReason) {
		case 175001:
			ToastWidget.newToast(getResources().getString(R.string.spdj_response_noresponse), CustomConversationActivity.this);
			break;
		case 170486:
			ToastWidget.newToast(getResources().getString(R.string.spdj_response_sdkcallbusy), CustomConversationActivity.this);
			break;
		case 175404:
			ToastWidget.newToast(getResources().getString(R.string.spdj_response_remoteoffline), CustomConversationActivity.this);
			break;
		case 175480:
			ToastWidget.newToast(getResources().getString(R.string.spdj_response_tempnotavailable), CustomConversationActivity.this);
			break;
		case 175408:
			ToastWidget.newToast(getResources().getString(R.string.spdj_response_timeout), CustomConversationActivity.this);
			break;
		case 175486:
			ToastWidget.newToast(getResources().getString(R.string.spdj_response_remotebusy), CustomConversationActivity.this);
			break;
		case 175603:
			ToastWidget.newToast(getResources().getString(R.string.spdj_response_remotedecline), CustomConversationActivity.this);
			break;
		default:
			ToastWidget.newToast("unknow error "+failedReason, CustomConversationActivity.this);
			break;
		}
		
		
		if(!mOutgoingToTKJ){
			if(failedReason==175603 || failedReason==175486 ){
				currentdial = 0;
				releseCurrentCall(mCallId);
				finish();
			}else{
				currentdial = currentdial + 1;
				if(currentdial < callPhonenumList.size()){
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							String callnumber = (String) callPhonenumList.get(currentdial);
							// Stores the new call id so that hangup and the next failure act on
							// the call now in progress.
							mCallId = VoIPCallHelper.makeCall(ECVoIPCallManager.CallType.VIDEO,
										callnumber);
							
						}
					}, 1500);
					
				}else{
					currentdial = 0;
					releseCurrentCall(mCallId);
					finish();
				}
			}
		}else{
			releseCurrentCall(mCallId);
			finish();
		}
		
	}
	
	/**
	 * Releases the call one second later on the main looper; the posted runnable stays queued
	 * after the finish() its callers make, and still runs then.
	 */
	private void releseCurrentCall(final String callId){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				VoIPCallHelper.releaseCall(callId);
				
			}
		}, 1000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only rejects a held call and never leaves the screen; other keys go on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VoIPCallHelper.isHoldingCall()) {
				VoIPCallHelper.rejectCall(mCallId);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the "all_u_sip" preference and splits it on ";" into entries; returns null when it is
	 * empty, so callers must check for null.
	 */
	private ArrayList<String> getSipNumber(){
		
		ArrayList<String> result = new ArrayList<String>();;
		String u_sip = SharedPreferencesUtils.getSharedPreferences("all_u_sip", this);
		
		if(TextUtils.isEmpty(u_sip)){
			
			result = null;
		}else{
			try {
				if(!TextUtils.isEmpty(u_sip)){
					
					String[] uResult = u_sip.split(";");
					
					for(String ustr:uResult){
						
						result.add(ustr);
					}
					
				}
				
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Returns the text after the first comma of the first entry containing the number, falling
	 * back to "用户". The match is a substring test, so number "12" also matches an entry holding
	 * "123".
	 */
	private String getSipName(String callnumber){
		ArrayList<String> result = getSipNumber();
		
		if(result == null || result.size() == 0){
			
			return "用户";
		}
		
		for(String str:result){
			if(str.contains(callnumber)){
				return str.split(",")[1];
			}
		}
		
		return "用户";
	}
}
