// Stand-in for AMap's MarkerOptions: a marker's position. Picture, anchor, dragging and animation
// period only shape how a real map draws it, so they are accepted and not kept.
package com.amap.api.maps.model;

public class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
