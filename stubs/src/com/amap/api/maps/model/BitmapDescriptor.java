// Stand-in for AMap's BitmapDescriptor: the picture of a marker (not drawn by this map).
package com.amap.api.maps.model;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
