/*
 * Carries one tour team's details as flat String fields: team and route codes, start city,
 * destination country, begin and end dates, order counts and order codes, driver and vehicle
 * details, outbound and return transport numbers and ports, memos, status and an organisation
 * code. Each field has a plain getter and setter with no conversion or validation, so numbers,
 * dates and lists all stay raw text and unset fields stay null.
 */
package com.jalsatro.guide.entity;

public class TeamInfo {
	/**
	 * Identifier of this record, held apart from cteamcode; nothing in this class generates or
	 * checks it.
	 */
	private String uuid;
	
	//出团编号
	private String cteamcode;
	public String getCteamcode() {
		return cteamcode;
	}
	public void setCteamcode(String cteamcode) {
		this.cteamcode = cteamcode;
	}
	//国际／国内
	private String coptype;
	public String getCoptype() {
		return coptype;
	}
	public void setCoptype(String coptype) {
		this.coptype = coptype;
	}

	//线路编号
	private String croutecode;
	//团对应的线路名称
	private String clinename;
	/**
	 * Held alongside cteamcode, but neither value is derived from or compared with the other in
	 * this class.
	 */
	private String cbpteamcode;
	//团对应的行程起始城市编号
	private String cstartcity;
	
	/**
	 * Guest count kept as text like iqty, so summing or comparing it requires parsing first.
	 */
	private String cborderguestnum;
	/**
	 * Status stays a raw string; no set of allowed values is enforced.
	 */
	private String cstatus;
	private String cdrivercontact;
	private String cname;
	private String ccorpname;
	private String cmobile;
	//目的国家
	private String cnation;
	
	//出团时间
	private String dbgndate;
	//返回时间
	private String denddate;
	//旅行社编号
	private String ctravelagency;
	private String corigin;
	//团对应的订单人数
	private String iqty;
	//车队
	private String cmotorcade;
	private String ctono;
	
	/**
	 * Driver and vehicle fields are set independently, so any of them may be null while the others
	 * are filled.
	 */
	private String cdriver;
	/**
	 * Times are kept apart from the dbgndate and denddate dates; combining a date and a time is
	 * left to the caller.
	 */
	private String cbgntime;
	private String cendtime;
	private String creceiveplace;
	private String cmotornum;
	public String getCtono() {
		return ctono;
	}
	public void setCtono(String ctono) {
		this.ctono = ctono;
	}
	/**
	 * Dates are plain strings, so no order between begin and end is checked; comparing them as
	 * strings only sorts correctly if both use one zero-padded format.
	 */
	public String getDbgndate() {
		return dbgndate;
	}
	public void setDbgndate(String dbgndate) {
		this.dbgndate = dbgndate;
	}
	public String getDenddate() {
		return denddate;
	}
	public void setDenddate(String denddate) {
		this.denddate = denddate;
	}
	public String getClinename() {
		return clinename;
	}
	public void setClinename(String clinename) {
		this.clinename = clinename;
	}
	/**
	 * Returns the count as text, for example "12"; parse it before any arithmetic, and expect null
	 * when it was never set.
	 */
	public String getIqty() {
		return iqty;
	}
	public void setIqty(String iqty) {
		this.iqty = iqty;
	}
	
