/*
 * Response wrapper that extends BaseBean with one result object holding a driver's account and
 * certification data. That data covers ids and names, two document numbers, two image references
 * and a review field. The nested class is static and Serializable, so it can be created without an
 * outer instance and placed in an Intent extra.
 */
package com.dalvirex.xydlogistics.bean;

import java.io.Serializable;

public class MyCenterShowCarUserResultBean extends BaseBean {

	/**
	 * 我的信息(司机认证后的界面)
	 */
	private MyCenterShowCarUserBean result;
	public MyCenterShowCarUserBean getResult() {
		return result;
	}
	public void setResult(MyCenterShowCarUserBean result) {
		this.result = result;
	}
	/**
	 * Every field is a plain String with a matching getter and setter; nothing is parsed or
	 * validated here.
	 */
	public static class MyCenterShowCarUserBean implements Serializable{
		
		private String uid;
		private String username;
		private String nickname;
		/**
		 * The underscored names appear in both the fields and the accessors, and Java
		 * serialization stores fields by name, so renaming a field breaks reading earlier
		 * serialized copies.
		 */
		private String driver_num;
		private String xingshi_num;
		/**
		 * driver_img and xingshi_img are plain strings; nothing here checks whether they hold URLs
		 * or file names.
		 */
		private String driver_img;
		private String xingshi_img;
		private String shenhe;
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getDriver_num() {
			return driver_num;
		}
		public void setDriver_num(String driver_num) {
			this.driver_num = driver_num;
		}
		public String getXingshi_num() {
			return xingshi_num;
		}
		public void setXingshi_num(String xingshi_num) {
			this.xingshi_num = xingshi_num;
		}
		public String getDriver_img() {
			return driver_img;
		}
		public void setDriver_img(String driver_img) {
			this.driver_img = driver_img;
		}
		public String getXingshi_img() {
			return xingshi_img;
		}
		public void setXingshi_img(String xingshi_img) {
			this.xingshi_img = xingshi_img;
		}
		public String getShenhe() {
			return shenhe;
		}
		public void setShenhe(String shenhe) {
			this.shenhe = shenhe;
		}
		
		
	}
}
