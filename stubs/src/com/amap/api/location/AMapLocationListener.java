// Stand-in for AMap location's AMapLocationListener: gets the fixes of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
