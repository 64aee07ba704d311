/*
 * Driver profile response: a boolean success beside BaseBean's string errorCode, and a list of
 * rows that hold only a realname.
 */
package com.dalvirex.xydlogistics.bean;

import java.util.List;

/**
 * 我的信息(司机认证信息)
 */
public class MyCenterCarUserResultBean extends BaseBean {

	/**
	 * A boolean, unlike the string errorCode it sits next to; nothing in this class links the two.
	 */
	private boolean success;
	private List<MyCenterCarUserBean> result;

	public boolean isSuccess() {
		return success;
	}
	public List<MyCenterCarUserBean> getResult() {
		return result;
	}

	public static class MyCenterCarUserBean {

		private String realname;

		public String getRealname() {
			return realname;
		}
	}
}
