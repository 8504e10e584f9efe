/*
 * Holds the whole detail reply for one order: the reply's flag and msg, then the order's number,
 * times, status, name, type1 to type3, address, content, engineer name and remarks. Each field has
 * a plain getter and setter with no checks or conversion.
 */
package com.lornevan.corder.bean;

import java.util.ArrayList;

/**
 * Order detail reply. remarks stays null when the reply has none.
 */
public class TaskDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String flag;
	private String msg;
	private String no;
	private String createTime;
	/**
	 * An absent status stays 0, the default for an int field.
	 */
	private int status;
	private String name;
	private String type1;
	private String type2;
	private String type3;
	private String serviceTime;
	private String address;
	private String content;
	private String engineerName;
	/**
	 * The getter hands out this list itself, not a copy, so changes made through it alter this
	 * bean.
	 */
	private ArrayList<TaskDetailBean1> remarks;
	
	public String getFlag() {
		return flag;
	}
	public String getMsg() {
		return msg;
	}
	public String getNo() {
		return no;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getStatus() {
		return status;
	}
	public String getName() {
		return name;
	}
	public String getType1() {
		return type1;
	}
	public String getType2() {
		return type2;
	}
	public String getType3() {
		return type3;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public String getAddress() {
		return address;
	}
	public String getContent() {
		return content;
	}
	public String getEngineerName() {
		return engineerName;
	}
	public ArrayList<TaskDetailBean1> getRemarks() {
		return remarks;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType1(String type1) {
		this.type1 = type1;
	}
	public void setType2(String type2) {
		this.type2 = type2;
	}
	public void setType3(String type3) {
		this.type3 = type3;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}
	/**
	 * Stores the given list without copying it; passing null brings back the no-remarks state.
	 */
	public void setRemarks(ArrayList<TaskDetailBean1> remarks) {
		this.remarks = remarks;
	}

}
