/*
 * Goods-source detail response: BaseBean's status plus one NewGoodsDetailBean. That bean combines
 * the goods fields with truck requirements, both pay fields and a cheid, all as strings.
 */
package com.dalvirex.xydlogistics.bean.newbean;

import com.dalvirex.xydlogistics.bean.BaseBean;

/**
 * 货源详情
 */
public class NewGoodsDetailResultBean extends BaseBean {

	private NewGoodsDetailBean result;

	public NewGoodsDetailBean getResult() {
		return result;
	}

	/**
	 * Holds both real_pay and truck_pay, unlike the two car detail beans, which hold one each.
	 */
	public static class NewGoodsDetailBean {

		private String id;
		/**
		 * cheid uses the same key name that SendGoodsResultBean's result map can carry.
		 */
		private String cheid;
		/**
		 * order_stuate is a string code; no value of it is interpreted anywhere in this class.
		 */
		private String order_stuate;
		private String real_pay;
		private String start;
		private String end;
		private String goods;
		/**
		 * weight and tiji are text, not numbers, so any comparison or sum has to parse them first
		 * and handle empty values.
		 */
		private String weight;
		private String tiji;
		private String start_time;
		private String end_time;
		private String truck_type;
		private String truck_length;
		private String truck_lunzhou;
		private String truck_xiang;
		private String truck_pay;
		private String remark;

		public String getId() {
			return id;
		}
		public String getCheid() {
			return cheid;
		}
		public String getOrder_stuate() {
			return order_stuate;
		}
		public String getReal_pay() {
			return real_pay;
		}
		public String getStart() {
			return start;
		}
		public String getEnd() {
			return end;
		}
		public String getGoods() {
			return goods;
		}
		public String getWeight() {
			return weight;
		}
		public String getTiji() {
			return tiji;
		}
		public String getStart_time() {
			return start_time;
		}
		public String getEnd_time() {
			return end_time;
		}
		public String getTruck_type() {
			return truck_type;
		}
		public String getTruck_length() {
			return truck_length;
		}
		public String getTruck_lunzhou() {
			return truck_lunzhou;
		}
		public String getTruck_xiang() {
			return truck_xiang;
		}
		public String getTruck_pay() {
			return truck_pay;
		}
		public String getRemark() {
			return remark;
		}
	}
}
