// Stand-in for Pgyer's PgyUpdateManager: update checks are a service of its maker and are not rebuilt; register accepts the call and does nothing.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

	public static void register(Activity activity, String appId) {
	}
}
