// Stand-in for Getui's PushManager (push delivery is a service of its maker's servers): initialize makes a client
// id once per install and keeps it in SharedPreferences; getClientid returns it.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final String PREFS = "getui_standin";
	private static final String KEY_CLIENT_ID = "clientid";
	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(KEY_CLIENT_ID, null) == null) {
			prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** The client id made by initialize, or null before it ran. */
	public String getClientid(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
	}
}
