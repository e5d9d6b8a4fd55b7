package com.gardarel.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Drops the replies of requests that a newer round has replaced: a handler from pass() hands its
 * replies on to the target until next() starts another round, and drops them after that.
 */
public class ReplyRound {

	private int round = 0;

	/** Starts a new round; replies to the handlers of earlier rounds are dropped from now on. */
	public void next() {
		round++;
	}

	/** A handler for a request of the current round, made on the thread that replies arrive on. */
	@SuppressLint("HandlerLeak")
	public Handler pass(final Handler target) {
		final int taken = round;
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (taken == round) {
					target.handleMessage(msg);
				}
			}
		};
	}
}
