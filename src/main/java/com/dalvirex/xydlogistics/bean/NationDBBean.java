package com.dalvirex.xydlogistics.bean;

/**
 * 省市区表(nation.db)中的一行。DbUtils fills the fields from the columns of the same name.
 */
public class NationDBBean {

	/**
	 * The parent column of the rows one level below refers to this value.
	 */
	private int id;
	/**
	 * 省、市或区的名称
	 */
	private String district;
	/**
	 * 上一级的id，省的上一级为 1
	 */
	private int parent;

	public int getId() {
		return id;
	}
	public String getDistrict() {
		return district;
	}
}
