/*
 * Response wrapper that adds a list of OrderGoodsBean entries to the common BaseBean fields; the
 * list stays null until set.
 */
package com.dalvirex.xydlogistics.bean;

import java.util.List;

public class OrderGoodsResultBean extends BaseBean {

	/***
	 * 货主订单
	 */
	private List<OrderGoodsBean> result;
	public List<OrderGoodsBean> getResult() {
		return result;
	}
	public void setResult(List<OrderGoodsBean> result) {
		this.result = result;
	}
}
