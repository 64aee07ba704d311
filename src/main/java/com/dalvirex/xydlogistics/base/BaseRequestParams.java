/*
 * RequestParams built from a key-value map. Each entry becomes a UTF-8 body parameter, sent as
 * null for a null value and as its toString text otherwise. In test mode the same loop also builds
 * and logs a "key=value," list of the parameters.
 */
package com.dalvirex.xydlogistics.base;

import android.content.Context;

import com.dalvirex.xydlogistics.utils.LLog;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class BaseRequestParams extends RequestParams{
	public BaseRequestParams(Context context,Map<String, Object> keyValueMap) {
		super("UTF-8");
		Map<String, Object> jmap=new HashMap<String, Object>();
		// Copying into a HashMap makes parameter order follow hash order rather than the caller's
		// map order; a null keyValueMap throws NullPointerException here.
		jmap.putAll(keyValueMap);
		
		if (LLog.isTest) {
			StringBuffer sb = new StringBuffer();
			sb.append("参数：");
			for (Map.Entry<String, Object> entry : jmap
					.entrySet()) {
				this.addBodyParameter(entry.getKey(),
						entry.getValue() == null ? null : entry
								.getValue().toString());
				sb.append(entry.getKey() + "=" + entry.getValue() + ",");
			}
			LLog.v(sb.toString());
		} else {
			for (Map.Entry<String, Object> entry : jmap
					.entrySet()) {
				this.addBodyParameter(entry.getKey(),
						entry.getValue() == null ? null : entry
								.getValue().toString());
			}
		}		
		
	}

}
