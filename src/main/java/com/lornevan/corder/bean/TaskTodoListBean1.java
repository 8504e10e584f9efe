/*
 * Holds one element of TaskTodoListBean.datas as six string fields, including address. Unlike the
 * SendOrder elements, it has no status or engineer name. Each accessor stores or returns its field
 * unchanged.
 */
package com.lornevan.corder.bean;

public class TaskTodoListBean1 extends BaseBean {


	private static final long serialVersionUID = 1L;
	
	/**
	 * A raw string that is null until setAddress runs, like every field here.
	 */
	private String address;
	private String createTime;
	private String name;
	/**
	 * Kept as text, so its exact characters survive.
	 */
	private String no;
	/**
	 * Stored unparsed; nothing here checks or compares it with createTime.
	 */
	private String serviceTime;
	private String type1;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getAddress() {
		return address;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getName() {
		return name;
	}
	public String getNo() {
		return no;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public String getType1() {
		return type1;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public void setType1(String type1) {
		this.type1 = type1;
	}
	
	
	

	
	
}
