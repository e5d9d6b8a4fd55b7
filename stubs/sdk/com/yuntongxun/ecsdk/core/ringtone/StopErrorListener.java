package com.yuntongxun.ecsdk.core.ringtone;

import android.media.MediaPlayer;

/**
 * Stand-in for the Yuntongxun VoIP SDK's playback error handler for the outgoing and disconnect
 * tones: the player is stopped and its stop listener is told once.
 */
public class StopErrorListener implements MediaPlayer.OnErrorListener {

	private final RingPlayer player;

	public StopErrorListener(RingPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		player.stop();
		if (player.stopListener != null) {
			RingPlayer.StopListener listener = player.stopListener;
			player.stopListener = null;
			listener.onStop();
		}
		return true;
	}
}
