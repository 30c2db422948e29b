/*
 * Describes a single income or expense entry of a team's bill: supplier, date, title, amount,
 * quantity, type flag, image and memo, all held as Strings. Entries are grouped per day in
 * AccountDayBill. It implements Serializable, so any field added later must itself be
 * serializable.
 */
package com.jalsatro.guide.entity;

import java.io.Serializable;

//收入或支出的账单详细信息

public class AccountDayBillDetail implements Serializable{

	String createtime;
	String updatetime;
	String uteamid;   //团队ID
	String uuid;         //账单统计信息的UUIDstring，
	//售卖产品ID
	String ubillid;
	String usupplierid;//供应商id
	String suppliername;
	String suppliertype;
	/**
	 * The format in the field comment is not enforced here; whatever string is passed in is
	 * stored.
	 */
	String ddate;	//日期 yyyy-MM-dd
	String ctitle;	//标题
	/**
	 * Kept as text, so any sum over several entries has to parse each amount first.
	 */
	String nloan;		//金额
	String ctype ;		//0.  收入  1  支出
	String namount          ; //数量
	String billimage ;//图片list
	String cmemo;//备注
	//-------------------------------------------
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUteamid() {
		return uteamid;
	}
	public void setUteamid(String uteamid) {
		this.uteamid = uteamid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getUbillid() {
		return ubillid;
	}
	public void setUbillid(String ubillid) {
		this.ubillid = ubillid;
	}
	public String getUsupplierid() {
		return usupplierid;
	}
	public void setUsupplierid(String usupplierid) {
		this.usupplierid = usupplierid;
	}
	public String getSuppliername() {
		return suppliername;
	}
	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}
	public String getSuppliertype() {
		return suppliertype;
	}
	public void setSuppliertype(String suppliertype) {
		this.suppliertype = suppliertype;
	}
	public String getDdate() {
		return ddate;
	}
	public void setDdate(String ddate) {
		this.ddate = ddate;
	}
	public String getCtitle() {
		return ctitle;
	}
	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}
	public String getNloan() {
		return nloan;
	}
	public void setNloan(String nloan) {
		this.nloan = nloan;
	}
	public String getCtype() {
		return ctype;
	}
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
	public String getNamount() {
		return namount;
	}
	public void setNamount(String namount) {
		this.namount = namount;
	}
	public String getBillimage() {
		return billimage;
	}
	public void setBillimage(String billimage) {
		this.billimage = billimage;
	}
	public String getCmemo() {
		return cmemo;
	}
	public void setCmemo(String cmemo) {
		this.cmemo = cmemo;
	}

	/**
	 * Fills twelve of the fifteen fields; createtime, updatetime and uteamid stay null until their
	 * setters are called, so reading them from a freshly built entry gives null.
	 */
	public AccountDayBillDetail(String uuid,
								String ubillid, String usupplierid, String suppliername, String suppliertype, String ddate , String ctitle  , String nloan , String ctype   , String namount, String billimage, String cmemo) {
		this.uuid = uuid;
		this.ubillid=ubillid;
		this.usupplierid=usupplierid;
		this.suppliername=suppliername;
		this.suppliertype=suppliertype;
		this.ddate=ddate;
		this.ctitle=ctitle;
		this.nloan=nloan;
		this.ctype=ctype;
		this.namount=namount;
		this.billimage=billimage;
		this.cmemo=cmemo;
	}
}
