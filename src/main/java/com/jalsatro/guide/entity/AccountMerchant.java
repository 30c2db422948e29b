/*
 * Merchant record whose three fields are set in the constructor; there are no setters.
 */
package com.jalsatro.guide.entity;

//记账时可选的商户(供应商)
public class AccountMerchant {
	String ctype;//供应商类型
	String uuid;
	String cname;//商户名称

	public AccountMerchant(String ctype, String uuid, String cname) {
		this.ctype = ctype;
		this.uuid = uuid;
		this.cname = cname;
	}

	public String getCtype() {
		return ctype;
	}

	public String getUuid() {
		return uuid;
	}

	public String getCname() {
		return cname;
	}
}
