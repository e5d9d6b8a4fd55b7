package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Yuntongxun VoIP SDK's call manager. There is no VoIP server, so no call ever
 * connects: makeCall hands out a call id, reports the call as proceeding and then as failed with
 * REASON_CALLEE_OFFLINE on the main thread. No incoming call ever arrives. So no call is ever
 * going on, and releasing, rejecting, accepting and DTMF do nothing.
 */
public class ECVoIPCallManager {

	public enum CallType {
		VIDEO
	}

	public enum ECCallState {
		ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
	}

	/** The callee cannot be reached. */
	public static final int REASON_CALLEE_OFFLINE = 175404;

	/** One call event: the call, its new state and, for a failure, the reason. */
	public static class VoIPCall {
		public String callId;
		public ECCallState callState;
		public int reason;
	}

	public interface OnVoIPListener {
		void onCallEvents(VoIPCall voipCall);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private OnVoIPListener listener;

	ECVoIPCallManager() {
	}

	public void setOnVoIPCallListener(OnVoIPListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the new call's id, or null for an empty number.
	 */
	public String makeCall(CallType type, String number) {
		if (number == null || number.length() == 0) {
			return null;
		}
		String callId = UUID.randomUUID().toString().replace("-", "");
		post(event(callId, ECCallState.ECCALL_PROCEEDING, 0));
		post(event(callId, ECCallState.ECCALL_FAILED, REASON_CALLEE_OFFLINE));
		return callId;
	}

	public void releaseCall(String callId) {
		// A made call has already failed, and no call is ever answered.
	}

	public void rejectCall(String callId, int reason) {
		// Only an incoming call can be rejected, and none ever arrives.
	}

	public void acceptCall(String callId) {
		// Only an incoming call can be accepted, and none ever arrives.
	}

	public void sendDTMF(String callId, char dtmf) {
		// DTMF goes only over a connected call, and none ever connects.
	}

	private VoIPCall event(String callId, ECCallState state, int reason) {
		VoIPCall call = new VoIPCall();
		call.callId = callId;
		call.callState = state;
		call.reason = reason;
		return call;
	}

	private void post(final VoIPCall call) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCallEvents(call);
				}
			}
		});
	}
}
