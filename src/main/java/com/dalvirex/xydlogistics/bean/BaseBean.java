package com.dalvirex.xydlogistics.bean;

/**
 * 所有接口返回的公共部分：errorCode 为 "ok" 表示成功，否则 msg 给出原因。
 * Every *ResultBean extends it and adds its own result field.
 */
public class BaseBean {

	/**
	 * Gson fills these by JSON key name; a key missing from the response leaves the field null.
	 */
	private String errorCode;
	private String msg;

	public String getErrorCode() {
		return errorCode;
	}
	public String getMsg() {
		return msg;
	}
}
