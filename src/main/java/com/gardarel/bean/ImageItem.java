package com.gardarel.bean;

/**
 * 相册中的一张图片
 */
public class ImageItem {
}
