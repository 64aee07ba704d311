/*
 * One goods row with a string id, grab flag, creation time, goods name and start and end cities.
 * Unlike the result beans, it carries no errorCode or msg.
 */
package com.dalvirex.xydlogistics.bean;

/**
 * 货源列表中的一条
 */
public class OrderGoodsBean {

	private String id;
	/**
	 * "1" when the current user has already grabbed it.
	 */
	private String rob;
	private String createtime;
	/**
	 * 货物名称
	 */
	private String goods;
	private String start_city;
	private String end_city;

	public String getId() {
		return id;
	}
	public String getRob() {
		return rob;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getGoods() {
		return goods;
	}
	public String getStart_city() {
		return start_city;
	}
	public String getEnd_city() {
		return end_city;
	}
}
