/*
 * Header bean combining a Weather object with name, avatar, date, day and flower strings. weather
 * stays null until it is set, so check it before reading its fields.
 */
package com.jalsatro.guide.entity;

public class HeadInfo {
	private Weather weather;
	private String flower;
	private String name;
	private String cavatar;
	private String date;
	private String day;

	public Weather getWeather() {
		return weather;
	}
	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	public String getFlower() {
		return flower;
	}
	public void setFlower(String flower) {
		this.flower = flower;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getCavatar() {
		return cavatar;
	}
	public void setCavatar(String cavatar) {
		this.cavatar = cavatar;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
}
