/*
 * xUtils HTTP callback that ties a request to the loading dialog of the BaseActivity it was given:
 * onStart shows the dialog, and onFailure and onSuccess dismiss it. On success it strips
 * everything up to a closing returnsms tag from the body. It then parses the rest as a BaseBean
 * with the shared Gson and toasts the server message when errorCode is not "ok". A null context
 * turns all of this off, including the body rewrite.
 */
package com.dalvirex.xydlogistics.base;

import android.content.Context;

import com.dalvirex.xydlogistics.bean.BaseBean;
import com.dalvirex.xydlogistics.utils.LLog;
import com.dalvirex.xydlogistics.utils.ToastUtils;
import com.dalvirex.xydlogistics.utils.Tools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class BaseRequestCallBack<T> extends RequestCallBack<T> {

	private Context context;

	/**
	 * The context must be a BaseActivity or null; any other Context fails at the casts below with
	 * ClassCastException.
	 */
	public BaseRequestCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (context != null) {
			((BaseActivity) context).onLoading();
			LLog.v("onStart--------" + getRequestUrl());
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		if (context != null) {
			((BaseActivity) context).onLoadComplete();
			e.printStackTrace();
			LLog.v("onFailure--------" + msg);
		}
	}

	@Override
	public void onSuccess(ResponseInfo<T> info) {
		if (context != null) {
			((BaseActivity) context).onLoadComplete();
			LLog.v("onSuccess--++--" + info.result);
			try {
				if (info != null && !"".equals(info)) {
					// "<returnsms>x</returnsms>{json}" splits into two parts, and "{json}"
					// replaces info.result for any code that reads it later; "abc</returnsms>"
					// splits into just ["abc"] because trailing empty parts are dropped, so it
					// stays unchanged.
					String[] tempResult = info.result.toString().split("</returnsms>");
					if (tempResult.length==2) {
						info.result = (T) tempResult[1];
					}
				}
				// A parse error, a non-String result or missing fields end in the catch below, so
				// a malformed body shows no toast.
				BaseBean bean=Tools.getInstance().getGson().fromJson((String)info.result, BaseBean.class);
				if (!"ok".equals(bean.getErrorCode())) {
					ToastUtils.showToastInThread(context, bean.getMsg());
				}
			} catch (Exception e) {
			}
		}
	}

}