	/**
	 * Reads idays, which is declared lower in the class; Java lets methods use fields declared
	 * after them.
	 */
	public String getIdays() {
		return idays;
	}
	public void setIdays(String idays) {
		this.idays = idays;
	}
	public String getIchilds() {
		return ichilds;
	}
	public void setIchilds(String ichilds) {
		this.ichilds = ichilds;
	}
	public String getCcorpname() {
		return ccorpname;
	}
	public void setCcorpname(String ccorpname) {
		this.ccorpname = ccorpname;
	}
	public String getCdriver() {
		return cdriver;
	}
	public void setCdriver(String cdriver) {
		this.cdriver = cdriver;
	}
	public String getCdrivercontact() {
		return cdrivercontact;
	}
	public void setCdrivercontact(String cdrivercontact) {
		this.cdrivercontact = cdrivercontact;
	}
	public String getCmotornum() {
		return cmotornum;
	}
	public void setCmotornum(String cmotornum) {
		this.cmotornum = cmotornum;
	}
	public String getCmotorcade() {
		return cmotorcade;
	}
	public void setCmotorcade(String cmotorcade) {
		this.cmotorcade = cmotorcade;
	}
	public String getCtravelagency() {
		return ctravelagency;
	}
	public void setCtravelagency(String ctravelagency) {
		this.ctravelagency = ctravelagency;
	}
	public String getCstartcity() {
		return cstartcity;
	}
	public void setCstartcity(String cstartcity) {
		this.cstartcity = cstartcity;
	}
	public String getCorigin() {
		return corigin;
	}
	public void setCorigin(String corigin) {
		this.corigin = corigin;
	}
	public String getCbgntime() {
		return cbgntime;
	}
	public void setCbgntime(String cbgntime) {
		this.cbgntime = cbgntime;
	}
	public String getCendtime() {
		return cendtime;
	}
	public void setCendtime(String cendtime) {
		this.cendtime = cendtime;
	}
	public String getCreceiveplace() {
		return creceiveplace;
	}
	public void setCreceiveplace(String creceiveplace) {
		this.creceiveplace = creceiveplace;
	}
	/**
	 * Backs onto ctakeplace, declared further down beside the route code accessors.
	 */
	public String getCtakeplace() {
		return ctakeplace;
	}
	public void setCtakeplace(String ctakeplace) {
		this.ctakeplace = ctakeplace;
	}
	public String getCnation() {
		return cnation;
	}
	public void setCnation(String cnation) {
		this.cnation = cnation;
	}
	public String getCboardtime() {
		return cboardtime;
	}
	public void setCboardtime(String cboardtime) {
		this.cboardtime = cboardtime;
	}
	public String getCofftime() {
		return cofftime;
	}
	public void setCofftime(String cofftime) {
		this.cofftime = cofftime;
	}
	public String getCoutlineno() {
		return coutlineno;
	}
	public void setCoutlineno(String coutlineno) {
		this.coutlineno = coutlineno;
	}
	public String getCinlineno() {
		return cinlineno;
	}
	public void setCinlineno(String cinlineno) {
		this.cinlineno = cinlineno;
	}
	public String getCoutport() {
		return coutport;
	}
	public void setCoutport(String coutport) {
		this.coutport = coutport;
	}
	public String getCinport() {
		return cinport;
	}
	public void setCinport(String cinport) {
		this.cinport = cinport;
	}
	private String ctakeplace;
	public String getCroutecode() {
		return croutecode;
	}
	public void setCroutecode(String croutecode) {
		this.croutecode = croutecode;
	}
	
	
	/**
	 * Day and child counts are strings too, so a value such as "5" must be parsed before use.
	 */
	private String idays;
	private String ichilds;
	//出发时间
	private String cboardtime;
	//回队时间
	private String cofftime;
	
	
	//出境或返回所搭交通工具的编号/航班编号（如出境）
	private String coutlineno;
	//出境或返回所搭交通工具的编号/航班编号（如返回）
	private String cinlineno;
	//出境或返回所搭交通工具的出境或返回所在港口（如出境）
	private String coutport;

	/**
	 * Return-leg port, paired with coutport in the same way that cinlineno pairs with coutlineno.
	 */
	private String cinport;
	//团对应的订单编号（多个逗号分隔）
	private String cbordercode;
	
	//备注
	private String cmemo;
	/**
	 * cmemo and ctripmemo are separate fields; neither is filled from the other.
	 */
	public String getCmemo() {
		return cmemo;
	}
	public void setCmemo(String cmemo) {
		this.cmemo = cmemo;
	}
	public String getCstatus() {
		return cstatus;
	}
	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}
	private String ctripmemo;
	private String corgcode;


	public String getCorgcode() {
		return corgcode;
	}
	public void setCorgcode(String corgcode) {
		this.corgcode = corgcode;
	}
	
	public String getCtripmemo() {
		return ctripmemo;
	}
	public void setCtripmemo(String ctripmemo) {
		this.ctripmemo = ctripmemo;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCmobile() {
		return cmobile;
	}
	public void setCmobile(String cmobile) {
		this.cmobile = cmobile;
	}
	public String getCbpteamcode() {
		return cbpteamcode;
	}
	public void setCbpteamcode(String cbpteamcode) {
		this.cbpteamcode = cbpteamcode;
	}
	public String getCborderguestnum() {
		return cborderguestnum;
	}
	public void setCborderguestnum(String cborderguestnum) {
		this.cborderguestnum = cborderguestnum;
	}
	/**
	 * Returns the whole comma-separated string; callers split it themselves, so "A1,A2" yields two
	 * codes, and no trimming or de-duplication happens here.
	 */
	public String getCbordercode() {
		return cbordercode;
	}
	public void setCbordercode(String cbordercode) {
		this.cbordercode = cbordercode;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
	
}
