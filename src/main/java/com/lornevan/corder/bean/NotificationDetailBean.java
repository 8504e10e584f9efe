/*
 * Plain holder for one notification's detail reply: flag, msg, title and creation time, each with
 * a getter and setter.
 */
package com.lornevan.corder.bean;

/**
 * On success msg holds the notification text, otherwise the error message.
 */
public class NotificationDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Decides how msg is read: as notification text on success, as error text otherwise.
	 */
	private String flag;
	private String msg;
	private String title;
	private String createTime;
	
	public String getFlag() {
		return flag;
	}
	public String getMsg() {
		return msg;
	}
	public String getTitle() {
		return title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
