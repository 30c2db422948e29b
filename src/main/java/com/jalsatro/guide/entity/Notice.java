/*
 * Notice bean. It is Serializable, so it can travel in an Intent or Bundle extra. Every field is a
 * String, including isread and createtime, so read state and time must be compared as text or
 * parsed first.
 */
package com.jalsatro.guide.entity;

import java.io.Serializable;

public class Notice implements Serializable {
	/**
	 * Fixed serial version; a serialized Notice can only be read back by a class with the same
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String noticetitle;
	private String noticetopic;
	private String noticecontent;
	private String noticetype;
	private String isread;
	private String createtime;

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNoticetitle() {
		return noticetitle;
	}
	public void setNoticetitle(String noticetitle) {
		this.noticetitle = noticetitle;
	}

	public String getNoticetopic() {
		return noticetopic;
	}
	public void setNoticetopic(String noticetopic) {
		this.noticetopic = noticetopic;
	}

	public String getNoticecontent() {
		return noticecontent;
	}
	public void setNoticecontent(String noticecontent) {
		this.noticecontent = noticecontent;
	}

	public String getNoticetype() {
		return noticetype;
	}
	public void setNoticetype(String noticetype) {
		this.noticetype = noticetype;
	}

	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
