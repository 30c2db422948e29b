/*
 * Team event bean. eventimage packs several image keys into one string; splitting it on "@@" gives
 * the list, so "a@@b" yields a and b.
 */
package com.jalsatro.guide.entity;

/**
 * 团队事件（事件列表的一项）
 */
public class EventInfo {
	private String title;//事件主题
	private String content;//事件内容
	private String eventimage;//事件图片，以"@@"分隔
	private String createtime;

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
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
