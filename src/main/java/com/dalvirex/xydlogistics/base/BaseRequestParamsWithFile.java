package com.dalvirex.xydlogistics.base;

import com.lidroid.xutils.http.RequestParams;

/**
 * UTF-8 request parameters for uploads: text and File body parameters are added by the caller,
 * a File makes the request multipart.
 */
public class BaseRequestParamsWithFile extends RequestParams {

	public BaseRequestParamsWithFile() {
		// UTF-8 encodes the text parameters, so non-ASCII values keep their characters.
		super("UTF-8");
	}
}
