/*
 * Shows a short toast from any thread; when the caller is off the main thread, the toast is posted
 * to the main looper.
 */
package com.dalvirex.xydlogistics.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * 在任意线程中弹出提示：主线程直接显示，其他线程交给主线程显示。
	 */
	public static void showToastInThread(final Context context, final String msg) {
		// Compares loopers; a background thread without a looper gets null from myLooper and takes
		// the post branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
