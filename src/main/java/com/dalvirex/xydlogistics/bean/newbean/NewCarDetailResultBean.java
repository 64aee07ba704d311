/*
 * Car-source detail response: BaseBean's status plus one NewCarDetailBean. That bean holds start,
 * end, truck attributes, times, truck_pay, tiji and remark, all as strings.
 */
package com.dalvirex.xydlogistics.bean.newbean;

import com.dalvirex.xydlogistics.bean.BaseBean;

/**
 * 车源详情
 */
public class NewCarDetailResultBean extends BaseBean {

	private NewCarDetailBean result;

	public NewCarDetailBean getResult() {
		return result;
	}

	/**
	 * Mirrors FuKuanCheInfoBean field for field, with truck_pay in place of real_pay.
	 */
	public static class NewCarDetailBean {

		private String start;
		private String end;
		private String truck_xiang;
		private String truck_length;
		private String truck_lunzhou;
		private String truck_type;
		/**
		 * truck_num is a string, so whatever characters the response gives, leading zeros
		 * included, are kept as is.
		 */
		private String truck_num;
		private String start_time;
		private String end_time;
		private String truck_zaizhong;
		/**
		 * truck_pay stays text. Convert it yourself, and guard against empty or non-numeric
		 * values.
		 */
		private String truck_pay;
		private String tiji;
		private String remark;

		public String getStart() {
			return start;
		}
		public String getEnd() {
			return end;
		}
		public String getTruck_xiang() {
			return truck_xiang;
		}
		public String getTruck_length() {
			return truck_length;
		}
		public String getTruck_lunzhou() {
			return truck_lunzhou;
		}
		public String getTruck_type() {
			return truck_type;
		}
		public String getTruck_num() {
			return truck_num;
		}
		public String getStart_time() {
			return start_time;
		}
		public String getEnd_time() {
			return end_time;
		}
		public String getTruck_zaizhong() {
			return truck_zaizhong;
		}
		public String getTruck_pay() {
			return truck_pay;
		}
		public String getTiji() {
			return tiji;
		}
		public String getRemark() {
			return remark;
		}
	}
}
