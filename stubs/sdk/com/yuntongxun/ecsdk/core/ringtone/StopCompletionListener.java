package com.yuntongxun.ecsdk.core.ringtone;

import android.media.MediaPlayer;

/**
 * Stand-in for the Yuntongxun VoIP SDK's end-of-tone handler for the outgoing and disconnect
 * tones: when the tone has played out, the player is stopped and its stop listener is told once.
 */
public class StopCompletionListener implements MediaPlayer.OnCompletionListener {

	private final RingPlayer player;

	public StopCompletionListener(RingPlayer player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.stop();
		if (player.stopListener != null) {
			RingPlayer.StopListener listener = player.stopListener;
			player.stopListener = null;
			listener.onStop();
		}
	}
}
