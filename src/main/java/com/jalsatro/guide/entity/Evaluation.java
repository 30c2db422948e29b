/*
 * Carries a team's evaluation summary: overall stars, guest count, number of guests who took part,
 * and the guide and agency star ratings, together with the detailed per-item guide scores
 * (GuideEvluation) and agency scores (TeamEvluation). Counts and ratings are Strings with no
 * parsing or range checks. Only the implicit constructor exists, so every field starts null.
 */
package com.jalsatro.guide.entity;

public class Evaluation {
	private String totalestar;//团队总星级
	private String guestnum;//总客数
	private String evluationnum;//参与评价
	private String guidestar;//导游评比
	private String teamstar;//旅行社评比
	private GuideEvluation guideevluation;//导游评比
	private TeamEvluation teamevluation;//旅行社评比


	public String getTotalestar() {
		return totalestar;
	}

	public void setTotalestar(String totalestar) {
		this.totalestar = totalestar;
	}

	public String getGuestnum() {
		return guestnum;
	}

	public void setGuestnum(String guestnum) {
		this.guestnum = guestnum;
	}

	public String getEvluationnum() {
		return evluationnum;
	}

	public void setEvluationnum(String evluationnum) {
		this.evluationnum = evluationnum;
	}

	public String getGuidestar() {
		return guidestar;
	}

	public void setGuidestar(String guidestar) {
		this.guidestar = guidestar;
	}

	public String getTeamstar() {
		return teamstar;
	}

	public void setTeamstar(String teamstar) {
		this.teamstar = teamstar;
	}

	public GuideEvluation getGuideevluation() {
		return guideevluation;
	}

	public void setGuideevluation(GuideEvluation guideevluation) {
		this.guideevluation = guideevluation;
	}

	public TeamEvluation getTeamevluation() {
		return teamevluation;
	}

	public void setTeamevluation(TeamEvluation teamevluation) {
		this.teamevluation = teamevluation;
	}


}
