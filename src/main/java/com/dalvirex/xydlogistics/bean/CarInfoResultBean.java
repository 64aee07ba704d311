package com.dalvirex.xydlogistics.bean;

import java.util.List;

/**
 * 车源列表
 */
public class CarInfoResultBean extends BaseBean {

	/**
	 * Gson matches fields to JSON keys by name, so names like start_city keep their underscores.
	 */
	private List<CarBean> result;

	/**
	 * May be null when the response has no result list.
	 */
	public List<CarBean> getResult() {
		return result;
	}

	/**
	 * One car source row of the list.
	 */
	public static class CarBean {

		private String id;
		/**
		 * "1" when the current user has already grabbed it.
		 */
		private String rob;
		private String createtime;
		/**
		 * 车型
		 */
		private String truck_type;
		private String start_city;
		private String end_city;

		public String getId() {
			return id;
		}
		/**
		 * Only "1" means grabbed; null or any other value counts as not grabbed.
		 */
		public String getRob() {
			return rob;
		}
		public String getCreatetime() {
			return createtime;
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
	}
}
