package com.yuntongxun.ecsdk.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Yuntongxun VoIP SDK's UI handler: a Handler whose queued tasks can be
 * withdrawn.
 */
public class UiHandler extends Handler {

	public UiHandler(Looper looper) {
		super(looper);
	}

	public final void removeTask(Runnable task) {
		removeCallbacks(task);
	}
}
