// Stand-in for AMap location's AMapLocation: a fix with its address parts and error code (0 = fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;
	private String district;
	private String address;

	AMapLocation(double latitude, double longitude, String city, String district, String address) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
		this.city = city;
		this.district = district;
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Always 0 here, so no fix ever fails; AMap gives a non-zero code when locating fails.
	 */
	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}
}
