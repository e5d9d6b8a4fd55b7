package com.yuntongxun.ecsdk.core.ringtone;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Stand-in for the Yuntongxun VoIP SDK's incoming-ring repeater. When one pass of the ring ends,
 * the next pass is queued on the player's UI handler after the pause given as delayMillis, and the
 * player is marked started, so that RingPlayer.stop() both releases the finished player and
 * withdraws the queued pass. The ring repeats until stop().
 */
public class LoopCompletionListener implements MediaPlayer.OnCompletionListener {

	private final RingPlayer player;
	private final AssetFileDescriptor descriptor;
	private final Uri uri;
	private final long delayMillis;
	private final boolean once;
	private final int streamType;

	public LoopCompletionListener(RingPlayer player, AssetFileDescriptor descriptor, Uri uri, long delayMillis,
			boolean once, int streamType) {
		this.player = player;
		this.descriptor = descriptor;
		this.uri = uri;
		this.delayMillis = delayMillis;
		this.once = once;
		this.streamType = streamType;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		RingPlayer.PlayTask task = player.new PlayTask(descriptor, uri, delayMillis, once, streamType);
		player.playTask = task;
		player.started = true;
		player.uiHandler.postDelayed(task, Math.max(0L, delayMillis));
	}
}
