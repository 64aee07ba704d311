/*
 * My-orders list for goods sources, the goods counterpart of NewOrderCarsResultBean; its rows
 * carry goods instead of truck_type.
 */
package com.dalvirex.xydlogistics.bean.newbean;

import com.dalvirex.xydlogistics.bean.BaseBean;

import java.util.List;

/**
 * 我的订单(货源)
 */
public class NewOrderGoodsResultBean extends BaseBean {

	private List<NewOrderGoodsBean> result;

	public List<NewOrderGoodsBean> getResult() {
		return result;
	}

	public static class NewOrderGoodsBean {

		private String id;
		private String goods;
		private String start_city;
		private String end_city;
		private String createtime;
		/**
		 * 不为空表示已过期
		 */
		private String bad;

		public String getId() {
			return id;
		}
		public String getGoods() {
			return goods;
		}
		public String getStart_city() {
			return start_city;
		}
		public String getEnd_city() {
			return end_city;
		}
		public String getCreatetime() {
			return createtime;
		}
		/**
		 * An expired row has a non-empty bad, so check for both null and "" before treating a row
		 * as current.
		 */
		public String getBad() {
			return bad;
		}
	}
}
