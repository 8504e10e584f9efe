/*
 * Plain holder for the login reply, with a getter and setter for flag, msg, token and id.
 */
package com.lornevan.corder.bean;

/**
 * Login reply. token and id are only filled when flag is "00-00".
 */
public class LoadBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String flag;
	private String msg;
	private String token;
	/**
	 * Stays 0 when the reply carries no id, as for any unset int field.
	 */
	private int id;
	
	public String getFlag() {
		return flag;
	}
	public String getMsg() {
		return msg;
	}
	public String getToken() {
		return token;
	}
	public int getId() {
		return id;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setId(int id) {
		this.id = id;
	}

}
