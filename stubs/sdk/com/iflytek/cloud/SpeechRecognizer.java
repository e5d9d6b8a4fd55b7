package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the iFlytek speech SDK's dictation recognizer. There is no recognition engine:
 * creating it succeeds and it takes its parameters, but each startListening is accepted and then
 * answered on the main thread with onError (ERROR_ENGINE_NOT_SUPPORTED), so the app's error path
 * runs. No audio is recorded and no result is ever delivered.
 */
public class SpeechRecognizer {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private boolean listening = false;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	/**
	 * With no engine to set up, the parameters are not kept.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		listening = true;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// Reported even after stopListening, as the engine reports the session's end.
				listening = false;
				if (listener != null) {
					listener.onError(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED, "语音识别不可用"));
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	public boolean isListening() {
		return listening;
	}

	public void stopListening() {
		listening = false;
	}
}
