package com.gardarel.utils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;

/**
 * Makes and ends the intercom's video calls and passes the call events to the screen that set
 * itself as listener. A call is "held" from the moment it is answered until it ends; hanging up a
 * held call releases it, while an unanswered incoming call is rejected.
 */
public class VoIPCallHelper {

	/** The key the door phone opens on. */
	private static final char DTMF_OPEN_DOOR = '#';

	/** Reject reason: the callee declined. */
	private static final int REJECT_DECLINED = 3;

	public interface OnCallEventNotifyListener {
		void onCallProceeding(String callId);

		void onMakeCallback(ECError error, String callId, String destination);

		void onCallAlerting(String callId);

		void onCallAnswered(String callId);

		void onMakeCallFailed(String callId, int reason);

		void onCallReleased(String callId);

		void onVideoRatioChanged(VideoRatio videoRatio);
	}

	private static OnCallEventNotifyListener sListener;
	private static String sHeldCallId;

	private static final ECVoIPCallManager.OnVoIPListener VOIP_LISTENER = new ECVoIPCallManager.OnVoIPListener() {
		@Override
		public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
			if (call == null) {
				return;
			}
			switch (call.callState) {
			case ECCALL_PROCEEDING:
				if (sListener != null) {
					sListener.onCallProceeding(call.callId);
				}
				break;
			case ECCALL_ALERTING:
				if (sListener != null) {
					sListener.onCallAlerting(call.callId);
				}
				break;
			case ECCALL_ANSWERED:
				sHeldCallId = call.callId;
				if (sListener != null) {
					sListener.onCallAnswered(call.callId);
				}
				break;
			case ECCALL_FAILED:
				clearHeld(call.callId);
				if (sListener != null) {
					sListener.onMakeCallFailed(call.callId, call.reason);
				}
				break;
			case ECCALL_RELEASED:
				clearHeld(call.callId);
				if (sListener != null) {
					sListener.onCallReleased(call.callId);
				}
				break;
			}
		}
	};

	public static void setOnCallEventNotifyListener(OnCallEventNotifyListener listener) {
		sListener = listener;
		ECDevice.getECVoIPCallManager().setOnVoIPCallListener(VOIP_LISTENER);
	}

	/**
	 * Returns the new call's id, or null when the call cannot be made.
	 */
	public static String makeCall(ECVoIPCallManager.CallType type, String number) {
		ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
		manager.setOnVoIPCallListener(VOIP_LISTENER);
		return manager.makeCall(type, number);
	}

	public static void releaseCall(String callId) {
		clearHeld(callId);
		ECDevice.getECVoIPCallManager().releaseCall(callId);
	}

	public static void rejectCall(String callId) {
		clearHeld(callId);
		ECDevice.getECVoIPCallManager().rejectCall(callId, REJECT_DECLINED);
	}

	public static void acceptCall(String callId) {
		ECDevice.getECVoIPCallManager().acceptCall(callId);
	}

	/**
	 * Sends the open-door key on the call.
	 */
	public static void sendDtmf(String callId) {
		ECDevice.getECVoIPCallManager().sendDTMF(callId, DTMF_OPEN_DOOR);
	}

	public static boolean isHoldingCall() {
		return sHeldCallId != null;
	}

	/**
	 * Turns the microphone back on and the loudspeaker off after a call.
	 */
	public static void releaseMuteAndHandFree() {
		ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
		if (setup != null) {
			setup.setMute(false);
			setup.enableLoudSpeaker(false);
		}
	}

	private static void clearHeld(String callId) {
		if (callId != null && callId.equals(sHeldCallId)) {
			sHeldCallId = null;
		}
	}
}
