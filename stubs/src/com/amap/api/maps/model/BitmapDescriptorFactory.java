// Stand-in for AMap's BitmapDescriptorFactory: marker pictures from drawable resources.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	/**
	 * The resource id is ignored.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
