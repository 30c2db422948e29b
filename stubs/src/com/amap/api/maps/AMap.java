// Stand-in for AMap's AMap (the map controller): it draws nothing and keeps what the app puts on
// the map as state that can be read back: getMarkers(), getPolylines(), getCameraPosition(),
// getMyLocation().
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	/** Locate once and move the camera to that first fix (the only type the app uses). */
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locating;
	private Location myLocation;

	AMap() {
	}

	/**
	 * Returns nothing here, unlike AMap's addMarker, which returns the Marker it adds.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	/**
	 * Empty body here, unlike AMap, which adds the circle to the map and returns it.
	 */
	public void addCircle(CircleOptions options) {
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
			cameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		setLocating(enabled);
	}

	/**
	 * The type is ignored: setLocating always moves the camera to the first fix only and never
	 * follows later ones.
	 */
	public void setMyLocationType(int type) {
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	/** A tap on the map: the click listener gets the point under it, here the camera's centre. */
	void click() {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(cameraPosition.target);
		}
	}

	/** Asks the location source for fixes while my-location is on and the map is shown. */
	void setLocating(boolean on) {
		boolean want = on && myLocationEnabled && locationSource != null;
		if (want && !locating) {
			locating = true;
			locationSource.activate(location -> {
				if (myLocation == null) {
					moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
				}
				myLocation = location;
			});
		} else if (!want && locating) {
			locating = false;
			locationSource.deactivate();
		}
	}
}
