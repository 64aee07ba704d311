/*
 * Message list response: BaseBean's status plus a list of MessageBean rows, each holding its own
 * id, a linked _id, a title, content and a creation time as strings.
 */
package com.dalvirex.xydlogistics.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的消息
 */
public class MessageResultBean extends BaseBean {

	private List<MessageBean> result;

	/**
	 * Returns null until the field has been filled, so check it before iterating.
	 */
	public List<MessageBean> getResult() {
		return result;
	}

	/**
	 * Serializable so it can be put into an Intent (MessageDetailActivity).
	 */
	public static class MessageBean implements Serializable {

		/**
		 * The message's own id, kept separate from the linked _id below.
		 */
		private String id;
		/**
		 * 消息关联的车源或货源id，"0" 表示没有
		 */
		private String _id;
		private String title;
		private String content;
		private String createtime;

		public String getId() {
			return id;
		}
		public String get_id() {
			return _id;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public String getCreatetime() {
			return createtime;
		}
	}
}
