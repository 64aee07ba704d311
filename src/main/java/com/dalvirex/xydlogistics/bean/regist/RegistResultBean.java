/*
 * Registration response; result is a string map read by key, for example getResult().get("uid").
 */
package com.dalvirex.xydlogistics.bean.regist;

import com.dalvirex.xydlogistics.bean.BaseBean;

import java.util.Map;

/**
 * 注册返回，result 如 {uid}
 */
public class RegistResultBean extends BaseBean {

	private Map<String, String> result;

	public Map<String, String> getResult() {
		return result;
	}
}
