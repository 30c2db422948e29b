/*
 * Holds one day of a team's itinerary: day number, date, trip text, arrival country, state and
 * city, plus separate ActivityInfo lists for scenery, breakfast, lunch, dinner and lodging. Only
 * the implicit no-argument constructor exists, so every field starts null and is set through the
 * setters. Lists are stored and returned as the same references. Days are collected in the
 * dayroute list of RouteInfo.
 */
package com.jalsatro.guide.entity;

import java.util.List;

public class DayRouteInfo {
	private String uteamid;						//团队ID
	/**
	 * Held as a String, so ordering days needs a numeric parse: compared as text, "10" sorts
	 * before "2".
	 */
	private String iday;							//所处天数
	private String istop;
	private String cdate;							//日期
	private String ctrip;							//行程
	private String carrivenation;					//国家
	private String carrivestate;					//到达州（州名）
	private String carrivecity;					//到达城市（中文名称）
	/**
	 * Each slot is a list, so a day can carry zero, one or several entries per slot. A null list,
	 * which is what an unset field holds, is distinct from an empty one.
	 */
	private List<ActivityInfo> cscenery;    //景点详细
	private List<ActivityInfo> cbreakfast;  //早餐
	private List<ActivityInfo> clunch;      //午餐
	private List<ActivityInfo> cdinner;     //晚餐
	private List<ActivityInfo> chotel;      //住宿

	public String getUteamid() {
		return uteamid;
	}
	public void setUteamid(String uteamid) {
		this.uteamid = uteamid;
	}
	public String getIday() {
		return iday;
	}
	public void setIday(String iday) {
		this.iday = iday;
	}
	public String getIstop() {
		return istop;
	}
	public void setIstop(String istop) {
		this.istop = istop;
	}
	public String getCdate() {
		return cdate;
	}
	public void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public String getCtrip() {
		return ctrip;
	}
	public void setCtrip(String ctrip) {
		this.ctrip = ctrip;
	}
	public List<ActivityInfo> getCscenery() {
		return cscenery;
	}
	public void setCscenery(List<ActivityInfo> cscenery) {
		this.cscenery = cscenery;
	}

	public List<ActivityInfo> getCbreakfast() {
		return cbreakfast;
	}
	public void setCbreakfast(List<ActivityInfo> cbreakfast) {
		this.cbreakfast = cbreakfast;
	}
	public List<ActivityInfo> getClunch() {
		return clunch;
	}
	public void setClunch(List<ActivityInfo> clunch) {
		this.clunch = clunch;
	}
	public List<ActivityInfo> getCdinner() {
		return cdinner;
	}
	public void setCdinner(List<ActivityInfo> cdinner) {
		this.cdinner = cdinner;
	}
	public List<ActivityInfo> getChotel() {
		return chotel;
	}
	public void setChotel(List<ActivityInfo> chotel) {
		this.chotel = chotel;
	}

	public String getCarrivecity() {
		return carrivecity;
	}

	public void setCarrivecity(String carrivecity) {
		this.carrivecity = carrivecity;
	}

	public String getCarrivestate() {
		return carrivestate;
	}

	public void setCarrivestate(String carrivestate) {
		this.carrivestate = carrivestate;
	}

	public String getCarrivenation() {
		return carrivenation;
	}

	public void setCarrivenation(String carrivenation) {
		this.carrivenation = carrivenation;
	}
}
