/*
 * Shared static state for picking pictures, plus a helper that decodes a file at a reduced size.
 * All fields are static, so every screen that uses them sees and changes the same lists and count.
 */
package com.gardarel.bean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 选图时共用的图片列表：drr 是选中图片的路径，bmp 是已解码的缩略图，max 是已解码的张数
 */
public class Bimp {
	/** 缩放后宽和高都不超过这个值 */
	private static final int MAX_SIDE = 1000;
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按 2 的倍数缩小图片，直到宽和高都不超过 MAX_SIDE
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without decoding any pixels.
		options.inJustDecodeBounds = true;
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even when decoding throws.
			in.close();
		}
		int scale = 1;
		// Example: a 3000×2000 picture gives 3000 > 1000, so the scale becomes 2; then 1500 >
		// 1000, so it becomes 4; then 750 and 500 fit, so the result is about 750×500.
		while (options.outWidth / scale > MAX_SIDE || options.outHeight / scale > MAX_SIDE) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			// The second pass decodes at 1/scale of each side and returns null if the file cannot
			// be decoded.
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
