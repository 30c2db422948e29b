/*
 * Carries one guest's record: mobile, certificate number and type, sex, name, creation time and a
 * uteamid value. Every field is a String with a bare accessor pair; nothing is parsed or checked
 * here.
 */
package com.jalsatro.guide.entity;

public class TeamGuestInfo {
	private String cmobile;
	private String certificate;
	private String uteamid;
	private String csex;
	private String cname;
	private String certificatetype;
	/**
	 * Kept as text rather than a date type, so no format is enforced and callers must parse it
	 * themselves.
	 */
	private String createtime;
	
	
	public String getCmobile() {
		return cmobile;
	}
	public void setCmobile(String cmobile) {
		this.cmobile = cmobile;
	}
	public String getCertificate() {
		return certificate;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public String getUteamid() {
		return uteamid;
	}
	public void setUteamid(String uteamid) {
		this.uteamid = uteamid;
	}
	public String getCsex() {
		return csex;
	}
	public void setCsex(String csex) {
		this.csex = csex;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCertificatetype() {
		return certificatetype;
	}
	public void setCertificatetype(String certificatetype) {
		this.certificatetype = certificatetype;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
