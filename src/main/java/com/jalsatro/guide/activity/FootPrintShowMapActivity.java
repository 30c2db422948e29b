/*
 * Shows one saved point on a map: the title and the latitude and longitude strings come from the
 * launching intent, then the map is centred on that point at zoom 16 and a fixed, non-draggable
 * marker is placed there. The extras are read into fields before initview() runs, so the hooks
 * below find them already set. findviewbyid is where the map is obtained, so it has to run before
 * initdata, which uses it.
 */
package com.jalsatro.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.utils.OffLineMapUtils;

/**
 * 地图展示
 */
public class FootPrintShowMapActivity extends BaseActivity {







    ImageView back;

    TextView act_footprintshowmap_title;

	private AMap aMap;

    String  title;
    String  latitude;
    String  longitude;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The offline map cache directory is set before the layout holding the map fragment is
		// inflated.
		MapsInitializer.sdcardDir = OffLineMapUtils.getSdCacheDir(this);
        Intent intent=getIntent();
        title=intent.getStringExtra("title");
        latitude=intent.getStringExtra("latitude");
        longitude=intent.getStringExtra("longitude");
        setContentView(R.layout.act_footprintshowmap);
        initview();


    }

    @Override
    public void initdata() {

        act_footprintshowmap_title.setText(title);





        // Double.parseDouble throws NullPointerException if an extra was missing, and
        // NumberFormatException if it is not numeric.
        Double Latitude=Double.parseDouble(latitude);
        Double Longitude=Double.parseDouble(longitude);

        LatLng marker1 =new LatLng(Latitude, Longitude);
        // There are two separate camera moves: the first recentres on the point and the second
        // sets zoom 16, keeping that centre.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        MarkerOptions markerOption1 = new MarkerOptions()
                .anchor(0.5f, 0.5f) //图标在图标中间
                .position(marker1).icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei_mapcenter))
                .draggable(false)//不可拖拽
                .period(50);

        aMap.addMarker(markerOption1);




    }

    @Override
    public void findviewbyid()
    {
        back = (ImageView) this.findViewById(R.id.back);
        act_footprintshowmap_title = (TextView) this.findViewById(R.id.act_footprintshowmap_title);
  		// aMap is assigned only here, and initdata depends on it.
  		aMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {
            }

            @Override
            public void onCameraChange(CameraPosition arg0) {
            }
        });
    }

    @Override
    public void initLisener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FootPrintShowMapActivity.this.finish();
            }
        });





    }



}
