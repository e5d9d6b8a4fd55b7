package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's state change: the state the map moves to.
 */
public final class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
