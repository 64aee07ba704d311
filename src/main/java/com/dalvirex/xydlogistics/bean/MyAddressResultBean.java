/*
 * Saved-address list response: BaseBean's status plus MyAddressBean rows. Each row splits the
 * place into province, city and region, plus a detail address string.
 */
package com.dalvirex.xydlogistics.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的常用地址
 */
public class MyAddressResultBean extends BaseBean {

	private List<MyAddressBean> result;

	/**
	 * Returns null until the field has been filled, so check it before iterating.
	 */
	public List<MyAddressBean> getResult() {
		return result;
	}

	/**
	 * Serializable so a picked address can be returned in an Intent.
	 */
	public static class MyAddressBean implements Serializable {

		/**
		 * The row id is a string, like every other field in this row.
		 */
		private String id;
		private String province;
		private String city;
		private String region;
		/**
		 * 详细地址
		 */
		private String address;

		public String getId() {
			return id;
		}
		public String getProvince() {
			return province;
		}
		public String getCity() {
			return city;
		}
		public String getRegion() {
			return region;
		}
		public String getAddress() {
			return address;
		}
	}
}
