package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller. It keeps the markers added and the state set
 * (centre and zoom) and asks its MapView to redraw; no map tiles are loaded.
 */
public class BaiduMap {

	private final MapView mapView;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private MapStatus mapStatus;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions) {
			markers.add((MarkerOptions) options);
			mapView.invalidate();
		}
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			mapStatus = update.status;
			mapView.invalidate();
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(markers);
	}
}
