/*
 * Holder for place search results; only the nested PoiBean carries data. It is filled through its
 * setters, and its name and address are read through getters.
 */
package com.dalvirex.xydlogistics.foundpoi;

import java.io.Serializable;

/**
 * 地点搜索结果
 */
public class PoiBeanResult {

	/**
	 * 一个地点。Serializable so the chosen place can be returned in an Intent.
	 */
	public static class PoiBean implements Serializable {

		private String address;
		/**
		 * 地点名称
		 */
		private String addressName;
		/**
		 * lat and lng have setters but no getters in this class, and they stay 0.0 when never set.
		 */
		private double lat;
		private double lng;
		/**
		 * 所在城市
		 */
		private String sshi;

		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getAddressName() {
			return addressName;
		}
		public void setAddressName(String addressName) {
			this.addressName = addressName;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
		public void setLng(double lng) {
			this.lng = lng;
		}
		public void setSshi(String sshi) {
			this.sshi = sshi;
		}
	}
}
