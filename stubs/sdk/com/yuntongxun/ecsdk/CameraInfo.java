package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun VoIP SDK's camera description: the camera's index and the capture
 * sizes it offers.
 */
public class CameraInfo {

	public int index;
	public CameraCapability[] caps;

	public CameraInfo(int index, CameraCapability[] caps) {
		this.index = index;
		this.caps = caps;
	}
}
