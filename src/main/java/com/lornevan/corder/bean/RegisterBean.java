package com.lornevan.corder.bean;

/**
 * Reply with only flag and msg, as AcceptTaskBean.
 */
public class RegisterBean extends AcceptTaskBean {

	private static final long serialVersionUID = 1L;

}
