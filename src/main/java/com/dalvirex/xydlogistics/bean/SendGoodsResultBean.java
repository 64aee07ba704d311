/*
 * The result is a plain string map, so callers look up the id they need by key.
 */
package com.dalvirex.xydlogistics.bean;

import java.util.Map;

/**
 * 发车、发货、抢单的返回，result 如 {cheid} / {huoid}
 */
public class SendGoodsResultBean extends BaseBean {

	private Map<String, String> result;

	public Map<String, String> getResult() {
		return result;
	}
}
