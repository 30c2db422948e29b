/*
 * Plain data holder pairing a weather description with a temperature, both stored as unparsed
 * text.
 */
package com.jalsatro.guide.entity;

public class Weather {
	private String weather;
	private String temperature;

	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
