// Stand-in for AMap's CircleOptions: centre and radius (metres) of a circle on the map (its colours
// and stroke only shape its drawing, so they are accepted and not kept).
package com.amap.api.maps.model;

public class CircleOptions {
	private LatLng center;
	private double radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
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

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
