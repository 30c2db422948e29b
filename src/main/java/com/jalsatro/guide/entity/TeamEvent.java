/*
 * Plain data holder for an event reported for a team: the team id, a title, the content and a
 * single string carrying all image references, each with a getter and setter.
 */
package com.jalsatro.guide.entity;

/**
 * 上报的团队事件
 */
public class TeamEvent {
	private String uteamid;
	private String title;//事件主题
	private String content;//事件内容
	private String eventimage;//事件图片，以"@@"分隔

	public String getUteamid() {
		return uteamid;
	}
	public void setUteamid(String uteamid) {
		this.uteamid = uteamid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEventimage() {
		return eventimage;
	}
	public void setEventimage(String eventimage) {
		this.eventimage = eventimage;
	}
}
