package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the Yuntongxun VoIP SDK's local camera preview: a plain SurfaceView. With no call
 * ever connected no frames are captured into it.
 */
public class ECCaptureView extends SurfaceView {

	public ECCaptureView(Context context) {
		super(context);
	}

	public ECCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Resumes the preview; there is nothing to show until a call is connected.
	 */
	public void onResume() {
	}
}
