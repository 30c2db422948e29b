/*
 * Describes a team's schedule. It has the same eight header fields as TeamByCalenda (ID, line
 * name, begin and end dates, operation type, team index, status and version number), plus the list
 * of RouteInfo entries that carry each day's route. The two classes share no supertype, so a
 * header field added to one must be added to the other by hand to keep them matching.
 */
package com.jalsatro.guide.entity;

import java.util.List;

public class ScheduleInfo {
	private String uuid;
	private String clinename;//团队名称
	private String dbgndate;//开始日
	private String denddate;//结束日
	private String coptype;//运营类型
	private String teamindex;//团队序号
	private String cstatus;//状态
	private String versionnum;
	/**
	 * Nesting runs from ScheduleInfo to RouteInfo to DayRouteInfo to its ActivityInfo lists; this
	 * field starts null until set.
	 */
	private List<RouteInfo> routes;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getClinename() {
		return clinename;
	}

	public void setClinename(String clinename) {
		this.clinename = clinename;
	}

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

	public String getCoptype() {
		return coptype;
	}

	public void setCoptype(String coptype) {
		this.coptype = coptype;
	}

	public String getCstatus() {
		return cstatus;
	}

	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}

	public String getTeamindex() {
		return teamindex;
	}

	public void setTeamindex(String teamindex) {
		this.teamindex = teamindex;
	}

	public String getVersionnum() {
		return versionnum;
	}

	public void setVersionnum(String versionnum) {
		this.versionnum = versionnum;
	}

	public List<RouteInfo> getRoutes() {
		return routes;
	}

	public void setRoutes(List<RouteInfo> routes) {
		this.routes = routes;
	}
	
}
