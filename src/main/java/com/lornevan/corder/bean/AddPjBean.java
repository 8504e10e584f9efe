package com.lornevan.corder.bean;

/**
 * One row of the parts cart: a part's name and unit price with the chosen count.
 */
public class AddPjBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private double price;
	private int num;
	
	public AddPjBean(String name, double price, int num) {
		this.name = name;
		this.price = price;
		this.num = num;
	}
	public String getName() {
		return name;
	}
	public double getPrice() {
		return price;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}

}
