/*
 * Read-only place record filled by the constructor, with an int distance and double coordinates.
 * There are no setters, so a changed place needs a new instance.
 */
package com.jalsatro.guide.entity;

/**
 * 附近地点（踩点候选）：距离、名称、地址、坐标
 */
public class FootPrintBean {

	int distance;
	String title;
	String snippet;
	double latitude;
	double longitude;

	public FootPrintBean(int distance, String title, String snippet, double latitude, double longitude) {
		this.distance = distance;
		this.title = title;
		this.snippet = snippet;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getDistance() {
		return distance;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
