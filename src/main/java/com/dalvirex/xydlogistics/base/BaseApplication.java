/*
 * Application subclass that registers the PgyCrashManager crash reporter at startup unless
 * LLog.isTest is set. It also offers exitApp, which clears the shared data through SharedDataUtil
 * and then asks ActivityManager to restart this package.
 */
package com.dalvirex.xydlogistics.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.dalvirex.xydlogistics.utils.Urls;
import com.pgyersdk.crash.PgyCrashManager;

public class BaseApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		if (!LLog.isTest) {
			PgyCrashManager.register(this, Urls.pgyKey);
		}
	}

	/**
	 * 	先清除data，然后
	 * 重启应用程序
	 * @param context
	 */
	public void exitApp(Context context) {
		try {
			SharedDataUtil.clearSet(this);
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// restartPackage is a deprecated ActivityManager call; an exception here or in
			// clearSet is caught, so exitApp never throws.
			activityManager.restartPackage(context.getPackageName());
		} catch (Exception e) {}
	}

}
