package com.gardarel.imageprocess.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * ImageLoader for the picture picker backed by Glide: loads a file path or URL centre-cropped into
 * the cell, grey until it arrives.
 */
public class GlideLoader implements ImageLoader {

	private static final long serialVersionUID = 1L;

	@Override
	public void displayImage(Context mContext, String path, ImageView imageView) {
		Glide.with(mContext)
				.load(path)
				.placeholder(new ColorDrawable(Color.parseColor("#EEEEEE")))
				.error(new ColorDrawable(Color.parseColor("#EEEEEE")))
				.centerCrop()
				.into(imageView);
	}

}
