/*
 * Tourist bean with a name and a mobile number, both plain strings with no checks.
 */
package com.jalsatro.guide.entity;

/** 团里的游客 */
public class GuestInfo {

	private String cname;// 姓名
	private String cmobiletel;// 手机号

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCmobiletel() {
		return cmobiletel;
	}

	public void setCmobiletel(String cmobiletel) {
		this.cmobiletel = cmobiletel;
	}
}
