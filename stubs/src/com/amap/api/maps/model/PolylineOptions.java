// Stand-in for AMap's PolylineOptions: the points of a line on the map (colour and visibility only
// shape its drawing, so they are accepted and not kept).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions add(LatLng... points) {
		this.points.addAll(Arrays.asList(points));
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
