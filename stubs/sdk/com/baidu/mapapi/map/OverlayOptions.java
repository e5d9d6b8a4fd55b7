package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description, the type BaiduMap.addOverlay takes.
 */
public abstract class OverlayOptions {
}
