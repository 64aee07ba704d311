package com.dalvirex.xydlogistics.utils;

import android.content.Context;
import android.util.Log;

import com.dalvirex.xydlogistics.BuildConfig;

/**
 * 日志工具：isTest 跟随 BuildConfig.DEBUG，为 true 时输出调试日志。
 */
public class LLog {

	/**
	 * Not final, so it can be switched at run time; v() checks it on every call.
	 */
	public static boolean isTest = BuildConfig.DEBUG;

	private static final String TAG = "xydlogistics";

	public static void v(String msg) {
		if (isTest) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * Logs the exception with its stack trace, named after the screen that caught it.
	 */
	public static void e(Context context, Exception e) {
		// A null context gives an empty label; errors are logged whatever isTest is.
		String where = context == null ? "" : context.getClass().getSimpleName();
		Log.e(TAG, where, e);
	}
}
