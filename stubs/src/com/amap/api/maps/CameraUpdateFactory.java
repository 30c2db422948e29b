// Stand-in for AMap's CameraUpdateFactory: camera moves to a centre or to a zoom level.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
