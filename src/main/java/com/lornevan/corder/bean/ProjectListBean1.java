/*
 * Holds one element of ProjectListBean.datas as eleven fields with no logic. Three are int values
 * (cost, status, id); the rest are strings, including price, the two dates, the contract name and
 * URL, jia and yi. Each accessor stores or returns its field unchanged.
 */
package com.lornevan.corder.bean;

public class ProjectListBean1 extends BaseBean {


	private static final long serialVersionUID = 1L;
	
	/**
	 * An int that stays 0 until some value is written to it.
	 */
	private int cost;
	private String contractName;
	private String contractUrl;
	/**
	 * Kept as raw text; nothing here parses or checks the date format.
	 */
	private String createTime;
	private String date;
	private String jia;
	/**
	 * Starts at 0; setStatus accepts any int without a range check.
	 */
	private int status;
	private String yi;
	private int id;
	/**
	 * Held as a string, unlike the int cost, so no parsing or rounding happens here.
	 */
	private String price;
	private String name;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getCost() {
		return cost;
	}
	public void setContractName(String contractName) {
		this.contractName = contractName;
	}
	public void setContractUrl(String contractUrl) {
		this.contractUrl = contractUrl;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setJia(String jia) {
		this.jia = jia;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setYi(String yi) {
		this.yi = yi;
	}
	public String getContractName() {
		return contractName;
	}
	public String getContractUrl() {
		return contractUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getDate() {
		return date;
	}
	public String getJia() {
		return jia;
	}
	public int getStatus() {
		return status;
	}
	public String getYi() {
		return yi;
	}
	public int getId() {
		return id;
	}
	public String getPrice() {
		return price;
	}
	public String getName() {
		return name;
	}
	public void setId(int id) {
		this.id = id;
		
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	

}
