package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK's alias/tag callback: the stand-in JPushInterface always answers with
 * code 0 (success).
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
