/*
 * Code-check response for password recovery; result holds only the matching user's uid, as a
 * string.
 */
package com.dalvirex.xydlogistics.bean.regist;

import com.dalvirex.xydlogistics.bean.BaseBean;

/**
 * 找回密码时验证码校验的返回，result 为该手机号的用户
 */
public class ForgetResultBean extends BaseBean {

	private ForgetBean result;

	public ForgetBean getResult() {
		return result;
	}

	public static class ForgetBean {

		private String uid;

		public String getUid() {
			return uid;
		}
	}
}
