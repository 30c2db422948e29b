/*
 * Holds the account details kept for a user: a uuid, an avatar value and three account codes
 * (cguidecode, cleadercode, ctwleadercode). Each is a String with a bare accessor pair, so codes
 * the caller never sets simply stay null.
 */
package com.jalsatro.guide.entity;

public class User {
	// 须被保存的领队信息
	// cleadercode-领队帐号
	
	// cguidecode-导帐号
	private String cguidecode;
	
	private String cleadercode;
	
	private String ctwleadercode;
	
	private String cavatar;
	private  String uuid;
	
	
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getCavatar() {
		return cavatar;
	}
	public void setCavatar(String cavatar) {
		this.cavatar = cavatar;
	}
	public String getCguidecode() {
		return cguidecode;
	}
	public void setCguidecode(String cguidecode) {
		this.cguidecode = cguidecode;
	}
	public String getCleadercode() {
		return cleadercode;
	}
	public void setCleadercode(String cleadercode) {
		this.cleadercode = cleadercode;
	}
	public String getCtwleadercode() {
		return ctwleadercode;
	}
	public void setCtwleadercode(String ctwleadercode) {
		this.ctwleadercode = ctwleadercode;
	}
	

	
	

}
