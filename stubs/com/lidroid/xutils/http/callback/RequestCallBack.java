// Stand-in for xUtils 2's RequestCallBack: HttpUtils calls onStart, then onSuccess or onFailure, on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	private String requestUrl;

	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public String getRequestUrl() {
		return requestUrl;
	}

	/** Set by HttpUtils.send before onStart. */
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
}
