package com.gardarel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.gardarel.base.AppManager;
import com.gardarel.bean.VersionInfo;

/**
 * The old generation's update offer. The caller compares versions with loadClientVersion and,
 * for a newer one, calls shwoUpdataDialog with the update's type: type 1 must be installed (the
 * only other choice is to leave the app), any other type may be put off. Accepting downloads the
 * package from the update's path with UpdateManager. An update with no path cannot be fetched;
 * the caller's handler then gets what 1, its "update failed" message.
 */
public class VersionManager {

	/** The update type that must be installed. */
	public static final int TYPE_FORCED = 1;

	private final Context mContext;
	private VersionInfo mVersionInfo;
	private Handler mHandler;

	public VersionManager(Context context) {
		this.mContext = context;
	}

	public VersionManager(Context context, VersionInfo versionInfo, Handler handler) {
		this.mContext = context;
		this.mVersionInfo = versionInfo;
		this.mHandler = handler;
	}

	/**
	 * A version name as a number that orders like the version (see OtherHelper).
	 */
	public static int loadClientVersion(String version) {
		return OtherHelper.loadClientVersion(version);
	}

	public static String getVersionName(Context context) {
		return OtherHelper.getVersionName(context);
	}

	public void shwoUpdataDialog(int type) {
		final boolean forced = type == TYPE_FORCED;
		String version = mVersionInfo == null ? "" : mVersionInfo.getVersion();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage(forced ? "发现新版本" + version + "，需要更新后才能继续使用" : "发现新版本" + version + "，是否现在更新？");
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String path = mVersionInfo == null ? null : mVersionInfo.getPath();
				if (TextUtils.isEmpty(path)) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
					return;
				}
				new UpdateManager(mContext).showDownloadDialog(path);
			}
		});
		builder.setNegativeButton(forced ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (forced) {
					AppManager.getInstance().AppExit(mContext);
				}
			}
		});
		builder.show();
	}
}
