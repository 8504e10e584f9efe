/*
 * Holds a creation time, an engineer name and a remark, and renders them as one text block through
 * toString.
 */
package com.lornevan.corder.bean;

public class TaskDetailBean1 extends BaseBean {


	private static final long serialVersionUID = 1L;
	
	private String createTime;
	private String engineerName;
	private String remark;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getEngineerName() {
		return engineerName;
	}
	public String getRemark() {
		return remark;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * For example, createTime "10:00", engineerName "eng" and remark "ok" give "{10:00
	 * eng\n备注:ok}\n\n". A null field prints as "null". The two trailing newlines separate blocks
	 * when several are joined.
	 */
	@Override
	public String toString() {
		return "{"+createTime+"   "+engineerName+"\n备注:"+remark+"}\n\n";
	}

	
	
}
