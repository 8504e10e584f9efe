/*
 * Plain holder for a user detail reply: flag and msg, plus the user's id, name, sex, birth,
 * mobile, email and description, each with a getter and setter.
 */
package com.lornevan.corder.bean;

/**
 * User detail reply. sex is 0 none, 1 boy, 2 girl; id stays -1 when the reply has none.
 */
public class UserDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String flag;
	private String msg;
	/**
	 * Given an explicit starting value because an int field would otherwise begin at 0.
	 */
	private int id = -1;
	private String name;
	/**
	 * Also 0 when the reply has no sex, the same value as none.
	 */
	private int sex;
	private String birth;
	private String mobile;
	private String email;
	private String description;
	
	public String getFlag() {
		return flag;
	}
	public String getMsg() {
		return msg;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getSex() {
		return sex;
	}
	public String getBirth() {
		return birth;
	}
	public String getMobile() {
		return mobile;
	}
	public String getEmail() {
		return email;
	}
	public String getDescription() {
		return description;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
