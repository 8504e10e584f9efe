package com.lornevan.corder.bean;

/**
 * Reply with only flag and msg.
 */
public class CaptchaBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String flag;
	private String msg;
	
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

}
