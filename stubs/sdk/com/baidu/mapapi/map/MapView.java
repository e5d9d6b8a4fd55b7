package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's map view: a plain View with no map tiles. Its BaiduMap holds
 * the markers and the centre the app sets; the view draws each marker's icon at its centre when
 * the marker stands on the map's centre point.
 */
public class MapView extends View {

	private final BaiduMap map;

	public MapView(Context context) {
		super(context);
		map = new BaiduMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	// The stand-in holds no tiles or render thread, so its life-cycle calls have nothing to do.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		MapStatus status = map.getMapStatus();
		for (MarkerOptions marker : map.getMarkers()) {
			if (marker.icon == null || marker.position == null) {
				continue;
			}
			// With no centre set, or a marker on the centre, the icon stands in the middle.
			if (status != null && status.target != null
					&& (status.target.latitude != marker.position.latitude
					|| status.target.longitude != marker.position.longitude)) {
				continue;
			}
			Drawable icon = getResources().getDrawable(marker.icon.resourceId);
			int w = icon.getIntrinsicWidth();
			int h = icon.getIntrinsicHeight();
			int left = (getWidth() - w) / 2;
			int top = getHeight() / 2 - h;
			icon.setBounds(left, top, left + w, top + h);
			icon.draw(canvas);
		}
	}
}
