/*
 * Holds one element of SendOrderDoneListBean.datas: six strings and an int status. Each accessor
 * stores or returns its field unchanged, with no validation.
 */
package com.lornevan.corder.bean;

public class SendOrderDoneListBean1 extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String createTime;
	private String name;
	/**
	 * A String rather than a number, so leading zeros or letters are kept exactly as set.
	 */
	private String no;
	/**
	 * Like createTime, stored as raw text that is never parsed or compared.
	 */
	private String serviceTime;
	private String type1;
	private String engineerName;
	/**
	 * Defaults to 0; setStatus takes any int.
	 */
	private int status;
	public static long getSerialversionuid() {
		return serialVersionUID;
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
	public String getEngineerName() {
		return engineerName;
	}
	public int getStatus() {
		return status;
	}
	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
