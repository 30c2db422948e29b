/*
 * Bean holding an id, name, city and coordinates. It is Serializable, so it can travel in an
 * Intent or Bundle extra. Latitude and longitude are kept as strings and must be parsed before
 * they are used as numbers.
 */
package com.jalsatro.guide.entity;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String cname;
	private String ccity;
	private String nlatitude;
	private String nlongitude;

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCcity() {
		return ccity;
	}
	public void setCcity(String ccity) {
		this.ccity = ccity;
	}

	public String getNlatitude() {
		return nlatitude;
	}
	public void setNlatitude(String nlatitude) {
		this.nlatitude = nlatitude;
	}

	public String getNlongitude() {
		return nlongitude;
	}
	public void setNlongitude(String nlongitude) {
		this.nlongitude = nlongitude;
	}
}
