package com.lornevan.corder.bean;

/**
 * Reply with only flag and msg, as AcceptTaskBean.
 */
public class CaptchaBean extends AcceptTaskBean {

	private static final long serialVersionUID = 1L;

}
