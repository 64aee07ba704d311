/*
 * Keeps strings in one private preferences file named xydlogistics. Reads default to "", and both
 * writes and clears use apply.
 */
package com.dalvirex.xydlogistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的数据（登录信息等），都在同一个 SharedPreferences 文件里。
 */
public class SharedDataUtil {

	private static final String FILE_NAME = "xydlogistics";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回 ""
	 */
	public static String getSharedStringData(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		// apply writes to disk in the background, but a read in the same process right after
		// already sees the new value.
		getPreferences(context).edit().putString(key, value).apply();
	}

	/**
	 * 清除所有保存的数据（注销时）
	 */
	public static void clearSet(Context context) {
		// Removes every key in the file, including the "cid" that GlobalApplicationService stores
		// there.
		getPreferences(context).edit().clear().apply();
	}
}
