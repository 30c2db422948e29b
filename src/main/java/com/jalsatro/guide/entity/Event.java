/*
 * Pairs a team ID with that team's list of TeamEvent entries; both start null and are set only
 * through the setters.
 */
package com.jalsatro.guide.entity;

import java.util.List;

public class Event {
	private String uteamid;
	private List<TeamEvent> teamevent;//团队事件列表
	
	public String getUteamid() {
		return uteamid;
	}
	public void setUteamid(String uteamid) {
		this.uteamid = uteamid;
	}
	public List<TeamEvent> getTeamevent() {
		return teamevent;
	}
	public void setTeamevent(List<TeamEvent> teamevent) {
		this.teamevent = teamevent;
	}
}
