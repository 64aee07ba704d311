/*
 * Serializable record of one truck order. Every value, including fee, weight, volume and dates, is
 * held as a String with plain getters and setters and no parsing or checks. OrderCarsResultBean
 * carries a list of these.
 */
package com.dalvirex.xydlogistics.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and any field
 * change makes earlier serialized copies fail to read back.
 */
public class OrderCarsBean implements Serializable {

	/**
	 * 我的货车订单
	 */
	private String uid;
	private String carid;
	private String carname;
	/**
	 * fee, weight and volume are text with no unit or number format enforced; callers must parse
	 * them and handle empty or non-numeric values.
	 */
	private String fee;
	private String weight;
	private String volume;
	/**
	 * 车型
	 */
	private String carmodel;
	/**
	 * 车长
	 */
	private String carlong;
	/**
	 * carshaft, status and carriagetype are opaque strings; no code here maps them to meanings.
	 */
	private String carshaft;
	private String status;
	private String startarea;
	private String endarea;
	private String remark;
	/**
	 * address1 sits beside startarea, while the destination is split into endstate, endcity and
	 * endaddress, plus endarea.
	 */
	private String address1;
	/**
	 * startdate is text; no date format is parsed or checked.
	 */
	private String startdate;
	/**
	 * 车牌号
	 */
	private String carnum;
	
	private String carriagetype;
	
	private String endstate;
	
	private String endcity;
	
	private String endaddress;
	
	
	public String getCarriagetype() {
		return carriagetype;
	}
	public void setCarriagetype(String carriagetype) {
		this.carriagetype = carriagetype;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	/**
	 * The accessors are named Userid but read and write the uid field, so code looking for getUid
	 * will not find it.
	 */
	public String getUserid() {
		return uid;
	}
	public void setUserid(String uid) {
		this.uid = uid;
	}
	public String getCarnum() {
		return carnum;
	}
	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
	public String getCarid() {
		return carid;
	}
	public void setCarid(String carid) {
		this.carid = carid;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getEndarea() {
		return endarea;
	}
	public void setEndarea(String endarea) {
		this.endarea = endarea;
	}
	public String getStartarea() {
		return startarea;
	}
	public void setStartarea(String startarea) {
		this.startarea = startarea;
	}
	public String getCarname() {
		return carname;
	}
	public void setCarname(String carname) {
		this.carname = carname;
	}
	public String getCarlong() {
		return carlong;
	}
	public void setCarlong(String carlong) {
		this.carlong = carlong;
	}
	public String getCarshaft() {
		return carshaft;
	}
	public void setCarshaft(String carshaft) {
		this.carshaft = carshaft;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCarmodel() {
		return carmodel;
	}
	public void setCarmodel(String carmodel) {
		this.carmodel = carmodel;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getEndstate() {
		return endstate;
	}
	public void setEndstate(String endstate) {
		this.endstate = endstate;
	}
	public String getEndcity() {
		return endcity;
	}
	public void setEndcity(String endcity) {
		this.endcity = endcity;
	}
	public String getEndaddress() {
		return endaddress;
	}
	public void setEndaddress(String endaddress) {
		this.endaddress = endaddress;
	}
	
	
	
}
