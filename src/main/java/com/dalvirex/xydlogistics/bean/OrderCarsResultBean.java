/*
 * Response wrapper that adds a list of OrderCarsBean truck orders to the common BaseBean fields.
 */
package com.dalvirex.xydlogistics.bean;

import java.util.List;

public class OrderCarsResultBean extends BaseBean {

	/**
	 * 货车订单对象
	 */
	private List<OrderCarsBean> result;

	public List<OrderCarsBean> getResult() {
		return result;
	}

	public void setResult(List<OrderCarsBean> result) {
		this.result = result;
	}
}
