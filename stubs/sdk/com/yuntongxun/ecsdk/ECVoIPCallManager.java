package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Yuntongxun VoIP SDK's call manager. There is no VoIP server, so no call ever
 * connects: makeCall hands out a call id, reports the call as proceeding and then as failed with
 * REASON_CALLEE_OFFLINE on the main thread. No incoming call ever arrives. Releasing, rejecting,
 * accepting and DTMF on a call that is not going on do nothing.
 */
public class ECVoIPCallManager {

	public enum CallType {
		VOICE, VIDEO
	}

	public enum ECCallState {
		ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
	}

	/** The callee cannot be reached. */
	public static final int REASON_CALLEE_OFFLINE = 175404;

	/** One call event: the call, its new state and, for a failure, the reason. */
	public static class VoIPCall {
		public String callId;
		public CallType callType;
		public ECCallState callState;
		public String caller;
		public int reason;
	}

	public interface OnVoIPListener {
		void onCallEvents(VoIPCall voipCall);

		void onVideoRatioChanged(VideoRatio videoRatio);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private OnVoIPListener listener;
	/** Calls going on (made or answered, and not yet ended). */
	private final Set<String> calls = new HashSet<String>();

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
		post(event(callId, type, number, ECCallState.ECCALL_PROCEEDING, 0));
		post(event(callId, type, number, ECCallState.ECCALL_FAILED, REASON_CALLEE_OFFLINE));
		return callId;
	}

	public void releaseCall(String callId) {
		if (callId != null && calls.remove(callId)) {
			post(event(callId, null, null, ECCallState.ECCALL_RELEASED, 0));
		}
	}

	public void rejectCall(String callId, int reason) {
		releaseCall(callId);
	}

	public void acceptCall(String callId) {
		// Only an incoming call can be accepted, and none ever arrives.
	}

	public void sendDTMF(String callId, char dtmf) {
		// DTMF goes only over a connected call, and none ever connects.
	}

	private VoIPCall event(String callId, CallType type, String number, ECCallState state, int reason) {
		VoIPCall call = new VoIPCall();
		call.callId = callId;
		call.callType = type;
		call.callState = state;
		call.caller = number;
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
