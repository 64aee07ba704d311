/*
 * My-orders list for car sources: BaseBean's status plus rows with an id, truck type, route
 * cities, creation time and the bad marker.
 */
package com.dalvirex.xydlogistics.bean.newbean;

import com.dalvirex.xydlogistics.bean.BaseBean;

import java.util.List;

/**
 * 我的订单(车源)
 */
public class NewOrderCarsResultBean extends BaseBean {

	private List<NewOrderCarsBean> result;

	public List<NewOrderCarsBean> getResult() {
		return result;
	}

	public static class NewOrderCarsBean {

		private String id;
		private String truck_type;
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
		public String getTruck_type() {
			return truck_type;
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
		 * Test bad for both null and empty to decide whether a row has expired; this class reads
		 * nothing beyond that.
		 */
		public String getBad() {
			return bad;
		}
	}
}
