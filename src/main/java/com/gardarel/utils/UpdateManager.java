/*
 * Downloads a file from the given address into app storage on a background thread and reports
 * whole-number percentages to a main-thread Handler, which moves the dialog's bar. On success it
 * opens the installer; on failure it shows a toast. showDownloadDialog builds and shows the
 * dialog, so it belongs on the main thread, and the worker reaches the dialog only through Handler
 * messages. mCancelled is the one flag both threads share: the cancel button sets it and the read
 * loop checks it before each read.
 */
package com.gardarel.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app with a progress dialog, then opens the system installer on
 * the downloaded package. Cancelling the dialog stops the download.
 */
public class UpdateManager {

	/**
	 * Handler message codes; for MSG_PROGRESS, arg1 carries the percent from 0 to 100.
	 */
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_DONE = 2;
	private static final int MSG_FAILED = 3;

	private final Context mContext;
	private ProgressDialog mDownloadDialog;
	/**
	 * Volatile, so the download thread sees a cancel made on the main thread.
	 */
	private volatile boolean mCancelled = false;
	/**
	 * Set on the download thread and read by installApk on the main thread once MSG_DONE arrives.
	 */
	private File mApkFile;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Bound to the main looper, so messages posted from the worker touch the dialog and toast on
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				if (mDownloadDialog != null) {
					mDownloadDialog.setProgress(msg.arg1);
				}
				break;
			case MSG_DONE:
				dismissDialog();
				installApk();
				break;
			case MSG_FAILED:
				dismissDialog();
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Shows the progress dialog and starts downloading url.
	 */
	public void showDownloadDialog(final String url) {
		// Cleared so that a manager which was cancelled earlier can download again.
		mCancelled = false;
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle("正在下载");
		mDownloadDialog.setMessage("新版本下载中，请稍候");
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setMax(100);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only sets the flag, so the loop stops at its next read and then posts neither
				// MSG_DONE nor MSG_FAILED.
				mCancelled = true;
				dialog.dismiss();
			}
		});
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
	}

	private void download(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// Null when shared storage is unavailable; the internal files directory is then used
			// instead.
			File dir = mContext.getExternalFilesDir(null);
			if (dir == null) {
				dir = mContext.getFilesDir();
			}
			mApkFile = new File(dir, "zmkm_update.apk");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// This is -1 when the server sends no length, and then the bar never moves.
			int length = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(mApkFile);
			byte[] buf = new byte[8192];
			int count = 0;
			int lastPercent = -1;
			int n;
			while (!mCancelled && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				if (length > 0) {
					// Long arithmetic keeps count * 100 from overflowing on large files; 5,000,000
					// of 20,000,000 bytes gives 25.
					int percent = (int) (count * 100L / length);
					// Posts only when the percent changes, so there are at most 101 progress
					// messages.
					if (percent != lastPercent) {
						lastPercent = percent;
						mHandler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
					}
				}
			}
			if (!mCancelled) {
				mHandler.sendEmptyMessage(MSG_DONE);
			}
		} catch (Exception e) {
			// Errors that follow a cancel produce no toast.
			if (!mCancelled) {
				mHandler.sendEmptyMessage(MSG_FAILED);
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void dismissDialog() {
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
	}

	private void installApk() {
		if (mApkFile == null || !mApkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		// Required when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
