/*
 * Service-contact response: BaseBean's status plus one ServicePhoneBean. That bean holds the phone
 * number and the bank and Alipay payee details, all as strings with getters only.
 */
package com.dalvirex.xydlogistics.bean;

/**
 * 客服电话和收款账户
 */
public class ServicePhoneResultBean extends BaseBean {

	private ServicePhoneBean result;

	public ServicePhoneBean getResult() {
		return result;
	}

	/**
	 * The result is a single object, not a list, and getResult returns null until it has been
	 * filled.
	 */
	public static class ServicePhoneBean {

		/**
		 * 客服电话
		 */
		private String tel;
		/**
		 * 银行卡号
		 */
		private String bank_num;
		/**
		 * 收款银行
		 */
		private String bank;
		/**
		 * 收款人
		 */
		private String bank_user;
		/**
		 * 支付宝姓名
		 */
		private String alipay_name;
		/**
		 * 支付宝帐号
		 */
		private String alipay_num;

		public String getTel() {
			return tel;
		}
		public String getBank_num() {
			return bank_num;
		}
		public String getBank() {
			return bank;
		}
		public String getBank_user() {
			return bank_user;
		}
		public String getAlipay_name() {
			return alipay_name;
		}
		public String getAlipay_num() {
			return alipay_num;
		}
	}
}
