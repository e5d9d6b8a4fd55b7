package com.gardarel.utils;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Reads the wifi around the phone: the strongest network of the last scan, whose BSSID is
 * reported as the place the app was opened at.
 */
public class WifiConnect {

	private final WifiManager wifiManager;

	public WifiConnect(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/**
	 * The strongest network of the last scan, or null when wifi is off, nothing was found or the
	 * scan results cannot be read.
	 */
	public ScanResult getFirstWifi() {
		if (wifiManager == null) {
			return null;
		}
		try {
			if (!wifiManager.isWifiEnabled()) {
				return null;
			}
			List<ScanResult> results = wifiManager.getScanResults();
			if (results == null || results.isEmpty()) {
				return null;
			}
			ScanResult best = results.get(0);
			for (ScanResult r : results) {
				if (r.level > best.level) {
					best = r;
				}
			}
			return best;
		} catch (SecurityException e) {
			return null;
		}
	}
}
