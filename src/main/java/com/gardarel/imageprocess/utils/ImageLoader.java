package com.gardarel.imageprocess.utils;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片加载的接口
 * 使用其他框架加载图片只需要实现该接口即可
 */
public interface ImageLoader extends Serializable {
	/**
	 * 加载图片
	 * @param mContext 上下文
	 * @param path 图片路径
	 * @param imageView ImageView控件
	 */
	void displayImage(Context mContext, String path, ImageView imageView);
}
