package com.yuntongxun.ecsdk;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * Stand-in for the Yuntongxun VoIP SDK's audio and video settings. Cameras are listed from the
 * device (each offered at 352x288 and 640x480), the video views and the camera choice are kept,
 * and the loudspeaker and mute switches go to the AudioManager. No video is captured or shown.
 */
public class ECVoIPSetupManager {

	public enum Rotate {
		ROTATE_AUTO
	}

	private final Context context;
	private SurfaceView remoteView;
	private ECCaptureView localView;
	private int cameraIndex = -1;
	private int capabilityIndex = 0;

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
		this.remoteView = remoteView;
		this.localView = localView;
	}

	public void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force) {
		this.cameraIndex = cameraIndex;
		this.capabilityIndex = capabilityIndex;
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
