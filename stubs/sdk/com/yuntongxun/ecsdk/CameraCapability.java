package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun VoIP SDK's capture size of one camera: its index in the camera's
 * list and the frame size.
 */
public class CameraCapability {

	public int index;
	public int width;
	public int height;

	public CameraCapability(int index, int width, int height) {
		this.index = index;
		this.width = width;
		this.height = height;
	}
}
