/*
 * Shows one named location on an AMap map. The title and coordinates come from Intent extras read
 * before `initview`. `initdata` relies on `findviewbyid` having already set `aMap` and the title
 * view. When both coordinates are present, a fixed icon is placed there and the camera is centred
 * on it at zoom 16; otherwise only the title appears.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.StringUtils;

public class ScenaryMapActivity extends BaseActivity{

	ImageView back;
	private AMap aMap;
	String title;
	String latitude;
	String longitude;
	TextView act_footprintshowmap_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before `initview`, because `initdata` uses `title`, `latitude` and
		// `longitude`.
		Intent data=getIntent();
		title=data.getStringExtra("title");
		latitude=data.getStringExtra("latitude");
		longitude=data.getStringExtra("longitude");
		setContentView(R.layout.act_scen_map);
		initview();
	}
	
	@Override
	public void initdata() {
		act_footprintshowmap_title.setText(title);
		// Missing coordinates leave the map at its default view. Non-numeric strings would make
		// `Double.parseDouble` throw.
		if(StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)){
			return;
		}
		LatLng marker1 = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
		// An anchor of 0.5, 0.5 centres the icon on the point, and the marker cannot be dragged.
		MarkerOptions  markerOption1 = new MarkerOptions().anchor(0.5f, 0.5f).position(marker1)
		 		.icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_mapcenter)).draggable(false)
		 		.period(50);
		aMap.addMarker(markerOption1);
		// Two separate camera updates: the first moves the centre to the marker, and the second
		// sets zoom level 16.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}


	@Override
	public void findviewbyid() {
		back=(ImageView)findViewById(R.id.back);
		act_footprintshowmap_title=(TextView)findViewById(R.id.act_map_title);
		aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.bigmap)).getMap();
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {}
			@Override
			public void onCameraChange(CameraPosition arg0) {}
		});
	}


	@Override
	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
