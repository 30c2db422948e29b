/*
 * Pairs a team ID with its list of TeamGuestInfo guest records; both fields start null and are
 * filled through the setters.
 */
package com.jalsatro.guide.entity;

import java.util.List;

public class Guests {
	private String uteamid;//团队ID
	private List<TeamGuestInfo> teamguest;
	public String getUteamid() {
		return uteamid;
	}

	public void setUteamid(String uteamid) {
		this.uteamid = uteamid;
	}

	public List<TeamGuestInfo> getTeamguest() {
		return teamguest;
	}

	public void setTeamguest(List<TeamGuestInfo> teamguest) {
		this.teamguest = teamguest;
	}
}
