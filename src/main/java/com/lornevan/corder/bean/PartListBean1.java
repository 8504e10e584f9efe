/*
 * One part with id, name and unit price; PartListAdapter shows name and price, turning the price
 * into text with Java's default double formatting.
 */
package com.lornevan.corder.bean;

/**
 * Passed between activities in an Intent, through BaseBean's Serializable.
 */
public class PartListBean1 extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private int id;
	private String name;
	private double price;
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public double getPrice() {
		return price;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrice(double price) {
		this.price = price;
	}

}
