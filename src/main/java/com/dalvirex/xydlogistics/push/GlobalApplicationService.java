/*
 * Short-lived service. When it is started with flag 1, it reads the push SDK client id and saves
 * it under "cid" in SharedDataUtil, then stops itself whatever happened.
 */
package com.dalvirex.xydlogistics.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalvirex.xydlogistics.utils.SharedDataUtil;
import com.igexin.sdk.PushManager;

/**
 * 登录后启动(flag=1)：保存个推的 clientid 为 "cid"，下次登录时上传。
 */
public class GlobalApplicationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or any flag other than 1 skips saving, but the service still stops below.
		if (intent != null && intent.getIntExtra("flag", 0) == 1) {
			String cid = PushManager.getInstance().getClientid(this);
			// A null or empty id leaves any earlier stored cid untouched.
			if (cid != null && !"".equals(cid)) {
				SharedDataUtil.setSharedStringData(this, "cid", cid);
			}
		}
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
