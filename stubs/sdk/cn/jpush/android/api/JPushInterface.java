package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush push SDK. No push server is reached: init, resume and pause, the alias
 * and the tags are kept here in memory, and every alias/tag request is answered with success (0)
 * on the main thread. The action and extra names are the ones the app's receiver reads.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean sInitialized = false;
	private static boolean sResumed = false;
	private static String sAlias = null;
	private static Set<String> sTags = new LinkedHashSet<String>();

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
		sInitialized = true;
	}

	public static void onResume(Context context) {
		sResumed = true;
	}

	public static void onPause(Context context) {
		sResumed = false;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	/**
	 * A null alias or null tags leave the stored value as it is, as the SDK does; an empty alias
	 * clears it. The callback gets code 0 with what is stored.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			sAlias = alias.length() == 0 ? null : alias;
		}
		if (tags != null) {
			sTags = new LinkedHashSet<String>(tags);
		}
		if (callback != null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static boolean isResumed() {
		return sResumed;
	}

	public static String getAlias() {
		return sAlias;
	}

	public static Set<String> getTags() {
		return Collections.unmodifiableSet(sTags);
	}
}
