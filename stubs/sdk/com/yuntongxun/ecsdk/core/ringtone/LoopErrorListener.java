package com.yuntongxun.ecsdk.core.ringtone;

import android.media.MediaPlayer;

/**
 * Stand-in for the Yuntongxun VoIP SDK's playback error handler for the incoming ring: the ring
 * is stopped.
 */
public class LoopErrorListener implements MediaPlayer.OnErrorListener {

	private final RingPlayer player;

	public LoopErrorListener(RingPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		player.stop();
		return true;
	}
}
