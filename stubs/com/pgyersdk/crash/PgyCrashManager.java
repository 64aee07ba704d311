// Stand-in for Pgyer's PgyCrashManager: crash reporting is a service of its maker and is not rebuilt; register accepts the call and does nothing.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

	public static void register(Context context, String appId) {
	}
}
