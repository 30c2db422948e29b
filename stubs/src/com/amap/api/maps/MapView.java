// Stand-in for AMap's MapView: a plain view holding an AMap (nothing is drawn). A click on it is a
// tap on the map; onResume/onPause/onDestroy start and stop the map's my-location fixes.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, new AMap());
	}

	MapView(Context context, AttributeSet attrs, AMap map) {
		super(context, attrs);
		this.map = map;
		setBackgroundColor(Color.rgb(0xdd, 0xe8, 0xd0));
		setOnClickListener(v -> map.click());
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty here, because the map already exists from the constructor; AMap's MapView must be
	 * given onCreate before it shows a map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.setLocating(true);
	}

	public void onPause() {
		map.setLocating(false);
	}

	public void onDestroy() {
		map.setLocating(false);
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
