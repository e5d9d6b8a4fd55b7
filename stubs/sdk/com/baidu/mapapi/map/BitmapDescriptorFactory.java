package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's icon factory: wraps a drawable resource id.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
