/*
 * Groups a flag, a message, a total count and a list of ProjectListBean1 rows. The accessors store
 * and return these fields unchanged.
 */
package com.lornevan.corder.bean;

import java.util.ArrayList;

public class ProjectListBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String flag;
	private String msg;
	/**
	 * Set by its own setter and left at 0 otherwise, so it can differ from datas.size().
	 */
	private int totalCount;
	/**
	 * Null until setDatas runs. The bean holds the same list object as the caller.
	 */
	private ArrayList<ProjectListBean1> datas;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getFlag() {
		return flag;
	}
	public String getMsg() {
		return msg;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	public ArrayList<ProjectListBean1> getDatas() {
		return datas;
	}
	public void setDatas(ArrayList<ProjectListBean1> datas) {
		this.datas = datas;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	} 
	
	
	
}
