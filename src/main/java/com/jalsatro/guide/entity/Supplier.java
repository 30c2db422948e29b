/*
 * Plain data holder for a supplier's address, phone numbers, contact person, position and guide
 * text. Every field is a String with a matching getter and setter, and nothing is checked, trimmed
 * or converted when a value is set.
 */
package com.jalsatro.guide.entity;

/**
 * 供应商（餐厅、酒店、景区）信息
 */
public class Supplier {
	private String caddress;//地址
	private String ctelephone;//电话
	private String clinkman;//联系人
	private String clinkmantel;//联系人电话
	/**
	 * Latitude and longitude are kept as text, so callers must parse them before doing any
	 * arithmetic; a null or unparsable value is not rejected here.
	 */
	private String nlatitude;//纬度
	private String nlongitude;//经度
	private String guideword;//导游词

	public String getCaddress() {
		return caddress;
	}
	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}
	public String getCtelephone() {
		return ctelephone;
	}
	public void setCtelephone(String ctelephone) {
		this.ctelephone = ctelephone;
	}
	public String getClinkman() {
		return clinkman;
	}
	public void setClinkman(String clinkman) {
		this.clinkman = clinkman;
	}
	public String getClinkmantel() {
		return clinkmantel;
	}
	public void setClinkmantel(String clinkmantel) {
		this.clinkmantel = clinkmantel;
	}
	public String getNlatitude() {
		return nlatitude;
	}
	public void setNlatitude(String nlatitude) {
		this.nlatitude = nlatitude;
	}
	public String getNlongitude() {
		return nlongitude;
	}
	public void setNlongitude(String nlongitude) {
		this.nlongitude = nlongitude;
	}
	public String getGuideword() {
		return guideword;
	}
	public void setGuideword(String guideword) {
		this.guideword = guideword;
	}
}
