package com.yuntongxun.ecsdk;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * Stand-in for the Yuntongxun VoIP SDK's audio and video settings. Cameras are listed from the
 * device (each offered at 352x288 and 640x480), and the loudspeaker and mute switches go to the
 * AudioManager. No video is captured or shown, so the video views and the camera choice are not
 * kept.
 */
public class ECVoIPSetupManager {

	public enum Rotate {
		ROTATE_AUTO
	}

	private final Context context;

	ECVoIPSetupManager(Context context) {
		this.context = context;
	}

	public CameraInfo[] getCameraInfos() {
		int count = Camera.getNumberOfCameras();
		CameraInfo[] infos = new CameraInfo[count];
		for (int i = 0; i < count; i++) {
			infos[i] = new CameraInfo(i, new CameraCapability[] {
					new CameraCapability(0, 352, 288), new CameraCapability(1, 640, 480) });
		}
		return infos;
	}

	public void setVideoView(SurfaceView remoteView, ECCaptureView localView) {
	}

	public void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force) {
	}

	public void enableLoudSpeaker(boolean enable) {
		AudioManager am = audioManager();
		if (am != null) {
			am.setSpeakerphoneOn(enable);
		}
	}

	public void setMute(boolean mute) {
		AudioManager am = audioManager();
		if (am != null) {
			am.setMicrophoneMute(mute);
		}
	}

	private AudioManager audioManager() {
		return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
}
