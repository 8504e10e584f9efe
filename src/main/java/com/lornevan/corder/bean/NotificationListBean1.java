/*
 * One notification from a list reply: id, title and creation time with getters and setters;
 * NotificationListAdapter shows only title and time.
 */
package com.lornevan.corder.bean;

public class NotificationListBean1 extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private int id;
	private String title;
	private String createTime;
	
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
