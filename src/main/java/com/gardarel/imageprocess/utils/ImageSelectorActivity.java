/*
 * A worker thread reads the device's picture paths and posts them to mHandler, which fills mImages
 * and refreshes ImageGridAdapter on the main thread. Taps go through onCellClick, which shifts
 * positions by one when the camera cell is shown, then toggles mSelected, starts a crop or
 * finishes. The camera and crop screens report to onActivityResult, which relies on mCameraFile,
 * mCropFile and mCropSource being set just before each launch. Each exit that returns pictures
 * goes through finishWith; the back label cancels.
 */
package com.gardarel.imageprocess.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardarel.widget.RectImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture picker opened by ImageSelector: a grid of the device's pictures, newest first, with
 * a camera cell in front when the config asks for it. In multiple choice a tap marks or unmarks a
 * picture (up to the maximum) and 完成 returns the marked paths; in single choice a tap returns
 * that picture, cropped square first when the config asks for a crop. A new photo is saved under
 * the config's folder and returned at once. The result extra is "select_result".
 */
public class ImageSelectorActivity extends Activity {

	/**
	 * Key under which ImageSelector puts the config; onCreate reads it back.
	 */
	public static final String EXTRA_CONFIG = "config";

	private static final int REQUEST_CAMERA = 100;
	private static final int REQUEST_CROP = 101;
	private static final int REQUEST_PERMISSION = 102;
	/**
	 * What the loading thread sends, with the list of found paths as its object.
	 */
	private static final int MSG_LOADED = 0;

	private ImageConfig mConfig;
	private ImageLoader mLoader;
	/**
	 * Paths marked in multiple choice, in marking order; matching is by string equality.
	 */
	private final ArrayList<String> mSelected = new ArrayList<String>();
	/**
	 * Grid contents, newest first; changed only in mHandler on the main thread.
	 */
	private final List<String> mImages = new ArrayList<String>();
	private ImageGridAdapter mAdapter;
	private TextView mSubmitTv;
	/**
	 * Set just before the camera or crop screen starts and read when it returns; they live only in
	 * this instance, so a recreated activity starts with them null and ignores a camera result.
	 */
	private File mCameraFile;
	private File mCropFile;
	private String mCropSource;

