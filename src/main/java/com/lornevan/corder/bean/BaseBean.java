/*
 * Makes every subclass Serializable, with serialVersionUID fixed at 1.
 */
package com.lornevan.corder.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
