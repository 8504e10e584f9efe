/*
 * Plain data holder for one accepted order, with a getter and setter per field.
 * MyAcceptDoneListAdapter reads type1, name, both times, engineerName and status to fill one row.
 */
package com.lornevan.corder.bean;

/**
 * An accepted order. id is the acceptId of the order.
 */
public class AcceptOrderDoneListBean1 extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private int id;
	private String no;
	private String createTime;
	private String name;
	private String serviceTime;
	private String type1;
	/**
	 * May be null; the accepted-order adapters then show a fixed placeholder label instead of a
	 * name.
	 */
	private String engineerName;
	/**
	 * The adapters map 1 to 4 each to its own badge; any other value, including the default 0,
	 * picks none.
	 */
	private int status;
	
	public int getId() {
		return id;
	}
	public String getNo() {
		return no;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getName() {
		return name;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public String getType1() {
		return type1;
	}
	public String getEngineerName() {
		return engineerName;
	}
	public int getStatus() {
		return status;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public void setType1(String type1) {
		this.type1 = type1;
	}
	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}
	public void setStatus(int status) {
		this.status = status;
	}

}
