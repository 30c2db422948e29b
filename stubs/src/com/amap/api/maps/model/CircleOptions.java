// Stand-in for AMap's CircleOptions: a circle on the map; as nothing is drawn, its settings are
// accepted and not kept.
package com.amap.api.maps.model;

public class CircleOptions {
	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		return this;
	}

	public CircleOptions strokeColor(int strokeColor) {
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth) {
		return this;
	}
}
