/*
 * Holds four guide rating items (appearance, service, commentary and diligence) as unparsed
 * Strings. It is nested in Evaluation as its guideevluation field.
 */
package com.jalsatro.guide.entity;

public class GuideEvluation {
	private String appearance;//外观形象
	private String server;//服务热情
	private String explain;//段路讲解
	private String work;//工作认真
	
	public String getAppearance() {
		return appearance;
	}
	public void setAppearance(String appearance) {
		this.appearance = appearance;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getWork() {
		return work;
	}
	public void setWork(String work) {
		this.work = work;
	}

	
}