	/**
	 * Built with no Looper argument while the activity is created on the main thread, so
	 * handleMessage runs there and may touch the adapter.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOADED) {
				mImages.clear();
				mImages.addAll((List<String>) msg.obj);
				// mAdapter already exists here, because buildContent runs in onCreate before any
				// load starts.
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a config every Builder default applies, so the picker still opens in multiple
		// choice of up to nine.
		mConfig = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
		if (mConfig == null) {
			mConfig = new ImageConfig.Builder(new GlideLoader()).build();
		}
		mLoader = mConfig.getImageLoader() != null ? mConfig.getImageLoader() : new GlideLoader();
		// Preselection applies only in multiple choice; single choice ignores the given paths.
		if (mConfig.isMutiSelect() && mConfig.getPathList() != null) {
			for (String p : mConfig.getPathList()) {
				// "-1" is the callers' add-tile marker, not a picture.
				if (!"-1".equals(p) && !mSelected.contains(p)) {
					// Duplicates are skipped, e.g. ["a", "-1", "a"] preselects one picture. The
					// count is not trimmed to the maximum; the limit is checked only when adding.
					mSelected.add(p);
				}
			}
		}
		// The picker draws its own title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Status bar colouring exists from API 21; older devices keep the system colour.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(mConfig.getSteepToolBarColor());
		}
		// Must follow requestWindowFeature, which Android rejects once content has been set.
		setContentView(buildContent());
		updateSubmit();
		// hasReadPermission answers true below API 23, so requestPermissions is reached only on
		// API 23 or later; until it is granted the grid stays empty.
		if (hasReadPermission()) {
			loadImages();
		} else {
			requestPermissions(new String[] { readPermission() }, REQUEST_PERMISSION);
		}
	}

	/**
	 * From API 33 pictures need READ_MEDIA_IMAGES; earlier levels use READ_EXTERNAL_STORAGE.
	 */
	private static String readPermission() {
		return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	private boolean hasReadPermission() {
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(readPermission()) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION) {
			// An empty result, as when the request is interrupted, counts as denied; the grid then
			// shows only the camera cell, if any.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Converts dp to pixels for this screen and truncates, e.g. 48 dp at density 2.0 gives 96 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Creates mSubmitTv and mAdapter, which updateSubmit and mHandler use, so it must run before
	 * either.
	 */
	private View buildContent() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		RelativeLayout title = new RelativeLayout(this);
		title.setBackgroundColor(mConfig.getTitleBgColor());
		TextView backTv = new TextView(this);
		backTv.setText("返回");
		backTv.setTextColor(mConfig.getTitleTextColor());
		backTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		backTv.setGravity(Gravity.CENTER);
		backTv.setPadding(dp(15), 0, dp(15), 0);
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_CANCELED with no data, so callers must not read the result extra
				// then.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		title.addView(backTv, backLp);

		TextView titleTv = new TextView(this);
		titleTv.setText("选择图片");
		titleTv.setTextColor(mConfig.getTitleTextColor());
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.addView(titleTv, titleLp);

		mSubmitTv = new TextView(this);
		mSubmitTv.setTextColor(mConfig.getTitleSubmitTextColor());
		mSubmitTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mSubmitTv.setGravity(Gravity.CENTER);
		mSubmitTv.setPadding(dp(15), 0, dp(15), 0);
		// Hidden in single choice, where a tap itself ends the picker.
		mSubmitTv.setVisibility(mConfig.isMutiSelect() ? View.VISIBLE : View.GONE);
		mSubmitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns a copy, independent of mSelected; an empty selection still returns
				// RESULT_OK with an empty list.
				finishWith(new ArrayList<String>(mSelected));
			}
		});
		RelativeLayout.LayoutParams submitLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		submitLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		title.addView(mSubmitTv, submitLp);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(dp(2));
		grid.setVerticalSpacing(dp(2));
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mAdapter = new ImageGridAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCellClick(position);
			}
		});
		// Zero height with weight 1 gives the grid all the height left under the title.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private void updateSubmit() {
		// With two marked and a maximum of nine the counter reads 完成(2/9).
		mSubmitTv.setText("完成(" + mSelected.size() + "/" + mConfig.getMaxSize() + ")");
	}

	/**
	 * An error or a null cursor leaves the list empty rather than crashing.
	 */
	private void loadImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> paths = new ArrayList<String>();
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA }, null, null,
							MediaStore.Images.Media.DATE_ADDED + " DESC");
					while (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(0);
						// Entries whose file no longer exists are dropped.
						if (path != null && new File(path).exists()) {
							paths.add(path);
						}
					}
				} catch (Exception e) {
					// No readable picture store: only the camera cell is offered.
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Posted even when empty, so the grid is refreshed once loading ends.
				mHandler.obtainMessage(MSG_LOADED, paths).sendToTarget();
			}
		}).start();
	}

	/**
	 * Positions count the camera cell when it is shown, so tapping cell 3 opens mImages[2].
	 */
	private void onCellClick(int position) {
		if (mConfig.isShowCamera()) {
			if (position == 0) {
				openCamera();
				return;
			}
			position--;
		}
		String path = mImages.get(position);
		if (mConfig.isMutiSelect()) {
			// A marked picture always unmarks; an add at the maximum only shows the toast, e.g. a
			// tenth tap at 9 of 9.
			if (mSelected.contains(path)) {
				mSelected.remove(path);
			} else if (mSelected.size() >= mConfig.getMaxSize()) {
				Toast.makeText(this, "最多选择" + mConfig.getMaxSize() + "张", Toast.LENGTH_SHORT).show();
			} else {
				mSelected.add(path);
			}
			updateSubmit();
			mAdapter.notifyDataSetChanged();
		} else if (mConfig.isCrop()) {
			crop(path);
		} else {
			ArrayList<String> result = new ArrayList<String>();
			result.add(path);
			finishWith(result);
		}
	}

	private File photoDir() {
		String folder = mConfig.getFilePath() == null ? "" : mConfig.getFilePath();
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private void openCamera() {
		// Refused at the maximum in multiple choice, because the new photo is added to the
		// selection on return.
		if (mConfig.isMutiSelect() && mSelected.size() >= mConfig.getMaxSize()) {
			Toast.makeText(this, "最多选择" + mConfig.getMaxSize() + "张", Toast.LENGTH_SHORT).show();
			return;
		}
		// Named by the current time in milliseconds, so shots taken in different milliseconds get
		// separate files.
		mCameraFile = new File(photoDir(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		try {
			// With no camera app the launch throws and the toast replaces a crash.
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the system crop screen for a square copy; without one the picture is returned as is.
	 */
	private void crop(String path) {
		mCropSource = path;
		mCropFile = new File(photoDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
		try {
			startActivityForResult(intent, REQUEST_CROP);
		} catch (Exception e) {
			// No crop screen is available, so the uncropped picture is returned and the pick still
			// succeeds.
			ArrayList<String> result = new ArrayList<String>();
			result.add(path);
			finishWith(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or crop screen matches no inner branch and leaves the grid open.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			// An OK result with no file written is ignored.
			if (resultCode == RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
				String path = mCameraFile.getAbsolutePath();
				// Lets the gallery see the new photo.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mCameraFile)));
				// The photo ends the picker at once, after the marked paths: [a, b] plus a photo
				// gives [a, b, photo].
				if (mConfig.isMutiSelect()) {
					ArrayList<String> result = new ArrayList<String>(mSelected);
					result.add(path);
					finishWith(result);
				} else if (mConfig.isCrop()) {
					crop(path);
				} else {
					ArrayList<String> result = new ArrayList<String>();
					result.add(path);
					finishWith(result);
				}
			}
		} else if (requestCode == REQUEST_CROP) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> result = new ArrayList<String>();
				// Prefers the cropped file and falls back to the source picture when none was
				// written.
				result.add(mCropFile != null && mCropFile.exists() ? mCropFile.getAbsolutePath() : mCropSource);
				finishWith(result);
			}
		}
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(ImageSelector.EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Two view types keep the camera cell and picture cells from being recycled into each other.
	 */
	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 20 pictures with the camera shown give 21 cells.
			return mImages.size() + (mConfig.isShowCamera() ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			if (mConfig.isShowCamera()) {
				return position == 0 ? null : mImages.get(position - 1);
			}
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mConfig.isShowCamera() && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The camera cell holds no per-position data, so a recycled one is returned unchanged.
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					FrameLayout cell = new FrameLayout(ImageSelectorActivity.this);
					cell.setBackgroundColor(Color.parseColor("#555555"));
					RectImageView square = new RectImageView(ImageSelectorActivity.this);
					cell.addView(square, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					TextView label = new TextView(ImageSelectorActivity.this);
					label.setText("拍摄照片");
					label.setTextColor(Color.WHITE);
					label.setGravity(Gravity.CENTER);
					cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					convertView = cell;
				}
				return convertView;
			}
			ViewHolder holder;
			if (convertView == null) {
				FrameLayout cell = new FrameLayout(ImageSelectorActivity.this);
				holder = new ViewHolder();
				holder.image = new RectImageView(ImageSelectorActivity.this);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(holder.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.mark = new TextView(ImageSelectorActivity.this);
				holder.mark.setGravity(Gravity.CENTER);
				holder.mark.setTextColor(Color.WHITE);
				FrameLayout.LayoutParams markLp = new FrameLayout.LayoutParams(dp(22), dp(22),
						Gravity.TOP | Gravity.RIGHT);
				markLp.topMargin = dp(4);
				markLp.rightMargin = dp(4);
				cell.addView(holder.mark, markLp);
				cell.setTag(holder);
				convertView = cell;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = (String) getItem(position);
			// Called on every bind, so a loader must replace any earlier load on the same view, or
			// a recycled cell could show an old picture.
			mLoader.displayImage(ImageSelectorActivity.this, path, holder.image);
			if (mConfig.isMutiSelect()) {
				holder.mark.setVisibility(View.VISIBLE);
				// Marks are read from mSelected at bind time, so notifyDataSetChanged after a tap
				// redraws them.
				boolean selected = mSelected.contains(path);
				holder.mark.setText(selected ? "✓" : "");
				holder.mark.setBackgroundColor(selected ? mConfig.getTitleSubmitTextColor()
						: Color.parseColor("#66000000"));
			} else {
				holder.mark.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		TextView mark;
	}

}
