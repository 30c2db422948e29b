/*
 * Groups per-day route entries (DayRouteInfo) under a date string; ScheduleInfo holds a list of
 * these.
 */
package com.jalsatro.guide.entity;

import java.util.List;

public class RouteInfo {
	private String cdate;
	private List<DayRouteInfo> dayroute;
	
	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public List<DayRouteInfo> getDayroute() {
		return dayroute;
	}

	public void setDayroute(List<DayRouteInfo> dayroute) {
		this.dayroute = dayroute;
	}
	
}
