/*
 * One knowledge document entry with getters and setters for title, creation time, icon and file
 * URL. KnowledgeCenterFragment downloads the file URL when its row is tapped.
 */
package com.lornevan.corder.bean;

/**
 * img is the URL of the icon, file the URL of the document.
 */
public class KnowSetupListBean1 extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	private String title;
	private String createTime;
	private String img;
	/**
	 * Also the key of that fragment's download status map.
	 */
	private String file;
	
	public String getTitle() {
		return title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getImg() {
		return img;
	}
	public String getFile() {
		return file;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setFile(String file) {
		this.file = file;
	}

}
