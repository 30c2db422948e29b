// Stand-in for AMap's SupportMapFragment: a support-library fragment whose view is a MapView of its
// AMap.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final AMap map = new AMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity(), null, map);
	}

	public AMap getMap() {
		return map;
	}
}
