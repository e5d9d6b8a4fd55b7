/*
 * Bottom popup whose three text buttons are built in code, without a layout file. Each button
 * first dismisses the popup. The camera button asks for a capture into a file named by the caller,
 * and the album button opens the system picker. Both go through start(), so results arrive in the
 * activity's onActivityResult with request codes 0 and 2. ShowPopWindos anchors the popup to the
 * caller's view or to the activity window.
 */
package com.gardarel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Bottom popup offering 拍照 (camera, request code 0, the picture written to fileName in the root of
 * external storage), 从相册选择 (the system picture picker, request code 2, the picked picture's
 * Uri in the result data) and 取消. Results arrive in the activity's onActivityResult.
 */
public class SelectPhotoPoPWinds extends PopupWindow {

	/**
	 * Callers match these codes in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_ALBUM = 2;

	private final Activity mActivity;
	private final View mParent;
	private final String mFileName;

	public SelectPhotoPoPWinds(Activity activity, View parent, String fileName) {
		super(activity);
		mActivity = activity;
		mParent = parent;
		mFileName = fileName;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a background set, let a tap outside the popup or
		// the back key dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(buildContent());
	}

	private View buildContent() {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#F2F2F2"));
		layout.addView(buildButton("拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HidePopwinods();
				takePhoto();
			}
		}), buttonParams(1));
		layout.addView(buildButton("从相册选择", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HidePopwinods();
				pickPhoto();
			}
		}), buttonParams(8));
		layout.addView(buildButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HidePopwinods();
			}
		}), buttonParams(0));
		return layout;
	}

	private TextView buildButton(String text, View.OnClickListener listener) {
		TextView button = new TextView(mActivity);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.parseColor("#333333"));
		button.setBackgroundColor(Color.WHITE);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * dp are converted to pixels and rounded. Example: at density 2, a row is 100 px high and an 8
	 * dp margin is 16 px.
	 */
	private LinearLayout.LayoutParams buttonParams(int bottomMarginDp) {
		float density = mActivity.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (50 * density + 0.5f));
		lp.bottomMargin = (int) (bottomMarginDp * density + 0.5f);
		return lp;
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is placed directly in the external storage root, so the caller must read
		// the picture back from the same name.
		File file = new File(Environment.getExternalStorageDirectory(), mFileName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		start(intent, REQUEST_CAMERA);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		start(intent, REQUEST_ALBUM);
	}

	private void start(Intent intent, int requestCode) {
		try {
			// A failed launch shows a toast instead of throwing to the caller.
			mActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// No camera or gallery app, or the system refused the file Uri.
			Toast.makeText(mActivity, "无法打开", Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows the popup at the bottom of the screen. */
	public void ShowPopWindos() {
		View anchor = mParent;
		// A view with no window token is not attached, and showing against it would fail, so the
		// decor view is used instead.
		if (anchor == null || anchor.getWindowToken() == null) {
			// The caller's view may not be on screen; the activity's window is.
			anchor = mActivity.getWindow().getDecorView();
		}
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void HidePopwinods() {
		if (isShowing()) {
			dismiss();
		}
	}

}
