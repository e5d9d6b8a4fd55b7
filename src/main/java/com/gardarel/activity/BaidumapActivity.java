/*
 * Shows one location on a Baidu map, read from the intent extras x (longitude) and y (latitude).
 * onCreate parses the coordinates, sets up the SDK and map view, then posts REFRESH_MAP to
 * mHandler, which places a marker and centres the map on it at zoom 18. The resume, pause and
 * destroy steps are passed on to the MapView.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.gardarel.R;

public class BaidumapActivity extends BaseActivity {
	MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Both coordinates fall back to 0.0 when parsing fails.
	 */
	private Double lat = 0.0;
	private Double lon = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing extra gives null and a malformed one fails to parse; either case throws,
			// and the catch resets both values.
			lon = Double.parseDouble(getIntent().getStringExtra("x"));
			lat = Double.parseDouble(getIntent().getStringExtra("y"));
		} catch (Exception e) {
			lat = 0.0;
			lon = 0.0;
		}
		// The SDK is initialised before setContentView because the layout inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The literal 1 equals REFRESH_MAP, so this queues the marker step to run after onCreate
		// returns.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView follows the activity lifecycle here, and in onPause and onDestroy.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	private static final int REFRESH_MAP = 0x01;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == REFRESH_MAP) {
				// 定义Maker坐标点
				LatLng point = new LatLng(lat, lon);
				// 构建Marker图标
				BitmapDescriptor bd1 = BitmapDescriptorFactory
						.fromResource(R.drawable.img_loaction_mark);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bd1);
				// 在地图上添加Marker，并显示
				mBaiduMap = mMapView.getMap();

				mBaiduMap.addOverlay(option);

				// Zoom 18 gives a close, street-level view centred on the same point as the
				// marker.
				MapStatus mMapStatus = new MapStatus.Builder().target(point)
						.zoom(18).build();
				// 改变地图状态
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newMapStatus(mMapStatus));

			}
		};
	};
}
