// Stand-in for AMap location's AMapLocationClientOption: once or every interval ms, with or without
// the address. Mode, GPS-first, Wi-Fi scan and mock settings pick how a device finds its place, which
// doesn't change the fix given here, so they are accepted and not kept.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Hight_Accuracy
	}

	boolean onceLocation;
	boolean needAddress = true;
	long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		return this;
	}

	public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
		return this;
	}

	public AMapLocationClientOption setMockEnable(boolean mockEnable) {
		return this;
	}
}
