package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's state change factory.
 */
public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
