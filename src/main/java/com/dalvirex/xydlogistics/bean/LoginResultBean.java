/*
 * Login response: BaseBean's errorCode and msg plus a single LoginBean with the user's id, names,
 * usertype and shenhe flag. All of these are strings and are read only through getters.
 */
package com.dalvirex.xydlogistics.bean;

/**
 * 登录返回
 */
public class LoginResultBean extends BaseBean {

	private LoginBean result;

	public LoginBean getResult() {
		return result;
	}

	/**
	 * The flags stay strings, so compare them as text, for example "1".equals(getUsertype()),
	 * rather than parsing them as numbers.
	 */
	public static class LoginBean {

		private String id;
		private String username;
		private String nickname;
		/**
		 * "1" 货主, "2" 车主
		 */
		private String usertype;
		/**
		 * "1" 审核通过
		 */
		private String shenhe;

		public String getId() {
			return id;
		}
		public String getUsername() {
			return username;
		}
		public String getNickname() {
			return nickname;
		}
		public String getUsertype() {
			return usertype;
		}
		public String getShenhe() {
			return shenhe;
		}
	}
}
