package com.lornevan.corder.bean;

/**
 * img is the URL of one banner image.
 */
public class BannerListBean1 extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String img;
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}

}
