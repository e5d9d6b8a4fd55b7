package com.gardarel.imageprocess.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the picture picker. The chosen file paths come back to the activity's onActivityResult
 * under the config's request code, with RESULT_OK, as the String ArrayList extra "select_result".
 */
public class ImageSelector {

	public static final String EXTRA_RESULT = "select_result";

	public static void open(Activity activity, ImageConfig config) {
		if (config == null) {
			return;
		}
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
		activity.startActivityForResult(intent, config.getRequestCode());
	}

}
